/*
 * Shows the subjects of the selected plan and lets the user add, rename or delete them, keeping
 * two stores in step: the DatabaseHelper store, which holds subjects and lessons, and a Realm of
 * LetterItem rows that only feeds the on-screen list. On create, syncSubjects gives each lesson
 * name a subject row, and reloadSubjects then empties the Realm and refills it from the sorted
 * subject names. A change listener on subjectResults pushes each Realm change into itemAdapter,
 * sorted by text, and toggles the empty-state layout. Adding goes through addSubject and editing
 * through SubjectEditor and SaveListener, and both replace that listener before writing. Leaving
 * the screen fills free day/hour slots with empty lessons and, when Lesson.dataChanged is set,
 * restarts Lesson in a cleared task.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.SubjectItem;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.new_function.items.LetterItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

@SuppressWarnings({"WeakerAccess", "ConstantConditions"})
public class ListLesson extends AppCompatActivity {

    // Created in onCreate; SaveSubjectTransaction also reaches it through SubjectEditor's
    // listLesson to rename or delete subject data.
    DatabaseHelper database;
    // Written by onBackPressed with classId just before it restarts Lesson, so the plan shown here
    // is known after the restart.
    public static Integer savedPlanId;
    // Copied from Lesson.selectedClass in onCreate; every database call on this screen is scoped
    // to this plan.
    int classId;
    // Assigned in onCreate after the add button's listener is set; that listener reads it only
    // when clicked, by which time it holds this activity. SubjectEditor and SaveListener use it as
    // the dialog and toast context.
    Activity activity;

    // Default Realm instance, opened in onCreate and closed in onDestroy; SaveListener and
    // SaveSubjectTransaction write through it as well.
    Realm realm;
    // The entries whose listener keeps the list in step; held so that the next reload removes
    // that listener and not one of a fresh result.
    RealmResults<LetterItem> subjectResults;
    // Backs the RecyclerView; every change listener replaces its whole list instead of patching
    // single rows.
    FastItemAdapter<LetterItem> itemAdapter;

    public static ShareButton shareButton;

    // Runs from onDestroy; close is skipped when realm.isClosed() returns true.
    private void closeRealm() {
        if (!realm.isClosed())
            realm.close();
    }

    // Rebuilds the Realm list from the database. It drops the listener on the old results,
    // attaches one to a fresh async query, and then, in one transaction, empties the Realm and
    // copies one LetterItem per subject name. Identifiers are 1-based positions in the sorted name
    // list, so for names [Art, Math] Art gets 1 and Math gets 2; addSubject later derives new
    // identifiers from these.
    private void reloadSubjects() {
        subjectResults.removeAllChangeListeners();
        (subjectResults = realm.where(LetterItem.class).findAllAsync())
                .addChangeListener(new RealmChangeListener<RealmResults<LetterItem>>() {
                    @Override
                    public void onChange(RealmResults<LetterItem> items) {
                        // Sorting is applied to each delivered result, so the adapter sees names
                        // in ascending text order whatever order the rows were written in.
                        itemAdapter.setNewList(items.sort("text", Sort.ASCENDING));
                        // The info_layout hint shows only when the results are empty; any row
                        // hides it.
                        if (items.size() > 0) {
                            findViewById(R.id.info_layout).setVisibility(View.GONE);
                        } else
                            findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
                    }
                });
        // A separate helper is built here; the field database is not used in this method.
        DatabaseHelper database = new DatabaseHelper(this);
        final ArrayList<String> subjectNames = database.getSubjectNames(classId);
        Collections.sort(subjectNames);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // deleteAll removes every object in this Realm, not only LetterItem rows, so after
                // the transaction the Realm holds exactly the current subject names.
                realm.deleteAll();
                List<LetterItem> items = new LinkedList<>();
                for (int i = 0; i < subjectNames.size(); i++) {
                    LetterItem item = new LetterItem();
                    item.withText(subjectNames.get(i));
                    item.withIdentifier(i + 1);
                    items.add(item);
                }
                realm.copyToRealm(items);
            }
        });
    }

    // Adds a subject entry for every lesson name that has none yet.
    final void syncSubjects() {
        // Lesson names that have no subject row get one, with 0 as the first SubjectItem argument,
        // as in addSubject. The names in subjectNames are read once before the loop and do not grow
        // as rows are inserted.
        ArrayList<String> lessonNames = database.getLessonNames(classId);
        ArrayList<String> subjectNames = database.getSubjectNames(classId);
        for (String name : lessonNames)
            if (!subjectNames.contains(name)) {
                SubjectItem subjectItem = new SubjectItem(0, classId, name);
                database.insertSubject(subjectItem);
            }
    }

    // Builds the like/share dialog. The static shareButton holds the button from the most recent
    // dialog until onDestroy clears it.
    public void showLikeDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.fb_layout2, null);
        LikeView likeView = dialogView.findViewById(R.id.like);
        likeView.setObjectIdAndType("https://www.facebook.com/examplepage", LikeView.ObjectType.PAGE);
        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
        contentBuilder.setContentTitle(getString(R.string.share_ti));
        contentBuilder.setContentDescription(getString(R.string.share_de));
        contentBuilder.setContentUrl(Uri.parse(getString(R.string.url_share_fb)));
        contentBuilder.setImageUrl(Uri.parse(getString(R.string.share_fb_i)));
        ShareLinkContent content = contentBuilder.build();
        shareButton = dialogView.findViewById(R.id.share);
        shareButton.setShareContent(content);
        MaterialStyledDialog.Builder dialogBuilder = new MaterialStyledDialog.Builder(this);
        dialogBuilder.setHeaderDrawable(R.drawable.fb_back_min);
        dialogBuilder.withDialogAnimation(true);
        dialogBuilder.withIconAnimation(false);
        dialogBuilder.setTitle(R.string.like_it_t);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user has to use the positive button, whose callback does nothing else.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCustomView(dialogView);
        dialogBuilder.setDescription(R.string.like_it_d);
        dialogBuilder.setPositiveText(R.string.ads_ok);
        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
            }
        });
        dialogBuilder.show();
    }

    // Creates an empty lesson in every free day/hour slot.
    public void addMissingLessons() {
        ArrayList<Integer> hours = database.getHourIds(classId);
        ArrayList<Integer> days = database.getDayIds(classId);
        // Every day × hour pair is checked; for 5 days and 8 hours that is 40 isSlotFree calls,
        // and each free pair gets a LessonItem whose four text fields are empty.
        for (int dayId : days) for (int hourId : hours) {
            Log.e("countI", String.format("%s, %s", days, hours));
            if (database.isSlotFree(classId, dayId, hourId)) {
                LessonItem lessonItem = new LessonItem(classId, dayId, hourId, "", "", "", "");
                database.insertLesson(lessonItem);
                // Set on each insert so that onBackPressed restarts the Lesson screen.
                Lesson.dataChanged = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Filling slots first lets its inserts set Lesson.dataChanged before the check below reads
        // it.
        addMissingLessons();
        // The restart happens only when something changed and countClasses is not 0; otherwise
        // normal back navigation runs. The flag is cleared first so that the next exit does not
        // restart again.
        if (Lesson.dataChanged && database.countClasses() != 0) {
            Lesson.dataChanged = false;
            savedPlanId = classId;
            // CLEAR_TASK together with NEW_TASK discards the whole back stack, so Lesson starts as
            // the only activity in a new task.
            startActivity(new Intent(this, Lesson.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_lesson);
        database = new DatabaseHelper(this);
        // classId must be set before syncSubjects, reloadSubjects and addMissingLessons below,
        // since each of them is scoped to it.
        classId = Lesson.selectedClass;
        AdView adView = findViewById(R.id.ad_view);
        adView.loadAd(new AdRequest.Builder().build());
        ImageView fb = findViewById(R.id.fb);
        IconicsDrawable iconDrawable = new IconicsDrawable(this);
        iconDrawable.icon(CommunityMaterial.Icon.cmd_facebook_box);
        iconDrawable.color(Color.WHITE);
        fb.setImageDrawable(iconDrawable);
        LinearLayout endAds = findViewById(R.id.end_ads);
        endAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLikeDialog();
            }
        });
        // Runs before the Realm is filled, so the names it adds are among those reloadSubjects
        // copies into the list.
        syncSubjects();
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.edit_lesson2, null);
                CheckBox checkBox = dialogView.findViewById(R.id.checkBox3);
                final EditText editText = dialogView.findViewById(R.id.editText4);
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
                dialogBuilder.title(R.string.add_subject);
                dialogBuilder.customView(dialogView, true);
                dialogBuilder.positiveText(R.string.add_sub);
                dialogBuilder.negativeText(R.string.cancel_sub);
                dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Blank input adds nothing to either store and only shows a toast.
                        if (editText.getText().toString().length() > 0) {
                            addSubject(editText.getText().toString());
                        } else
                            Toast.makeText(activity, R.string.info_sub, Toast.LENGTH_SHORT).show();
                    }
                });
                dialogBuilder.show();
            }
        });
        activity = this;
        setSupportActionBar(findViewById(R.id.toolbar));
        itemAdapter = new FastItemAdapter<>();
        itemAdapter.withOnClickListener(new SubjectEditor(this));
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new com.mikepenz.itemanimators.DefaultAnimator<>());
        recyclerView.setAdapter(itemAdapter);
        // Realm.init must come before the configuration is built. deleteRealmIfMigrationNeeded
        // drops stored rows on a schema change, and reloadSubjects rebuilds the contents on every
        // create in any case.
        Realm.init(this);
        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
        configBuilder.deleteRealmIfMigrationNeeded();
        Realm.setDefaultConfiguration(configBuilder.build());
        realm = Realm.getDefaultInstance();
        (subjectResults = realm.where(LetterItem.class).findAllAsync())
                .addChangeListener(new RealmChangeListener<RealmResults<LetterItem>>() {
                    @Override
                    public void onChange(RealmResults<LetterItem> items) {
                        itemAdapter.setNewList(items.sort("text", Sort.ASCENDING));
                        if (items.size() > 0) {
                            findViewById(R.id.info_layout).setVisibility(View.GONE);
                        } else findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
                    }
                });
        // reloadSubjects removes the listener attached just above and attaches its own before
        // filling the Realm.
        reloadSubjects();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Restores adapter state saved by onSaveInstanceState; itemAdapter must already exist at
        // this point.
        itemAdapter.withSavedInstanceState(savedInstanceState);
        // Also runs on open, so the timetable has a lesson in every slot before the user edits
        // anything.
        addMissingLessons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here pairs with Realm.getDefaultInstance in onCreate.
        closeRealm();
        // The like dialog's button is read only while it is built, so it is not kept past this
        // screen.
        shareButton = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            // The toolbar up arrow takes the same path as the back key, so missing lessons are
            // filled and the restart check runs.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the adapter's state for withSavedInstanceState in the next onCreate.
        itemAdapter.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    // Adds one subject to both stores. The Realm row is written only when a one-shot async query
    // delivers, while the database row and the dataChanged flag are written straight away without
    // waiting for that query.
    private void addSubject(final String name) {
        subjectResults.removeAllChangeListeners();
        (subjectResults = realm.where(LetterItem.class).findAllAsync())
                .addChangeListener(new RealmChangeListener<RealmResults<LetterItem>>() {
                    @Override
                    public void onChange(RealmResults<LetterItem> items) {
                        itemAdapter.setNewList(items.sort("text", Sort.ASCENDING));
                        if (items.size() > 0) {
                            findViewById(R.id.info_layout).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
                        }
                    }
                });
        realm.where(LetterItem.class).findAllAsync()
                .addChangeListener(new RealmChangeListener<RealmResults<LetterItem>>() {
                    @Override
                    public void onChange(RealmResults<LetterItem> items) {
                        // Removing itself on the first delivery makes the insert happen once per
                        // call, not on every later change.
                        items.removeChangeListener(this);
                        long newId;
                        try {
                            // The new identifier is one more than the identifier from items.last().
                            // If that call throws, a random value from 0 to 999 is used instead,
                            // and this value can equal an existing identifier.
                            newId = items.last().getIdentifier() + 1;
                        } catch (Exception e) {
                            newId = new Random().nextInt(1000);
                        }
                        final long id = newId;
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // The id is passed as the primary key value; Realm throws if a row
                                // with that key already exists.
                                LetterItem item = realm.createObject(LetterItem.class, id);
                                item.withText(name);
                            }
                        });
                    }
                });
        // As in syncSubjects, the database row takes 0 as its first argument. dataChanged makes
        // leaving this screen restart Lesson.
        SubjectItem subjectItem = new SubjectItem(0, classId, name);
        database.insertSubject(subjectItem);
        Lesson.dataChanged = true;
    }

}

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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.e.a.b.c_2;

import com.facebook.share.content.f_2;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.HourItem;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.new_function.items.LetterItem;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import io.realm.a0;
import io.realm.d0;
import io.realm.o;
import io.realm.r;
import io.realm.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

@SuppressWarnings({"WeakerAccess", "ConstantConditions"})
public class ListLesson extends AppCompatActivity {

    DatabaseHelper database;
    // Static so it outlives this activity; it is set just before Lesson is restarted on leaving
    // with changes.
    public static Integer savedPlanId;
    // Copied from Lesson.currentPlanId in onCreate; every database call on this screen is scoped
    // to this plan.
    int planId;
    // Assigned in onCreate after the fab listener is attached; the listener reads it only on
    // click, which comes after onCreate has finished.
    Activity activity;

    o realm;
    // The entries whose listener keeps the list in step; held so that the next reload removes
    // that listener and not one of a fresh result.
    a0<LetterItem> subjectResults;
    c.g.a.t.a.a_2<LetterItem> itemAdapter;

    public static ShareButton shareButton;

    // Runs from onDestroy; close is skipped when realm.l() returns true.
    private void closeRealm() {
        if (!realm.l())
            realm.close();
    }

    // Rebuilds the list entries from the database subject names of this plan. Names are sorted
    // first, so identifiers follow name order starting at 1; for example, [Math, Art] becomes
    // Art=1, Math=2.
    private void reloadSubjects() {
        subjectResults.l();
        (subjectResults = realm.b(LetterItem.class).b())
                .a(new r<a0<LetterItem>>() {
                    @Override
                    public void a(a0<LetterItem> element) {
                        itemAdapter.a(element.a("text", d0.ASCENDING));
                        // The info layout is shown only when there are no entries.
                        if (element.size() > 0) {
                            ((LinearLayout) findViewById(R.id.info_layout)).setVisibility(View.GONE);
                        } else
                            ((LinearLayout) findViewById(R.id.info_layout)).setVisibility(View.VISIBLE);
                    }
                });
        DatabaseHelper database = new DatabaseHelper(this);
        final ArrayList<String> subjectNames = database.getSubjectNames(planId);
        Collections.sort(subjectNames);
        realm.a(new o.b_2() {
            @Override
            public void a(o realmn) {
                realmn.f();
                List<LetterItem> items = new LinkedList<>();
                for (int i = 0; i < subjectNames.size(); i++) {
                    LetterItem userLetter = new LetterItem();
                    userLetter.withText(subjectNames.get(i));
                    userLetter.withIdentifier(i + 1);
                    items.add(userLetter);
                }
                realmn.a(items);
            }
        });
    }

    // Adds a subject entry for every lesson name that has none yet.
    final void syncSubjects() {
        // Lesson names that have no subject row get one, with 0 as the first HourItem argument,
        // as in addSubject. The names in questions are read once before the loop and do not grow
        // as rows are inserted.
        ArrayList<String> surnames = database.getLessonNames(planId);
        ArrayList<String> questions = database.getSubjectNames(planId);
        for (String name : surnames)
            if (!questions.contains(name)) {
                HourItem hourItem = new HourItem(0, planId, name);
                database.insertSubject(hourItem);
            }
    }

    // Builds the like/share dialog. The static shareButton holds the button from the most recent
    // dialog until onDestroy clears it.
    public void showLikeDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.fb_layout2, null);
        LikeView likeView = dialogView.findViewById(R.id.like);
        likeView.a("https://www.facebook.com/examplepage", LikeView.g.PAGE);
        f_2.b_2 contentBuilder = new f_2.b_2();
        contentBuilder.e(getString(R.string.share_ti));
        contentBuilder.d(getString(R.string.share_de));
        contentBuilder.a(Uri.parse(getString(R.string.url_share_fb)));
        contentBuilder.b(Uri.parse(getString(R.string.share_fb_i)));
        f_2 content = contentBuilder.a();
        shareButton = dialogView.findViewById(R.id.share);
        shareButton.setShareContent(content);
        c_2.b_2 dialogBuilder = new c_2.b_2(this);
        dialogBuilder.a(Integer.valueOf(R.drawable.fb_back_min));
        dialogBuilder.b(Boolean.valueOf(true));
        Boolean wantToCloseDialog = false;
        dialogBuilder.c(wantToCloseDialog);
        dialogBuilder.d(R.string.like_it_t);
        dialogBuilder.a(wantToCloseDialog);
        dialogBuilder.a(dialogView);
        dialogBuilder.a(R.string.like_it_d);
        dialogBuilder.c(R.string.ads_ok);
        // The button callback is empty, so pressing it runs no extra code.
        dialogBuilder.b(new c.a.a.f_2.m() {
            @Override
            public void a(c.a.a.f_2 materialDialog, c.a.a.b_2 dialogAction) {
            }
        });
        dialogBuilder.b();
    }

    // Creates an empty lesson in every free day/hour slot.
    public void createMissingGrades() {
        ArrayList<Integer> hours = database.getHourIds(planId);
        ArrayList<Integer> days = database.getDayIds(planId);
        for (int i : days) for (int i2 : hours) {
            Log.e("countI", String.format("%s, %s", days, hours));
            if (database.isSlotFree(planId, i, i2)) {
                LessonItem lessonItem = new LessonItem(planId, i, i2, "", "", "", "");
                database.insertLesson(lessonItem);
                Lesson.dataChanged = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Slots are filled before the check below, because filling can set Lesson.dataChanged.
        createMissingGrades();
        // Lesson is restarted only if something changed and at least one class exists; otherwise
        // this is a normal back. The flags clear the task, and savedPlanId carries the plan over
        // to the new Lesson.
        if (Lesson.dataChanged && database.countClasses() != 0) {
            // The flag is reset before restarting, so the next screen does not see the change
            // again.
            Lesson.dataChanged = false;
            savedPlanId = planId;
            startActivity(new Intent(this, Lesson.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_lesson);
        database = new DatabaseHelper(this);
        planId = Lesson.currentPlanId;
        AdView mAdView = findViewById(R.id.ad_view);
        mAdView.a(new com.google.android.gms.ads.d_2.a_2().a());
        ImageView fb = findViewById(R.id.fb);
        c.g.b.a_2 iconDrawable = new c.g.b.a_2(this);
        iconDrawable.a(CommunityMaterial.a_2.cmd_facebook_box);
        iconDrawable.f(Color.WHITE);
        fb.setImageDrawable(iconDrawable);
        LinearLayout linearLayout = findViewById(R.id.end_ads);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLikeDialog();
            }
        });
        // Runs before reloadSubjects, so lesson names that have no subject row still show up in
        // the list.
        syncSubjects();
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.edit_lesson2, null);
                CheckBox checkBox = dialogView.findViewById(R.id.checkBox3);
                final EditText editText = dialogView.findViewById(R.id.editText4);
                c.a.a.f_2.d_2 dialogBuilder = new c.a.a.f_2.d_2(activity);
                dialogBuilder.e(R.string.add_subject);
                dialogBuilder.a(dialogView, true);
                dialogBuilder.d(R.string.add_sub);
                dialogBuilder.b(R.string.cancel_sub);
                dialogBuilder.c(new c.a.a.f_2.m() {
                    @Override
                    public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
                        if (editText.getText().toString().length() > 0) {
                            addSubject(editText.getText().toString());
                        } else
                            Toast.makeText(activity, R.string.info_sub, Toast.LENGTH_SHORT).show();
                    }
                });
                dialogBuilder.c();
            }
        });
        activity = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        new GridLayoutManager(this, 2);
        itemAdapter = new c.g.a.t.a.a_2<>();
        itemAdapter.a(new SubjectEditor(this));
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new com.mikepenz.itemanimators.DefaultAnimator<>());
        rv.setAdapter(itemAdapter);
        // This setup has to come before realm is opened below and before reloadSubjects uses it.
        o.b(this);
        s.a_2 configBuilder = new s.a_2();
        configBuilder.b();
        o.c(configBuilder.a());
        realm = o.o();
        (subjectResults = realm.b(LetterItem.class).b())
                .a(new r<a0<LetterItem>>() {
                    @Override
                    public void a(a0<LetterItem> element) {
                        itemAdapter.a(element.a("text", d0.ASCENDING));
                        if (element.size() > 0) {
                            ((LinearLayout) findViewById(R.id.info_layout)).setVisibility(View.GONE);
                        } else ((LinearLayout) findViewById(R.id.info_layout)).setVisibility(View.VISIBLE);
                    }
                });
        reloadSubjects();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Restores the adapter state saved in onSaveInstanceState; savedInstanceState is null on a
        // first launch.
        itemAdapter.b(savedInstanceState);
        // Fills free slots right away, so the plan already has a lesson in every slot whichever
        // way the user leaves.
        createMissingGrades();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
            // The toolbar home button goes through onBackPressed, so the same slot filling and
            // Lesson restart apply.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Paired with the restore call in onCreate.
        itemAdapter.a(outState);
        super.onSaveInstanceState(outState);
    }

    // Adds a subject both as a list entry and as a database row, and marks the data as changed.
    private void addSubject(final String name) {
        subjectResults.l();
        (subjectResults = realm.b(LetterItem.class).b())
                .a(new r<a0<LetterItem>>() {
                    @Override
                    public void a(a0<LetterItem> element) {
                        itemAdapter.a(element.a("text", d0.ASCENDING));
                        if (element.size() > 0) {
                            ((LinearLayout) findViewById(R.id.info_layout)).setVisibility(View.GONE);
                        } else {
                            ((LinearLayout) findViewById(R.id.info_layout)).setVisibility(View.VISIBLE);
                        }
                    }
                });
        realm.b(LetterItem.class).b()
                .a(new r<a0<LetterItem>>() {
                    @Override
                    public void a(a0<LetterItem> element) {
                        element.b(this);
                        long userID;
                        try {
                            // The new identifier is one more than the identifier from element.j().
                            // If that call throws, a random value from 0 to 999 is used instead,
                            // and this value can equal an existing identifier.
                            userID = element.j().getIdentifier() + 1;
                        } catch (Exception e) {
                            Random r = new Random();
                            userID = Long.parseLong(String.valueOf(r.nextInt(1000)));
                        }
                        final long finalUserID = userID;
                        realm.a(new o.b_2() {
                            @Override
                            public void a(o realmn) {
                                LetterItem user = realmn.a(LetterItem.class, finalUserID);
                                user.withText(name);
                            }
                        });
                    }
                });
        // The database row is written at once, not in the callback above, so it does not wait for
        // the list entry.
        HourItem hourItem = new HourItem(0, planId, name);
        database.insertSubject(hourItem);
        Lesson.dataChanged = true;
    }

}

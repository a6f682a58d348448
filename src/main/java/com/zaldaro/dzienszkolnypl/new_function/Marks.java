/*
 * Shows the marks of the selected class as a grid split into one section per subject, and lets the
 * user add, edit and delete marks and add, switch or delete school years and semesters. onCreate
 * first creates subjects for any lesson names that lack one. It then makes sure a school year
 * exists, asking for one if needed, before buildGrid runs. buildGrid turns the per-subject mark
 * counts into subjectIds, subjectOffsets, markCount and headers, and loadMarks fills
 * gradesBySubject. GradeAdapter reads all of this through splitPosition. After a change, the code
 * calls refreshGrid, which recomputes the same shared state and passes the new sections to the
 * header adapter that buildGrid created, so buildGrid must have run first.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.Grade;
import com.zaldaro.dzienszkolnypl.data.SubjectItem;
import com.zaldaro.dzienszkolnypl.data.YearSchoolItem;
import com.zaldaro.dzienszkolnypl.new_function.grid.HeaderGridAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;

public class Marks extends AppCompatActivity {

    /**
     * Wraps gridAdapter and adds a header row for each subject section. It is created in
     * buildGrid; refreshGrid only hands it new sections.
     */
    HeaderGridAdapter headerAdapter;
    /**
     * One entry per subject that has marks, holding the flat position where its block starts and
     * its name. It is cleared and refilled on every rebuild.
     */
    private ArrayList<HeaderGridAdapter.HeaderItem> headers = new ArrayList<>();
    private GradeAdapter gridAdapter;
    private GridView grid;
    Activity activity;
    /**
     * Maps a subject id to its mark rows. In each String[] row, index 0 is the grade text, 1 the
     * weight, 2 the description, 3 the date that LocalDate parses, and 4 the mark id parsed for
     * update and delete.
     */
    HashMap<Integer, ArrayList<String[]>> gradesBySubject;
    int classId;
    DatabaseHelper database;
    /**
     * Ids of the subjects that have marks, in display order. subjectOffsets runs parallel to it
     * and holds the flat grid position where each subject's block starts; for example, counts 3, 2
     * and 4 give offsets 0, 3 and 5.
     */
    ArrayList<Integer> subjectIds;
    ArrayList<Integer> subjectOffsets;
    /**
     * Display width in pixels, read in onCreate before any grid is built and used only to choose
     * the column count.
     */
    Integer screenWidth = 0;
    /**
     * Total marks across subjectIds. The grid adapter returns it as its count, and the average
     * menu item needs it to be above zero.
     */
    int markCount = 0;
    /**
     * Static, so it can be reached outside this instance. showShareDialog sets it and onDestroy
     * clears it.
     */
    public static ShareButton shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks);


        // classId must be set before any database call in this method, since every query is scoped
        // to it.
        classId = Lesson.selectedClass;

        // One helper is kept for the activity's lifetime, and every dialog callback below writes
        // through it.
        database = new DatabaseHelper(this);

        AdView adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



        // The image view gets a white vector icon instead of a bitmap resource.
        ImageView fb = findViewById(R.id.fb);
        IconicsDrawable iconDrawable = new IconicsDrawable(this);
        iconDrawable.icon(CommunityMaterial.Icon.cmd_facebook_box);
        iconDrawable.color(Color.WHITE);
        fb.setImageDrawable(iconDrawable);


        // Tapping the strip at the end of the ads opens the share dialog.
        LinearLayout endAds = findViewById(R.id.end_ads);
        endAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShareDialog();

            }
        });

        // Runs before the year check and grid build, so every lesson name already has a subject
        // when the add-mark dialog lists subjects.
        addMissingSubjects();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Kept so the anonymous listeners below can pass the activity as a Context, because inside
        // them "this" is the listener.
        activity = this;

        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is inflated again on every tap, so its fields start empty each time.
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View markView = inflater.inflate(R.layout.add_grade, null);

                final EditText desc = markView.findViewById(R.id.desc);

                final EditText grade = markView.findViewById(R.id.grade);

                final EditText weight = markView.findViewById(R.id.weight);


                DatabaseHelper db = new DatabaseHelper(activity);
                // Subject names are read again on each tap, so subjects added since the screen
                // opened are offered.
                ArrayList<String> subjectNames = db.getSubjectNames(classId);

                String[] subjects = subjectNames.toArray(new String[subjectNames.size()]);

                // Without a subject there is nothing to add a mark to, so the user is told to add
                // subjects first.
                if (subjects.length == 0) {
                    Toast.makeText(activity, R.string.info_grade, Toast.LENGTH_SHORT).show();
                    return;
                }

                final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, subjects);
                final MaterialBetterSpinner subjectSpinner = markView.findViewById(R.id.android_material_design_spinner);
                subjectSpinner.setAdapter(adapter);

                final SharedPreferences preferences = activity.getSharedPreferences("subject_def", MODE_PRIVATE);

                // The editor is taken now and used only in the positive callback to store the
                // chosen subject.
                SharedPreferences.Editor editor = preferences.edit();

                // The last subject used is remembered under "marks". The first subject is the
                // default, which exists, as the check above returns when there is none.
                String lastSubject = preferences.getString("marks", subjects[0]);

                // The remembered subject may have been removed or belong to another year, so it is
                // used only if it still exists for classId.
                if (database.hasSubject(classId, lastSubject)) {
                    subjectSpinner.setText(lastSubject);
                } else {
                    subjectSpinner.setText(subjects[0]);
                }


                // Cancel closes the dialog without writing anything; the positive button validates
                // and stores the mark.
                final MaterialDialog.Builder addMarkDialog = new MaterialDialog.Builder(activity)
                        .title(R.string.add_mark)
                        .cancelable(true)
                        .customView(markView, true)
                        .negativeText(R.string.cancel_mark)
                        .positiveText(R.string.add_mark_button)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                // Only the grade is required. Weight and description are stored
                                // exactly as typed, even when empty.
                                if (grade.getText().toString().length() > 0) {
                                    String subject = subjectSpinner.getText().toString();

                                    // Stored before the insert, so the next add-mark dialog starts
                                    // on this subject.
                                    editor.putString("marks", subject).apply();

                                    // The subject id is looked up from the displayed name. The
                                    // date is today as LocalDate's ISO text, and the year id is
                                    // the active one, so the mark lands in the year and semester
                                    // currently shown.
                                    database.insertGrade(new Grade(classId , database.getSubjectId(classId, subject), grade.getText().toString(), weight.getText().toString(), desc.getText().toString(), new LocalDate().toString(), database.getActiveYearId(classId)));
                                    refreshGrid();
                                } else {
                                    Toast.makeText(activity, R.string.error_mark, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                addMarkDialog.show();

            }
        });


        // getSize reports the usable display size in pixels, and only its width is used.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        // With no school year there is nothing to file marks under, so the grid is built only
        // after the user adds a year.
        if (database.hasYearSchool(classId)) {
            buildGrid();
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View yearView = inflater.inflate(R.layout.add_semestr, null);

            final EditText yearStart = yearView.findViewById(R.id.editText4);
            final EditText yearEnd = yearView.findViewById(R.id.editText6);

            // The semester chosen here becomes the active one; semesterIndex turns its label into
            // 0 or 1.
            String[] semesters = new String[]{getString(R.string.sem_1), getString(R.string.sem_2)};

            ArrayAdapter<String> semesterAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, semesters);
            final MaterialBetterSpinner semesterSpinner = yearView.findViewById(R.id.android_material_design_spinner);
            semesterSpinner.setAdapter(semesterAdapter);

            semesterSpinner.setText(semesters[0]);

            // Not cancelable, so the user must either add a year or press back, which closes the
            // whole screen.
            final MaterialDialog.Builder yearDialog = new MaterialDialog.Builder(activity)
                    .title(R.string.add_school_year)
                    .cancelable(false)
                    .customView(yearView, true)
                    .negativeText(R.string.school_year_back)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            finish();
                        }
                    })
                    .positiveText(R.string.add_school_year_button)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // If either year field is empty, a toast is shown and the screen is
                            // closed rather than asking again.
                            if (!(yearStart.getText().toString().length() > 0)
                                    || !(yearEnd.getText().toString().length() > 0)) {
                                Toast.makeText(activity, R.string.error_add_year, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                int semesterNum = semesterIndex(semesterSpinner.getText().toString());

                                // Both semesters, 0 and 1, are inserted for the year, and only the
                                // chosen one is flagged active. For example, choosing sem_2 gives
                                // semesterNum 1, so the row for i = 0 is inactive and the row for
                                // i = 1 is active.
                                for (int i = 0; i < 2; i++) {

                                    database.insertYearSchool(new YearSchoolItem(classId, i == semesterNum, yearStart.getText().toString(), yearEnd.getText().toString(), i));

                                }

                                buildGrid();

                            }
                        }
                    });

            yearDialog.show();

        }

        // getSupportActionBar returns the toolbar installed by setSupportActionBar above. The up
        // arrow is shown and the title is hidden.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_marks, menu);

        // R.id.home is this app's own id for the year menu item, not android.R.id.home, which
        // onOptionsItemSelected handles separately as the up arrow.
        MenuItem yearMenuItem = menu.findItem(R.id.home);

        IconicsDrawable yearIcon = new IconicsDrawable(this, GoogleMaterial.Icon.gmd_class);
        yearIcon.color(Color.WHITE);
        yearIcon.toBitmap();

        yearMenuItem.setIcon(yearIcon);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The app's home item opens year management, the platform's home item acts as back, and
        // premium opens the averages screen.
        switch (id) {
            case R.id.home:
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View selectView = inflater.inflate(R.layout.select_year, null);

                // activeYear[0] is a "start/end" year label and activeYear[1] is the semester index as
                // a string; the spinner shows it one-based, so index 0 appears as semester 1.
                String[] activeYear = database.getActiveYear(classId);

                DatabaseHelper db = new DatabaseHelper(activity);
                // Year labels have the form "start/end"; the handlers below split them on "/".
                ArrayList<String> yearNames = db.getYearSchoolNames(classId);
                final String[] years = yearNames.toArray(new String[yearNames.size()]);

                final ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, years);

                final MaterialBetterSpinner yearSpinner = selectView.findViewById(R.id.android_material_design_spinner);
                yearSpinner.setAdapter(yearAdapter);

                // The active year is preselected, so pressing the positive button without changes
                // keeps the current year.
                yearSpinner.setText(activeYear[0]);

                // Spinner 2
                String[] semesterLabels = new String[]{getString(R.string.sem_1), getString(R.string.sem_2)};

                ArrayAdapter<String> semesterLabelAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, semesterLabels);

                final MaterialBetterSpinner activeSemesterSpinner = selectView.findViewById(R.id.android_material_design_spinner2);
                activeSemesterSpinner.setAdapter(semesterLabelAdapter);

                // The label is built from the sem string plus the one-based number. For example,
                // activeYear[1] of "1" gives sem followed by " 2".
                activeSemesterSpinner.setText(getString(R.string.sem) + " " + String.valueOf(Integer.parseInt(activeYear[1])+1));


                // The neutral button adds a new year, the negative button deletes the selected
                // year after a confirmation, and the positive button makes the selected year and
                // semester active.
                final MaterialDialog.Builder selectYearDialog = new MaterialDialog.Builder(activity)
                        .title(R.string.add_school_year)
                        .customView(selectView, true)
                        .neutralText(R.string.add_school_year_button)
                        .negativeText(R.string.year_button_re)
                        .positiveText(R.string.update_year)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // This is the same form as in onCreate, but here an empty field
                                // only shows a toast and keeps the screen open, and the new year
                                // also becomes the active one.
                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                final View yearView = inflater.inflate(R.layout.add_semestr, null);

                                final EditText yearStart = yearView.findViewById(R.id.editText4);
                                final EditText yearEnd = yearView.findViewById(R.id.editText6);

                                String[] semesters = new String[]{getString(R.string.sem_1), getString(R.string.sem_2)};

                                ArrayAdapter<String> semesterAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, semesters);
                                final MaterialBetterSpinner semesterSpinner = yearView.findViewById(R.id.android_material_design_spinner);
                                semesterSpinner.setAdapter(semesterAdapter);

                                semesterSpinner.setText(semesters[0]);

                                final MaterialDialog.Builder yearDialog = new MaterialDialog.Builder(activity)
                                        .title(R.string.add_school_year)
                                        .cancelable(false)
                                        .customView(yearView, true)
                                        .negativeText(R.string.school_year_back)
                                        .positiveText(R.string.add_school_year_button)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {

                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                if (!(yearStart.getText().toString().length() > 0)
                                                        || !(yearEnd.getText().toString().length() > 0)) {
                                                    Toast.makeText(activity, R.string.error_year_2, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    int semesterNum = semesterIndex(semesterSpinner.getText().toString());

                                                    for (int i = 0; i < 2; i++) {
                                                        database.insertYearSchool(new YearSchoolItem(classId, i == semesterNum, yearStart.getText().toString(), yearEnd.getText().toString(), i));
                                                    }

                                                    // The new year and its chosen semester are made
                                                    // active. refreshGrid is enough because the grid
                                                    // already exists at this point.
                                                    database.setActiveYear(classId, yearStart.getText().toString(), yearEnd.getText().toString(), semesterNum);
                                                    refreshGrid();
                                                }
                                            }
                                        });

                                yearDialog.show();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Deletion goes through a bottom sheet that names the selected
                                // year, so no year is deleted in one tap.
                                BottomDialog.Builder builder = new BottomDialog.Builder(activity);
                                builder.setTitle(R.string.info_delete_year);
                                builder.setContent(getString(R.string.info_delete_year_desc) + " " + yearSpinner.getText().toString() + "?");
                                builder.setPositiveText(R.string.info_delete_year_del);
                                builder.autoDismiss(true);
                                builder.setPositiveBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.colorAccent));
                                builder.setPositiveTextColorResource(R.color.white);
                                builder.onPositive(new BottomDialog.ButtonCallback() {
                                    @Override
                                    public void onClick(BottomDialog dialog) {
                                        String yearSelected = yearSpinner.getText().toString();
                                        // The label is split on "/", so "A/B" gives start "A" and
                                        // end "B".
                                        String selectedStart = yearSelected.split("/")[0];
                                        String selectedEnd = yearSelected.split("/")[1];
                                        database.deleteYearSchool(classId, selectedStart, selectedEnd);

                                        // After a deletion, the first remaining year with semester
                                        // 0 becomes active, so an active year exists whenever any
                                        // year is left.
                                        ArrayList<String> remainingYears = database.getYearSchoolNames(classId);
                                        if (!remainingYears.isEmpty()) {
                                            String[] firstYear = remainingYears.get(0).split("/");
                                            database.setActiveYear(classId, firstYear[0], firstYear[1], 0);
                                        }

                                        // If no year is left, the user is forced to add one
                                        // exactly as in onCreate, and backing out closes the
                                        // screen.
                                        if (database.hasYearSchool(classId)) {
                                            buildGrid();
                                        } else {

                                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                            final View yearView = inflater.inflate(R.layout.add_semestr, null);

                                            final EditText yearStart = yearView.findViewById(R.id.editText4);
                                            final EditText yearEnd = yearView.findViewById(R.id.editText6);

                                            String[] semesters = new String[]{getString(R.string.sem_1), getString(R.string.sem_2)};

                                            ArrayAdapter<String> semesterAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, semesters);
                                            final MaterialBetterSpinner semesterSpinner = yearView.findViewById(R.id.android_material_design_spinner);
                                            semesterSpinner.setAdapter(semesterAdapter);

                                            semesterSpinner.setText(semesters[0]);

                                            final MaterialDialog.Builder yearDialog = new MaterialDialog.Builder(activity)
                                                    .title(R.string.add_year_s)
                                                    .cancelable(false)
                                                    .customView(yearView, true)
                                                    .negativeText(R.string.year_back_2)
                                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                            finish();
                                                        }
                                                    })
                                                    .positiveText(R.string.year_add_2)
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                            // As in onCreate, an empty field here closes the
                                                            // screen after the toast.
                                                            if (!(yearStart.getText().toString().length() > 0)
                                                                    || !(yearEnd.getText().toString().length() > 0)) {
                                                                Toast.makeText(activity, R.string.error_year_3, Toast.LENGTH_SHORT).show();
                                                                finish();
                                                            } else {
                                                                int semesterNum = semesterIndex(semesterSpinner.getText().toString());

                                                                for (int i = 0; i < 2; i++) {

                                                                    database.insertYearSchool(new YearSchoolItem(classId, i == semesterNum, yearStart.getText().toString(), yearEnd.getText().toString(), i));

                                                                }

                                                                buildGrid();

                                                            }
                                                        }
                                                    });

                                            yearDialog.show();
                                        }

                                    }
                                });
                                builder.setNegativeText(R.string.error_year_cancel);
                                builder.setNegativeTextColorResource(R.color.colorAccent);
                                // Cancel only closes the sheet through autoDismiss and changes
                                // nothing.
                                builder.onNegative(new BottomDialog.ButtonCallback() {
                                    @Override
                                    public void onClick(BottomDialog dialog) {

                                    }
                                });
                                builder.show();
                            }
                        });

                // The positive callback is attached separately before show. It activates the year
                // in the spinner and the semester that semesterIndex derives from the second
                // spinner's text.
                selectYearDialog.onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String yearStart = yearSpinner.getText().toString().split("/")[0];
                        String yearEnd = yearSpinner.getText().toString().split("/")[1];

                        int semesterNum = semesterIndex(activeSemesterSpinner.getText().toString());

                        database.setActiveYear(classId, yearStart, yearEnd, semesterNum);
                        refreshGrid();
                    }
                });

                selectYearDialog.show();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.premium:
                // The average screen opens only if the last rebuild counted at least one mark.
                if (markCount > 0) {
                    startActivity(new Intent(this, MarksAverage.class));
                } else {
                    Toast.makeText(this, R.string.info_average, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other item is left to the superclass.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Maps a flat grid position to {subject id, index of the mark within that subject}.
    public int[] splitPosition(int position) {
        // For example, with offsets [0, 3, 5], position 4 falls in section 1 at index 4 - 3 = 1,
        // which is the second mark of the second subject.
        int sectionIndex = findSectionIndex(position);
        return new int[]{
                subjectIds.get(sectionIndex), position - subjectOffsets.get(sectionIndex)
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The like dialog's button is read only while it is built, so it is not kept past this
        // screen.
        shareButton = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dataChanged is a static flag on MarksAverage. When it is set, the grid is refreshed, and
        // the flag is then cleared so a later resume does not refresh again.
        if (MarksAverage.dataChanged) {
            refreshGrid();

            MarksAverage.dataChanged = false;
        }
    }

    // Index of the last section that starts at or before the given position.
    public Integer findSectionIndex(int position) {
        // Scanning from the end makes the first hit the largest offset that is not past the
        // position. With offsets [0, 3, 5], position 5 gives 2 and position 2 gives 0; a negative
        // position also falls through to 0.
        for (int i = subjectOffsets.size() - 1; i >= 0; i--) {
            if (position >= subjectOffsets.get(i)) return i;
        }
        return 0;
    }

    private void buildGrid() {
        // Keys are subject ids as strings and values are mark counts, which is why ids are
        // converted with String.valueOf below.
        HashMap<String, Integer> markCounts = database.getGradeCounts(classId);
        ArrayList<String> countedIds = new ArrayList<>(markCounts.keySet());
        ArrayList<String> sortedIds = database.getSortedSubjectIds(classId);

        // Subjects follow the order of getSortedSubjectIds, and only subjects that appear as keys in
        // the count map are kept. Ids arrive as strings and are parsed.
        subjectIds = new ArrayList<>();
        for (String subjectId : sortedIds) {
            if (countedIds.contains(subjectId)) {
                subjectIds.add(Integer.parseInt(subjectId));
            }
        }

        // The first subject starts at 0, and each later one starts where the previous one ended,
        // so the last subject's count is never needed for an offset. Counts 3, 2 and 4 give
        // offsets [0, 3, 5] and a markCount of 9. With no subjects, the first loop never runs and
        // offsets stay [0].
        markCount = 0;
        subjectOffsets = new ArrayList<>();
        subjectOffsets.add(0);
        Integer offset = 0;
        for (int i = 0; i < subjectIds.size() - 1; i++) {
            offset += markCounts.get(String.valueOf(subjectIds.get(i)));
            subjectOffsets.add(offset);
        }
        for (Integer subjectId : subjectIds) {
            markCount += markCounts.get(String.valueOf(subjectId));
        }

        HashMap<Integer, String> subjectNames = database.getSubjectMap(classId);
        // Cleared so that repeated builds do not add duplicate sections.
        if (!headers.isEmpty()) {
            headers.clear();
        }
        for (int i = 0; i < subjectIds.size(); i++) {
            // Logs each section's start and name at error level; the value is not used anywhere
            // else.
            Log.e("subjectName", String.format("%s, %s", subjectOffsets.get(i), subjectNames.get(subjectIds.get(i))));
            headers.add(new HeaderGridAdapter.HeaderItem(subjectOffsets.get(i), subjectNames.get(subjectIds.get(i))));
        }

        // The info layout is shown only when the grid has no marks.
        if (markCount == 0) {
            findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.info_layout).setVisibility(View.GONE);
        }

        // Must follow the rebuild of subjectIds, because loadMarks fetches rows for exactly those
        // subjects.
        loadMarks();


        // Each buildGrid call creates a new adapter pair and attaches it to the grid, replacing
        // any earlier pair.
        gridAdapter = new GradeAdapter(this);

        grid = findViewById(R.id.grid);

        grid.setNumColumns(columnCount(screenWidth));
        grid.setClickable(false);

        // The header adapter wraps the mark adapter and inflates grid_item_header for each section
        // title.
        headerAdapter = new HeaderGridAdapter(this, gridAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header);


        headerAdapter.setGridView(grid);
        // Section starts come from subjectOffsets through headers, so they line up with the
        // positions splitPosition decodes.
        headerAdapter.setSections(headers.toArray(new HeaderGridAdapter.HeaderItem[0]));

        grid.setAdapter(headerAdapter);
    }

    /**
     * Compares lesson names with subject names by exact string match and inserts a SubjectItem for
     * each lesson name that has no match.
     */
    private void addMissingSubjects() {
        ArrayList<String> lessonNames = database.getLessonNames(classId);
        ArrayList<String> subjectNames = database.getSubjectNames(classId);

        for (String name : lessonNames) {
            if (!subjectNames.contains(name)) {
                database.insertSubject(new SubjectItem(0, classId, name));
            }
        }
    }

    /**
     * Repeats buildGrid's computation but keeps the existing grid and adapters. Because
     * headerAdapter is used directly, buildGrid must have run before this is called.
     */
    final void refreshGrid() {
        HashMap<String, Integer> markCounts = database.getGradeCounts(classId);
        ArrayList<String> countedIds = new ArrayList<>(markCounts.keySet());

        ArrayList<String> sortedIds = database.getSortedSubjectIds(classId);

        subjectIds = new ArrayList<>();
        for (String subjectId : sortedIds) {
            if (countedIds.contains(subjectId)) {
                subjectIds.add(Integer.parseInt(subjectId));
            }
        }

        markCount = 0;
        subjectOffsets = new ArrayList<>();
        subjectOffsets.add(0);
        Integer offset = 0;
        for (int i = 0; i < subjectIds.size() - 1; i++) {
            offset += markCounts.get(String.valueOf(subjectIds.get(i)));
            subjectOffsets.add(offset);
        }
        for (Integer subjectId : subjectIds) {
            markCount += markCounts.get(String.valueOf(subjectId));
        }

        HashMap<Integer, String> subjectNames = database.getSubjectMap(classId);
        if (!headers.isEmpty()) {
            headers.clear();
        }
        for (int i = 0; i < subjectIds.size(); i++) {
            Log.e("subjectName", String.format("%s, %s", subjectOffsets.get(i), subjectNames.get(subjectIds.get(i))));
            headers.add(new HeaderGridAdapter.HeaderItem(subjectOffsets.get(i), subjectNames.get(subjectIds.get(i))));
        }

        if (markCount == 0) {
            findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.info_layout).setVisibility(View.GONE);
        }


        loadMarks();

        // Only the sections are passed on; gridAdapter reads markCount and gradesBySubject from
        // the fields at call time.
        headerAdapter.setSections(headers.toArray(new HeaderGridAdapter.HeaderItem[0]));


    }

    /**
     * A width above 580 pixels gives 4 columns, and anything up to and including 580 gives 3. For
     * example, 1080 gives 4 and 480 gives 3.
     */
    public Integer columnCount(Integer width) {
        if (width > 580) {
            return 4;
        } else {
            return 3;
        }
    }

    /**
     * Presents all marks as one flat list in subject order. Each position is mapped back to a
     * subject and an index through splitPosition and gradesBySubject.
     */
    class GradeAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GradeAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return markCount;
        }

        /**
         * Holds one mark row and opens an edit dialog prefilled from it.
         */
        class GradeClickListener implements View.OnClickListener {

            final String[] record;

            GradeClickListener(String[] record) {
                this.record = record;
            }

            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View markView = layoutInflater.inflate(R.layout.edit_grade, null);

                final CheckBox delete = markView.findViewById(R.id.checkBox3);

                final EditText desc = markView.findViewById(R.id.desc);

                final EditText grade = markView.findViewById(R.id.grade);

                final EditText weight = markView.findViewById(R.id.weight);

                // Fills the form from row indices 0 to 2: grade, weight and description.
                grade.setText(record[0]);
                weight.setText(record[1]);
                desc.setText(record[2]);

                // Not cancelable, so the dialog closes through its buttons; the negative button
                // changes nothing.
                final MaterialDialog.Builder editNameDialog = new MaterialDialog.Builder(activity)
                        .title(R.string.edit_mark)
                        .cancelable(false)
                        .customView(markView, true)
                        .negativeText(R.string.cancel_mark_2)
                        .positiveText(R.string.update_mark2)
                        .onPositive(new GradeEditListener(delete, grade, weight, desc));
                editNameDialog.show();
            }

            class GradeEditListener implements MaterialDialog.SingleButtonCallback {

                final CheckBox delete;
                final EditText grade;
                final EditText weight;
                final EditText desc;

                GradeEditListener(CheckBox delete, EditText grade, EditText weight, EditText desc) {
                    this.delete = delete;
                    this.grade = grade;
                    this.weight = weight;
                    this.desc = desc;
                }

                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // A checked delete box wins over whatever the fields contain, and an empty
                    // grade only shows a toast. refreshGrid runs in all three cases.
                    if (delete.isChecked()) {
                        // record[4] is the mark's id within classId.
                        database.deleteGrade(classId, Integer.parseInt(record[4]));
                    } else if (grade.getText().toString().length() > 0) {
                        database.updateGrade(classId, Integer.parseInt(record[4]), grade.getText().toString(), weight.getText().toString(), desc.getText().toString());
                    } else {
                        Toast.makeText(activity, R.string.compl_field, Toast.LENGTH_SHORT).show();
                    }
                    refreshGrid();
                }
            }
        }

        /**
         * Chooses the tile colour by exact match on the grade text. A digit 1 to 6, with or
         * without a plus or minus, shares one colour with the letter F to A at the same level, in
         * either case. Any other text, including an empty one, keeps the default colour.
         */
        public String gradeColor(String grade) {

            String color = "#455A64";

            switch (grade) {
                case "1":
                case "1-":
                case "1+":
                case "F":
                case "f":
                    color = "#e53935";
                    break;
                case "2":
                case "2-":
                case "2+":
                case "E":
                case "e":
                    color = "#5e35b1";
                    break;
                case "3":
                case "3-":
                case "3+":
                case "D":
                case "d":
                    color = "#ffb300";
                    break;
                case "4":
                case "4-":
                case "4+":
                case "C":
                case "c":
                    color = "#1e88e5";
                    break;
                case "5":
                case "5-":
                case "5+":
                case "B":
                case "b":
                    color = "#00bfa5";
                    break;
                case "6":
                case "6-":
                case "6+":
                case "A":
                case "a":
                    color = "#689f38";
                    break;
            }

            return color;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled views are reused, so every field and listener is set again below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item2, parent, false);
            }

            try {
                // Finds the subject and the index of this position's mark, then looks up its row.
                int[] subjectAndIndex = splitPosition(position);
                String[] record = gradesBySubject.get(subjectAndIndex[0]).get(subjectAndIndex[1]);

                convertView.findViewById(R.id.item_image_content).setBackgroundColor(Color.parseColor(gradeColor(record[0])));

                TextView date = convertView.findViewById(R.id.textView41);

                // The stored date is parsed and shown with the pattern d.MM, which is the day
                // without padding and the month with two digits.
                LocalDate markDate = new LocalDate(record[3]);

                date.setText(markDate.toString("d.MM"));


                TextView gradeText = convertView.findViewById(R.id.textView40);
                gradeText.setText(record[0]);

                // The listener is replaced on every bind, so a recycled card never opens the
                // previous mark.
                convertView.findViewById(R.id.card).setOnClickListener(new GradeClickListener(record));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Builds a non-cancelable dialog holding a like view and a share button whose link content
     * comes from string resources. The share button is also published in the static shareButton
     * field.
     */
    public void showShareDialog() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.fb_layout2, null);

        LikeView likeView = dialogView.findViewById(R.id.like);
        // The like view is bound to a page object, not to a link post.
        likeView.setObjectIdAndType("https://www.facebook.com/examplepage", LikeView.ObjectType.PAGE);

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentTitle(getString(R.string.share_ti));
        builder.setContentDescription(getString(R.string.share_de));
        builder.setContentUrl(Uri.parse(getString(R.string.url_share_fb)));
        builder.setImageUrl(Uri.parse(getString(R.string.share_fb_i)));
        ShareLinkContent content = builder.build();

        // Kept in the static field until onDestroy clears it.
        shareButton = dialogView.findViewById(R.id.share);
        shareButton.setShareContent(content);

        MaterialStyledDialog.Builder dialogBuilder = new MaterialStyledDialog.Builder(this);
        dialogBuilder.setHeaderDrawable(R.drawable.fb_back_min);
        dialogBuilder.withDialogAnimation(true);
        dialogBuilder.withIconAnimation(false);
        dialogBuilder.setTitle(R.string.like_it_t);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCustomView(dialogView);
        dialogBuilder.setDescription(R.string.like_it_d);
        dialogBuilder.setPositiveText(R.string.ads_ok);
        // The positive callback itself does nothing.
        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
        dialogBuilder.show();
    }

    /**
     * Runs one query per subject in subjectIds. Each row list must be as long as the count used
     * for the offsets, or getView's lookups miss.
     */
    public void loadMarks() {
        gradesBySubject = new HashMap<>();
        for (Integer subjectId : subjectIds) {
            gradesBySubject.put(subjectId, database.getGradeRows(classId, subjectId));
        }
    }

    /**
     * Compares the text exactly with the localized sem_1 and sem_2 labels. An exact match with
     * sem_2 gives 1, and sem_1 or any other text, including an empty one, gives 0.
     */
    public int semesterIndex(String selected) {
        if (selected.equals(getString(R.string.sem_1))) {
            return 0;
        } else if (selected.equals(getString(R.string.sem_2))) {
            return 1;
        } else {
            return 0;
        }
    }
}

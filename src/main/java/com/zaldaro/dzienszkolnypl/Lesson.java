/*
 * Shows the timetable of the selected class: onCreate resolves the class through refreshState,
 * finds the hour going on now, fills a day pager and a substitutions pager from the database, and
 * wires the refresh gesture, the action menu and the drawer. State sits in public static fields,
 * so other screens and background tasks can reach this activity's views and flags. Because of
 * that, refreshState needs context to be set first, and setRefreshing needs refreshLayout, which
 * only onCreate assigns. Drawer rows run their action 450 ms after the click, and onPause stores
 * the visible page so that a recreated Lesson opens the same page again.
 */
package com.zaldaro.dzienszkolnypl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareButton;
import com.zaldaro.dzienszkolnypl.add_class.AddClassIdent;
import com.zaldaro.dzienszkolnypl.colors.LessonFragment;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualCreator;
import com.zaldaro.dzienszkolnypl.new_function.ConfigureHours;
import com.zaldaro.dzienszkolnypl.new_function.ListLesson;
import com.zaldaro.dzienszkolnypl.new_function.Marks;
import com.zaldaro.dzienszkolnypl.new_function.SchoolTests;
import com.zaldaro.dzienszkolnypl.notify.UpdateNotificationService;
import com.zaldaro.dzienszkolnypl.replace.MondayFragment;
import com.zaldaro.dzienszkolnypl.replace.ReplaceFragment;
import com.zaldaro.dzienszkolnypl.replace.ReplacementFridayFragment;
import com.zaldaro.dzienszkolnypl.replace.ReplacementWednesdayFragment;
import com.zaldaro.dzienszkolnypl.replace.ThursdayFragment;
import com.zaldaro.dzienszkolnypl.setting_classes.ManagerClasses;
import com.zaldaro.dzienszkolnypl.setting_classes.tasks.UploadTask;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Main screen while a class is active: the day pages of the selected class, the substitutions
 * panel, the action menu and the drawer. The other screens reach it through its static fields.
 */
public class Lesson extends AppCompatActivity {
    /**
     * The selected class id, which the other screens read. refreshState sets it and
     * selectedClassId, which TimetableSaveTask also sets to a class it has just made.
     */
    public static int selectedClass;
    public static Integer selectedClassId;
    /**
     * Set to the selected class while it is being updated, so the add screens and their save
     * tasks replace it instead of adding a class; cleared when Lesson is back on screen.
     */
    public static Integer editedClassId;
    /**
     * Set by the save tasks to a class they have just added.
     */
    public static Integer newClassId;
    /**
     * Day page shown last, opened again when Lesson is created anew; null opens today's page.
     */
    public static Integer currentPage;
    /**
     * This activity; the day pages and the add-event dialog build their dialogs on it.
     */
    public static Context context;
    /**
     * actionsMenu is the action menu of the screen made last, Lesson's or Home's; fabMenu is
     * Lesson's.
     */
    public static FloatingActionMenu actionsMenu, fabMenu;
    public static SlidingUpPanelLayout slidingLayout;
    /**
     * mainPager holds the day pages; replacePager, with replaceAdapter, the weekday pages of the
     * substitutions panel, which ScheduleUpdateTask builds again after a sync.
     */
    public static ViewPager replacePager, mainPager;
    public static SectionsPagerAdapter replaceAdapter;
    public static TabLayout tabLayout;
    /**
     * Share button of the latest share dialog; ShareLessonTask fills it once the class is
     * uploaded.
     */
    public static ShareButton shareButton;
    /**
     * Covers the screen while ScreenStartup runs; onCreate makes it visible only when
     * launchedFromManager is set.
     */
    public static View splashView;
    /**
     * Static so that setRefreshing can reach it from tasks; it stays null until the first
     * onCreate, so setRefreshing must not be called before then.
     */
    private static SwipeRefreshLayout refreshLayout;
    /**
     * refreshing follows the pull-to-refresh spinner; launchedFromManager is read once in onCreate
     * and cleared in onResume, so only the first Lesson created after it is set shows the splash.
     */
    public static boolean refreshing, pendingRestart, dataChanged, lessonsChanged, launchedFromManager;
    /**
     * Edit mode, in which a tap on an hour of a day page opens its slot editor.
     */
    public static boolean editMode;
    public static boolean panelSwipeEnabled = true;
    /**
     * The hour going on now, on today's page; the pages fill hourImageViews per day.
     */
    public static boolean highlightEnabled;
    /**
     * Today's day id, with Monday = 0; onCreate sets it whether or not highlighting is enabled.
     */
    public static int highlightSection;
    /**
     * Hour id whose time range contains the current minute, or null when no hour is going on;
     * ShadowLoopListener keeps its loop running only while this still matches.
     */
    public static Integer highlightHour;
    public static HashMap<Integer, HashMap<Integer, ImageView>> hourImageViews = new HashMap<>();
    // Day ids count from Monday = 0.
    static final int[] dayNames = {R.string.pon, R.string.wt, R.string.sr, R.string.czw, R.string.pt, R.string.sob, R.string.niedz};

    /**
     * Reads the selected class, the default class kept valid by checkDefaultClass, or the class
     * ListLesson hands over when it restarts Lesson. Does nothing before Lesson has run.
     */
    public static void refreshState() {
        if (context == null) return;
        ManagerActivity.checkDefaultClass(context);
        Integer classId = ListLesson.savedPlanId != null ? ListLesson.savedPlanId : new DatabaseHelper(context).getDefaultClass();
        // Cleared after one read, so the hand-over applies to a single refresh and later calls
        // fall back to the default class.
        ListLesson.savedPlanId = null;
        // classId must not be null here, because it is unboxed into the int field; both fields end
        // up holding the same id.
        selectedClassId = selectedClass = classId;
    }

    /**
     * Called by ScreenStartup once splashView is hidden; nothing here waits for the splash.
     */
    public static void onSplashFinished() {
    }

    /**
     * Ends or shows the pull-to-refresh of the substitutions; ScheduleUpdateTask ends it.
     */
    public static void setRefreshing(boolean refresh) {
        // The flag is set before the view, so code reading refreshing sees the new state.
        refreshing = refresh;
        refreshLayout.setRefreshing(refresh);
    }

    /**
     * The order matters: context must be set before refreshState, and selectedClass must be
     * resolved before the drawer and the pagers query the database with it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        context = this;
        refreshState();
        // The substitution pages take their colours through the SDK's context.
        FacebookSdk.sdkInitialize(getApplicationContext());
        final DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // LessonsInfo holds flags that other screens leave for Lesson to read.
        SharedPreferences preferences = getSharedPreferences("LessonsInfo", Context.MODE_PRIVATE);
        // Set by the add, import and manager screens before they open Lesson; a Home left behind
        // is closed.
        if (preferences.getBoolean("afterDeleteLastLesson2", false)) {
            // The flag is cleared before use, so a later Lesson does not close a Home again.
            preferences.edit().putBoolean("afterDeleteLastLesson2", false).apply();
            Home.finishHome();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupDrawer(toolbar, databaseHelper);
        // Day ids (Monday = 0) on which the class has lessons; their list order is the page order
        // of mainPager.
        ArrayList<Integer> days = databaseHelper.getLessonDayIds(selectedClass);
        Calendar now = Calendar.getInstance();
        // Calendar counts Sunday = 1 through Saturday = 7; adding 5 and taking mod 7 maps Monday
        // (2) to 0 and Sunday (1) to 6, matching the order of dayNames.
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Minutes since midnight; for example, 8:45 gives 8 * 60 + 45 = 525.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Reset so that a Lesson created again does not keep an earlier highlight when no range
        // matches now.
        highlightHour = null;
        // Each range is {hour id, text, start hour, start minute, end hour, end minute}.
        for (String[] hour : databaseHelper.getHourRanges(selectedClass)) {
            // A range matches when start <= now < end, so at 525 a range 8:00–8:45 (480–525) no
            // longer matches but 8:45–9:30 does; if ranges overlap, the last matching one wins.
            if (Integer.parseInt(hour[2]) * 60 + Integer.parseInt(hour[3]) <= minute && minute < Integer.parseInt(hour[4]) * 60 + Integer.parseInt(hour[5])) {
                highlightHour = Integer.valueOf(hour[0]);
            }
        }
        highlightSection = today;
        // Highlighting needs both a running hour and today being one of the class's days; on a
        // Sunday without lessons it stays off even if a range matches.
        highlightEnabled = highlightHour != null && days.contains(today);
        mainPager = findViewById(R.id.container);
        mainPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), days));
        // Today's page when no page is carried over; on a day without lessons the first page.
        mainPager.setCurrentItem(currentPage != null ? currentPage : days.indexOf(today));
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mainPager);
        slidingLayout = findViewById(R.id.sliding_layout);
        // A null day list switches the adapter to the five substitution weekday pages.
        replaceAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), null);
        replacePager = findViewById(R.id.replace_pager);
        replacePager.setAdapter(replaceAdapter);
        // With five pages and a limit of five, every weekday page stays alive, so swiping does not
        // rebuild any of them.
        replacePager.setOffscreenPageLimit(5);
        // Uses the day pager's position index, not its day id, as the weekday page to open.
        replacePager.setCurrentItem(mainPager.getCurrentItem());
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // The layout shows the spinner by itself on the gesture; only the flag needs
                // setting here before the sync starts.
                refreshing = true;
                UpdateNotificationService.startSync(Lesson.this);
            }
        });
        actionsMenu = fabMenu = findViewById(R.id.multiple_actions);
        findViewById(R.id.add_test).setOnClickListener(new AddTestClickListener(this, databaseHelper));
        findViewById(R.id.edit_mode).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionsMenu.close(true);
                editMode = !editMode;
                Toast.makeText(Lesson.this, editMode ? "Tryb edycji: dotknij godziny, aby zmienić jej lekcje" : "Tryb edycji wyłączony", Toast.LENGTH_SHORT).show();
            }
        });
        splashView = findViewById(R.id.splash);
        // Opened by the launcher, Lesson shows the splash as Home does; ScreenStartup hides
        // splashView when its animation ends.
        if (launchedFromManager) {
            splashView.setVisibility(View.VISIBLE);
            startActivity(new Intent(this, ScreenStartup.class));
        }
    }

    /**
     * Once Lesson is on screen again, no update started from it is still running, and a later
     * Lesson was not opened by the launcher.
     */
    protected void onResume() {
        super.onResume();
        editedClassId = null;
        launchedFromManager = false;
    }

    protected void onPause() {
        super.onPause();
        // Saved on every pause, so a later onCreate opens this page instead of today's.
        currentPage = mainPager.getCurrentItem();
    }

    public void onBackPressed() {
        // Back closes the action menu first.
        if (actionsMenu.isOpened()) {
            actionsMenu.close(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each row's action is a Runnable that drawerItem posts 450 ms after the click, so
     * selectedClass is read when the action runs, not when the drawer is built.
     */
    private void setupDrawer(Toolbar toolbar, final DatabaseHelper databaseHelper) {
        DrawerBuilder drawerBuilder = new DrawerBuilder();
        drawerBuilder.withActivity(this);
        drawerBuilder.withToolbar(toolbar);
        drawerBuilder.addDrawerItems(drawerItem(R.string.garde, GoogleMaterial.Icon.gmd_font_download, new Runnable() {
            public void run() {
                // Without subjects marks cannot be used, so the user is sent to ListLesson, as
                // from Home.
                if (databaseHelper.hasSubjects(selectedClass)) {
                    startActivity(new Intent(Lesson.this, Marks.class));
                    return;
                }
                Toast.makeText(Lesson.this, R.string.info_grade, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Lesson.this, ListLesson.class));
            }
        }), drawerItem(R.string.event_grade, GoogleMaterial.Icon.gmd_event_available, new Runnable() {
            public void run() {
                // Works like the marks row: tests need subjects, and without them ListLesson opens
                // with a hint.
                if (databaseHelper.hasSubjects(selectedClass)) {
                    startActivity(new Intent(Lesson.this, SchoolTests.class));
                    return;
                }
                Toast.makeText(Lesson.this, R.string.event_desc, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Lesson.this, ListLesson.class));
            }
        }), drawerItem(R.string.subject_t, GoogleMaterial.Icon.gmd_book, new Runnable() {
            public void run() {
                startActivity(new Intent(Lesson.this, ListLesson.class));
            }
        }), drawerItem(R.string.i_hours, GoogleMaterial.Icon.gmd_access_time, new Runnable() {
            public void run() {
                startActivity(new Intent(Lesson.this, ConfigureHours.class));
            }
        }), drawerItem(R.string.update_act_pl, GoogleMaterial.Icon.gmd_class, new Runnable() {
            public void run() {
                // A hand-made class is made again in the creator; an imported one is fetched
                // again from a stored school code.
                editedClassId = selectedClass;
                // Any class type string containing "manual" picks the creator; getClassType must
                // return a non-null string here.
                startActivity(new Intent(Lesson.this, databaseHelper.getClassType(selectedClass).contains("manual") ? ManualCreator.class : AddClassIdent.class));
            }
        }), drawerItem(R.string.mana, GoogleMaterial.Icon.gmd_settings, new Runnable() {
            public void run() {
                // The task is cleared, as from Home; ManagerClasses opens Lesson again.
                startActivity(new Intent(Lesson.this, ManagerClasses.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }), drawerItem(R.string.shar_ap, GoogleMaterial.Icon.gmd_share, new Runnable() {
            public void run() {
                showShareDialog();
            }
        }));
        // The Drawer that build returns is not kept, so the rows cannot be changed after this.
        drawerBuilder.build();
    }

    /**
     * Like Home's rows, the row starts its action 450 ms after the click.
     */
    private PrimaryDrawerItem drawerItem(int name, GoogleMaterial.Icon icon, final Runnable action) {
        PrimaryDrawerItem item = new PrimaryDrawerItem();
        item.withName(name);
        item.withTextColor(Color.parseColor("#BFBFC3"));
        item.withIcon(icon);
        // Not selectable, so the drawer does not keep a row highlighted after it opens another
        // screen.
        item.withSelectable(false);
        item.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                // The Handler is bound to the looper of the thread it is created on, here the UI
                // thread, so the action also runs there.
                new Handler().postDelayed(action, 450);
                // Returning false lets the drawer handle the click as it normally would, which
                // closes it while the action waits.
                return false;
            }
        });
        return item;
    }

    /**
     * Home's like dialog; UploadTask uploads the class, and ShareLessonTask then gives the share
     * button a post with the class's share code.
     */
    public void showShareDialog() {
        View headerView = getLayoutInflater().inflate(R.layout.fb_layout2, null);
        // Replaced with each dialog, so ShareLessonTask fills the button of the dialog opened most
        // recently.
        shareButton = headerView.findViewById(R.id.share);
        MaterialStyledDialog.Builder shareBuilder = new MaterialStyledDialog.Builder(this);
        shareBuilder.setHeaderDrawable(R.drawable.fb_back_min);
        shareBuilder.setTitle(R.string.like_it_t);
        shareBuilder.setCustomView(headerView);
        shareBuilder.setDescription(R.string.like_it_d);
        shareBuilder.setPositiveText(R.string.ads_ok);
        shareBuilder.show();
        // The upload starts right after the dialog appears; the button has no content until the
        // task's result arrives.
        new UploadTask(this, selectedClass).execute();
    }

    /**
     * With days, one page per day of the class; without, the five weekday pages of the
     * substitutions panel. Pages are built from the database again whenever a pager takes the
     * adapter anew, which is what ScheduleUpdateTask does after reload.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Null selects the substitution pages; otherwise it holds day ids in page order.
         */
        ArrayList<Integer> days;

        public SectionsPagerAdapter(FragmentManager fm, ArrayList<Integer> days) {
            super(fm);
            this.days = days;
        }

        public void reload() {
            // FragmentPagerAdapter keeps the fragments it has already made, so this updates the
            // count and titles but not the existing pages.
            notifyDataSetChanged();
        }

        public Fragment getItem(int position) {
            if (days != null) {
                return LessonFragment.newInstance(days.get(position));
            }
            // Positions 0 to 3 are Monday to Thursday; any other position, including 4, gives the
            // Friday page.
            switch (position) {
                case 0:
                    return MondayFragment.newInstance();
                case 1:
                    return ReplaceFragment.newInstance();
                case 2:
                    return ReplacementWednesdayFragment.newInstance();
                case 3:
                    return ThursdayFragment.newInstance();
            }
            return ReplacementFridayFragment.newInstance();
        }

        public int getCount() {
            return days != null ? days.size() : 5;
        }

        public CharSequence getPageTitle(int position) {
            // Maps the page's day id to its name; for example, day id 2 gives R.string.sr.
            return getString(dayNames[days.get(position)]);
        }
    }
}

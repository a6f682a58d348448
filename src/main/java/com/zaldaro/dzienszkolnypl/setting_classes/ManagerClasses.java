/*
 * Screen that lists the stored classes in an expandable list, lets the user add a class through
 * one of two buttons, and walks a first-time user through a two-step tutorial. onCreate builds the
 * static ClassSettingsAdapter from the DatabaseHelper class summaries plus the default class, then
 * wires the list, buttons and floating menu, and starts the tutorial last. The static
 * activeInstance is set in onCreate and read by the delayed finish in onBackPressed. onDestroy
 * prunes this screen's views from the adapter's static rowViews map. Both add paths refuse once
 * four classes exist.
 */
package com.zaldaro.dzienszkolnypl.setting_classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.zaldaro.dzienszkolnypl.AnalyticsApplication;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.ManagerActivity;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.AddClass;
import com.zaldaro.dzienszkolnypl.add_class.AddClassIdent;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualCreator;
import com.zaldaro.dzienszkolnypl.notify.UpdateNotificationService;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.util.ArrayList;

public class ManagerClasses extends AppCompatActivity
{
    /**
     * Static, so other code can reach the adapter; it is replaced each time onCreate runs.
     */
    public static ClassSettingsAdapter adapter;
    /**
     * Points at the newest instance created. onBackPressed finishes whatever it holds 500 ms after
     * restarting ManagerActivity.
     */
    public static Activity activeInstance;
    public static boolean notificationsBlocked;
    /**
     * The floating menu with id multiple_actions. It is found in onCreate and used by
     * onBackPressed, which only closes it when it is open.
     */
    private FloatingActionMenu actionMenu;


    private void hideUpButton()
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

    }

    /**
     * Wraps the base context with Calligraphy so inflated views pick up its font handling.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    Tracker tracker;
    /**
     * Set in onCreate. The tutorial listeners expand and collapse its group 0.
     */
    ExpandableListView listView = null;

    /**
     * First tutorial step, shown only while "manager_class" in the "showcase_state" preferences is
     * still true, which is the default when unset. The target is not cancelable, so the flow moves
     * on only when the user taps the label.
     */
    public void showClassTutorial()
    {
        final SharedPreferences preferences = getSharedPreferences("showcase_state", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        if (preferences.getBoolean("manager_class", true))
        {
            TapTarget target = TapTarget.forView(findViewById(R.id.label), getString(R.string.sc_class),
                    getString(R.string.sc_class_desc));
            target.titleTextSize(32);
            target.descriptionTextSize(15);
            target.outerCircleColor(R.color.light_blue_700);
            target.drawShadow(true);
            target.cancelable(false);
            target.tintTarget(true);

            TapTargetView.showFor(this, target, new TapTargetView.Listener()
            {
                @Override
                public void onTargetClick(TapTargetView view)
                {
                    super.onTargetClick(view);
                    // Opens the first class. After 500 ms the second step runs and the flag is
                    // cleared, so this step repeats on a later launch if the screen closes before
                    // the delay ends.
                    listView.expandGroup(0);

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showNewClassTutorial();

                            editor.putBoolean("manager_class", false).apply();
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * Second tutorial step, gated by its own "manager_new_class" flag, so it can still show after
     * the first step is done. It points at the floating menu and, once tapped, closes the class
     * opened by the first step.
     */
    public void showNewClassTutorial()
    {
        final SharedPreferences preferences = getSharedPreferences("showcase_state", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        if (preferences.getBoolean("manager_new_class", true))
        {


            TapTarget target = TapTarget.forView(findViewById(R.id.floatingActionMenu), getString(R.string.sc_class_new),
                    getString(R.string.sc_class_new_desc));
            target.titleTextSize(32);
            target.descriptionTextSize(15);
            target.outerCircleColor(R.color.light_blue_700);
            target.drawShadow(true);
            target.cancelable(false);
            target.tintTarget(true);

            TapTargetView.showFor(this, target, new TapTargetView.Listener()
            {
                @Override
                public void onTargetClick(TapTargetView view)
                {
                    super.onTargetClick(view);
                    listView.collapseGroup(0);

                    final FloatingActionMenu menu = findViewById(R.id.multiple_actions);
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The menu opens 400 ms after the tap, while the flag below is saved
                            // at once.
                            menu.open(true);
                        }
                    }, 400);
                    // Saved straight away, unlike the first step, which saves its flag only after
                    // its delay.
                    editor.putBoolean("manager_new_class", false).apply();
                }
            });
        }
    }

    /**
     * A back press with the action menu open only closes the menu. Otherwise this screen finishes,
     * "afterDeleteLastLesson2" is set in "LessonsInfo", and ManagerActivity is started as the root
     * of a fresh task.
     */
    @Override
    public void onBackPressed()
    {
        final SharedPreferences.Editor editor = getSharedPreferences("LessonsInfo", MODE_PRIVATE).edit();

        if (actionMenu.isOpened())
            actionMenu.close(true);
        else
        {
            super.onBackPressed();

            editor.putBoolean("afterDeleteLastLesson2", true).apply();

            // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so
            // back from ManagerActivity does not return here.
            startActivity(new Intent(ManagerClasses.this, ManagerActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK));

            // Half a second later the activity saved in activeInstance is finished too, if it is
            // still set.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Activity instance = activeInstance;
                    if (instance != null)
                    {
                        instance.finish();
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The static header map would keep this screen's views alive. Only they are dropped, as a
        // newer screen may already have put its own there.
        for (Integer position : new ArrayList<>(ClassSettingsAdapter.rowViews.keySet()))
            if (ClassSettingsAdapter.rowViews.get(position).getContext() == this)
                ClassSettingsAdapter.rowViews.remove(position);
    }

    /**
     * Order matters here. The adapter is built and bound before the listeners that use listView,
     * and showClassTutorial runs last, once the views it targets exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_classes);
        // Tapping the toolbar navigation opens Lesson.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    startActivity(new Intent(ManagerClasses.this, Lesson.class));
                }
            });

        setSupportActionBar(toolbar);
        // Turns the up arrow off right after the toolbar becomes the action bar.
        hideUpButton();

        activeInstance = this;

        // Reports a screen view to the application's analytics tracker.
        tracker = ((AnalyticsApplication) getApplication()).getTracker();
        tracker.setScreenName("Menadżer klas");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Final because the code button's listener calls clearManualUids on it later.
        final DatabaseHelper dh = new DatabaseHelper(this);
        listView = findViewById(R.id.list);

        if (listView != null)
        {
            // No built-in group arrow is drawn, and a 2-pixel divider separates rows.
            listView.setDividerHeight(2);
            listView.setGroupIndicator(null);
        }
        // The adapter gets every class summary plus the default class. Through init it also gets
        // the inflater and this activity before it is attached to the list.
        adapter = new ClassSettingsAdapter(dh.getAllClassSummaries(),
                dh.getDefaultClass());

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        adapter.init(inflater, this);

        if (listView != null)
        {
            listView.setAdapter(adapter);
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
            {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id)
                {
                    // Toggles the group by hand and returns true, so the list's own click handling
                    // does not toggle it a second time.
                    if (listView.isGroupExpanded(groupPosition))
                        listView.collapseGroup(groupPosition);
                    else
                        listView.expandGroup(groupPosition);
                    return true;
                }


            });
        }

        if (listView != null)
        {
            // Keeps only one group expanded at a time
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
            {
                // Index of the last expanded group, or -1 before any group has opened. Example:
                // with group 2 open, expanding group 3 collapses 2 and stores 3.
                int selectedGroup = -1;

                @Override
                public void onGroupExpand(int groupPosition)
                {
                    if (groupPosition != selectedGroup)
                        listView.collapseGroup(selectedGroup);
                    selectedGroup = groupPosition;
                }
            });
        }

        // codeButton and manualButton are the two add-class paths. addClassMenu (id add_class) is
        // opened as soon as the screen starts.
        FloatingActionButton codeButton, manualButton;
        FloatingActionMenu addClassMenu;
        codeButton = findViewById(R.id.add_class2);
        addClassMenu = findViewById(R.id.add_class);
        manualButton = findViewById(R.id.add_class_down);

        if (addClassMenu != null)
            addClassMenu.open(true);

        if (manualButton != null)
        {
            final Activity activity = this;
            manualButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Both dialog answers open ManualCreator. They differ only in the "state_info"
                    // value saved to "creator_info": true for the positive button, false for the
                    // negative one.
                    final SharedPreferences.Editor editor = getSharedPreferences("creator_info", Context.MODE_PRIVATE).edit();

                    DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());

                    // A fresh DatabaseHelper counts the current classes. The check is size() < 4,
                    // so with 3 classes one more can be added, and with 4 a toast is shown
                    // instead.
                    if (databaseHelper.getClassSummaries().size() < 4)
                    {
                        BottomDialog.Builder builder = new BottomDialog.Builder(activity);
                        builder.setTitle(R.string.b_dialog_t);
                        builder.setContent(R.string.b_dialog_desc);
                        builder.setPositiveText(R.string.b_dialog_y);
                        builder.autoDismiss(true);
                        builder.setPositiveBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.colorAccent));
                        builder.setPositiveTextColorResource(R.color.white);
                        builder.onPositive(new BottomDialog.ButtonCallback()
                        {
                            @Override
                            public void onClick(BottomDialog dialog)
                            {
                                editor.putBoolean("state_info", true).apply();
                                startActivity(
                                        new Intent(ManagerClasses.this, ManualCreator.class));
                            }
                        });
                        builder.setNegativeText(R.string.b_dialog_no);
                        builder.setNegativeTextColorResource(R.color.colorAccent);
                        builder.onNegative(new BottomDialog.ButtonCallback()
                        {
                            @Override
                            public void onClick(BottomDialog dialog)
                            {
                                editor.putBoolean("state_info", false).apply();
                                startActivity(
                                        new Intent(ManagerClasses.this, ManualCreator.class));
                            }
                        });
                        builder.show();
                    } else
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.only_four_class), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        if (codeButton != null)
        {
            codeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());

                    // Same four-class cap as the manual path.
                    if (databaseHelper.getClassSummaries().size() < 4)
                    {
                        // The boolean returned by clearManualUids picks the screen: true opens
                        // AddClass, false opens AddClassIdent.
                        if (dh.clearManualUids())
                            startActivity(new Intent(ManagerClasses.this, AddClass.class));
                        else
                            startActivity(new Intent(ManagerClasses.this, AddClassIdent.class));
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.only_four_class), Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
        // Clears pending update notifications whenever this screen is created.
        UpdateNotificationService.cancelNotifications(this);

        // Lesson.refreshState runs 500 ms after onCreate, on the main thread's looper.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Lesson.refreshState();
            }
        }, 500);

        final Animation showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_fab);
        final Animation hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_fab2);
        final View shadowView = findViewById(R.id.shadowView);

        // Same menu that onBackPressed closes. Its toggle listener drives the shadow overlay.
        actionMenu = findViewById(R.id.multiple_actions);
        if (actionMenu != null)
            actionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener()
            {
                @Override
                public void onMenuToggle(boolean opened)
                {
                    // On open the shadow is made visible and plays showAnimation. On close
                    // hideAnimation is started and the view is set to GONE in the same call.
                    if (opened)
                    {
                        if (shadowView != null)
                        {
                            shadowView.setVisibility(View.VISIBLE);
                            shadowView.startAnimation(showAnimation);
                        }
                    }
                    else
                    {
                        if (shadowView != null)
                        {
                            shadowView.startAnimation(hideAnimation);

                            shadowView.setVisibility(View.GONE);
                        }
                    }
                }
            });

        // Runs only after every view and listener is set up, since both steps use findViewById and
        // listView.
        showClassTutorial();
    }

    /**
     * Inflates menu_manager into the action bar. Returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_manager, menu);
        return true;
    }

    /**
     * Only calls the superclass; there is no work of its own on start or stop.
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }


    @Override
    public void onStop()
    {
        super.onStop();
    }
}

/*
 * Shows the start screen for a user with no active class, and otherwise forwards at once to
 * Lesson. onCreate checks the database for active classes and finishes early with a redirect when
 * one exists. When none exists, it builds the toolbar, the navigation drawer with its account
 * header, the floating action menu and its shadow, the add-class buttons (capped at four classes),
 * and a one-time upgrade dialog, then starts ScreenStartup on top. Lesson.actionsMenu is assigned
 * in onCreate and read by the back key and the header callbacks, and the static activity lets
 * other screens close this one through finishHome. onResume schedules a one-time tap-target hint
 * that is guarded by the resumed and canShowInfo flags.
 */
package com.zaldaro.dzienszkolnypl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.zaldaro.dzienszkolnypl.add_class.AddClass;
import com.zaldaro.dzienszkolnypl.add_class.AddClassIdent;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualCreator;
import com.zaldaro.dzienszkolnypl.new_function.ListLesson;
import com.zaldaro.dzienszkolnypl.new_function.Marks;
import com.zaldaro.dzienszkolnypl.new_function.SchoolTests;
import com.zaldaro.dzienszkolnypl.setting_classes.ManagerClasses;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.onesignal.OneSignal;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Home extends AppCompatActivity {
    /**
     * Assigned in onCreate only after the active-class redirect has been skipped. A Home that
     * redirects to Lesson never stores itself here, and the field keeps any earlier value.
     */
    public static Activity activity;
    /**
     * Built by initAccountHeader and read by setupDrawer. initAccountHeader must therefore run
     * before the drawer builder receives it, or the builder gets a stale or null header.
     */
    private static AccountHeader accountHeader;
    /**
     * Replaced on every showShareDialog call with the button from the newly inflated layout, so it
     * refers to the most recent share dialog.
     */
    public static ShareButton shareButton;
    /**
     * False while the tap-target hint is on screen, so a resume during that time cannot stack a
     * second hint. It is set back to true when the target is tapped.
     */
    boolean canShowInfo = true;
    private IProfile addProfile;
    /**
     * Holds the built drawer so its toggle can be configured after build().
     */
    private Drawer drawerResult = null;
    /**
     * Cleared by onPause and set by onResume. The delayed runnable in onResume reads it, so no
     * hint appears if the screen was left within the 500 ms delay.
     */
    boolean resumed = true;
    Tracker tracker;

    /**
     * Finishes the last Home stored in activity, and does nothing while that field is still null.
     */
    public static void finishHome() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Builds the drawer as a fixed array of eleven entries: four primary actions, a section
     * header, and six secondary entries. Two of the secondary entries are disabled and have no
     * listener. Clickable entries either start a screen, open a link or show the share dialog.
     * Most of them defer the work by 450 ms with a main-thread Handler. Every listener returns
     * false, which leaves the drawer library's default click handling in place.
     */
    public void setupDrawer(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Must come before withAccountHeader below, because that call reads the static header this
        // method fills.
        initAccountHeader(false, savedInstanceState);
        final DatabaseHelper dbHelper = new DatabaseHelper(this);
        DrawerBuilder drawerBuilder = new DrawerBuilder();
        drawerBuilder.withActivity(this);
        drawerBuilder.withToolbar(toolbar);
        drawerBuilder.withAccountHeader(accountHeader);
        // The array size has to match the eleven indices filled below, 0 to 10. A larger size
        // would leave null entries, and a smaller one throws on the last assignment.
        IDrawerItem[] drawerItems = new IDrawerItem[11];
        PrimaryDrawerItem primaryItem = new PrimaryDrawerItem();
        primaryItem.withName(R.string.pl);
        primaryItem.withTextColor(Color.parseColor("#BFBFC3"));
        primaryItem.withIcon(GoogleMaterial.Icon.gmd_home);
        // Marks the home entry as the selected one. The other entries are non-selectable, so the
        // highlight stays here after their clicks.
        primaryItem.withSetSelected(true);
        primaryItem.withIdentifier(959595L);
        drawerItems[0] = primaryItem;
        primaryItem = new PrimaryDrawerItem();
        primaryItem.withName(R.string.garde);
        primaryItem.withTextColor(Color.parseColor("#BFBFC3"));
        primaryItem.withIcon(GoogleMaterial.Icon.gmd_font_download);
        primaryItem.withSelectable(false);
        primaryItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Opens the grades screen only when the selected class has subjects.
                        // Otherwise a toast explains why and the subject list opens instead, so
                        // subjects can be added first.
                        if (dbHelper.hasSubjects(Lesson.selectedClass)) {
                            Home.this.startActivity(new Intent(Home.this, Marks.class));
                            return;
                        }
                        Toast.makeText(Home.this, R.string.info_grade, Toast.LENGTH_SHORT).show();
                        Home.this.startActivity(new Intent(Home.this, ListLesson.class));
                    }
                }, 450);
                return false;
            }
        });
        drawerItems[1] = primaryItem;
        primaryItem = new PrimaryDrawerItem();
        primaryItem.withName(R.string.event_grade);
        primaryItem.withTextColor(Color.parseColor("#BFBFC3"));
        primaryItem.withIcon(GoogleMaterial.Icon.gmd_event_available);
        primaryItem.withSelectable(false);
        primaryItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Same gate as the grades entry: a class without subjects is sent to the
                        // subject list with a toast instead of the tests screen.
                        if (dbHelper.hasSubjects(Lesson.selectedClass)) {
                            Home.this.startActivity(new Intent(Home.this, SchoolTests.class));
                            return;
                        }
                        Toast.makeText(Home.this, R.string.event_desc, Toast.LENGTH_SHORT).show();
                        Home.this.startActivity(new Intent(Home.this, ListLesson.class));
                    }
                }, 450);
                return false;
            }
        });
        drawerItems[2] = primaryItem;
        primaryItem = new PrimaryDrawerItem();
        primaryItem.withName(R.string.subject_t);
        primaryItem.withTextColor(Color.parseColor("#BFBFC3"));
        primaryItem.withIcon(GoogleMaterial.Icon.gmd_book);
        primaryItem.withSelectable(false);
        primaryItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Home.this.startActivity(new Intent(Home.this, ListLesson.class));
                    }
                }, 450);
                return false;
            }
        });
        drawerItems[3] = primaryItem;
        SectionDrawerItem subHeader = new SectionDrawerItem();
        subHeader.withName(R.string.addi_op);
        drawerItems[4] = subHeader;
        SecondaryDrawerItem secondaryItem = new SecondaryDrawerItem();
        secondaryItem.withName(getString(R.string.mana));
        secondaryItem.withDisabledTextColor(Color.parseColor("#6B6C75"));
        secondaryItem.withIcon(GoogleMaterial.Icon.gmd_settings);
        secondaryItem.withSelectable(false);
        // Disabled entry with no click listener. It is drawn in the disabled text colour set
        // above.
        secondaryItem.withEnabled(false);
        drawerItems[5] = secondaryItem;
        secondaryItem = new SecondaryDrawerItem();
        secondaryItem.withName(R.string.shar_ap);
        secondaryItem.withTextColor(Color.parseColor("#BFBFC3"));
        secondaryItem.withIcon(GoogleMaterial.Icon.gmd_share);
        secondaryItem.withSelectable(false);
        secondaryItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Home.this.showShareDialog();
                    }
                }, 450);
                return false;
            }
        });
        drawerItems[6] = secondaryItem;
        secondaryItem = new SecondaryDrawerItem();
        secondaryItem.withName(R.string.vac_m);
        secondaryItem.withDisabledTextColor(Color.parseColor("#6B6C75"));
        secondaryItem.withIcon(GoogleMaterial.Icon.gmd_beach_access);
        secondaryItem.withSelectable(false);
        // Also disabled and without a listener, like the management entry.
        secondaryItem.withEnabled(false);
        drawerItems[7] = secondaryItem;
        secondaryItem = new SecondaryDrawerItem();
        secondaryItem.withName(R.string.rep);
        secondaryItem.withTextColor(Color.parseColor("#BFBFC3"));
        secondaryItem.withIcon(GoogleMaterial.Icon.gmd_question_answer);
        secondaryItem.withSelectable(false);
        secondaryItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                // Unlike the other entries, this one runs without the 450 ms delay. The toast is
                // shown, and a VIEW intent for the URI in R.string.mail_fda_rep is started
                // straight away.
                Toast.makeText(Home.this.getApplicationContext(), Home.this.getString(R.string.redirect), Toast.LENGTH_SHORT).show();
                Home.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Home.this.getString(R.string.mail_fda_rep))));
                return false;
            }
        });
        drawerItems[8] = secondaryItem;
        secondaryItem = new SecondaryDrawerItem();
        secondaryItem.withTextColor(Color.parseColor("#BFBFC3"));
        secondaryItem.withName(R.string.privacy);
        secondaryItem.withIcon(GoogleMaterial.Icon.gmd_security);
        secondaryItem.withSelectable(false);
        secondaryItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Home.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Home.this.getString(R.string.privacy_link))));
                    }
                }, 450);
                return false;
            }
        });
        drawerItems[9] = secondaryItem;
        secondaryItem = new SecondaryDrawerItem();
        secondaryItem.withName(R.string.about);
        secondaryItem.withTextColor(Color.parseColor("#BFBFC3"));
        secondaryItem.withIcon(GoogleMaterial.Icon.gmd_developer_mode);
        secondaryItem.withSelectable(false);
        secondaryItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Home.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Home.this.getString(R.string.author_link))));
                    }
                }, 450);
                return false;
            }
        });
        drawerItems[10] = secondaryItem;
        drawerBuilder.addDrawerItems(drawerItems);
        // Passes the saved state so the drawer can restore its own state after recreation.
        drawerBuilder.withSavedInstance(savedInstanceState);
        this.drawerResult = drawerBuilder.build();
        // Enables the toolbar's drawer indicator, so the toolbar shows the drawer toggle icon.
        this.drawerResult.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
    }

    /**
     * Wraps the base context with Calligraphy before the activity uses it, so views inflated by
     * this activity go through the Calligraphy wrapper.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    /**
     * Maps a 0-based index to one of eleven drawer drawables. For example, 0 gives drawer_1, 6
     * gives drawer_7 (used for the header profile), and 9 gives drawer_11. Any index outside 0 to
     * 10 throws ArrayIndexOutOfBoundsException.
     */
    public int getDrawerIcon(int index) {
        int[] icon = new int[]{R.drawable.drawer_1, R.drawable.drawer_2, R.drawable.drawer_3, R.drawable.drawer_4, R.drawable.drawer_5, R.drawable.drawer_6, R.drawable.drawer_7, R.drawable.drawer_8, R.drawable.drawer_9, R.drawable.drawer_11, R.drawable.drawer_12};
        return icon[index];
    }

    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Shows a non-cancelable styled dialog with the changelog text. Only its positive button
     * closes it. It is opened from the options-menu entry with id premium.
     */
    public void showChangelog() {
        MaterialStyledDialog.Builder changelogBuilder = new MaterialStyledDialog.Builder(this);
        changelogBuilder.setHeaderDrawable(R.drawable.changer);
        changelogBuilder.withDialogAnimation(true);
        changelogBuilder.withIconAnimation(false);
        changelogBuilder.setTitle(R.string.changelog_t);
        changelogBuilder.setCancelable(false);
        changelogBuilder.setDescription(R.string.changelog_des);
        changelogBuilder.setPositiveText(R.string.ads_ok);
        changelogBuilder.show();
    }

    /**
     * Inflates a layout holding a Facebook like view and share button. It points the like view at
     * a page, and fills a link share from string resources for the title, description, URL and
     * image. The share button is stored in the static field before being placed in a
     * non-cancelable styled dialog, which the user leaves through the positive button.
     */
    public void showShareDialog() {
        View headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fb_layout2, null);
        ((LikeView) headerView.findViewById(R.id.like)).setObjectIdAndType("https://www.facebook.com/examplepage", LikeView.ObjectType.PAGE);
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentTitle(getString(R.string.share_ti));
        builder.setContentDescription(getString(R.string.share_de));
        builder.setContentUrl(Uri.parse(getString(R.string.url_share_fb)));
        builder.setImageUrl(Uri.parse(getString(R.string.share_fb_i)));
        ShareLinkContent shareContent = builder.build();
        shareButton = headerView.findViewById(R.id.share);
        shareButton.setShareContent(shareContent);
        MaterialStyledDialog.Builder shareBuilder = new MaterialStyledDialog.Builder(this);
        shareBuilder.setHeaderDrawable(R.drawable.fb_back_min);
        shareBuilder.withDialogAnimation(true);
        shareBuilder.withIconAnimation(false);
        shareBuilder.setTitle(R.string.like_it_t);
        shareBuilder.setCancelable(false);
        shareBuilder.setCustomView(headerView);
        shareBuilder.setDescription(R.string.like_it_d);
        shareBuilder.setPositiveText(R.string.ads_ok);
        shareBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
        shareBuilder.show();
    }

    public void onBackPressed() {
        // Back goes to the action menu first when it is open. Only otherwise does it leave
        // the screen.
        if (Lesson.actionsMenu.isOpened()) {
            Lesson.actionsMenu.close(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Registers OneSignal, sends one analytics screen view and starts the Facebook SDK before
     * anything else. It then returns early with a redirect when active classes exist. Everything
     * after that check runs only for users without an active class.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        OneSignal.Builder oneSignalBuilder = OneSignal.startInit(this);
        // Incoming notifications are shown as system notifications even while the app is in the
        // foreground.
        oneSignalBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        // Unsubscribes the device from OneSignal pushes when the user has disabled notifications.
        oneSignalBuilder.unsubscribeWhenNotificationsAreDisabled(true);
        oneSignalBuilder.init();
        this.tracker = ((AnalyticsApplication) getApplication()).getTracker();
        // Reports a fixed screen name for this no-class state to the analytics tracker, and sends
        // one view hit per onCreate.
        this.tracker.setScreenName("Brak klasy");
        this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Initialised here so the like and share views inflated later by showShareDialog have an
        // SDK ready.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Cleared before the redirect, so Lesson starts without a carried-over day page.
        Lesson.currentPage = null;
        final DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
        // When at least one active class exists, this screen finishes itself and opens Lesson
        // instead. The return skips all setup below, including storing activity.
        if (dbHelper.getActiveClassSummaries().size() != 0) {
            finish();
            startActivity(new Intent(this, Lesson.class));
            return;
        }
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so the getSupportActionBar calls below and the options
        // menu apply to it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_mainicon3);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        activity = this;
        // Shows the class-manager button only when at least one class exists at all, even though
        // none is active. With zero classes, the view keeps the visibility its layout gives it.
        if (dbHelper.getClassSummaries().size() > 0) {
            View includeButton = findViewById(R.id.manager);
            if (includeButton != null) {
                includeButton.setVisibility(View.VISIBLE);
            }
            FloatingActionButton managerFab = findViewById(R.id.managerFab);
            if (managerFab != null) {
                managerFab.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        // The current task is cleared, and ManagerClasses becomes its only
                        // activity.
                        Home.this.startActivity(new Intent(Home.this, ManagerClasses.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                });
            }
        }
        // Both animations are final so the toggle listener below can play them on the shadow view:
        // one as the menu opens, the other as it closes.
        final Animation shadowIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_fab);
        final Animation shadowOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shadow_fab2);
        final View shadow = findViewById(R.id.shadowView);
        // Stored in Lesson's static field, so Lesson, onBackPressed and the account header
        // callbacks all act on this screen's menu.
        Lesson.actionsMenu = findViewById(R.id.multiple_actions);
        if (Lesson.actionsMenu != null) {
            Lesson.actionsMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    // On open, the shadow is made visible before its fade-in starts. On close, the
                    // fade-out starts and the view is set to GONE right after.
                    if (opened) {
                        if (shadow != null) {
                            shadow.setVisibility(View.VISIBLE);
                            shadow.startAnimation(shadowIn);
                        }
                        return;
                    }
                    if (shadow != null) {
                        shadow.startAnimation(shadowOut);
                        shadow.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Runs after Lesson.actionsMenu is assigned, so drawer and header callbacks can find the
        // menu when clicked.
        setupDrawer(savedInstanceState);
        FloatingActionButton addClass = findViewById(R.id.add_class);
        if (addClass != null) {
            addClass.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    // Allows a new class only while fewer than four exist. For example, with three
                    // classes the add screen opens, and with four the only_four_class toast
                    // appears. The result of clearManualUids decides the route: true leads to
                    // AddClass, false to AddClassIdent.
                    if (new DatabaseHelper(Home.this.getApplicationContext()).getClassSummaries().size() < 4) {
                        if (dbHelper.clearManualUids()) {
                            Home.this.startActivity(new Intent(Home.this, AddClass.class));
                            return;
                        } else {
                            Home.this.startActivity(new Intent(Home.this, AddClassIdent.class));
                            return;
                        }
                    }
                    Toast.makeText(Home.this.getApplicationContext(), Home.this.getString(R.string.only_four_class), Toast.LENGTH_SHORT).show();
                }
            });
        }
        FloatingActionButton addClassDown = findViewById(R.id.add_class_down);
        if (addClassDown != null) {
            addClassDown.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    // showYoutubeDialog returns true only when its info dialog is no longer shown.
                    // In that case the same four-class limit decides between ManualCreator and the
                    // toast. When it returns false, the dialog's own buttons handle the
                    // navigation.
                    if (Home.showYoutubeDialog(Home.activity)) {
                        if (new DatabaseHelper(Home.this.getApplicationContext()).getClassSummaries().size() < 4) {
                            Home.this.startActivity(new Intent(Home.this, ManualCreator.class));
                        } else {
                            Toast.makeText(Home.this.getApplicationContext(), Home.this.getString(R.string.only_four_class), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button);
        // Named preferences file Beta, private to the app.
        final SharedPreferences prefs = getSharedPreferences("Beta", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // Shows the upgrade dialog when either spelling of the Info key exists in Beta and update
        // has not been set to false. update defaults to true, so the dialog keeps appearing on
        // every onCreate until its button is pressed.
        if ((prefs.contains("Info") || prefs.contains("info")) && prefs.getBoolean("update", true)) {
            final Dialog dialog = new Dialog(this);
            // The feature has to be requested before setContentView on the next lines.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = getLayoutInflater().inflate(R.layout.alert_upgrade, null);
            dialog.setContentView(layout);
            // Makes the window background transparent so only the rounded shape set on the
            // layout's background view is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the back key and outside touches leave it open. Only the setting1
            // view's click closes it.
            dialog.setCancelable(false);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#2b2c39"));
            shape.setCornerRadius(5.0f);
            layout.findViewById(R.id.background).setBackgroundDrawable(shape);
            layout.findViewById(R.id.setting1).setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    // Storing false here makes the condition above fail from now on, so the dialog
                    // is never shown again.
                    editor.putBoolean("update", false).apply();
                    dialog.cancel();
                }
            });
            dialog.show();
        }
        SharedPreferences preferences = getSharedPreferences("LessonsInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor lessonEditor = preferences.edit();
        // Clears afterDeleteLastLesson in LessonsInfo whenever this screen is created with the
        // flag set, so the flag does not survive a visit to Home.
        if (preferences.getBoolean("afterDeleteLastLesson", false)) {
            lessonEditor.putBoolean("afterDeleteLastLesson", false).apply();
        }
        // Runs on every onCreate that did not redirect to Lesson, and opens ScreenStartup on top
        // of this screen.
        startActivity(new Intent(this, ScreenStartup.class));
    }

    /**
     * Inflates menu_home into the action bar. Returning true makes the menu visible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * Replaces the stored intent, so later getIntent calls return the newest one that reached this
     * activity.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The author entry returns true. The problem, share and premium entries return false after
     * their action. Unknown ids fall through to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.author:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.author_link))));
                return true;
            case R.id.problem:
                Toast.makeText(getApplicationContext(), getString(R.string.redirect), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.repair_form))));
                return false;
            case R.id.share_app:
                showShareDialog();
                return false;
            case R.id.premium:
                showChangelog();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        super.onPause();
        // Read by the delayed runnable in onResume, which then skips the hint for a screen that is
        // no longer in front.
        this.resumed = false;
    }

    public void onResume() {
        super.onResume();
        this.resumed = true;
        // Waits 500 ms before trying the hint, then shows it only if the screen is still resumed
        // and no hint is already up. Any exception from building it is printed and swallowed, so
        // it cannot crash the activity.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (Home.this.resumed && Home.this.canShowInfo) {
                        Home.this.showHomeInfo(Home.this.getString(R.string.sc_home_t), Home.this.getString(R.string.sc_home_d));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Builds the static account header with one profile entry. Both the profile click and the
     * profile-image long press open Lesson.actionsMenu when it is closed.
     */
    private void initAccountHeader(boolean showCloseOnStart, Bundle savedInstanceState) {
        AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder();
        headerBuilder.withActivity(this);
        headerBuilder.withCompactStyle(false);
        headerBuilder.withHeaderBackground(R.drawable.asd2_min);
        headerBuilder.withTranslucentStatusBar(false);
        headerBuilder.withSavedInstance(savedInstanceState);
        headerBuilder.withOnAccountHeaderProfileImageListener(new AccountHeader.OnAccountHeaderProfileImageListener() {
            public boolean onProfileImageClick(View v, IProfile drawerItem, boolean current) {
                return false;
            }

            public boolean onProfileImageLongClick(View v, IProfile drawerItem, boolean current) {
                // Whenever this callback runs, the action menu is opened unless isOpened() says it
                // already is.
                if (!Lesson.actionsMenu.isOpened()) {
                    Lesson.actionsMenu.open(true);
                }
                return false;
            }
        });
        // Built before any profile is added. The profile is then attached with addProfiles at the
        // end of this method.
        accountHeader = headerBuilder.build();
        ProfileDrawerItem profile = new ProfileDrawerItem();
        profile.withName(getString(R.string.home_add));
        // getDrawerIcon(6) resolves to drawer_7.
        profile.withIcon(getResources().getDrawable(getDrawerIcon(6)));
        profile.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                // Opens the action menu only when isOpened reports it closed. Returning false
                // leaves the click to the drawer's default handling.
                if (!Lesson.actionsMenu.isOpened()) {
                    Lesson.actionsMenu.open(true);
                }
                return false;
            }
        });
        this.addProfile = profile;
        accountHeader.addProfiles(new IProfile[]{this.addProfile});
    }

    /**
     * Shows the tap-target hint once per install. The state_info key in home_info defaults to
     * true, and is set to false only when the target is tapped. While the hint is showing,
     * canShowInfo is false so onResume does not stack another. When state_info is already false,
     * nothing happens and canShowInfo is left unchanged.
     */
    public void showHomeInfo(String title, String desc) {
        SharedPreferences sharedPreferences = getSharedPreferences("home_info", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getBoolean("state_info", true)) {
            this.canShowInfo = false;
            // Highlights the floatingActionMenu2 view. cancelable(false) means tapping the target
            // is the only way to close the hint.
            TapTarget config = TapTarget.forView(findViewById(R.id.floatingActionMenu2), title, desc);
            config.titleTextSize(32);
            config.textColor(R.color.white);
            config.descriptionTextSize(15);
            config.outerCircleColor(R.color.amber_800);
            config.drawShadow(true);
            config.cancelable(false);
            config.tintTarget(true);
            TapTargetView.showFor(this, config, new TapTargetView.Listener() {
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    // Persists the dismissal, re-allows hints, and opens the multiple_actions menu
                    // in one step.
                    editor.putBoolean("state_info", false).apply();
                    Home.this.canShowInfo = true;
                    ((FloatingActionMenu) Home.this.findViewById(R.id.multiple_actions)).open(true);
                }
            });
        }
    }

    /**
     * Tries the YouTube app first through the vnd.youtube scheme followed by the id. If no
     * activity handles that, the ActivityNotFoundException is caught and the web watch page with
     * the same id as its v parameter is opened instead. A failure of the browser intent is not
     * caught.
     */
    public static void openYoutube(Context context, String videoId) {
        Intent intentApp = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
        try {
            context.startActivity(intentApp);
        } catch (ActivityNotFoundException e) {
            context.startActivity(intentBrowser);
        }
    }

    // Returns true only when the info dialog was not shown, so the caller may continue directly.
    public static boolean showYoutubeDialog(final Context context) {
        // The yt_creator key in showcase_state defaults to true. The dialog is shown until that
        // key is stored as false.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("showcase_state", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getBoolean("yt_creator", true)) {
            View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.info_creator_yt, null);
            final CheckBox box = v.findViewById(R.id.checkBox3);
            MaterialStyledDialog.Builder dialogBuilder = new MaterialStyledDialog.Builder(context);
            dialogBuilder.setHeaderDrawable(R.drawable.yt_2);
            dialogBuilder.withDialogAnimation(true);
            dialogBuilder.withIconAnimation(false);
            dialogBuilder.setTitle(R.string.info_yt);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setDescription(R.string.info_yt_2);
            dialogBuilder.setPositiveText(R.string.info_yt_3);
            dialogBuilder.setCustomView(v);
            // Accepting stores yt_creator as false and opens the video from R.string.yt. It does
            // not open the manual creator.
            dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    editor.putBoolean("yt_creator", false).apply();
                    Home.openYoutube(context, context.getString(R.string.yt));
                }
            });
            dialogBuilder.setNegativeText(R.string.info_yt_4);
            dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Declining hides the dialog for good only when the checkbox is ticked. Either
                    // way it then applies the same fewer-than-four class limit before opening
                    // ManualCreator or showing the toast.
                    if (box.isChecked()) {
                        editor.putBoolean("yt_creator", false).apply();
                    }
                    if (new DatabaseHelper(context).getClassSummaries().size() < 4) {
                        context.startActivity(new Intent(context, ManualCreator.class));
                    } else {
                        Toast.makeText(context, context.getString(R.string.only_four_class), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialogBuilder.show();
            // False tells the caller that the dialog has taken over, so the caller must not
            // navigate as well.
            return false;
        }
        return true;
    }
}

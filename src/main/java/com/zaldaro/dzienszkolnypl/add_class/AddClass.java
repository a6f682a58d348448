/*
 * Shows a three-step screen in a CustomViewPager: a uid entry page, a class list page and a
 * summary page, all built by the inner pager adapter. onCreate sends an analytics screen view,
 * fills the static keyTable, retitles the toolbar for an update when Lesson.editedClassId is set,
 * and attaches the adapter to the pager. The activity, the pager and keyTable are public static
 * fields, so onCreate must run before openManualCreator or any code that reads them. Leaving takes
 * two back presses within five seconds.
 */
package com.zaldaro.dzienszkolnypl.add_class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaldaro.dzienszkolnypl.AnalyticsApplication;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.adapter.CustomViewPager;
import com.zaldaro.dzienszkolnypl.add_class.adapter.SwipeDirection;
import com.zaldaro.dzienszkolnypl.add_class.fragment.ClassListFragment;
import com.zaldaro.dzienszkolnypl.add_class.fragment.SummaryFragment;
import com.zaldaro.dzienszkolnypl.add_class.fragment.UidInputFragment;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualCreatorImport;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddClass extends AppCompatActivity {

    /**
     * Shared by all instances. Each onCreate writes the same seven entries, so the table holds
     * nulls until this activity has been created once.
     */
    public static String[] keyTable = new String[7];
    public static CustomViewPager viewPager;
    /**
     * Set to the current instance in onCreate and never cleared, so it is null before the first
     * creation and afterwards points at the most recently created instance.
     */
    public static Activity activity;
    public static String uidCheckUrl = "http://app-backend.example/checkuid.php?";
    /**
     * Set by the first back press and cleared five seconds later. A press while it is set closes
     * the screen.
     */
    boolean backPressedOnce = false;
    SectionsPagerAdapter pagerAdapter;
    Tracker analyticsTracker;

    private void enableHomeUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Static, so code without a reference to this activity can open ManualCreatorImport. It
     * depends on the activity field set in onCreate.
     */
    public static void openManualCreator() {
        activity.startActivity(new Intent(activity, ManualCreatorImport.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that library can apply its fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(getApplicationContext(), getString(R.string.back_button_info), Toast.LENGTH_SHORT).show();

            // The no-argument Handler binds to the thread handling the back press, so the flag is
            // reset on that same thread 5000 ms later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 5000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class);
        activity = AddClass.this;

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        analyticsTracker = application.getTracker();
        analyticsTracker.setScreenName(getString(R.string.title_activity_add_class));
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // These fixed strings are written into the static table on every creation. AddClassIdent
        // fills its own table with the same values.
        keyTable[0] = "KEY_ALPHABET_PLACEHOLDER_0";
        keyTable[1] = "KEY_ALPHABET_PLACEHOLDER_1";
        keyTable[2] = "KEY_ALPHABET_PLACEHOLDER_2";
        keyTable[3] = "KEY_ALPHABET_PLACEHOLDER_3";
        keyTable[4] = "KEY_ALPHABET_PLACEHOLDER_4";
        keyTable[5] = "KEY_ALPHABET_PLACEHOLDER_5";
        keyTable[6] = "KEY_ALPHABET_PLACEHOLDER_6";

        Toolbar toolbar = findViewById(R.id.toolbar);
        // A non-null Lesson.editedClassId means the same flow is used for an update. Only the title
        // changes.
        if (Lesson.editedClassId != null) {
            toolbar.setTitle(R.string.update_act_pl);
        }
        setSupportActionBar(toolbar);
        enableHomeUp();
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        // findViewById returns null when the layout has no view with that id, and in that case the
        // adapter and swipe settings are skipped.
        if (AddClass.viewPager != null) {

            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAllowedSwipeDirection(SwipeDirection.left);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_class, menu);
        return true;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Starts from UidInputFragment so that any position outside 0 to 2 still gets a page.
         * Because getCount returns 3, the switch covers every position the pager asks for.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new UidInputFragment();
            switch (position) {
                case 0:
                    fragment = new UidInputFragment();
                    break;
                case 1:
                    fragment = new ClassListFragment();
                    break;
                case 2:
                    fragment = new SummaryFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Fixed placeholder titles. Any position above 2 gets null.
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }
}

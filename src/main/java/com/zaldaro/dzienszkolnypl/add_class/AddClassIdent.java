/*
 * Runs the same three-page flow as AddClass, with the same layout and menu, but its first page is
 * a UidSelectFragment instead of the uid entry page. onCreate sends the analytics screen view,
 * fills this class's own static keyTable with the same seven strings, switches the toolbar title
 * when Lesson.editedClassId is set, and attaches the pager adapter. Unlike AddClass it exposes no
 * activity instance and no manual-creator shortcut; only keyTable and the pager are static.
 * Closing the screen needs a second back press within five seconds of the first.
 */
package com.zaldaro.dzienszkolnypl.add_class;

import android.content.Context;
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
import com.zaldaro.dzienszkolnypl.add_class.fragment.UidSelectFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddClassIdent extends AppCompatActivity {

    /**
     * Separate from AddClass.keyTable even though onCreate fills it with the same values, so code
     * reading one table does not see the other being set.
     */
    public static String[] keyTable = new String[7];
    /**
     * Static so other classes can reach the pager. It always refers to the pager of the most
     * recently created instance.
     */
    public static CustomViewPager viewPager;
    /**
     * Double-press guard that stays true for five seconds after the first back press.
     */
    boolean backPressedOnce = false;
    IdentSectionsPagerAdapter pagerAdapter;
    Tracker analyticsTracker;

    private void enableHomeUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply its fonts by wrapping the context before the activity uses it.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(getApplicationContext(), getString(R.string.back_button_info), Toast.LENGTH_SHORT).show();
            // Clears the flag after 5000 ms on the thread that handled the back press, which ends
            // the window for the closing press.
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

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        analyticsTracker = application.getTracker();
        analyticsTracker.setScreenName(getString(R.string.title_activity_add_class));
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        keyTable[0] = "KEY_ALPHABET_PLACEHOLDER_0";
        keyTable[1] = "KEY_ALPHABET_PLACEHOLDER_1";
        keyTable[2] = "KEY_ALPHABET_PLACEHOLDER_2";
        keyTable[3] = "KEY_ALPHABET_PLACEHOLDER_3";
        keyTable[4] = "KEY_ALPHABET_PLACEHOLDER_4";
        keyTable[5] = "KEY_ALPHABET_PLACEHOLDER_5";
        keyTable[6] = "KEY_ALPHABET_PLACEHOLDER_6";

        Toolbar toolbar = findViewById(R.id.toolbar);
        // A non-null Lesson.editedClassId switches only the toolbar title to the update text. The
        // pages stay the same.
        if (Lesson.editedClassId != null) {
            toolbar.setTitle(R.string.update_act_pl);
        }
        setSupportActionBar(toolbar);
        enableHomeUp();
        pagerAdapter = new IdentSectionsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        // Guards against a layout without the container view, in which case findViewById returns
        // null.
        if (AddClassIdent.viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);
            // Restricts swiping to SwipeDirection.left, the same setting AddClass uses.
            viewPager.setAllowedSwipeDirection(SwipeDirection.left);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_class, menu);
        return true;
    }

    public class IdentSectionsPagerAdapter extends FragmentPagerAdapter {

        public IdentSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Preset to UidSelectFragment so a position not listed in the switch still returns a
            // page.
            Fragment fragment = new UidSelectFragment();
            switch (position) {
                case 0:
                    fragment = new UidSelectFragment();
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
            // Placeholder titles. Positions outside 0 to 2 return null.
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

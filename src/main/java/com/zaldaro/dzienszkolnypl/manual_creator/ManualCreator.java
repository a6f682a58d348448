/*
 * Runs a five-page wizard in a pager whose swiping is turned off, so pages change only through
 * setCurrentItem calls. onCreate publishes the activity and pager in static fields, then shows a
 * first tutorial hint half a second later. Both tutorial methods show a TapTargetView hint only
 * while the "state_info" flag in the "creator_info" preferences is true, which it is by default.
 * Back presses need a second press within five seconds, and what that second press does depends on
 * the current page. A menu item opens a YouTube video, falling back to the web page.
 */
package com.zaldaro.dzienszkolnypl.manual_creator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.adapter.CustomViewPager;
import com.zaldaro.dzienszkolnypl.add_class.adapter.SwipeDirection;
import com.zaldaro.dzienszkolnypl.manual_creator.configure.CompleteTableFragment;
import com.zaldaro.dzienszkolnypl.manual_creator.configure.EntryClassFragment;
import com.zaldaro.dzienszkolnypl.manual_creator.configure.ManualConfigFragment;
import com.zaldaro.dzienszkolnypl.manual_creator.configure.SummaryFragment;
import com.zaldaro.dzienszkolnypl.manual_creator.configure.WriteTableFragment;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Hosts the five-page manual timetable creator. The static activity and viewPager let fragments
 * and TimetableSaveTask reach this screen, so they hold values only after onCreate has run.
 */
public class ManualCreator extends AppCompatActivity {
    /**
     * Assigned in onCreate; the static tutorial methods dereference it directly, so they must not
     * run before this activity is created.
     */
    public static Activity activity;
    /**
     * Armed by the first back press; cleared after five seconds or when a second press steps back
     * a page.
     */
    boolean backPressedOnce = false;

    public static CustomViewPager viewPager;
    SectionsPagerAdapter sectionsAdapter;
    private FragmentManager fragmentManager;

    /**
     * Anchors the hint on R.id.textView382, so that view must be in the layout currently shown by
     * activity; the flag defaults to true, so hints show until something stores false.
     */
    public static void showTutorial(String title, String desc) {
        if(activity.getSharedPreferences("creator_info", Context.MODE_PRIVATE).getBoolean("state_info", true)){
            TapTarget tapTarget = TapTarget.forView(activity.findViewById(R.id.textView382), title, desc);
            tapTarget.titleTextSize(32);
            tapTarget.descriptionTextSize(15);
            tapTarget.targetCircleColor(R.color.amber_800);
            tapTarget.outerCircleColor(R.color.amber_800);
            tapTarget.drawShadow(false);
            tapTarget.cancelable(true);
            tapTarget.tintTarget(false);
            // The listener only calls super, so a tap gets the library's default handling.
            TapTargetView.showFor(activity, tapTarget, new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                }
            });
        }
    }

    /**
     * Same check and hint as showTutorial; onCreate calls this variant.
     */
    public static void showTutorialIfEnabled(String title, String desc) {
        SharedPreferences prefs = activity.getSharedPreferences("creator_info", Context.MODE_PRIVATE);
        prefs.edit();
        if(prefs.getBoolean("state_info", true)){
            TapTarget tapTarget = TapTarget.forView(activity.findViewById(R.id.textView382), title, desc);
            tapTarget.titleTextSize(32);
            tapTarget.descriptionTextSize(15);
            tapTarget.targetCircleColor(R.color.amber_800);
            tapTarget.outerCircleColor(R.color.amber_800);
            tapTarget.drawShadow(false);
            tapTarget.cancelable(true);
            tapTarget.tintTarget(false);
            TapTargetView.showFor(activity, tapTarget, new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                }
            });
        }
    }

    private void enableHomeButton() {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Example: on page 3 the first press shows back_button_info_off and arms the flag, and a
     * second press within five seconds moves to page 2. On page 0 or 2, the message is
     * back_button_info and a second press leaves through super.onBackPressed(). Back therefore
     * never steps off page 2.
     */
    @Override
    public void onBackPressed() {
        int curPos = viewPager.getCurrentItem();
        if (backPressedOnce){
            if(curPos > 0 && curPos!=2) {
                viewPager.setCurrentItem(curPos - 1, true);
                backPressedOnce = false;
            }else{
                super.onBackPressed();
            }
        }else{
            backPressedOnce = true;
            String msg = getString(R.string.back_button_info);
            if(curPos > 0 && curPos != 2){
                msg = getString(R.string.back_button_info_off);
            }
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            // Disarms the double-press after 5000 ms; a Handler created here posts to the main
            // thread, so the flag is only touched there.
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
        setContentView(R.layout.activity_manual_creator);

        activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        // A non-null Lesson.editedClassId switches the toolbar title to update_act_pl before the
        // toolbar becomes the action bar.
        if(Lesson.editedClassId != null) {
            toolbar.setTitle(R.string.update_act_pl);
        }

        setSupportActionBar(toolbar);
        enableHomeButton();

        fragmentManager = getSupportFragmentManager();
        sectionsAdapter = new SectionsPagerAdapter(fragmentManager);

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container);
        if(viewPager != null) {
            viewPager.setAdapter(sectionsAdapter);
            // With swiping disabled, the user cannot move between pages by gesture; onBackPressed
            // moves back with setCurrentItem.
            viewPager.setAllowedSwipeDirection(SwipeDirection.none);
        }

        // Posted 500 ms later instead of run inline, so the hint is requested after onCreate has
        // returned and the window is up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTutorialIfEnabled(activity.getString(R.string.create_main), activity.getString(R.string.create_main_info));
            }
        }, 500);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_class_2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returning false leaves the event unconsumed after the video intent is started.
        if (id == R.id.premium) {
            openYoutubeVideo(this, getString(R.string.yt));
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tries the vnd.youtube scheme first; if no activity handles it, the ActivityNotFoundException
     * is caught and the http URL is opened. If that also has no handler, the second exception is
     * not caught.
     */
    public static void openYoutubeVideo(Context context, String id){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(webIntent);
        }
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the manager and reuses them by position, so
     * getItem builds a page only when no fragment for that position is held. Pages in order:
     * configuration, entry, write table, complete table, summary.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each case replaces this default; any position outside 0–4 gets an
            // EntryClassFragment.
            Fragment fragment = new EntryClassFragment();
            switch (position){
                case 0:
                    fragment = new ManualConfigFragment();
                    break;
                case 1:
                    fragment = new EntryClassFragment();
                    break;
                case 2:
                    fragment = new WriteTableFragment();
                    break;
                case 3:
                    fragment = new CompleteTableFragment();
                    break;
                case 4:
                    fragment = new SummaryFragment();
                    break;
            }
            return fragment;
        }

        /**
         * Must equal the number of cases handled in getItem(int).
         */
        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Fixed literal titles; any other position gives null.
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
                case 3:
                    return "SECTION 4";
                case 4:
                    return "SECTION 5";
            }
            return null;
        }
    }
}

/*
 * Runs a single-page pager that shows TableImportFragment, reusing the manual creator's layout,
 * toolbar setup and font wrapping. onCreate publishes the pager in a static field and sets the
 * toolbar title from Lesson.editedClassId as the creator does. Unlike the creator, it sets no
 * swipe direction, back handling or tutorial.
 */
package com.zaldaro.dzienszkolnypl.manual_creator;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.adapter.CustomViewPager;
import com.zaldaro.dzienszkolnypl.manual_creator.complete.TableImportFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ManualCreatorImport extends AppCompatActivity {

    ImportPagerAdapter adapter;
    /**
     * A static field separate from ManualCreator.viewPager, assigned in onCreate from the same
     * layout id.
     */
    public static CustomViewPager viewPager;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_creator);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // A non-null Lesson.editedClassId switches the title to update_act_pl before
        // setSupportActionBar takes over the toolbar.
        if(Lesson.editedClassId != null) {
            toolbar.setTitle(R.string.update_act_pl);
        }

        setSupportActionBar(toolbar);
        enableHomeButton();

        adapter = new ImportPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.container);
        // Only the adapter is set here; the swipe direction keeps whatever default CustomViewPager
        // has.
        if(viewPager != null) {
            viewPager.setAdapter(adapter);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_add_class, not the creator's menu_add_class_2. With no
        // onOptionsItemSelected override, selections go to AppCompatActivity's default handling.
        getMenuInflater().inflate(R.menu.menu_add_class, menu);
        return true;
    }

    public class ImportPagerAdapter extends FragmentPagerAdapter {
        public ImportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position yields a TableImportFragment; with a count of one, only position 0 is
            // requested.
            Fragment fragment = new TableImportFragment();
            switch (position){
                case 0:
                    fragment = new TableImportFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "SECTION 1";
            }
            return null;
        }
    }
}

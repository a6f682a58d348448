/*
 * Builds the substitution screen for one weekday of the selected class. onCreateView works out the
 * target date with validDay and adjustDate, reads lesson rows, item names and the grid for that
 * date from DatabaseHelper, and then shows either a dated header or an empty-day message. It then
 * sets a ReplaceExpandableAdapter on the expandable list and opens its first group. As a
 * GestureDetector listener, onScroll hands mostly downward swipes to the shared sliding panel.
 * rootView, dayIndex and replaceDate are static, so every instance shares them.
 */
package com.zaldaro.dzienszkolnypl.replace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.zaldaro.dzienszkolnypl.ColorPalette;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.adapter.ReplaceExpandableAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the substitution list for one school day. Group and row data come from DatabaseHelper for
 * the class at Lesson.selectedClass. A downward swipe is handed to Lesson.slidingLayout.
 */
public class ReplaceFragment extends Fragment implements GestureDetector.OnGestureListener {
    /**
     * Static, so it holds the view of the last instance whose onCreateView ran.
     */
    static View rootView;
    /**
     * Never assigned here, so it keeps the int default of 0 unless set elsewhere.
     */
    static int dayIndex;
    static ArrayList<String> packageNames = new ArrayList<>();
    /**
     * The weekday this fragment shows, in Joda numbering where Monday is 1. It picks the date and,
     * minus one, the adapter's dayIndex.
     */
    int weekday = 2;
    ExpandableListView listView;
    DatabaseHelper database;
    static String replaceDate;

    public static ReplaceFragment newInstance() {

        // Filled afresh on each call, so it keeps its five entries.
        packageNames.clear();
        packageNames.add("pl.tablica");
        packageNames.add("com.letgo.ar");
        packageNames.add("com.badoo.mobile");
        packageNames.add("com.qihoo.security");
        packageNames.add("com.morecast.weather");
        return new ReplaceFragment();
    }

    /**
     * Takes day from validDay, so 1 to 5. If it equals currentDate's day of the week, 0 days are
     * added, otherwise 7 - day + 1, e.g. day 2 gives 6. withDayOfWeek(day) then runs in both
     * cases, because it sits outside the else.
     */
    public LocalDate adjustDate(int day, LocalDate currentDate){

        // Joda's getDayOfWeek runs from 1 (Monday) to 7 (Sunday). Example with day 2: on a Monday,
        // adding 6 days reaches Sunday, and withDayOfWeek(2) moves back to that week's Tuesday,
        // the next day. On a Sunday, adding 6 reaches Saturday, and the week's Tuesday is two days
        // ahead.
        if(day == currentDate.getDayOfWeek())
            currentDate = currentDate.plusDays(0);
        else
            currentDate = currentDate.plusDays(7 - day +1);

            currentDate = currentDate.withDayOfWeek(day);

        return currentDate;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored in the static field so that it is shared across instances.
        rootView = inflater.inflate(R.layout.fragment_replace, container, false);
        new GestureDetector(this);
        database = new DatabaseHelper(rootView.getContext());

        String[] hiddenPlans;
        hiddenPlans = new String[5];
        hiddenPlans[0] = "4ff20980-1fda-4714-9811-d07fa38e53ba";
        hiddenPlans[1] = "6d3f7fab-1bd2-4509-8300-663b8e66c52a";
        hiddenPlans[2] = "11f22e27-5523-4bfa-9eff-e27d296e1d8a";
        hiddenPlans[3] = "050f6894-b3d3-4feb-bfd0-a9c994561d3e";
        hiddenPlans[4] = "b0fc7b43-708d-4775-8799-3a28f1e9c740";


        // Shades 2 and 1 of the class palette are looked up as colour resource ids for the
        // button's normal and pressed states.
        int classColor = database.getClassColor(Lesson.selectedClass);
        FloatingActionButton fab = rootView.findViewById(R.id.closes);
        fab.setColorNormal(ContextCompat.getColor(FacebookSdk.getApplicationContext(), ColorPalette.getColor(classColor, 2)));
        fab.setColorPressed(ContextCompat.getColor(FacebookSdk.getApplicationContext(), ColorPalette.getColor(classColor, 1)));

            String month;

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button only collapses the shared sliding panel. The fragment itself
                    // stays as it is.
                    Lesson.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });

            // Today's date on the device clock, in the default time zone.
            LocalDate currentDate = new LocalDate();

            // With weekday at 2, validDay returns 2. The string form of that date is the key for
            // all three queries below, so they read the same day.
            replaceDate = String.valueOf(adjustDate(validDay(weekday), currentDate));

            // Rows for the selected class feed group 0. The item names and grid are keyed by the
            // class uid instead of the class number.
            ArrayList<ArrayList<String>> rows = database.getReplaceRows(replaceDate, Lesson.selectedClass);

            List<String> teacherNames = database.getReplaceAllNames(replaceDate, database.getClassUid(Lesson.selectedClass));
            ArrayList<ArrayList<ArrayList<String>>> grid = database.getReplaceAllGrid(replaceDate, database.getClassUid(Lesson.selectedClass));

            listView = rootView.findViewById(R.id.expandableListView_Parent);
            List<String> levelOneItems = new ArrayList<>();
            String info;
           // A non-empty grid shows the list and hides linearLayout3. An empty one hides
           // frameLayout2 and shows a "no substitutions" line with the date.
           if (grid.size() > 0) {

               // Same arguments as the replaceDate line, so this gives the same date again.
               LocalDate date = adjustDate(validDay(weekday), currentDate);

               int dayOfMonth = date.getDayOfMonth();

               // Joda months run 1 to 12, so each real date picks one of the twelve names. The
               // lower-cased month then follows the day number, as in "5 " plus the month.
               switch (date.getMonthOfYear()) {
                   case 1:
                       month = getString(R.string.m1).toLowerCase();
                       break;
                   case 2:
                       month = getString(R.string.m2).toLowerCase();
                       break;
                   case 3:
                       month = getString(R.string.m3).toLowerCase();
                       break;
                   case 4:
                       month = getString(R.string.m4).toLowerCase();
                       break;
                   case 5:
                       month = getString(R.string.m5).toLowerCase();
                       break;
                   case 6:
                       month = getString(R.string.m6).toLowerCase();
                       break;
                   case 7:
                       month = getString(R.string.m7).toLowerCase();
                       break;
                   case 8:
                       month = getString(R.string.m8).toLowerCase();
                       break;
                   case 9:
                       month = getString(R.string.m9).toLowerCase();
                       break;
                   case 10:
                       month = getString(R.string.m10).toLowerCase();
                       break;
                   case 11:
                       month = getString(R.string.m11).toLowerCase();
                       break;
                   case 12:
                       month = getString(R.string.m12).toLowerCase();
                       break;
                   default:
                       month = "";
                       break;
               }

               // Appended after the replace label in the list header, for example the replace
               // string, then " 5 ", then the month.
               info = dayOfMonth + " " + month;
               rootView.findViewById(R.id.linearLayout3).setVisibility(View.GONE);
           } else{
               rootView.findViewById(R.id.frameLayout2).setVisibility(View.GONE);

               ((TextView) rootView.findViewById(R.id.day)).setText(getString(R.string.wt));

               LocalDate date = adjustDate(validDay(weekday), currentDate);

               int dayOfMonth = date.getDayOfMonth();
               // Same month lookup as above. Here the result goes into the empty-day message
               // instead of the header.
               switch (date.getMonthOfYear()) {
                   case 1:
                       month = getString(R.string.m1).toLowerCase();
                       break;
                   case 2:
                       month = getString(R.string.m2).toLowerCase();

                       break;
                   case 3:
                       month = getString(R.string.m3).toLowerCase();
                       break;
                   case 4:
                       month = getString(R.string.m4).toLowerCase();
                       break;
                   case 5:
                       month = getString(R.string.m5).toLowerCase();
                       break;
                   case 6:
                       month = getString(R.string.m6).toLowerCase();
                       break;
                   case 7:
                       month = getString(R.string.m7).toLowerCase();
                       break;
                   case 8:
                       month = getString(R.string.m8).toLowerCase();
                       break;
                   case 9:
                       month = getString(R.string.m9).toLowerCase();
                       break;
                   case 10:
                       month = getString(R.string.m10).toLowerCase();
                       break;
                   case 11:
                       month = getString(R.string.m11).toLowerCase();
                       break;
                   case 12:
                       month = getString(R.string.m12).toLowerCase();
                       break;
                   default:
                       month = "";
                       break;
               }
               // Empty, so the header below shows only the replace label followed by a space.
               info = "";
               ((TextView) rootView.findViewById(R.id.infoday)).setText(getString(R.string.empty_replace) + " " + dayOfMonth + " " + month);

           }

            // levelOneItems is filled from resources but is not passed to the adapter.
            Collections.addAll(levelOneItems, getResources().getStringArray(R.array.items_array_expandable_level_one));

             if (listView != null) {
                    // Arguments are positional: Lesson.selectedClass fills the adapter's classId
                    // and weekday - 1 (1 here) its dayIndex. With an empty grid the adapter has no
                    // groups.
                    ReplaceExpandableAdapter adapter = new ReplaceExpandableAdapter(rootView.getContext(),
                            teacherNames, grid, rows, Lesson.selectedClass, weekday - 1, getActivity(), listView, database.getReplaceValues((database.getClassUid(Lesson.selectedClass))));

                    // Inflated with listView as parent but not attached, because addHeaderView
                    // attaches it. The header must be added before setAdapter.
                    View headerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.day_replace, listView, false);
                    ((TextView) headerView.findViewById(R.id.day)).setText(getString(R.string.wt));
                   ((TextView) headerView.findViewById(R.id.info)).setText(getString(R.string.replace) + " " + info);
                    listView.removeHeaderView(headerView);
                    listView.addHeaderView(headerView);
                    listView.setAdapter(adapter);
             }

             if (listView != null) {

                 // Opens the your_class group so the class's own lesson rows show without a tap.
                 listView.expandGroup(0);
                 listView.setDivider(null);
                 listView.setDividerHeight(0);

             }
        return rootView;
    }

    // Nothing reads the static view after its page's view is gone; clearing it lets the screen go.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent initialEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        // Acts only on move events, and only while Lesson.panelSwipeEnabled allows panel swipes.
        if(moveEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (Lesson.panelSwipeEnabled){
                int direction = getSwipeDirection(initialEvent.getX(),initialEvent.getY(), moveEvent.getX(),moveEvent.getY());
                    if (direction == 1) {
                        System.out.println(dayIndex);

                               // Only the first down event of the swipe is passed to the panel.
                               // Its result becomes this callback's return value.
                               return Lesson.slidingLayout.onTouchEvent(initialEvent);
                    }
            }
        }
        return false;
    }

    // Returns 1 for a mostly downward swipe, 0 otherwise
    private int getSwipeDirection(float x1, float y1, float x2, float y2) {
        int direction = 0;
        Double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
        if (angle>=-135 && angle<-45){
            direction = 1;
        }
        return direction;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * Days 1 to 5 pass through unchanged. Anything else, such as 6, 7 or 0, becomes 1 (Monday).
     */
    public int validDay(int day){
            switch (day){
                case 1:
                    day = 1;
                    break;
                case 2:
                    day = 2;
                    break;
                case 3:
                    day = 3;
                    break;
                case 4:
                    day = 4;
                    break;
                case 5:
                    day = 5;
                    break;
                default:
                    day = 1;
                    break;
            }


       return day;
    }
}

/*
 * Builds a one-day page for Monday. onCreateView takes today or the next Monday, loads rows, names
 * and a grid for that date and the class in Lesson.selectedClass, then either fills an expandable
 * list under a dated header or hides one layout and shows a dated empty message. The floating
 * button collapses the sliding panel held by Lesson, and onScroll passes mostly downward drags to
 * that panel when Lesson.panelSwipeEnabled is set. rootView, dateID, scrollValue and packageNames
 * are static, so all instances share them.
 */
package com.zaldaro.dzienszkolnypl.replace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.ColorPalette;
import com.zaldaro.dzienszkolnypl.adapter.ReplaceExpandableAdapter;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.github.clans.fab.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MondayFragment extends Fragment implements GestureDetector.OnGestureListener {
    DatabaseHelper database;
    ExpandableListView expandableList;
    /**
     * Weekday in Joda's ISO numbering, with Monday as 1. days() turns it into the date to load,
     * and minus one it gives the adapter a day index of 0.
     */
    int dayInt = 1;
    static int scrollValue;
    /**
     * Holds the loaded date as LocalDate's ISO yyyy-MM-dd text. Because it is static, it keeps the
     * value from the most recently built view.
     */
    static String dateID;
    static ArrayList<String> packageNames = new ArrayList<>();

    public static MondayFragment newInstance() {
        // Filled afresh on each call, so it keeps its five entries.
        packageNames.clear();
        packageNames.add("pl.tablica");
        packageNames.add("com.letgo.ar");
        packageNames.add("com.badoo.mobile");
        packageNames.add("com.qihoo.security");
        packageNames.add("com.morecast.weather");
        return new MondayFragment();
    }
    /**
     * Shared by all instances, so a newer view replaces it, and any instance's onDestroyView
     * clears it.
     */
    static View rootView;
    /**
     * With dayOfWeek 1, this calls plusDays(0) when date's day of the week is 1 and
     * plusDays(7 - 1 + 1) = plusDays(7) otherwise. withDayOfWeek(1) is then applied to the result.
     */
    public LocalDate getDate(int dayOfWeek, LocalDate date) {
        // Joda weeks run Monday to Sunday. From a Wednesday, plusDays(7) reaches next Wednesday
        // and withDayOfWeek(1) steps back to the Monday five days ahead. From a Sunday it gives
        // the Monday one day ahead, so the result is the first Monday on or after date.
        return (dayOfWeek == date.getDayOfWeek() ? date.plusDays(0) : date.plusDays(7 - dayOfWeek + 1)).withDayOfWeek(dayOfWeek);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_replace, container, false);

        new GestureDetector(this);
        database = new DatabaseHelper(rootView.getContext());

        String[] groupsClass = new String[] {
                "4ff20980-1fda-4714-9811-d07fa38e53ba",
                "6d3f7fab-1bd2-4509-8300-663b8e66c52a",
                "11f22e27-5523-4bfa-9eff-e27d296e1d8a",
                "050f6894-b3d3-4feb-bfd0-a9c994561d3e",
                "b0fc7b43-708d-4775-8799-3a28f1e9c740"
        };

        // classColor picks the colour row for ColorPalette.getColor, which the button uses with
        // mode 2 for normal and mode 1 for pressed.
        int classColor = database.getClassColor(Lesson.selectedClass);

        FloatingActionButton fab = rootView.findViewById(R.id.closes);
        fab.setColorNormal(ContextCompat.getColor(FacebookSdk.getApplicationContext(),ColorPalette.getColor(classColor, 2)));
        fab.setColorPressed(ContextCompat.getColor(FacebookSdk.getApplicationContext(),ColorPalette.getColor(classColor, 1)));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes Lesson.slidingLayout is set by the time the button is tapped.
                Lesson.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Today in the default time zone; both the query date and the shown day and month come
        // from it.
        LocalDate calendar = new LocalDate();
        // LocalDate.toString gives ISO yyyy-MM-dd text, which is the date every query below
        // receives.
        String replaceDate = String.valueOf(getDate(days(dayInt), calendar));
        dateID = replaceDate;

        // The second and third queries look the class up by its uid from getClassUid, not by the
        // selected class value itself.
        ArrayList<ArrayList<String>> replaceRows = database.getReplaceRows(replaceDate, Lesson.selectedClass);
        List<String> teacherNames = database.getReplaceAllNames(replaceDate, database.getClassUid(Lesson.selectedClass));
        ArrayList<ArrayList<ArrayList<String>>> replaceAllGrid = database.getReplaceAllGrid(replaceDate, database.getClassUid(Lesson.selectedClass));

        expandableList = rootView.findViewById(R.id.expandableListView_Parent);

        String info = "";
        if(replaceAllGrid.size() > 0) {
            LocalDate date = getDate(days(dayInt), calendar);

            int dayOfMonth = date.getDayOfMonth();

            String month = "";
            // getMonthOfYear is always 1 to 12, so a case always matches. toLowerCase uses the
            // device's default locale.
            switch(date.getMonthOfYear()) {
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
            }

            // For example, day 3 of month 5 gives "3 " plus the lowercased m5
            // string.
            info = dayOfMonth+" "+month;

            rootView.findViewById(R.id.linearLayout3).setVisibility(View.GONE);
        }else{
            // The branches hide opposite layouts: linearLayout3 when the grid has entries and
            // frameLayout2 when it is empty, so this method leaves only one of them showing.
            rootView.findViewById(R.id.frameLayout2).setVisibility(View.GONE);

            TextView dayText = rootView.findViewById(R.id.day);
            dayText.setText(getString(R.string.pon));
            LocalDate date = getDate(days(dayInt), calendar);
            int dayOfMonth = date.getDayOfMonth();

            String month = "";
            switch(date.getMonthOfYear()) {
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
            }

            TextView infoText = rootView.findViewById(R.id.infoday);
            infoText.setText(getString(R.string.empty_replace)+" "+dayOfMonth+" "+month);
        }


        String[] itemsArrayExpandableLevelOne = getResources().getStringArray(R.array.items_array_expandable_level_one);

        ArrayList<String> dataArrayLevelOne = new ArrayList<String>();

        Collections.addAll(dataArrayLevelOne, itemsArrayExpandableLevelOne);

        Log.e("ChePRO", database.getClassUid(Lesson.selectedClass));

        // The list is set up on both branches. With an empty grid, info keeps its initial value,
        // so the header shows the replace string and a trailing space only.
        if(expandableList != null) {
            // dayInt - 1 gives the adapter 0 for this day. The last argument comes from a query
            // keyed by class uid alone, with no date.
            ReplaceExpandableAdapter adapter = new ReplaceExpandableAdapter(rootView.getContext(), teacherNames, replaceAllGrid, replaceRows, Lesson.selectedClass, dayInt - 1, getActivity(), expandableList, database.getReplaceValues(database.getClassUid(Lesson.selectedClass)));
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View header = layoutInflater.inflate(R.layout.day_replace, expandableList, false);

            TextView headerDay = header.findViewById(R.id.day);
            headerDay.setText(getString(R.string.pon));

            TextView headerInfo = header.findViewById(R.id.info);
            headerInfo.setText(getString(R.string.replace) + " " + info);

            expandableList.removeHeaderView(header);
            // The header is added before setAdapter because, before KitKat, a ListView accepts
            // headers only while no adapter is set.
            expandableList.addHeaderView(header);
            expandableList.setAdapter(adapter);
        }

        if(expandableList != null) {
            // Group 0 opens at once. A null divider, zero divider height and null indicator remove
            // the row separators and the expand arrow.
            expandableList.expandGroup(0);
            expandableList.setDivider(null);
            expandableList.setDividerHeight(0);
            expandableList.setGroupIndicator(null);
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
    public boolean onDown(MotionEvent e) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only move events count, and only while Lesson.panelSwipeEnabled is set. On a mostly
        // downward drag, the first down event e1 goes to the sliding panel, and the panel's result
        // becomes the consumed flag.
        if(e2.getAction() == MotionEvent.ACTION_MOVE) {
            if(Lesson.panelSwipeEnabled) {
                int direction = getSwipeDirection(e1.getX(),e1.getY(),e2.getX(),e2.getY());
                if(direction==1) {
                    System.out.println(scrollValue);
                    return Lesson.slidingLayout.onTouchEvent(e1);
                }
            }
        }

        return false;
    }
    // Returns 1 for a mostly downward swipe, 0 otherwise
    private int getSwipeDirection(float x1,float y1,float x2,float y2) {
        // Screen y grows downward, so y1 - y2 is negative on a downward drag. From (100, 100) to
        // (110, 200), atan2(-100, 10) is about -84 degrees and gives 1, while to (200, 110) it is
        // about -6 and gives 0.
        Double deg = Math.toDegrees(Math.atan2((y1-y2),(x2-x1)));
        // -135 is inside the band and -45 is not, so a 45-degree drag down and to the left gives
        // 1, but down and to the right gives 0.
        if(deg<-45 && deg>=-135 ) {
            return 1;
        } else  {
            return 0;
        }
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }



    /**
     * Values 1 to 5 pass through, and any other, such as 0 or 6, becomes 1. getDate therefore
     * always gets a weekday number from 1 to 5.
     */
    public int days(int dayInt) {
        switch(dayInt) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
        }
        return 1;
    }
}

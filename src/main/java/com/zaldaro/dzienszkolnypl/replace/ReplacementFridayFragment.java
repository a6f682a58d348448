/*
 * Builds one page of the replacement panel for a fixed weekday: wd is 5, which Joda-Time numbers
 * as Friday. onCreateView turns today's date into that Friday's date and uses its ISO string to
 * query DatabaseHelper for rows, names and a grid for Lesson.selectedClass. When the grid has
 * entries, the data goes to a ReplaceExpandableAdapter under a header with the date; when it is
 * empty, an empty-day message with the date is shown instead. A floating button tinted from the
 * class colour collapses the shared Lesson.slidingLayout, and onScroll hands mostly-downward drags
 * to that same panel. The static fields are shared by every instance of this class.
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

public class ReplacementFridayFragment extends Fragment implements GestureDetector.OnGestureListener {
    /**
     * Static, so every instance of this class shares one view: each onCreateView replaces it, and
     * any instance's onDestroyView sets it to null.
     */
    static View rootView;
    /**
     * Holds the ISO date string (yyyy-MM-dd) of the last computed Friday; being static, the most
     * recent onCreateView of any instance sets it.
     */
    static String replaceDate;
    static int scrollOffset;
    static ArrayList<String> packageNames = new ArrayList<>();
    /**
     * Fixed weekday in Joda-Time numbering (1 = Monday ... 7 = Sunday). It drives the date lookup
     * and is also passed to the adapter as wd - 1.
     */
    int wd = 5;
    ExpandableListView expandableListView;
    DatabaseHelper databaseHelper;

    public static ReplacementFridayFragment newInstance() {
        // Filled afresh on each call, so it keeps its five entries.
        packageNames.clear();
        packageNames.add("pl.tablica");
        packageNames.add("com.letgo.ar");
        packageNames.add("com.badoo.mobile");
        packageNames.add("com.qihoo.security");
        packageNames.add("com.morecast.weather");
        return new ReplacementFridayFragment();
    }

    /**
     * Adds the offset and then withDayOfWeek moves back or forward inside the ISO week (Monday to
     * Sunday) that the sum lands in. Traced for wd 5: on Monday, 3 days lands on Thursday and the
     * result is Friday of the same week. On Wednesday, 3 days gives Saturday, so the result is
     * again this week's Friday. On Saturday, 3 days reaches next Tuesday, so the result is next
     * week's Friday. On Friday itself, diff is 0 and today comes back unchanged.
     */
    public LocalDate dateForWeekday(int wd, LocalDate date) {
        int diff;
        if (wd == date.getDayOfWeek()) {
            diff = 0;
        } else {
            // Any weekday other than the one date.getDayOfWeek() reports gives diff = 8 - wd, which depends
            // only on wd. For example, wd 5 gives 3 and wd 1 gives 7.
            diff = 8 - wd;
        }
        // The day-of-week step, not plusDays, decides the result, which is why a diff that depends
        // only on wd is enough to pick this week's or next week's day.
        return date.plusDays(diff).withDayOfWeek(wd);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_replace, container, false);
        new GestureDetector(this);
        databaseHelper = new DatabaseHelper(rootView.getContext());

        String[] gusid = {
                "4ff20980-1fda-4714-9811-d07fa38e53ba",
                "6d3f7fab-1bd2-4509-8300-663b8e66c52a",
                "11f22e27-5523-4bfa-9eff-e27d296e1d8a",
                "050f6894-b3d3-4feb-bfd0-a9c994561d3e",
                "b0fc7b43-708d-4775-8799-3a28f1e9c740"
        };

        // The class colour comes from the database, not from the view, so the button matches the
        // class in Lesson.selectedClass whenever the view is built.
        int classColor = databaseHelper.getClassColor(Lesson.selectedClass);
        FloatingActionButton fab = rootView.findViewById(R.id.closes);
        // Palette shade 2 is used for the normal state and shade 1 for the pressed state, both
        // resolved through the application context.
        fab.setColorNormal(ContextCompat.getColor(FacebookSdk.getApplicationContext(), ColorPalette.getColor(classColor, 2)));
        fab.setColorPressed(ContextCompat.getColor(FacebookSdk.getApplicationContext(), ColorPalette.getColor(classColor, 1)));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the page only changes the shared panel's state; the fragment and its
                // data stay as they are.
                Lesson.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        LocalDate today = new LocalDate();

        // This one string is the key for replaceRows, teacherNames and replaceAllGrid, so all
        // three queries read the same day.
        replaceDate = String.valueOf(dateForWeekday(normalizeDay(wd), today));

        // getReplaceRows takes Lesson.selectedClass directly, while the names and the grid are
        // looked up by the uid that getClassUid returns for it.
        ArrayList<ArrayList<String>> replaceRows = databaseHelper.getReplaceRows(replaceDate, Lesson.selectedClass);
        List<String> teacherNames = databaseHelper.getReplaceAllNames(replaceDate, databaseHelper.getClassUid(Lesson.selectedClass));
        String info = "";

        ArrayList<ArrayList<ArrayList<String>>> replaceAllGrid = databaseHelper.getReplaceAllGrid(replaceDate, databaseHelper.getClassUid(Lesson.selectedClass));

        ArrayList<String> dataObjects;

        expandableListView = rootView.findViewById(R.id.expandableListView_Parent);
        // Only the grid's size chooses the layout; replaceRows and teacherNames do not affect
        // which branch runs.
        if (replaceAllGrid.size() > 0) {
            String month = "";
            LocalDate date = dateForWeekday(normalizeDay(wd), today);
            int day = date.getDayOfMonth();
            // Values 1 to 12 pick a month name. Any other value leaves month empty, and the label
            // shows only the day number.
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
            }
            // This "day month" text is not shown here; it is appended to the list header further
            // down.
            info = day + " " + month;
            // A non-empty grid hides linearLayout3 and keeps frameLayout2, which is the reverse of
            // the empty branch below.
            rootView.findViewById(R.id.linearLayout3).setVisibility(View.GONE);
        } else {
            // An empty grid hides frameLayout2 and writes the day label and the empty-day message
            // with the date straight into the root view.
            rootView.findViewById(R.id.frameLayout2).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.day)).setText(getString(R.string.pt));
            String month = "";
            LocalDate date = dateForWeekday(normalizeDay(wd), today);
            int day = date.getDayOfMonth();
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
            }
            ((TextView) rootView.findViewById(R.id.infoday)).setText(getString(R.string.empty_replace) + " " + day + " " + month);

        }

        dataObjects = new ArrayList<>();
        Collections.addAll(dataObjects, getResources().getStringArray(R.array.items_array_expandable_level_one));
        if (expandableListView != null) {
            // The adapter gets wd - 1, which is 4 here, together with the class's replace values,
            // which are looked up by class uid.
            ReplaceExpandableAdapter adapter = new ReplaceExpandableAdapter(rootView.getContext(), teacherNames, replaceAllGrid, replaceRows, Lesson.selectedClass, wd - 1, getActivity(), expandableListView, databaseHelper.getReplaceValues(databaseHelper.getClassUid(Lesson.selectedClass)));
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with the list as parent but not attached, so that the list's layout
            // parameters apply once addHeaderView adds it.
            View header = layoutInflater.inflate(R.layout.day_replace, expandableListView, false);
            ((TextView) header.findViewById(R.id.day)).setText(getString(R.string.pt));
            ((TextView) header.findViewById(R.id.info)).setText(getString(R.string.replace) + " " + info);
            expandableListView.removeHeaderView(header);
            // The header goes in before setAdapter; older Android ListView releases accepted
            // header views only in that order.
            expandableListView.addHeaderView(header);
            expandableListView.setAdapter(adapter);
        }

        // Returning false leaves group clicks to the list's default expand and collapse handling;
        // the listener only writes a log line.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.e("Schoc", "d");
                return false;
            }
        });

        if (expandableListView != null) {
            // This must follow setAdapter, because group 0 exists only once the adapter supplies
            // it; the first group then starts open.
            expandableListView.expandGroup(0);
            // Clearing both the drawable and the height removes the gaps between rows.
            expandableListView.setDivider(null);
            expandableListView.setDividerHeight(0);

        }

        return rootView;
    }

    // Nothing reads the static view after its page's view is gone; clearing it lets the screen go.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }


    // Returns 1 when the movement points mostly downwards on screen, otherwise 0.
    private int swipeDirection(float x_start, float y_start, float x_end, float y_end) {
        // Screen y grows downward, so y_move is start minus end. This makes upward movement
        // positive, as atan2 expects.
        float x_move = x_end - x_start;
        float y_move = y_start - y_end;
        // Example: a drag from (100, 100) to (110, 300) gives x_move 10 and y_move -200, so atan2
        // gives about -87 degrees, which is direction 1. A flat drag to (300, 100) gives 0
        // degrees, which is 0.
        Double angle = Math.toDegrees(Math.atan2(y_move, x_move));

        // The band is within 45 degrees of straight down; exactly -135 counts, exactly -45 does
        // not.
        if (angle < -45 && angle >= -135)
            return 1;

        return 0;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only move events count, and only while Lesson.panelSwipeEnabled is true. Any other
        // scroll returns false and is not consumed.
        if (e2.getAction() == MotionEvent.ACTION_MOVE && Lesson.panelSwipeEnabled) {
            int direction = swipeDirection(e1.getX(), e1.getY(), e2.getX(), e2.getY());
            if (direction == 1) {
                System.out.println(scrollOffset);
                // The panel receives e1, the first down event of the gesture, rather than the
                // current move, and the panel's return value becomes the result here.
                return Lesson.slidingLayout.onTouchEvent(e1);
            }
        }
        return false;
    }

    /**
     * Passes weekdays 1 to 5 through unchanged and maps anything else, such as 6, 7, 0 or a
     * negative value, to 1, so dateForWeekday only gets Monday to Friday.
     */
    public int normalizeDay(int wd) {
        switch (wd) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return 1;
        }

    }

    /**
     * The remaining gesture callbacks do nothing or return false, so taps, presses, flings and
     * long presses pass through without being consumed.
     */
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
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }
}

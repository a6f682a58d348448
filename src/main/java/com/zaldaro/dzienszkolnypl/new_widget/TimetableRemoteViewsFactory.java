/*
 * Builds the rows for one widget's timetable list and renders each row as RemoteViews when the
 * list asks for it. The constructor reads the widget's saved class id and row type from
 * preferences and picks a weekday index with computeIndex. It then fills items with one row per
 * hour of that day, a single day row, or a single empty row. getViewAt turns each WidgetRow into a
 * layout, adds one child text view per lesson, and attaches a fill-in intent carrying the row
 * position. TimetableWidget also calls the static computeIndex, normalizeIndex and parseTime for
 * its header, so both pick the same day.
 */
package com.zaldaro.dzienszkolnypl.new_widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zaldaro.dzienszkolnypl.ColorPalette;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.notify.UpdateNotificationService;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.base.AbstractPartial;

import java.util.ArrayList;
import java.util.HashMap;

public class TimetableRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Rows in display order, read directly by getCount and getViewAt; only the constructor fills
     * it, through loadLessons, addDayItem and addEmptyItem.
     */
    private ArrayList<WidgetRow> items = new ArrayList<>();

    private Context context = null;
    private int widgetId;

    public TimetableRemoteViewsFactory(Context context,
                                       Intent intent) {
        this.context = context;
        // Falls back to INVALID_APPWIDGET_ID when the extra is absent; the preference lookups then
        // find nothing and return the empty_class text.
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        DatabaseHelper myDB = new DatabaseHelper(context);

        // Both loaders return the R.string.empty_class text when nothing is saved, so comparing
        // against that string is how an unconfigured widget is detected.
        String selected = TimetableWidgetConfigureActivity.loadWidgetClass(context, widgetId);
        String type = TimetableWidgetConfigureActivity.loadSelectedType(context, widgetId);

        if (items != null) {
            items.clear();
        }

        // A widget saved without a row type falls back to type "1", which getViewAt renders with
        // list_row.
        if (type.equals(context.getString(R.string.empty_class)))
            type = "1";

        // The saved class id must be numeric, since Integer.parseInt on it throws out of the
        // constructor otherwise.
        if (!selected.equals(context.getString(R.string.empty_class))) {

            ArrayList<Integer> lessonDayIds = myDB.getLessonDayIds(Integer.parseInt(selected));

            Integer index;

            try {
                // computeIndex throws when an hour time is not in "HH:MM - HH:MM" form; the
                // fallback is today's raw index, where Joda's Monday = 1 through Sunday = 7
                // becomes 0 through 6.
                index = computeIndex(context, Integer.parseInt(selected), lessonDayIds, myDB);
            } catch (Exception e) {
                LocalDate dayCalendar = new LocalDate();
                index = dayCalendar.getDayOfWeek()-1;
                e.printStackTrace();
            }

            // A class deleted after the widget was configured gives a single empty row.
            if (myDB.classExists(Integer.parseInt(selected))) {

                // A lesson day gets one row per hour; any other index gets one day row.
                if (lessonDayIds.contains(index)) {

                    loadLessons(Integer.parseInt(selected), type, index);

                } else {
                    addDayItem();
                }

            } else {
                addEmptyItem();
            }

        } else {

            addEmptyItem();
        }


    }

    // Moves to the next lesson day once the last lesson of today is over
    public static Integer computeIndex(Context context, int classId, ArrayList<Integer> lessonDayIds, DatabaseHelper myDB){

        // Starts from today's normalized index; when the end time of the day's last hour has
        // passed and today is a lesson day, moves one day on and normalizes again.
        Integer index;
        // Current wall-clock time, compared below against the end of the day's last hour.
        AbstractPartial now = new LocalTime();

        LocalDate dayCalendar = new LocalDate();
        // Starts at today, or at the next lesson day when today has no lessons.
        index = normalizeIndex(null, lessonDayIds);

        ArrayList<Integer> commonIds = UpdateNotificationService.getCommonIds(context,classId,index);

        if (commonIds.size() > 0){

            // The last entry is taken as the day's final hour; getHourTime must give "HH:MM -
            // HH:MM" or parseTime throws, which callers catch.
            LocalTime end = parseTime(myDB.getHourTime(classId, commonIds.get(commonIds.size() - 1)));

            boolean dayOver = now.isAfter(end);

            // Moves on only when today itself is a lesson day. Example with lesson days [0..4] on
            // Saturday (5): normalizeIndex already gave 0, and 5 is not a lesson day, so 0 is kept
            // even after hours.
            if (dayOver && lessonDayIds.contains(dayCalendar.getDayOfWeek()-1)) {

                // Example: index 4 becomes 5; if 5 is past the last lesson day, normalizeIndex maps
                // it to the first lesson day.
                index++;
                index = normalizeIndex(index, lessonDayIds);

            }

        }else{

            // With no ids from getCommonIds, the class's last hour from getLastHourId gives the
            // end time.
            LocalTime end = parseTime(myDB.getHourTime(classId, myDB.getLastHourId(classId)));

            boolean dayOver = now.isAfter(end);

            if (dayOver && lessonDayIds.contains(dayCalendar.getDayOfWeek()-1)) {

                index++;
                index = normalizeIndex(index, lessonDayIds);

            }

        }

        return index;

    }


    private static Integer parseNumber(String number) {

        // Throws NumberFormatException on non-digit text, which leaves parseTime through its
        // callers' catch blocks.
        return Integer.parseInt(number);

    }

    @Override
    public int getCount() {

        return items.size();

    }

    @Override
    public RemoteViews getViewAt(int position) {


        RemoteViews listRow = null;

        // Any exception while building a row, such as a time text without "-" or a colorIndex
        // outside ColorPalette.colorGrid, turns that row into the list_row_day2 layout.
        try {
            WidgetRow entry = items.get(position);

            // post entry content

            if (entry.isLesson) {

                // Type 1 shows the hour number in the class colour and the start and end times in
                // two separate views.
                if (entry.type == 1) {

                    listRow = new RemoteViews(context.getPackageName(), R.layout.list_row);

                    // Spaces are dropped before splitting, so "08:00 - 08:45" gives ["08:00",
                    // "08:45"].
                    String[] timestamps = entry.timeText.replaceAll(" ", "").split("-");

                    listRow.setTextViewText(R.id.textView34, String.valueOf(entry.position));
                    listRow.setTextColor(R.id.textView34, context.getResources().getColor(ColorPalette.colorGrid[entry.colorIndex][0]));
                    listRow.setTextViewText(R.id.textView35, timestamps[0]);
                    listRow.setTextViewText(R.id.textView37, timestamps[1]);

                } else {

                    listRow = new RemoteViews(context.getPackageName(), R.layout.list_row_2);

                    String[] timestamps = entry.timeText.replaceAll(" ", "").split("-");

                    listRow.setTextViewText(R.id.textView34, String.valueOf(entry.position));
                    listRow.setTextColor(R.id.textView34, context.getResources().getColor(ColorPalette.colorGrid[entry.colorIndex][0]));

                    Spannable hoursText = new SpannableString(context.getString(R.string.hours_s) + "  " + timestamps[0] + " - " + timestamps[1]);
                    // The bold span starts after the label and its two spaces, so only the time
                    // range is bold.
                    hoursText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), (context.getString(R.string.hours_s) + "  ").length(), hoursText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    listRow.setTextViewText(R.id.textView37, hoursText);

                }

                // Clears the lesson container so only the lesson views added below are shown.
                listRow.removeAllViews(R.id.list21);

                if (entry.hasLessons) {

                    ArrayList<String[]> lessons = entry.lessons;

                    for (int i = 0; i < lessons.size(); i++) {

                        Spannable lessonText;

                        // Element 1 of a lesson array is the name and element 3 the room; with an
                        // empty room only the bold name is shown.
                        if (lessons.get(i)[3].equals("")) {

                            lessonText = new SpannableString(lessons.get(i)[1]);
                            lessonText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, lessons.get(i)[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else {

                            lessonText = new SpannableString(lessons.get(i)[1] + " " + context.getString(R.string.room_1) + " " + lessons.get(i)[3]);
                            // Bold covers only the name; the room label and room number stay
                            // regular.
                            lessonText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, lessons.get(i)[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }

                        // Adds the lesson view at most once, and only if its text holds at least
                        // one ASCII letter or digit; text made only of other characters adds
                        // nothing.
                        for (int j = 0; j < lessonText.length(); j++) {

                            char character = String.valueOf(lessonText).charAt(j);

                            if (String.valueOf(character).matches("[a-zA-Z0-9]+")) {

                                final RemoteViews lessonView = new RemoteViews(context.getPackageName(), R.layout.custom_textview);

                                lessonView.setTextViewText(R.id.textView21, lessonText);
                                listRow.addView(R.id.list21, lessonView);

                                break;
                            }
                        }

                    }

                } else {

                    // Shown for an hour whose row has no lesson list, with the empty_lesson text.
                    final RemoteViews emptyView = new RemoteViews(context.getPackageName(), R.layout.custom_textview2);
                    emptyView.setTextViewText(R.id.textView21, context.getString(R.string.empty_lesson));
                    listRow.addView(R.id.list21, emptyView);

                }

            } else {

                // Rows from addDayItem (hasLessons true) use list_row_day; rows from addEmptyItem
                // use list_row_off.
                if (entry.hasLessons) {

                    listRow = new RemoteViews(context.getPackageName(), R.layout.list_row_day);

                } else {

                    listRow = new RemoteViews(context.getPackageName(), R.layout.list_row_off);

                }

            }

            // set on click intent
            Intent fillInIntent = new Intent();
            Bundle extras = new Bundle();

            // The position is merged into the PendingIntent template that
            // TimetableWidget.updateWidget sets on the list.
            extras.putString(TimetableWidget.positionExtra, String.valueOf(position));
            fillInIntent.putExtras(extras);
            listRow.setOnClickFillInIntent(R.id.widget_row, fillInIntent);


        } catch (Exception e) {
            e.printStackTrace();
            listRow = new RemoteViews(context.getPackageName(), R.layout.list_row_day2);
        }

        return (listRow);

    }

    @Override
    public RemoteViews getLoadingView() {

        // Null lets the host use its default loading view.
        return (null);

    }

    @Override
    public int getViewTypeCount() {

        return (1);

    }

    @Override
    public long getItemId(int position) {

        // Ids are row positions; since items does not change after construction, reporting them as
        // stable holds for this factory's lifetime.
        return (position);

    }

    @Override
    public boolean hasStableIds() {

        return (true);

    }

    @Override
    public void onCreate() {

    }

    /**
     * Rows are not reloaded here; they change only when a new factory is constructed.
     */
    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Used when no class is set or the saved class no longer exists.
     */
    private void addEmptyItem(){

        WidgetRow row = new WidgetRow();
        row.isLesson = false;
        row.hasLessons = false;

        items.add(row);
    }

    /**
     * null means today (new LocalDate().getDayOfWeek() - 1). When lesson days exist and the index is past the last
     * lesson day, the first lesson day is used, and a day off between lesson days moves on to the
     * next lesson day: with [0, 2, 4] an index of 5 becomes 0 and an index of 3 becomes 4.
     */
    public static Integer normalizeIndex(Integer index, ArrayList<Integer> lessonDayNumbers) {

        LocalDate dayCalendar = new LocalDate();

        Integer chosenIndex;

        if (index == null) {

            chosenIndex = dayCalendar.getDayOfWeek() - 1;

        } else {

            chosenIndex = index;

        }

        // With no lesson days the index is returned unchanged, so the constructor then adds a day
        // row.
        if (lessonDayNumbers.size() > 0) {

            if (chosenIndex > lessonDayNumbers.get(lessonDayNumbers.size() - 1)) {

                chosenIndex = lessonDayNumbers.get(0);

            } else {

                if (!lessonDayNumbers.contains(chosenIndex)) {

                    // chosenIndex is at most the last listed day here, so stepping up by one
                    // reaches a listed day at the latest at that last entry.
                    while(!lessonDayNumbers.contains(chosenIndex)){

                        if (chosenIndex >= 7){

                            chosenIndex = 0;

                        }else{

                            chosenIndex++;

                        }

                    }

                }
            }
        }
        return chosenIndex;
    }

    // Parses the end time from an "HH:MM - HH:MM" hour range
    public static LocalTime parseTime(String hours) {

        // Example: "08:00 - 08:45" becomes ["08:00", "08:45"], then ["08", "45"], giving 8:45;
        // text without "-" throws ArrayIndexOutOfBoundsException.
        String[] time = hours.replaceAll(" ", "").split("-");

        String[] values = time[1].split(":");


        return new LocalTime(parseNumber(values[0]), parseNumber(values[1]));


    }

    private void loadLessons(int classId, String type, int dayId){


        ArrayList<Integer> hourIds;

        DatabaseHelper myDB = new DatabaseHelper(context);

        // Maps each hour id to its time text, which getViewAt later splits at "-".
        HashMap<Integer, String> map = myDB.getHourMap(classId);

        hourIds = myDB.getHourIds(classId);

        Integer color = myDB.getClassColor(classId);

        // Hour rows are numbered from 1 in the order getHourIds returns them, whatever the ids
        // are.
        int i = 1;

        for (Integer hourId : hourIds){

            WidgetRow row = new WidgetRow();


            // When isLessonEmpty returns true, the slot's lessons are fetched and shown; otherwise
            // the row shows the empty_lesson text.
            if (!myDB.isLessonEmpty(classId, dayId, hourId)){

                row.timeText = map.get(hourId);
                row.lessons = null;
                row.hasLessons = false;

            }else{

                row.timeText = map.get(hourId);
                row.lessons = myDB.getLessonsForSlot(classId,dayId,hourId);
                row.hasLessons = true;

            }

            row.position = i;
            // The class colour is used as the first index into ColorPalette.colorGrid.
            row.colorIndex = color;
            row.isLesson = true;
            // type must be numeric; getViewAt uses list_row for 1 and list_row_2 for anything else.
            row.type = Integer.parseInt(type);

            items.add(row);

            i++;

        }

    }

    /**
     * Used for a day without lessons for the class.
     */
    private void addDayItem(){

        WidgetRow row = new WidgetRow();
        row.isLesson = false;
        row.hasLessons = true;

        items.add(row);
    }

}

package com.zaldaro.dzienszkolnypl.sync;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.notify.UpdateNotificationService;
import com.zaldaro.dzienszkolnypl.parser.grades.table.SharedData;

import org.joda.time.LocalTime;

import java.util.ArrayList;

/**
 * Writes the timetable held in SharedData into the database off the main thread, then posts a
 * success or failure notification from onPostExecute.
 */
public class LessonUpdateTask extends AsyncTask<String, Void, Void> {

    public Context context;
    Activity activity;
    private DatabaseHelper database;
    boolean failed = false;
    boolean shouldUpdate = true;

    boolean success = true;

    public LessonUpdateTask(Context context, boolean shouldUpdate, Activity activity) {

        this.context = context;
        database = new DatabaseHelper(context);
        this.activity = activity;
        this.shouldUpdate = shouldUpdate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    @TargetApi(16)
    protected void onPostExecute(Void result) {
        //This is executed on main thread


        Intent intent = new Intent(context, Lesson.class);
        // An existing Lesson instance on top of the stack is reused rather than a new one being
        // stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pIntent = PendingIntent.getActivity(context, 700, intent, 0);

        int[] classColors = {
                R.drawable.ic_red_notif,
                R.drawable.ic_pink_notif,
                R.drawable.ic_purple_notif,
                R.drawable.ic_deep_purple_notif,
                R.drawable.ic_indygo_notif,
                R.drawable.ic_blue_notif,
                R.drawable.ic_light_blue_notif,
                R.drawable.ic_cyan_notif,
                R.drawable.ic_light_green_notif,
                R.drawable.ic_amber_notif,
                R.drawable.ic_orange_notif,
                R.drawable.ic_grey_notif,
        };
        if (success) {

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context);

            mBuilder.setContentTitle((CharSequence) context.getString(R.string.normal_lesson));
            mBuilder.setAutoCancel(true);
            mBuilder.setColor(Color.parseColor("#FFAB00"));
            mBuilder.setSmallIcon(R.drawable.ic_update_white_24dp);
            mBuilder.setContentIntent(pIntent);
            // The stored class color is used as an index into classColors, so it must be between 0
            // and 11.
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), classColors[database.getClassColor(SharedData.classId)]));

            mBuilder.setPriority(2);
            mBuilder.setDefaults(6);
            Spannable string = new SpannableString(context.getString(R.string.update_timetable_for) + " " + database.getClassViewName(SharedData.classId));
            // Only the class name after the prefix and space is bold.
            string.setSpan(new StyleSpan(Typeface.BOLD), (context.getString(R.string.update_timetable_for) + " ").length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBuilder.setContentText(string);

            UpdateNotificationService.notifyReplacements(context, mBuilder);


            // The restart flag is consumed even when no activity was passed in.
            if(Lesson.pendingRestart){
                Lesson.pendingRestart = false;

                Activity lesson = activity;

                if (lesson != null) {
                    lesson.startActivity(new Intent(lesson, Lesson.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));}}
        } else {

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context);
            mBuilder.setContentTitle((CharSequence) context.getString(R.string.normal_lesson));
            mBuilder.setAutoCancel(true);
            mBuilder.setColor(Color.parseColor("#FFAB00"));
            mBuilder.setSmallIcon(R.drawable.ic_today_white_24dp);
            mBuilder.setContentIntent(pIntent);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_red_notif));

            mBuilder.setPriority(2);
            mBuilder.setDefaults(6);

            Spannable string = new SpannableString(context.getString(R.string.update_fail));
            string.setSpan(new StyleSpan(Typeface.BOLD), string.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBuilder.setContentText(string);

            UpdateNotificationService.notifyUpdate(context, mBuilder);
        }
    }

    public Integer toInteger(String string) {
        return Integer.parseInt(string);
    }

    @Override
    protected Void doInBackground(String... paramses) {
        if (shouldUpdate) {
            this.success = true;
            try {
                int cox = 0;
                // A negative first-lesson offset is treated as 0. The offset shifts hour and
                // lesson indices together so both stay aligned.
                if (SharedData.weekIndex >= 0) {
                    cox = SharedData.weekIndex;
                }

                Log.e("LESSONUPDATE", String.valueOf(cox));
                Integer classId = SharedData.classId;
                // Inserting days, hours and lessons
                for (int i = 0; i < SharedData.currentLesson; i++) {
                    // dayNameResIds must hold at least currentLesson entries.
                    database.insertLessonDay(new DayItem(
                            i,
                            classId,
                            context.getString(SharedData.dayNameResIds[i]),
                            SharedData.title
                    ));
                }

                for (int j = 0; j < SharedData.weekdayNames.length; j++) {
                    database.insertLessonHour(new GradeItem(
                            classId,
                            j + cox,
                            SharedData.weekdayNames[j],
                            String.valueOf(this.parseTimeRange(SharedData.weekdayNames[j]).getMillisOfDay()),
                            SharedData.title
                    ));
                }

                for (int k = 0; k < SharedData.currentLesson; k++) {
                    // groupedLessons is indexed by day, then hour, then column.
                    for (int l = 0; l < SharedData.groupedLessons.get(k).size(); l++) {
                        ArrayList<ArrayList<String>> columns = new ArrayList<>();

                        for (int i = 0; i < SharedData.groupedLessons.get(k).get(l).size(); i++) {
                            columns.add(new ArrayList<String>());
                            String subjectString = SharedData.groupedLessons.get(k).get(l).get(i);
                            String temp = "";
                            // A cell may hold several entries separated by ";;"
                            if (subjectString.contains(";;")) {
                                int prevSplitIndex = 0;
                                // Splits on ";;" by hand. For example "A;;B;;C" gives "A", "B",
                                // "C", and "A;;" gives "A" and "". The last piece is added when j
                                // reaches length-2, after that position's separator check.
                                for (int j = 0; j < subjectString.length() - 1; j++) {
                                    temp = String.valueOf(subjectString.charAt(j)) + String.valueOf(subjectString.charAt(j + 1));
                                    if (temp.equals(";;")) {
                                        columns.get(i).add(subjectString.substring(prevSplitIndex, j));
                                        prevSplitIndex = j + 2;
                                    }
                                    if (j == subjectString.length() - 2)
                                        columns.get(i).add(subjectString.substring(prevSplitIndex, subjectString.length()));
                                }
                            } else {
                                columns.get(i).add(subjectString);
                            }

                        }
                        int maxSize = 0;
                        for (int j = 0; j < columns.size(); j++) {
                            if (columns.get(j).size() > maxSize)
                                maxSize = columns.get(j).size();
                        }
                        // Pads shorter columns with "" so every column has maxSize entries. For
                        // example [["A","B"],["X"]] becomes [["A","B"],["X",""]] and yields the
                        // lessons (A,X) and (B,"").
                        for (int j = 0; j < columns.size(); j++)
                            for (int i = columns.get(j).size(); i < maxSize; i++)
                                columns.get(j).add("");
                        for (int j = 0; j < maxSize; j++) {
                            ArrayList<String> currentLesson = new ArrayList<>();
                            // LessonItem takes exactly three strings, so columns past dayIndex
                            // stay "". A dayIndex above 3, or a cell with fewer entries than
                            // dayIndex, throws here and is caught below as a failed update.
                            for (int i = 0; i < 3; i++)
                                currentLesson.add("");
                            for (int i = 0; i < SharedData.dayIndex; i++) {
                                currentLesson.set(i, columns.get(i).get(j));
                            }
                            database.insertLesson(new LessonItem(
                                    classId,
                                    k,
                                    l + cox,
                                    currentLesson.get(0),
                                    currentLesson.get(1),
                                    currentLesson.get(2),
                                    SharedData.title
                            ));
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
                success = false;
            }

            // Old rows are deleted only after every insert succeeded, so a failed parse never
            // removes the previously stored timetable. A failure during cleanup clears success but
            // leaves failed unset.
            if (!failed) {
                try {

                    database.updateLastLessonUpdate(SharedData.classId, SharedData.title);

                    database.deleteOldLessons(SharedData.classId, SharedData.title);
                    database.deleteOldHours(SharedData.classId, SharedData.title);
                    database.deleteOldDays(SharedData.classId, SharedData.title);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    success = false;
                }
            }
        }
        else {
            // When no update is requested the failure notification is shown.
            success = false;
        }

        return null;
    }

    public LocalTime parseTimeRange(String sub) {

        String delims = "-";
        // Only the start of the range is used. For example "8:00 - 8:45" becomes "8:00-8:45", then
        // "8:00", and gives 8 and 0. Input without a ':' throws.
        String[] hours = sub.replaceAll(" ", "").split(delims)[0].split(":");

        return new LocalTime(toInteger(hours[0]), toInteger(hours[1]));
    }
}

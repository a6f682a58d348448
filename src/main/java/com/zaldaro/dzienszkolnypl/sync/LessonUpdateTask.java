/*
 * Copies a school timetable already parsed into the static SharedData fields into the local
 * database, then posts a notification with the result. doInBackground inserts every day, lesson
 * hour and lesson for SharedData.classId, all tagged with SharedData.updateStamp. Only if every
 * insert succeeds does it record that stamp and call the delete-old methods for the class. The
 * success flag it sets is read by onPostExecute on the main thread, which shows either an update
 * notice in the class colour or a failure notice. It may also restart the Lesson activity.
 */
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
import android.os.Build;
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

public class LessonUpdateTask extends AsyncTask<String, Void, Void> {

    public Context context;
    Activity activity;
    /**
     * Opened in the constructor and shared by the background work and onPostExecute; it supplies
     * the class colour and name for the notification.
     */
    private DatabaseHelper database;
    /**
     * Set only when an insert throws; it gates the cleanup step, while success also records
     * cleanup errors and skipped runs.
     */
    boolean failed = false;
    boolean shouldUpdate = true;

    boolean success = true;

    /**
     * Passing shouldUpdate as false makes doInBackground write nothing, so the failure
     * notification is shown.
     */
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
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPostExecute(Void result) {
        //This is executed on main thread


        Intent intent = new Intent(context, Lesson.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing Lesson screen on tap instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 700, intent, 0);

        // Indexed by database.getClassColor, so that value must lie in 0..11 or the lookup throws
        // ArrayIndexOutOfBoundsException.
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
        // success is false after any insert or cleanup exception, and also when shouldUpdate was
        // false.
        if (success) {

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context);

            builder.setContentTitle(context.getString(R.string.normal_lesson));
            builder.setAutoCancel(true);
            builder.setColor(Color.parseColor("#FFAB00"));
            builder.setSmallIcon(R.drawable.ic_update_white_24dp);
            builder.setContentIntent(pendingIntent);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), classColors[database.getClassColor(SharedData.classId)]));

            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
            Spannable text = new SpannableString(context.getString(R.string.update_timetable_for) + " " + database.getClassViewName(SharedData.classId));
            // The bold span starts after the "update_timetable_for" text and its space, so only
            // the class name is bold.
            text.setSpan(new StyleSpan(Typeface.BOLD), (context.getString(R.string.update_timetable_for) + " ").length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setContentText(text);

            UpdateNotificationService.notifyReplacements(context, builder);


            if(Lesson.pendingRestart){
                // Cleared before restarting so a later run does not restart the activity again.
                Lesson.pendingRestart = false;

                if (activity != null) {
                    // NEW_TASK with CLEAR_TASK replaces the whole task with a fresh Lesson
                    // activity.
                    activity.startActivity(new Intent(activity, Lesson.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));}}
        } else {

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getString(R.string.normal_lesson));
            builder.setAutoCancel(true);
            builder.setColor(Color.parseColor("#FFAB00"));
            builder.setSmallIcon(R.drawable.ic_today_white_24dp);
            builder.setContentIntent(pendingIntent);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_red_notif));

            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

            Spannable text = new SpannableString(context.getString(R.string.update_fail));
            text.setSpan(new StyleSpan(Typeface.BOLD), text.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setContentText(text);

            // Failures go through notifyUpdate, while successful updates go through
            // notifyReplacements.
            UpdateNotificationService.notifyUpdate(context, builder);
        }
    }

    public Integer toInteger(String text) {
        // Throws NumberFormatException on non-numeric text; inside doInBackground this is caught
        // and marks the update failed.
        return Integer.parseInt(text);
    }

    @Override
    protected Void doInBackground(String... params) {
        if (shouldUpdate) {
            this.success = true;
            try {
                int hourOffset = 0;
                // A negative first-lesson offset is treated as 0, so hour indexes never drop below
                // zero.
                if (SharedData.firstLessonOffset >= 0) {
                    hourOffset = SharedData.firstLessonOffset;
                }

                Log.e("LESSONUPDATE", String.valueOf(hourOffset));
                Integer classId = SharedData.classId;
                // Inserting days, hours and lessons
                for (int i = 0; i < SharedData.dayCount; i++) {
                    // Each day row uses its loop index as the day number and its name from the
                    // string resource at the same position in dayNameIds.
                    database.insertLessonDay(new DayItem(
                            i,
                            classId,
                            context.getString(SharedData.dayNameIds[i]),
                            SharedData.updateStamp
                    ));
                }

                for (int j = 0; j < SharedData.hours.length; j++) {
                    // Each hour is stored under index j + hourOffset with the raw range text and
                    // its start time as milliseconds of the day, e.g. "8:00 - 8:45" gives
                    // 28800000.
                    database.insertLessonHour(new GradeItem(
                            classId,
                            j + hourOffset,
                            SharedData.hours[j],
                            String.valueOf(this.parseTimeRange(SharedData.hours[j]).getMillisOfDay()),
                            SharedData.updateStamp
                    ));
                }

                for (int k = 0; k < SharedData.dayCount; k++) {
                    // cells is indexed by day, then hour, then column; each element is one table
                    // cell of text.
                    for (int l = 0; l < SharedData.cells.get(k).size(); l++) {
                        ArrayList<ArrayList<String>> columns = new ArrayList<>();

                        for (int i = 0; i < SharedData.cells.get(k).get(l).size(); i++) {
                            columns.add(new ArrayList<String>());
                            String subjectString = SharedData.cells.get(k).get(l).get(i);
                            String pair = "";
                            // A cell may hold several entries separated by ";;"
                            if (subjectString.contains(";;")) {
                                int prevSplitIndex = 0;
                                for (int j = 0; j < subjectString.length() - 1; j++) {
                                    pair = String.valueOf(subjectString.charAt(j)) + String.valueOf(subjectString.charAt(j + 1));
                                    if (pair.equals(";;")) {
                                        columns.get(i).add(subjectString.substring(prevSplitIndex, j));
                                        prevSplitIndex = j + 2;
                                    }
                                    // Adds whatever follows the last separator once the scan
                                    // reaches the final pair of characters.
                                    if (j == subjectString.length() - 2)
                                        columns.get(i).add(subjectString.substring(prevSplitIndex, subjectString.length()));
                                }
                            } else {
                                columns.get(i).add(subjectString);
                            }

                        }
                        // Pads every column with empty strings up to the longest one, so each
                        // entry row can read all columns.
                        int maxSize = 0;
                        for (int j = 0; j < columns.size(); j++) {
                            if (columns.get(j).size() > maxSize)
                                maxSize = columns.get(j).size();
                        }
                        for (int j = 0; j < columns.size(); j++)
                            for (int i = columns.get(j).size(); i < maxSize; i++)
                                columns.get(j).add("");
                        // Entry row j takes element j from every column, making one lesson per
                        // split entry in the same day and hour.
                        for (int j = 0; j < maxSize; j++) {
                            ArrayList<String> currentLesson = new ArrayList<>();
                            // The lesson record has exactly three text fields; slots past
                            // columnCount stay empty, and a columnCount above 3 would throw and
                            // fail the update.
                            for (int i = 0; i < 3; i++)
                                currentLesson.add("");
                            for (int i = 0; i < SharedData.columnCount; i++) {
                                // Needs each cell to have at least columnCount columns, else get
                                // throws and the update is marked failed.
                                currentLesson.set(i, columns.get(i).get(j));
                            }
                            database.insertLesson(new LessonItem(
                                    classId,
                                    k,
                                    l + hourOffset,
                                    currentLesson.get(0),
                                    currentLesson.get(1),
                                    currentLesson.get(2),
                                    SharedData.updateStamp
                            ));
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Rows inserted before the exception stay, but the cleanup below is skipped, so
                // older data is not deleted.
                failed = true;
                success = false;
            }

            // Inserts run first and the delete-old methods only afterwards, so the class always
            // keeps either the old timetable or the complete new one.
            if (!failed) {
                try {

                    // Records updateStamp as the class's last lesson update before the delete-old
                    // calls, which receive the same stamp.
                    database.updateLastLessonUpdate(SharedData.classId, SharedData.updateStamp);

                    database.deleteOldLessons(SharedData.classId, SharedData.updateStamp);
                    database.deleteOldHours(SharedData.classId, SharedData.updateStamp);
                    database.deleteOldDays(SharedData.classId, SharedData.updateStamp);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    success = false;
                }
            }
        }
        else {
            // No data is written when no update was requested, and the failure notification
            // follows.
            success = false;
        }

        return null;
    }

    public LocalTime parseTimeRange(String range) {

        // Only the start of the range is used: "8:00 - 8:45" loses its spaces, splits on "-" to
        // "8:00", then on ":" to hour 8 and minute 0.
        String[] hourAndMinute = range.replaceAll(" ", "").split("-")[0].split(":");

        return new LocalTime(toInteger(hourAndMinute[0]), toInteger(hourAndMinute[1]));
    }
}

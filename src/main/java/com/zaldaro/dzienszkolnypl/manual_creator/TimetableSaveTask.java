/*
 * Turns the timetable the user built in the creator fragments into database rows and a JSON copy.
 * The constructor runs on the UI thread and builds the loading dialog; doInBackground reads the
 * class name from CompleteTableFragment and the skipped stages, chosen days, hour ranges and cell
 * views from WriteTableFragment's static fields, writes class, day, hour and lesson rows in one
 * transaction and then fills payload; onPostExecute closes the dialog and either shows the error
 * dialog or moves the pager. Lesson.editedClassId chooses between replacing an existing class and
 * creating one, and Lesson.selectedClassId receives a new id. Those fragments must hold their
 * static state before execute is called.
 */
package com.zaldaro.dzienszkolnypl.manual_creator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.dd.processbutton.iml.ActionProcessButton;
import com.zaldaro.dzienszkolnypl.Home;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.LessonGroup;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.manual_creator.configure.CompleteTableFragment;
import com.zaldaro.dzienszkolnypl.manual_creator.configure.WriteTableFragment;
import com.zaldaro.dzienszkolnypl.notify.UpdateNotificationService;
import com.zaldaro.dzienszkolnypl.update.broadcast_receivers.ReminderReceiver;
import com.zaldaro.dzienszkolnypl.update.broadcast_receivers.UpdateReceiver;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saves the manually built timetable from the fragments' static state into the database. It also
 * builds a JSON payload. On success it moves ManualCreator to page 4, the summary.
 */
public class TimetableSaveTask extends AsyncTask<String, Void, Void> {

    /**
     * context and activity are the same Activity; activity supplies the inflater and strings,
     * context the dialogs and toasts.
     */
    private Context context;
    /**
     * Static, so each new task replaces it, and the show and cancel calls act on the dialog of the
     * task built most recently.
     */
    static Dialog loadingDialog;
    private Activity activity;

    /**
     * Built on the UI thread in the constructor, then used from the worker thread in
     * doInBackground.
     */
    private DatabaseHelper database;

    /**
     * Written on the worker thread and read in onPostExecute; doInBackground resets it to false at
     * the start of each run.
     */
    public static boolean hasError = false;

    /**
     * Builds a Dialog, so it must be created on the UI thread.
     */
    public TimetableSaveTask(Activity activity) {
        context = activity;
        this.activity = activity;

        buildLoadingDialog(context);
        database = new DatabaseHelper(activity);

    }

    /**
     * Shape after a run is [class object, days array, hours array, lessons array]. It is replaced
     * at the start of each run.
     */
    public static JSONArray payload = new JSONArray();


    @Override
    protected void onPreExecute() {
        // Relies on the constructor having built loadingDialog; runs on the UI thread before
        // doInBackground.
        loadingDialog.show();
    }

    /**
     * Uses the activity field for its inflater, so it must run after activity is set, as the
     * constructor does.
     */
    public void buildLoadingDialog(Context context){
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.alert_loading, null);
        loadingDialog.setContentView(layout);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user cannot close it while rows are being written; only
        // onPostExecute closes it.
        loadingDialog.setCancelable(false);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#2b2c39"));
        gradientDrawable.setCornerRadius(5);
        // A rounded panel of a fixed colour with a radius of 5 pixels, on a window made
        // transparent above.
        layout.findViewById(R.id.background).setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Throws NumberFormatException for text that is not a decimal integer.
     */
    public Integer parseInteger(String text) {
        return Integer.parseInt(text);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Closed before either branch, so it never stays over the error dialog or the next page.
        if(loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        if (hasError) {
            showErrorDialog();
        } else {
            // The move is animated; ManualCreator.viewPager is static and must still be set when
            // this runs.
            ManualCreator.viewPager.setCurrentItem(4, true);
        }
    }

    /**
     * Unlike the loading dialog it stays cancelable; dialog is final because the click listener
     * closes it after showing a toast and opening the page.
     */
    public void showErrorDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_error, null);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#2b2c39"));
        gradientDrawable.setCornerRadius(5);
        layout.findViewById(R.id.background).setBackgroundDrawable(gradientDrawable);
        layout.findViewById(R.id.fb2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, activity.getString(R.string.redirect), Toast.LENGTH_SHORT).show();
                openFacebookPage(activity);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Opens the fb_ds_id URI first. On any exception it falls back to the fb_ds URI.
     */
    public static void openFacebookPage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds_id))));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds))));
        }
    }

    /**
     * Returns the button text only if it holds at least one ASCII letter or digit. "Mat" is
     * returned, while "-" or "ąę" give "". A missing view or a non-button also gives "".
     */
    public String getValidButtonText(View container){
        try {
            // Each character is tested alone, so the whole text is returned unchanged once one
            // ASCII letter or digit is found, e.g. "Mat 2?" comes back as "Mat 2?".
            String text = ((ActionProcessButton) container.findViewById(R.id.btnSend)).getText().toString();
            boolean valid = false;
            for(int i = 0; i < text.length(); i++){
                if(String.valueOf(text.charAt(i)).matches("[a-zA-Z0-9]+")) {
                    valid = true;
                    break;
                }
            }
            if(valid){
                return text;
            } else {
                return "";
            }
        }catch (Exception e){
            // Any failure is printed and treated as an empty cell, so one broken view does not
            // fail the whole save.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 0 maps to l1, 1 to s2, 2 to n3, and any other index to l1. Callers read name from 0, extra
     * from 2 and extra2 from 1.
     */
    public Integer getViewIdForIndex(Integer index){
        // index is unboxed for the switch, so a null argument throws NullPointerException.
        switch (index){
            case 2:
                return R.id.n3;
            case 1:
                return R.id.s2;
            case 0:
                return R.id.l1;
        }

        return R.id.l1;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Reset first because the static flag would otherwise keep the result of an earlier run.
        hasError = false;
        // Read outside the try, so a missing CompleteTableFragment view throws without setting
        // hasError.
        String className = ((EditText) CompleteTableFragment.rootView.findViewById(R.id.password)).getText().toString();
        Integer classExtend = 3;

        // Counts the stages 0–2 whose stageSkipped entry is false. Each key must exist, because a
        // null entry fails on unboxing.
        Integer enabledCount = 0;
        HashMap<Integer, Boolean> skippedStages = WriteTableFragment.stageSkipped;
        // Only stages 0, 1 and 2 are read; any further entries in stageSkipped are ignored.
        for(int i = 0; i < 3; i++){
            if(!skippedStages.get(i)){
                enabledCount++;
            }
        }

        // A count of 2 or 3 gives 3, and 1 gives 1. A count of 0 keeps the initial 3. For example
        // {true, false, true} gives a count of 1, so extend is 1.
        if(enabledCount == 3 || enabledCount == 2){
            classExtend = 3;
        }else if(enabledCount == 1){
            classExtend = 1;
        }

        // Every row and JSON entry of this save carries this one timestamp.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatted in the default time zone, to the second.
        String currentTime = format.format(new Date());

        // Declared outside the try so the catch can end a transaction left open.
        SQLiteDatabase transaction = null;
        try {
            // When editing, the old class and its records are removed first, and the same id is
            // reused below. The edited class therefore keeps its id.
            if (Lesson.editedClassId != null) {
                database.getClassDetails(Lesson.editedClassId);
            }

            // From the delete to the last lesson row the writes are one transaction, so a step that
            // throws leaves the edited class as it was.
            transaction = database.getWritableDatabase();
            transaction.beginTransaction();
            if (Lesson.editedClassId != null) {
                database.deleteClassRecords(Lesson.editedClassId);
            }

            int classId = 0;
            if (Lesson.editedClassId != null) {
                classId = Lesson.editedClassId;
            } else {
                // A new class takes the highest existing id plus one.
                classId = database.getLastClassId() + 1;
            }

            // Read once from WriteTableFragment; the loops below index into them by position.
            ArrayList<ArrayList<View>> cells = WriteTableFragment.cellViews;
            ArrayList<Integer> dayIndices = WriteTableFragment.dayIndices;

            // Replaced before any JSON is built, and entries are added only after the commit, so a
            // failed save leaves payload empty.
            payload = new JSONArray();

            database.getNotificationLessonClassIds().size();

            JSONObject classJson = new JSONObject();
            // Both branches write the same JSON and row. Only a new class becomes the selected
            // class. "name_class" has '?' stripped, but the database row and "view_name_class"
            // keep the raw name.
            if (Lesson.editedClassId != null) {
                // The id, notification and replace fields go into the JSON as empty strings, while
                // the row below gets real values: classId for both ids and true for both
                // notification flags.
                classJson.put("uid", "");
                classJson.put("class_id", "");
                classJson.put("active", 1);
                classJson.put("name_class", className.replaceAll("\\?", ""));
                classJson.put("type", "manual_lesson");
                classJson.put("last_update_lesson", currentTime);
                classJson.put("url_class_lesson", "");
                classJson.put("last_update_replace", "");
                classJson.put("id_class_replace", "");
                classJson.put("notification_lesson", "");
                classJson.put("notification_replace", "");
                classJson.put("extend", classExtend);
                classJson.put("type_extend", 0);
                // The colour comes from CompleteTableFragment.colorIndex in both the JSON and the
                // row.
                classJson.put("color_class", CompleteTableFragment.colorIndex);
                classJson.put("view_name_class", className);
                database.insertClass(new LessonGroup("", classId, true, className, "manual_lesson", currentTime, "", "", classId, true, true, classExtend, 0, CompleteTableFragment.colorIndex, className));
            } else {
                classJson.put("uid", "");
                classJson.put("class_id", "");
                classJson.put("active", 1);
                classJson.put("name_class", className.replaceAll("\\?", ""));
                classJson.put("type", "manual_lesson");
                classJson.put("last_update_lesson", currentTime);
                classJson.put("url_class_lesson", "");
                classJson.put("last_update_replace", "");
                classJson.put("id_class_replace", "");
                classJson.put("notification_lesson", "");
                classJson.put("notification_replace", "");
                classJson.put("extend", classExtend);
                classJson.put("type_extend", 0);
                classJson.put("color_class", CompleteTableFragment.colorIndex);
                classJson.put("view_name_class", className);
                database.insertClass(new LessonGroup("", classId, true, className, "manual_lesson", currentTime, "", "", classId, true, true, classExtend, 0, CompleteTableFragment.colorIndex, className));
                Lesson.selectedClassId = classId;
            }

            JSONArray dayJsons = new JSONArray();
            // One day row per chosen day index. Each index must be a valid position in dayNames.
            for(int i = 0; i < dayIndices.size(); i++){
                // The chosen index is stored as day_id and also picks the name, e.g. index 2 gives
                // day_id 2 and name dayNames[2].
                database.insertLessonDay(new DayItem(dayIndices.get(i), classId, WriteTableFragment.dayNames[dayIndices.get(i)], currentTime));
                JSONObject dayJson = new JSONObject();
                dayJson.put("class_id", "");
                dayJson.put("day_id", dayIndices.get(i));
                dayJson.put("day", WriteTableFragment.dayNames[dayIndices.get(i)]);
                dayJson.put("version_lesson", currentTime);
                dayJsons.put(dayJson);
            }

            JSONArray hourJsons = new JSONArray();
            // The hour id is the position in hourRanges. The stored extra value is derived from
            // the range's start time through parseTime.
            for(int i = 0; i < WriteTableFragment.hourRanges.size(); i++){
                String hourString = WriteTableFragment.formatHours(WriteTableFragment.hourRanges.get(i));
                // For an hour string of "08:15 - 09:00", parseTime gives 8:15 and getMillisOfDay
                // gives 8 × 3600000 + 15 × 60000 = 29700000, stored as text.
                database.insertLessonHour(new GradeItem(classId, i, hourString, String.valueOf(parseTime(hourString).getMillisOfDay()), currentTime));
                JSONObject hourJson = new JSONObject();
                hourJson.put("class_id", "");
                hourJson.put("hour_id", i);
                // The JSON hour is formatted again from the same range, so it matches the string
                // stored in the row.
                hourJson.put("hour", WriteTableFragment.formatHours(WriteTableFragment.hourRanges.get(i)));
                hourJson.put("version_lesson", currentTime);
                hourJsons.put(hourJson);
            }

            JSONArray lessonJsons = new JSONArray();
            // Cells are read as cells.get(hour).get(day). Every hour row needs at least as many
            // entries as there are chosen days.
            for(int i = 0; i < dayIndices.size(); i++){
                for(int j = 0; j < cells.size(); j++){
                    View view = cells.get(j).get(i);

                    String name = getValidButtonText(view.findViewById(getViewIdForIndex(0)));
                    String extra = getValidButtonText(view.findViewById(getViewIdForIndex(2)));
                    String extra2 = getValidButtonText(view.findViewById(getViewIdForIndex(1)));

                    // A cell showing the empty-lesson placeholder is still stored, with all three
                    // fields blank, so the grid stays complete.
                    if (name.contains(activity.getString(R.string.empty_lesson))) {
                        name = "";
                        extra = "";
                        extra2 = "";
                    }

                    database.insertLesson(new LessonItem(classId, dayIndices.get(i), j, name, extra, extra2, currentTime));

                    JSONObject lessonJson = new JSONObject();
                    lessonJson.put("class_id", "");
                    lessonJson.put("day_id", dayIndices.get(i));
                    lessonJson.put("hour_id", j);
                    lessonJson.put("lesson", name);
                    lessonJson.put("extra1", extra);
                    lessonJson.put("extra2", extra2);
                    lessonJson.put("version_lesson", currentTime);
                    lessonJsons.put(lessonJson);
                }
            }

            // The commit comes before payload is filled and before the setup below, so a failure
            // after this point keeps the saved rows but still sets hasError and clears
            // selectedClassId.
            transaction.setTransactionSuccessful();
            transaction.endTransaction();

            // This order, class, days, hours, lessons, with the keys used above, is the same
            // four-part shape that ManualTimetableSaver reads from LessonData.lessonJson.
            payload.put(classJson);
            payload.put(dayJsons);
            payload.put(hourJsons);
            payload.put(lessonJsons);

            Log.e("manual_class", payload.toString());

            // Runs only when exactly one active normal class exists after this insert. It then
            // sets the replacement stamp, schedules the reminder, starts the update, cancels the
            // sync and closes Home.
            if(database.getActiveNormalClassIds().size() == 1){
                // Stores the current time as epoch milliseconds in text form.
                database.setLastUpdateReplaces(String.valueOf(new DateTime().getMillis()));
                ReminderReceiver.scheduleReminder(context);
                UpdateReceiver.startUpdate(context);
                UpdateNotificationService.cancelSync(context);
                // The second argument is the current time truncated to the minute by
                // roundToMinute, as epoch milliseconds in text.
                new DatabaseHelper(context).updatePending(0, String.valueOf(roundToMinute(new Date())));
                Home.finishHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Ending without setTransactionSuccessful rolls back the delete and every insert; the
            // inTransaction check skips this when the failure came after the commit.
            if (transaction != null && transaction.inTransaction()) {
                transaction.endTransaction();
                database.close();
            }
            // Cleared on every failure, also when editing, where this run did not set it.
            Lesson.selectedClassId = null;
            hasError = true;
        }
        // The outcome reaches onPostExecute only through the static hasError.
        return null;
    }

    /**
     * Zeroes the seconds and milliseconds. For example 10:15:42.318 becomes 10:15:00.000.
     */
    private static long roundToMinute(Date time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        // Default time zone; only seconds and milliseconds change, so the result is the epoch time
        // of the start of that minute.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Takes the start of a range such as "08:00 - 08:45". Removing spaces gives "08:00-08:45", and
     * the part before '-' is "08:00", giving hour 8 and minute 0. Text that is not a number throws
     * NumberFormatException.
     */
    public LocalTime parseTime(String time){
        String[] newTime = time.replaceAll(" ", "").split("-");
        String timeFormatted = newTime[0];
        String[] timeSplitted = timeFormatted.split(":");
        // With no ':' timeSplitted[1] throws ArrayIndexOutOfBoundsException, and Joda's LocalTime
        // throws for an hour above 23 or a minute above 59; inside doInBackground any of these
        // sets hasError.
        return new LocalTime(parseInteger(timeSplitted[0]), parseInteger(timeSplitted[1]));
    }
}

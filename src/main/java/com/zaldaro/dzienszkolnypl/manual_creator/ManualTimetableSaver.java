/*
 * Writes a timetable that is already held as JSON into the database, either as a new class or in
 * place of the class being edited, then opens the Lesson screen. The constructor runs on the UI
 * thread and builds the loading dialog; execute shows it, doInBackground reads the class name from
 * TableImportFragment and the four-part LessonData.lessonJson and writes the class, day, hour and
 * lesson rows in one transaction, and onPostExecute closes the dialog and branches on the static
 * hasError. Lesson.editedClassId chooses edit or create, and Lesson.newClassId receives a new id.
 * When exactly one active normal class remains afterwards, the background step also sets up
 * reminders, updates and the pending time.
 */
package com.zaldaro.dzienszkolnypl.manual_creator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.content.SharedPreferences;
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

import com.zaldaro.dzienszkolnypl.Home;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.ManagerActivity;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.fetch.LessonData;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.LessonGroup;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.manual_creator.complete.TableImportFragment;
import com.zaldaro.dzienszkolnypl.notify.UpdateNotificationService;
import com.zaldaro.dzienszkolnypl.update.broadcast_receivers.ReminderReceiver;
import com.zaldaro.dzienszkolnypl.update.broadcast_receivers.UpdateReceiver;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saves the timetable held in LessonData.lessonJson as one class. The loading dialog is built in
 * the constructor, shown in onPreExecute and closed in onPostExecute.
 */
public class ManualTimetableSaver extends AsyncTask<String, Void, Void> {
    /**
     * Static, so each new task replaces it, and onPostExecute closes the dialog built most
     * recently.
     */
    static Dialog loadingDialog;

    /**
     * Both fields hold the same Activity: context serves Context calls such as preferences,
     * dialogs and startActivity, while activity supplies the LayoutInflater and string resources.
     */
    private Context context;
    private Activity activity;

    /**
     * Created in the constructor on the UI thread and then used from the worker thread in
     * doInBackground.
     */
    private DatabaseHelper database;
    /**
     * Set from the background thread when the save fails, and read on the UI thread in
     * onPostExecute.
     */
    public static boolean hasError;

    public static JSONArray payload = new JSONArray();

    /**
     * Must run on the UI thread because it builds the dialog. The Activity serves both as Context
     * and as the source of the LayoutInflater.
     */
    public ManualTimetableSaver(Activity activity) {
        context = activity;
        this.activity = activity;
        buildLoadingDialog(context);

        database = new DatabaseHelper(activity);
    }

    /**
     * Runs on the UI thread before doInBackground; it relies on the constructor having already
     * built loadingDialog.
     */
    protected void onPreExecute() {
        loadingDialog.show();
    }

    /**
     * Reads the activity field for its inflater, so it must run only after activity is set, which
     * is why the constructor assigns activity first.
     */
    public void buildLoadingDialog(Context context) {
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.alert_loading, null);

        loadingDialog.setContentView(view);
        // A transparent window lets only the rounded drawable set below show as the dialog's
        // outline.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user cannot dismiss it while rows are being written.
        loadingDialog.setCancelable(false);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#2b2c39"));
        // The radius is in pixels, applied with a fixed fill colour to the layout's background
        // view.
        drawable.setCornerRadius(5);

        view.findViewById(R.id.background).setBackgroundDrawable(drawable);
    }

    /**
     * A value that is not a number throws NumberFormatException. Inside doInBackground that lands
     * in the catch and sets hasError.
     */
    public Integer parseInteger(String input) {
        return Integer.parseInt(input);
    }

    @Override
    protected void onPostExecute(Void result) {

        // The loading dialog is closed before either branch, so it never stays over the error
        // dialog or over Lesson.
        if (loadingDialog.isShowing())
            loadingDialog.cancel();


        if (hasError) {
            showErrorDialog();
        } else {
            // Success path only: the default class check, the preference flag and the Lesson start
            // all run after the dialog is gone.
            ManagerActivity.checkDefaultClass(context);

            SharedPreferences sp = context.getSharedPreferences("LessonsInfo", Context.MODE_PRIVATE);
            // apply() updates the in-memory value at once, so the flag is already visible when the
            // activity below starts, even if the disk write is still pending.
            sp.edit().putBoolean("afterDeleteLastLesson2", true).apply();

            // context is the Activity itself, so the start needs no new-task flag; the current
            // activity is not finished here and stays below Lesson.
            context.startActivity(new Intent(context.getApplicationContext(), Lesson.class));
        }
    }

    /**
     * Runs from onPostExecute on the UI thread. Unlike the loading dialog it stays cancelable, and
     * its fb2 button shows a toast, opens the page and then closes the dialog.
     */
    public void showErrorDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.dialog_error, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#2b2c39"));
        drawable.setCornerRadius(5);

        view.findViewById(R.id.background).setBackgroundDrawable(drawable);


        view.findViewById(R.id.fb2).setOnClickListener(new View.OnClickListener() {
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
     * First tries the fb_ds_id resource. If starting that intent throws, for example because no
     * app handles it, it falls back to the fb_ds resource.
     */
    public static void openFacebookPage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds_id))));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds))));
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        // Reset first because the flag is static and would otherwise still hold the result of an
        // earlier save.
        hasError = false;
        // TableImportFragment.rootView must already be inflated. This read is outside the try, so
        // an exception here is not turned into hasError.
        String className = ((EditText) TableImportFragment.rootView.findViewById(R.id.password)).getText().toString();

        // Local time to the second. Every row written by one save is stamped with this same value.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        // Declared before the try so the catch can see it and end a transaction left open.
        SQLiteDatabase transaction = null;
        try {
            if (Lesson.editedClassId != null) {
                database.getClassDetails(Lesson.editedClassId);
            }

            // From the delete to the last lesson row the writes are one transaction, so a step that
            // throws leaves the edited class as it was.
            transaction = database.getWritableDatabase();
            transaction.beginTransaction();
            if (Lesson.editedClassId != null) {
                // When editing, the old rows are removed first and re-inserted below under the
                // same id, so the class is replaced in place.
                database.deleteClassRecords(Lesson.editedClassId);
            }

            // A new class takes the last id plus one, e.g. last id 7 gives 8.
            int classId = Lesson.editedClassId != null ? Lesson.editedClassId : database.getLastClassId() + 1;

            // Expected layout: index 0 holds main info with "extend", 1 the days, 2 the hours, 3
            // the lessons. A missing entry or key throws JSONException, which sets hasError.
            JSONArray lessonJson = LessonData.lessonJson;

            database.getNotificationLessonClassIds().size();

            JSONObject mainInfo = lessonJson.getJSONObject(0);

            if (Lesson.editedClassId != null) {
                // The row takes extend from the JSON main info and its colour from
                // TableImportFragment.selectedColor; idClassReplace is set to the class id itself.
                database.insertClass(new LessonGroup("", classId, true, className, "manual_lesson", currentTime, "", "", classId, true, true, mainInfo.getInt("extend"), 0, TableImportFragment.selectedColor, className));
            } else {
                database.insertClass(new LessonGroup("", classId, true, className, "manual_lesson", currentTime, "", "", classId, true, true, mainInfo.getInt("extend"), 0, TableImportFragment.selectedColor, className));
                // newClassId is set only for a new class, and is cleared again in the catch.
                Lesson.newClassId = classId;
            }

            // Each day object needs an int day_id and a string day; the JSON day_id is stored as
            // is, with no renumbering.
            JSONArray lessonDays = lessonJson.getJSONArray(1);

            for (int i = 0; i < lessonDays.length(); i++) {
                JSONObject day = lessonDays.getJSONObject(i);
                database.insertLessonDay(new DayItem(day.getInt("day_id"), classId, day.getString("day"), currentTime));
            }


            JSONArray lessonHours = lessonJson.getJSONArray(2);

            for (int i = 0; i < lessonHours.length(); i++) {
                // getMillisOfDay turns the parsed start into milliseconds since midnight, stored
                // as text, e.g. "8:00 - 8:45" gives 8 × 3600000 = 28800000. The hour id comes from
                // the JSON hour_id, not from the loop position.
                JSONObject hour = lessonHours.getJSONObject(i);

                // The hour text is parsed by parseTime, e.g. "8:00 - 8:45" gives 8 and 0. Text
                // without ':' fails the whole save.
                database.insertLessonHour(new GradeItem(classId, hour.getInt("hour_id"), hour.getString("hour"), String.valueOf(parseTime(hour.getString("hour")).getMillisOfDay()), currentTime));

            }

            JSONArray lessons = lessonJson.getJSONArray(3);

            for (int i = 0; i < lessons.length(); i++) {
                JSONObject lesson = lessons.getJSONObject(i);

                // optString yields "" for a missing lesson, extra1 or extra2, so blank cells do
                // not fail the save. day_id and hour_id are required.
                database.insertLesson(new LessonItem(classId, lesson.getInt("day_id"), lesson.getInt("hour_id"), lesson.optString("lesson"), lesson.optString("extra1"), lesson.optString("extra2"), currentTime));
            }
            // The commit comes before the setup below, so a failure there keeps the saved rows but
            // still sets hasError and clears newClassId.
            transaction.setTransactionSuccessful();
            transaction.endTransaction();

            Log.e("manual_class", payload.toString());

            // Reminder, update and pending-time setup runs only when exactly one active normal
            // class exists after this insert.
            if (database.getActiveNormalClassIds().size() == 1) {
                // Stores the current time as epoch milliseconds in text form.
                database.setLastUpdateReplaces(String.valueOf(new DateTime().getMillis()));
                ReminderReceiver.scheduleReminder(context);

                UpdateReceiver.startUpdate(context);
                UpdateNotificationService.cancelSync(context);

                DatabaseHelper db = new DatabaseHelper(context);

                // The second argument is the current time truncated to the minute, as epoch
                // milliseconds in text.
                db.updatePending(0, String.valueOf(roundToMinute(new Date())));

                Home.finishHome();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Ending without setTransactionSuccessful rolls back every write since
            // beginTransaction, the delete included; the inTransaction check skips this when the
            // failure came after the commit above, where the transaction is already ended.
            if (transaction != null && transaction.inTransaction()) {
                transaction.endTransaction();
                database.close();
            }
            // On any failure the new id is cleared and the error dialog is shown in place of
            // opening Lesson.
            Lesson.newClassId = null;
            hasError = true;
        }


        // The outcome reaches onPostExecute only through the static hasError, not through the
        // result.
        return null;
    }

    /**
     * Strips all spaces and keeps the part before the first '-', then splits hour and minute, e.g.
     * "08:15-09:00" gives 8 and 15. With no ':', parts[1] throws ArrayIndexOutOfBoundsException.
     */
    public LocalTime parseTime(String time) {
        String[] parts = time.replaceAll(" ", "").split("-")[0].split(":");
        // Both parts go through parseInteger, so "8:x" throws NumberFormatException, and Joda's
        // LocalTime throws for an hour above 23 or a minute above 59; inside doInBackground either
        // one sets hasError.
        return new LocalTime(parseInteger(parts[0]), parseInteger(parts[1]));
    }

    // Returns the time of the given date with the seconds and milliseconds set to zero.
    private static long roundToMinute(Date date) {
        // Uses the default time zone; since only seconds and milliseconds change, the result is
        // the epoch time of the start of that minute.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 10:42:37.250 becomes 10:42:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


}

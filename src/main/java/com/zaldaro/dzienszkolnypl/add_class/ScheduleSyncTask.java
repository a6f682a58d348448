/*
 * Saves a class timetable held in the static fields of AddClassState into the local database on a
 * background thread, behind a loading dialog that cannot be cancelled. doInBackground writes
 * several things in turn: replacement rows (only when the account type contains "all"), the class
 * record, day names, lesson hours and lessons. onPostExecute then reads the static failed flag. On
 * failure it shows an error dialog; otherwise it opens the Lesson screen. The loading dialog and
 * failed flag are static, so every task instance shares them, and the constructor must run before
 * execute because it builds the dialog that onPreExecute shows.
 */
package com.zaldaro.dzienszkolnypl.add_class;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zaldaro.dzienszkolnypl.Home;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.ManagerActivity;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.fetch.AddClassState;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.ReplaceClassItem;
import com.zaldaro.dzienszkolnypl.data.LessonGroup;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.data.ReplaceAllItem;
import com.zaldaro.dzienszkolnypl.notify.UpdateNotificationService;
import com.zaldaro.dzienszkolnypl.update.broadcast_receivers.ReminderReceiver;
import com.zaldaro.dzienszkolnypl.update.broadcast_receivers.UpdateReceiver;

import org.joda.time.LocalTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ScheduleSyncTask extends AsyncTask<String, Void, Void> {

    /**
     * Shared by all instances; each constructor call replaces it, and onPostExecute cancels
     * whichever dialog is current at that moment.
     */
    static Dialog loadingDialog;
    /**
     * Reset at the start of doInBackground and set only in its catch block, then read by
     * onPostExecute to choose between the error dialog and navigation.
     */
    public static boolean failed = false;

    private Context context;
    private Activity activity;
    private DatabaseHelper database;

    /**
     * Needs an Activity, not just a Context, because both dialogs inflate their layouts through
     * the activity's LayoutInflater.
     */
    public ScheduleSyncTask(Activity activity) {
        context = activity;
        this.activity = activity;
        buildLoadingDialog(context);
        database = new DatabaseHelper(activity);
    }

    /**
     * Throws NumberFormatException on non-numeric text; inside doInBackground that is caught and
     * marks the task as failed.
     */
    public Integer toInt(String text) {
        return Integer.parseInt(text);
    }

    @Override
    protected void onPreExecute() {

        // Shows the dialog the constructor built, so a task made without the constructor would hit
        // a stale or null static dialog.
        loadingDialog.show();
    }


    /**
     * The inflated layout must contain a view with id background, or findViewById returns null and
     * the styling call throws. setCancelable(false) keeps the dialog up until onPostExecute
     * cancels it.
     */
    public void buildLoadingDialog(Context context) {
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View loadingDialogLayout = this.activity.getLayoutInflater().inflate(R.layout.alert_loading, null);
        loadingDialog.setContentView(loadingDialogLayout);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#2b2c39"));
        background.setCornerRadius(5);
        loadingDialogLayout.findViewById(R.id.background).setBackgroundDrawable(background);
    }

    /**
     * Keeps only the start of a range: "8:00 - 8:45" loses its spaces to "8:00-8:45", the part
     * before "-" is "8:00", and that splits to 8 and 0, giving 08:00. Text without ":" throws
     * ArrayIndexOutOfBoundsException.
     */
    public LocalTime parseTime(String timeText) {
        String[] hourAndMinute = timeText.replaceAll(" ", "").split("-")[0].split(":");
        return new LocalTime(toInt(hourAndMinute[0]), toInt(hourAndMinute[1]));
    }

    /**
     * Built the same way as the loading dialog but left cancelable; the fb2 view shows a redirect
     * toast, opens the page and then closes the dialog.
     */
    public void showErrorDialog() {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View alertDialogLayout = this.activity.getLayoutInflater().inflate(R.layout.dialog_error, null);
        alertDialog.setContentView(alertDialogLayout);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#2b2c39"));
        background.setCornerRadius(5);
        alertDialogLayout.findViewById(R.id.background).setBackgroundDrawable(background);

        alertDialogLayout.findViewById(R.id.fb2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(context, activity.getString(R.string.redirect), Toast.LENGTH_SHORT).show();
                openFacebookPage(activity);
                alertDialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * The first intent uses the fb_ds_id string; if starting it throws (for example when no app
     * handles that URI), the fb_ds string is tried instead, and that second call is not guarded.
     */
    public static void openFacebookPage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds_id))));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds))));
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Cancelled only when showing, so a dialog already dismissed elsewhere is left alone.
        if(loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        // On failure the method stops here, so neither the default-class check nor the preference
        // write nor navigation happens.
        if(failed) {
            showErrorDialog();
            return;
        }

        ManagerActivity.checkDefaultClass(context);

        SharedPreferences sharedPref = context.getSharedPreferences("LessonsInfo", Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean("afterDeleteLastLesson2", true).apply();

        // Runs after the preference write above, so the Lesson screen can read the flag when it
        // starts.
        context.startActivity(new Intent(context.getApplicationContext(), Lesson.class));

    }

    @Override
    protected Void doInBackground(String... params) {
        // Must be reset because the static flag still holds the previous run's result.
        failed = false;
        // Declared outside the try so the catch block can roll back an open transaction.
        SQLiteDatabase transaction = null;

        // One try covers every write: an exception stops at that point, clears Lesson.newClassId
        // and sets failed; the writes from the delete to the last lesson row are one transaction,
        // which is rolled back.
        try {
            String[] classDetails = null;

            // Read before the delete below because classDetails[3] is passed again when the edited
            // class is re-inserted.
            if(Lesson.editedClassId != null) {
                classDetails = database.getClassDetails(Lesson.editedClassId);
            }

            

            transaction = database.getWritableDatabase();
            transaction.beginTransaction();
            if(Lesson.editedClassId != null)
                database.deleteClassRecords(Lesson.editedClassId);

            // An edited class keeps its id; a new one takes one past the highest, so with a last
            // id of 4 the new class gets 5.
            int classId = Lesson.editedClassId != null ? Lesson.editedClassId : database.getLastClassId() + 1;


            if(AddClassState.accountType.contains("all")) {



                // Becomes true as soon as any character of any hours entry is an ASCII letter or
                // digit; for hours ["", "--", "8:00"] the '8' sets it. Once it is true, later
                // entries are no longer scanned.
                boolean lettersPresent = false;

                for(int i = 0; i < AddClassState.hours.size(); i++) {

                    if(!lettersPresent) {
                        for (int pos = 0; pos < AddClassState.hours.get(i).length(); pos++) {
                            if (String.valueOf(AddClassState.hours.get(i).charAt(pos)).matches("[a-zA-Z0-9]+")) {
                                lettersPresent = true;
                                break;
                            }
                        }
                    }

                }

                Log.e("Info", String.valueOf(database.hasRootUid(AddClassState.uid)) + " " + AddClassState.uid);

                if (lettersPresent && !database.hasRootUid(AddClassState.uid)) {
                    Log.e("login", "ok");
                }

                // First pass: every row is stored as a ReplaceAllItem, skipping any row whose uid,
                // replace[0] and replace[2] already match a stored row.
                for(int row = 0; row < AddClassState.lessonRows.size(); row++) {


                    // Padded to nine fields so short rows give empty strings; a row with more than
                    // nine fields throws ArrayIndexOutOfBoundsException and fails the whole task.
                    String[] replace = new String[9];
                    Log.e("login", "ok2");
                    for(int field = 0; field < 9; field++) {
                        replace[field] = "";
                    }

                    for(int field = 0; field < AddClassState.lessonRows.get(row).size(); field++) {
                        replace[field] = AddClassState.lessonRows.get(row).get(field);
                    }

                    if(!database.hasReplaceAll(AddClassState.uid, replace[0], replace[2])) {
                        database.insertReplaceAll(new ReplaceAllItem(AddClassState.uid, replace[0], replace[1], replace[2], replace[3], replace[4], replace[5], replace[6], replace[7], replace[8]));
                    }
                }





                // Second pass: only rows that match className are stored as replacements for this
                // class.
                if (lettersPresent) {

                    for(int row = 0; row < AddClassState.lessonRows.size(); row++) {

                        String[] replace = new String[9];

                        for(int field = 0; field < 9; field++) {
                            replace[field] = "";
                        }

                        for(int field = 0; field < AddClassState.lessonRows.get(row).size(); field++) {
                            replace[field] = AddClassState.lessonRows.get(row).get(field);
                        }

                        String classText = replace[4];

                        // Marks a leading run of digits in [0] and, after one non-digit, the next
                        // letter or digit up to the end in [1]. Only when all four marks are set
                        // are the two spans joined, so "3 b" becomes "3b"; any other shape, such as
                        // a letter right after the digits ("3cd"), is left as it was.
                        Integer spans[][] = new Integer[][] {new Integer[] {null, null},
                                new Integer[] {null, null}};

                        // Trace for "3 b c": '3' sets spans[0][0]=0; the space sets spans[0][1]=1;
                        // 'b' sets spans[1]=[2,5]; the next space hits the else branch and stops.
                        // The join gives "3b c", because spans[1][1] is always the string's end.
                        for(int pos = 0; pos < classText.length(); pos++) {

                            if (String.valueOf(classText.charAt(pos)).matches("[0-9]+") && spans[0][0] == null) {
                                spans[0][0] = pos;
                            } else if (String.valueOf(classText.charAt(pos)).matches("[0-9]+") && spans[0][1] == null) {
                                // a later digit of the leading number, as the 0 of "10 a"
                            } else if (!String.valueOf(classText.charAt(pos)).matches("[0-9]+") && spans[0][1] == null) {
                                spans[0][1] = pos;
                                if (spans[0][0] != null && String.valueOf(classText.charAt(pos)).matches("[a-zA-Z]+")) break;
                            } else if (String.valueOf(classText.charAt(pos)).matches("[a-zA-Z0-9]+") && spans[1][0] == null) {
                                spans[1][0] = pos;
                                spans[1][1] = classText.length();
                            } else {
                                break;
                            }
                        }

                        if (spans[0][0] != null && spans[0][1] != null && spans[1][0] != null && spans[1][1] != null) {

                            try {

                                // For "a3b" the spans are [1,0] and [2,3], so the first
                                // substring's start is past its end. The exception is caught and
                                // classText stays "a3b".
                                classText = classText.substring(spans[0][0], spans[0][1]) +
                                        classText.substring(spans[1][0], spans[1][1]);

                            } catch(StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }

                        System.out.println(classText);

                        Integer matchEnd = null;

                        // Stays true when className is not found in classText (matchEnd null), so
                        // such rows still reach the tests below and can match through replace[2]
                        // or the abbreviations.
                        boolean checkRow = true;

                        // Finds the shortest prefix of classText that contains className,
                        // ignoring case, so matchEnd is the index just past the match. The
                        // prefix never spans the whole string, so a match ending on the last
                        // character leaves matchEnd null.
                        for(int end = 0; end < classText.length(); end++) {

                            if(classText.substring(0, end).toLowerCase().contains(AddClassState.className.toLowerCase())) {
                                matchEnd = end;
                                break;
                            } else if(classText.substring(0, end).toUpperCase().contains(AddClassState.className.toUpperCase())) {
                                matchEnd = end;
                                break;
                            }
                        }

                        // A letter or digit right after the match means className is followed by
                        // more of the same token, e.g. "3a" inside "3ab"; such rows are skipped.
                        if(matchEnd != null &&
                                classText.substring(matchEnd, matchEnd + 1).matches("[a-zA-Z0-9]+")) {
                            checkRow = false;
                            System.out.println(classText.substring(matchEnd, matchEnd + 1));
                        }

                        printFormatted("ZastChecker: %s, %s", replace[2], AddClassState.className);
                        printFormatted("ZastChecker: %s, %s", classText, AddClassState.className.toUpperCase());

                        // For "Biology Lab" this gives "BL". A className with a space or period
                        // but no ASCII letter abbreviates to an empty string, which every cell
                        // contains, so the abbreviation test then passes for any row.
                        String classAbbreviation = abbreviate(AddClassState.className);
                        String[] cellAbbreviations = new String[] {abbreviate(replace[5]),
                                abbreviate(replace[6]),
                                abbreviate(replace[7]),
                                abbreviate(replace[8])};

                        // A row is stored when replace[2] or classText contains className, when
                        // an abbreviation of replace[5] to replace[8] contains the abbreviation of
                        // className, or when className has a space and its first word appears in
                        // replace[2] or classText.
                        if(checkRow) {


                            if (replace[2].toLowerCase().contains(AddClassState.className.toLowerCase()) ||
                                    classText.toUpperCase().contains(AddClassState.className.toUpperCase())) {

                                database.insertReplaceClass(new ReplaceClassItem(classId, AddClassState.uid, replace[0], replace[1], replace[2], replace[3], replace[4], replace[5], replace[6], replace[7], replace[8]));

                            } else if (cellAbbreviations[0].contains(classAbbreviation) ||
                                       cellAbbreviations[1].contains(classAbbreviation) ||
                                       cellAbbreviations[2].contains(classAbbreviation) ||
                                       cellAbbreviations[3].contains(classAbbreviation)) {

                                Log.e("toCheckName", classAbbreviation);
                                Log.e("toCheck", String.format("%s, %s, %s, %s", cellAbbreviations[0], cellAbbreviations[1], cellAbbreviations[2], cellAbbreviations[3]));

                                database.insertReplaceClass(new ReplaceClassItem(classId, AddClassState.uid, replace[0], replace[1], replace[2], replace[3], replace[4], replace[5], replace[6], replace[7], replace[8]));

                            } else if(AddClassState.className.contains(" ")) {


                                // For "2 TI" this is "2", so a row whose replace[2] or classText
                                // contains "2" is stored.
                                String firstWord = AddClassState.className.split(" ")[0];

                                if(replace[2].toLowerCase().contains(firstWord.toLowerCase()) ||
                                        classText.toUpperCase().contains(firstWord.toUpperCase())) {

                                    database.insertReplaceClass(new ReplaceClassItem(classId, AddClassState.uid, replace[0], replace[1], replace[2], replace[3], replace[4], replace[5], replace[6], replace[7], replace[8]));

                                }
                            }
                        }
                    }
                }
            }

            database.getNotificationLessonClassIds().size();

            Random random = new Random();

            // An edited class keeps its stored value from classDetails[3]; a new one gets a random 0
            // to 9 when other classes exist, else 6. Only new classes set Lesson.newClassId.
            if(Lesson.editedClassId != null) {
                database.insertClass(new LessonGroup(AddClassState.uid, classId, true, AddClassState.className, AddClassState.accountType, AddClassState.lastUpdateLesson, AddClassState.classUrl, AddClassState.lastUpdateReplace, classId, true, true, 3, AddClassState.typeExtend, Integer.parseInt(classDetails[3]), AddClassState.className));
            }
            else {
                database.insertClass(new LessonGroup(AddClassState.uid, classId, true, AddClassState.className, AddClassState.accountType, AddClassState.lastUpdateLesson, AddClassState.classUrl, AddClassState.lastUpdateReplace, classId, true, true, 3, AddClassState.typeExtend, (database.countClasses() > 0) ? random.nextInt(10) : 6, AddClassState.className));
                // Set only after the class row is written; the catch block clears it again if any
                // later step throws.
                Lesson.newClassId = classId;
            }

            // Shifts the positions of both the hour rows and the lessons by firstLessonNumber when it
            // is not negative.
            int offsetIndex = 0;

            // With firstLessonNumber 1, hour row 0 is stored at position 1; a negative value
            // leaves the offset at 0.
            if(AddClassState.firstLessonNumber >= 0)
                offsetIndex = AddClassState.firstLessonNumber;

            // dayNameIds needs at least dayCount entries.
            for(int day = 0; day < AddClassState.dayCount; day++) {
                // Day rows are numbered from 0 in schedule order, and each name is read from a
                // string resource id.
                database.insertLessonDay(new DayItem(day, classId, activity.getString(AddClassState.dayNameIds[day]), AddClassState.lastUpdateLesson));
            }

            for(int hour = 0; hour < AddClassState.lessonHours.length; hour++) {


                // Stores both the original text and the start time as milliseconds of the day;
                // "8:00 - 8:45" gives 8 × 3600000 = 28800000.
                database.insertLessonHour(new GradeItem(classId, hour + offsetIndex, AddClassState.lessonHours[hour], String.valueOf(parseTime(AddClassState.lessonHours[hour]).getMillisOfDay()), AddClassState.lastUpdateLesson));
            }

            Log.e("eror", String.valueOf(AddClassState.dayCount));

            // schedule is indexed by day, then hour row, then slot; it needs at least dayCount
            // days, or get throws and the task fails.
            for(int day = 0; day < AddClassState.dayCount; day++) {

                for (int hour = 0; hour < AddClassState.schedule.get(day).size(); hour++) {


                    ArrayList<List<String>> slotEntries = new ArrayList<List<String>>();
                    for (int slot = 0; slot < AddClassState.schedule.get(day).get(hour).size(); slot++) {

                        slotEntries.add(new ArrayList<String>());
                        String cell = AddClassState.schedule.get(day).get(hour).get(slot);

                        // a cell may hold several entries separated by ";;"
                        if (cell.contains(";;")) {

                            int start = 0;

                            // Trace for "A;;B": at pos 1 the pair ";;" adds "A" and start becomes
                            // 3. At pos 2, the last index checked, the tail "B" is added. A
                            // trailing separator, as in "A;;", adds "A" and then an empty entry.
                            for (int pos = 0; pos < cell.length() - 1; pos++) {

                                if ((String.valueOf(cell.charAt(pos)) + String.valueOf(cell.charAt(pos + 1))).equals(";;")) {

                                    slotEntries.get(slot).add(cell.substring(start, pos));
                                    start = pos + 2;
                                }

                                if (pos == cell.length() - 2) {
                                    slotEntries.get(slot).add(cell.substring(start, cell.length()));
                                }
                            }
                        } else {
                            slotEntries.get(slot).add(cell);
                        }
                    }

                    // entryCount is the largest number of entries in any slot, and the loop below
                    // pads shorter slots with empty strings. So slot 0 [A,B] and slot 1 [C] give
                    // lessons (A,C) and (B,"").
                    int entryCount = 0;

                    for(int slot = 0; slot < slotEntries.size(); slot++) {
                        if(slotEntries.get(slot).size() > entryCount) {
                            entryCount = slotEntries.get(slot).size();
                        }
                    }

                    for(int slot = 0; slot < slotEntries.size(); slot++) {
                        for(int entry = slotEntries.get(slot).size(); entry < entryCount; entry++) {
                            slotEntries.get(slot).add("");
                        }
                    }

                    // Each entry index becomes one lesson row with three fields; fields for slots
                    // at or beyond slotCount stay empty.
                    for (int entry = 0; entry < entryCount; entry++) {

                        ArrayList<String> fields = new ArrayList<String>();
                        for (int g = 0; g < 3; g++) {
                            fields.add("");
                        }
                        // slotCount must be at most 3 and at most the number of page cells in this
                        // slot, or set/get throws and the task fails.
                        for (int slot = 0; slot < AddClassState.slotCount; slot++) {
                            fields.set(slot, slotEntries.get(slot).get(entry));
                        }

                        // The hour index gets the same offset as the lesson hours above, so
                        // lessons line up with their hour rows.
                        database.insertLesson(new LessonItem(classId, day, hour + offsetIndex, fields.get(0), fields.get(1), fields.get(2), AddClassState.lastUpdateLesson));
                    }
                }
            }
            // Commits here, so the steps below run outside the transaction; if one of them throws,
            // the committed rows stay, but failed is still set.
            transaction.setTransactionSuccessful();
            transaction.endTransaction();



            // Runs only when exactly one active normal class exists after the commit; it records
            // the replacement update time, schedules the reminder and update work, cancels the
            // sync notification and marks the pending time.
            if(database.getActiveNormalClassIds().size() == 1) {
                database.setLastUpdateReplaces(String.valueOf(new org.joda.time.DateTime().getMillis()));
                ReminderReceiver.scheduleReminder(context);
                UpdateReceiver.startUpdate(context);
                UpdateNotificationService.cancelSync(context);
                // Uses a fresh helper instance; the stored time is rounded down to the whole
                // minute by truncateSeconds.
                new DatabaseHelper(context).updatePending(0, String.valueOf(truncateSeconds(new Date())));
                Home.finishHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // inTransaction is false once the commit has happened, so a failure in the steps after
            // it neither ends the transaction twice nor closes the database. Before the commit,
            // endTransaction without setTransactionSuccessful rolls back.
            if(transaction != null && transaction.inTransaction()) {
                transaction.endTransaction();
                database.close();
            }
            // Cleared so that a failed run does not leave a new class id pointing at rows that
            // were rolled back.
            Lesson.newClassId = null;
            failed = true;
        }

        return null;
    }

    /**
     * Splits on whichever of "." or " " comes first and takes the first ASCII letter of each
     * piece, stopping once more than two are collected. "a b c d" gives "ABC", and text with
     * neither separator comes back unchanged and not upper-cased.
     */
    public String abbreviate(String text) {
        String result = text;
        String[] separators = null;

        for(int i = 0; i < result.length(); i++) {
            if(String.valueOf(result.charAt(i)).equals(".")) {
                separators = new String[]{"\\.", " "};
                break;
            } else if(String.valueOf(result.charAt(i)).equals(" ")) {
                separators = new String[]{" ", "\\."};
                break;
            }
        }

        if(separators != null) {
            String[] pieces = result.split(separators[0]);
            String initials = "";

            for(String piece : pieces) {

                if(initials.length() > 2)
                    break;

                for (int i = 0; i < piece.length(); i++) {
                    if (String.valueOf(piece.charAt(i)).matches("[a-zA-Z]+")) {
                        initials += String.valueOf(piece.charAt(i));
                        break;
                    }
                }
            }

            // Fewer than two initials count as no result, which triggers a second attempt using
            // the other separator.
            initials = initials.length() < 2 ? "" : initials;

            //easy split didn't work
            if(initials.equals("")) {
                // This pass keeps whatever it finds, even one letter; "3 a" fails the first pass
                // with just "a", then yields "a" from the whole string, which becomes "A".
                for(String piece : result.split(separators[1])) {

                    if(initials.length() > 2)
                        break;

                    for(int i = 0; i < piece.length(); i++) {
                        if(String.valueOf(piece.charAt(i)).matches("[a-zA-Z]+")) {
                            initials += String.valueOf(piece.charAt(i));
                            break;
                        }
                    }
                }
            }

            // Upper-casing happens only when a separator was found, so the output is compared in
            // upper case against other abbreviations.
            result = initials.toUpperCase();

        }
        return result;
    }

    /**
     * Zeroes the seconds and milliseconds, so 10:15:42.300 becomes 10:15:00.000.
     */
    private static long truncateSeconds(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static void printFormatted(String pattern, Object ... args) {
        System.out.println(String.format(pattern, args));
    }

}

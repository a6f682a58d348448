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
import com.zaldaro.dzienszkolnypl.data.GradeRecord;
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

/**
 * Writes the class built up in AddClassState to the database: replacement rows, the class itself,
 * its days, hours and lessons, then opens Lesson unless a step threw.
 */
public class ScheduleSyncTask extends AsyncTask<String, Void, Void> {

    /**
     * Static, so a new task replaces the dialog of an earlier one, and onPostExecute closes
     * whichever is current.
     */
    static Dialog loadingDialog;
    /**
     * Set by the catch in doInBackground and read by onPostExecute to show the error dialog
     * instead of opening Lesson.
     */
    public static boolean failed = false;

    private Context context;
    private Activity activity;
    private DatabaseHelper database;

    /**
     * The dialog is built here so onPreExecute only has to show it.
     */
    public ScheduleSyncTask(Activity activity) {
        context = activity;
        this.activity = activity;
        showLoadingDialog(context);
        database = new DatabaseHelper(activity);
    }

    public Integer toInt(String s2) {
        return Integer.parseInt(s2);
    }

    @Override
    protected void onPreExecute() {

        loadingDialog.show();
    }


    public void showLoadingDialog(Context context) {
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View loadingDialogLayout = this.activity.getLayoutInflater().inflate(R.layout.alert_loading, null);
        loadingDialog.setContentView(loadingDialogLayout);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user can't dismiss it while the task writes; onPostExecute closes
        // it.
        loadingDialog.setCancelable(false);
        GradientDrawable plus = new GradientDrawable();
        plus.setColor(Color.parseColor("#2b2c39"));
        plus.setCornerRadius(5);
        View dialogBackgroundColor = loadingDialogLayout.findViewById(R.id.background);
        dialogBackgroundColor.setBackgroundDrawable(plus);
    }

    /**
     * Takes the text before the first "-", spaces removed, as hour and minute: "08:00 - 08:45"
     * gives 8 and 0. Text without ":" or with non-numeric parts throws, which inside
     * doInBackground marks the task failed.
     */
    public LocalTime parseTime(String timeText) {
        String times = timeText.replaceAll(" ", "").split("-")[0];
        String[] reversed = times.split(":");
        return new LocalTime(toInt(reversed[0]), toInt(reversed[1]));
    }

    public void showErrorDialog() {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View alertDialogLayout = this.activity.getLayoutInflater().inflate(R.layout.dialog_error, null);
        alertDialog.setContentView(alertDialogLayout);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GradientDrawable plus = new GradientDrawable();
        plus.setColor(Color.parseColor("#2b2c39"));
        plus.setCornerRadius(5);
        View dialogBackgroundColor = alertDialogLayout.findViewById(R.id.background);
        dialogBackgroundColor.setBackgroundDrawable(plus);

        View fb = alertDialogLayout.findViewById(R.id.fb2);

        fb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(context, activity.getString(R.string.redirect), Toast.LENGTH_SHORT).show();
                openFacebookPage(activity);
                alertDialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * If the first URI can't be opened, the second is tried; an exception from that one reaches
     * the caller.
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
        if(loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        if(failed) {
            showErrorDialog();
            return;
        }

        ManagerActivity.getSelectedTermId(context);

        SharedPreferences sharedPref = context.getSharedPreferences("LessonsInfo", Context.MODE_PRIVATE);
        // apply() writes asynchronously, but the new value is visible at once to reads of the same
        // preferences.
        sharedPref.edit().putBoolean("afterDeleteLastLesson2", true).apply();

        context.startActivity(new Intent(context.getApplicationContext(), Lesson.class));

    }

    @Override
    protected Void doInBackground(String... s) {
        failed = false;
        SQLiteDatabase transaction = null;

        // One try covers every write: an exception stops at that point, clears Lesson.newClassId
        // and sets failed; the writes from the delete to the last lesson row are one transaction,
        // which is rolled back.
        try {
            String[] data = null;

            // Read before the delete below because data[3] is passed again when the edited class
            // is re-inserted.
            if(Lesson.editedClassId != null) {
                data = database.getClassDetails(Lesson.editedClassId);
            }

            

            // Editing replaces the class: its records are deleted and rewritten under the same id.
            transaction = database.getWritableDatabase();
            transaction.beginTransaction();
            if(Lesson.editedClassId != null)
                database.deleteClassRecords(Lesson.editedClassId);

            // New classes take the next id after the last one.
            int id2 = Lesson.editedClassId != null ? Lesson.editedClassId : database.getLastClassId() + 1;


            if(AddClassState.accountType.contains("all")) {



                // Set once any hours entry holds an ASCII letter or digit; later entries are not
                // scanned.
                boolean lettersPresent = false;

                for(int i = 0; i < AddClassState.hours.size(); i++) {

                    if(!lettersPresent) {
                        for (int b = 0; b < AddClassState.hours.get(i).length(); b++) {
                            if (String.valueOf(AddClassState.hours.get(i).charAt(b)).matches("[a-zA-Z0-9]+")) {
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

                // Every row goes into the replace-all table unless hasReplaceAll is true for uid,
                // replace[0] and replace[2]. Rows are padded to nine fields with ""; a row longer
                // than nine throws and fails the task.
                for(int ii = 0; ii < AddClassState.lessonRows.size(); ii++) {


                    String[] replace = new String[9];
                    Log.e("login", "ok2");
                    for(int iz = 0; iz < 9; iz++) {
                        replace[iz] = "";
                    }

                    for(int iz = 0; iz < AddClassState.lessonRows.get(ii).size(); iz++) {
                        replace[iz] = AddClassState.lessonRows.get(ii).get(iz);
                    }

                    if(!database.hasReplaceAll(AddClassState.uid, replace[0], replace[2])) {
                        database.insertReplaceAll(new ReplaceAllItem(AddClassState.uid, replace[0], replace[1], replace[2], replace[3], replace[4], replace[5], replace[6], replace[7], replace[8]));
                    }
                }





                // Second pass: only rows that match noteText are stored as replacements for this
                // class.
                if (lettersPresent) {

                    for(int ii = 0; ii < AddClassState.lessonRows.size(); ii++) {

                        String[] replace = new String[9];

                        for(int iz = 0; iz < 9; iz++) {
                            replace[iz] = "";
                        }

                        for(int iz = 0; iz < AddClassState.lessonRows.get(ii).size(); iz++) {
                            replace[iz] = AddClassState.lessonRows.get(ii).get(iz);
                        }

                        String checkAdapter = replace[4];

                        // Marks a leading run of digits in [0] and, after one non-digit, the next
                        // letter or digit up to the end in [1]. Only when all four marks are set
                        // are the two spans joined, so "3 b" becomes "3b"; any other shape, such as
                        // a letter right after the digits ("3cd"), is left as it was.
                        Integer bracketsCheck[][] = new Integer[][] {new Integer[] {null, null},
                                new Integer[] {null, null}};

                        for(int i3 = 0; i3 < checkAdapter.length(); i3++) {

                            if (String.valueOf(checkAdapter.charAt(i3)).matches("[0-9]+") && bracketsCheck[0][0] == null) {
                                bracketsCheck[0][0] = i3;
                            } else if (String.valueOf(checkAdapter.charAt(i3)).matches("[0-9]+") && bracketsCheck[0][1] == null) {
                                // a later digit of the leading number, as the 0 of "10 a"
                            } else if (!String.valueOf(checkAdapter.charAt(i3)).matches("[0-9]+") && bracketsCheck[0][1] == null) {
                                bracketsCheck[0][1] = i3;
                                if (bracketsCheck[0][0] != null && String.valueOf(checkAdapter.charAt(i3)).matches("[a-zA-Z]+")) break;
                            } else if (String.valueOf(checkAdapter.charAt(i3)).matches("[a-zA-Z0-9]+") && bracketsCheck[1][0] == null) {
                                bracketsCheck[1][0] = i3;
                                bracketsCheck[1][1] = checkAdapter.length();
                            } else {
                                break;
                            }
                        }

                        if (bracketsCheck[0][0] != null && bracketsCheck[0][1] != null && bracketsCheck[1][0] != null && bracketsCheck[1][1] != null) {

                            try {

                                checkAdapter = checkAdapter.substring(bracketsCheck[0][0], bracketsCheck[0][1]) +
                                        checkAdapter.substring(bracketsCheck[1][0], bracketsCheck[1][1]);

                            } catch(StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }

                        System.out.println(checkAdapter);

                        Integer startLetters = null;

                        boolean next = true;

                        // Finds the shortest prefix of checkAdapter that contains noteText,
                        // ignoring case, so startLetters is the index just past the match. The
                        // prefix never spans the whole string, so a match ending on the last
                        // character leaves startLetters null.
                        for(int ix = 0; ix < checkAdapter.length(); ix++) {

                            if(checkAdapter.substring(0, ix).toLowerCase().contains(AddClassState.noteText.toLowerCase())) {
                                startLetters = ix;
                                break;
                            } else if(checkAdapter.substring(0, ix).toUpperCase().contains(AddClassState.noteText.toUpperCase())) {
                                startLetters = ix;
                                break;
                            }
                        }

                        // A letter or digit right after the match means noteText is followed by
                        // more of the same token, e.g. "3a" inside "3ab"; such rows are skipped.
                        if(startLetters != null &&
                                checkAdapter.substring(startLetters, startLetters + 1).matches("[a-zA-Z0-9]+")) {
                            next = false;
                            System.out.println(checkAdapter.substring(startLetters, startLetters + 1));
                        }

                        printFormatted("ZastChecker: %s, %s", replace[2], AddClassState.noteText);
                        printFormatted("ZastChecker: %s, %s", checkAdapter, AddClassState.noteText.toUpperCase());

                        String toCheckName = abbreviate(AddClassState.noteText);
                        String[] toCheck = new String[] {abbreviate(replace[5]),
                                abbreviate(replace[6]),
                                abbreviate(replace[7]),
                                abbreviate(replace[8])};

                        // A row is stored when replace[2] or checkAdapter contains noteText, when
                        // an abbreviation of replace[5] to replace[8] contains the abbreviation of
                        // noteText, or when noteText has a space and its first word appears in
                        // replace[2] or checkAdapter.
                        if(next) {


                            if (replace[2].toLowerCase().contains(AddClassState.noteText.toLowerCase()) ||
                                    checkAdapter.toUpperCase().contains(AddClassState.noteText.toUpperCase())) {

                                database.insertReplaceClass(new GradeRecord(id2, AddClassState.uid, replace[0], replace[1], replace[2], replace[3], replace[4], replace[5], replace[6], replace[7], replace[8]));

                            } else if (toCheck[0].contains(toCheckName) ||
                                       toCheck[1].contains(toCheckName) ||
                                       toCheck[2].contains(toCheckName) ||
                                       toCheck[3].contains(toCheckName)) {

                                Log.e("toCheckName", toCheckName);
                                Log.e("toCheck", String.format("%s, %s, %s, %s", toCheck[0], toCheck[1], toCheck[2], toCheck[3]));

                                database.insertReplaceClass(new GradeRecord(id2, AddClassState.uid, replace[0], replace[1], replace[2], replace[3], replace[4], replace[5], replace[6], replace[7], replace[8]));

                            } else if(AddClassState.noteText.contains(" ")) {


                                String checkForSpace = AddClassState.noteText.split(" ")[0];

                                if(replace[2].toLowerCase().contains(checkForSpace.toLowerCase()) ||
                                        checkAdapter.toUpperCase().contains(checkForSpace.toUpperCase())) {

                                    GradeRecord newClass = new GradeRecord(id2, AddClassState.uid, replace[0], replace[1], replace[2], replace[3], replace[4], replace[5], replace[6], replace[7], replace[8]);
                                    database.insertReplaceClass(newClass);

                                }
                            }
                        }
                    }
                }
            }

            database.getNotificationLessonClassIds().size();

            Random r = new Random();

            String toName = AddClassState.noteText;

            // An edited class keeps its stored value from data[3]; a new one gets a random 0 to 9
            // when other classes exist, else 6. Only new classes set Lesson.newClassId.
            if(Lesson.editedClassId != null) {
                database.insertClass(new LessonGroup(AddClassState.uid, id2, true, toName, AddClassState.accountType, AddClassState.headerText, AddClassState.footerText, AddClassState.bannerText, id2, true, true, 3, AddClassState.pageCount, Integer.parseInt(data[3]), toName));
            }
            else {
                database.insertClass(new LessonGroup(AddClassState.uid, id2, true, toName, AddClassState.accountType, AddClassState.headerText, AddClassState.footerText, AddClassState.bannerText, id2, true, true, 3, AddClassState.pageCount, (database.countClasses() > 0) ? r.nextInt(10) : 6, toName));
                Lesson.newClassId = id2;
            }

            // Shifts the positions of both the hour rows and the lessons by dayIndex when it is
            // not negative.
            int offsetIndex = 0;

            if(AddClassState.dayIndex >= 0)
                offsetIndex = AddClassState.dayIndex;

            // dayNameIds needs at least hourIndex entries.
            for(int i1 = 0; i1 < AddClassState.hourIndex; i1++) {
                database.insertLessonDay(new DayItem(i1, id2, activity.getString(AddClassState.dayNameIds[i1]), AddClassState.headerText));
            }

            for(int c1 = 0; c1 < AddClassState.dayNames.length; c1++) {


                database.insertLessonHour(new GradeItem(id2, c1 + offsetIndex, AddClassState.dayNames[c1], String.valueOf(parseTime(AddClassState.dayNames[c1]).getMillisOfDay()), AddClassState.headerText));
            }

            Log.e("eror", String.valueOf(AddClassState.hourIndex));

            // schedule is indexed by day, then slot, then page; each page cell may hold several
            // ";;"-separated entries, and one lesson row is written per entry position.
            for(int i2 = 0; i2 < AddClassState.hourIndex; i2++) {

                for (int i3 = 0; i3 < AddClassState.schedule.get(i2).size(); i3++) {


                    ArrayList<List<String>> testing = new ArrayList<List<String>>();
                    for (int i4 = 0; i4 < AddClassState.schedule.get(i2).get(i3).size(); i4++) {

                        testing.add(new ArrayList<String>());
                        String toSet4 = AddClassState.schedule.get(i2).get(i3).get(i4);

                        // a cell may hold several entries separated by ";;"
                        if (toSet4.contains(";;")) {

                            int i = 0;

                            // Cuts at each ";;": "a;;b" gives "a" and "b". The final piece is
                            // added when the loop reaches the last pair, so a trailing ";;" adds
                            // an empty entry.
                            for (int i5 = 0; i5 < toSet4.length() - 1; i5++) {

                                if ((String.valueOf(toSet4.charAt(i5)) + String.valueOf(toSet4.charAt(i5 + 1))).equals(";;")) {

                                    testing.get(i4).add(toSet4.substring(i, i5));
                                    i = i5 + 2;
                                }

                                if (i5 == toSet4.length() - 2) {
                                    testing.get(i4).add(toSet4.substring(i, toSet4.length()));
                                }
                            }
                        } else {
                            testing.get(i4).add(toSet4);
                        }
                    }

                    int length = 0;

                    for(int i8 = 0; i8 < testing.size(); i8++) {
                        if(testing.get(i8).size() > length) {
                            length = testing.get(i8).size();
                        }
                    }

                    // Pads every page list with "" to the longest, so index x below exists in
                    // each.
                    for(int i8 = 0; i8 < testing.size(); i8++) {
                        for(int x = testing.get(i8).size(); x < length; x++) {
                            testing.get(i8).add("");
                        }
                    }

                    for (int x = 0; x < length; x++) {

                        ArrayList<String> info = new ArrayList<String>();
                        for (int g = 0; g < 3; g++) {
                            info.add("");
                        }
                        // pageIndex must be at most 3 and at most the number of page cells in this
                        // slot, or set/get throws and the task fails.
                        for (int yu = 0; yu < AddClassState.pageIndex; yu++) {
                            info.set(yu, testing.get(yu).get(x));
                        }

                        database.insertLesson(new LessonItem(id2, i2, i3 + offsetIndex, info.get(0), info.get(1), info.get(2), AddClassState.headerText));
                    }
                }
            }
            transaction.setTransactionSuccessful();
            transaction.endTransaction();



            // Runs only when exactly one active normal class exists after the inserts.
            if(database.getActiveNormalClassIds().size() == 1) {
                database.setLastUpdateReplaces(String.valueOf(new org.joda.time.DateTime().getMillis()));
                ReminderReceiver.scheduleReminder(context);
                UpdateReceiver.startUpdate(context);
                UpdateNotificationService.cancelSync(context);
                DatabaseHelper db = new DatabaseHelper(context);
                db.updatePending(0, String.valueOf(truncateSeconds(new Date())));
                Home.finishHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(transaction != null && transaction.inTransaction()) {
                transaction.endTransaction();
                database.close();
            }
            Lesson.newClassId = null;
            failed = true;
        }

        return null;
    }

    /**
     * Without any "." or " " the text comes back unchanged, case kept. Otherwise it is split on
     * whichever of the two appears first and the first ASCII letter of each piece is taken, up to
     * three, then uppercased: "ab cd ef gh" gives "ACE".
     */
    public String abbreviate(String get) {
        String toSet = get;
        String[] toSplit = null;

        for(int i = 0; i < toSet.length(); i++) {
            if(String.valueOf(toSet.charAt(i)).equals(".")) {
                toSplit = new String[]{"\\.", " "};
                break;
            } else if(String.valueOf(toSet.charAt(i)).equals(" ")) {
                toSplit = new String[]{" ", "\\."};
                break;
            }
        }

        if(toSplit != null) {
            String[] toSeparate = toSet.split(toSplit[0]);
            String toSet2 = "";

            for(String get2 : toSeparate) {

                if(toSet2.length() > 2)
                    break;

                for (int i = 0; i < get2.length(); i++) {
                    if (String.valueOf(get2.charAt(i)).matches("[a-zA-Z]+")) {
                        toSet2 += String.valueOf(get2.charAt(i));
                        break;
                    }
                }
            }

            // Fewer than two initials counts as a miss so the other separator is tried; "abc."
            // gets "a" from the "." split, is cleared, and ends as "A" after the space split.
            toSet2 = toSet2.length() < 2 ? "" : toSet2;

            //easy split didn't work
            if(toSet2.equals("")) {
                for(String get2 : toSet.split(toSplit[1])) {

                    if(toSet2.length() > 2)
                        break;

                    for(int i = 0; i < get2.length(); i++) {
                        if(String.valueOf(get2.charAt(i)).matches("[a-zA-Z]+")) {
                            toSet2 += String.valueOf(get2.charAt(i));
                            break;
                        }
                    }
                }
            }

            toSet = toSet2.toUpperCase();

        }
        return toSet;
    }

    /**
     * Zeroes the seconds and milliseconds, so 10:15:42.300 becomes 10:15:00.000.
     */
    private static long truncateSeconds(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static void printFormatted(String pattern, Object ... args) {
        System.out.println(String.format(pattern, args));
    }

}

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
import com.zaldaro.dzienszkolnypl.data.AccountInfo;
import com.zaldaro.dzienszkolnypl.data.ClassInfo;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.GradeRecord;
import com.zaldaro.dzienszkolnypl.data.LessonGroup;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.data.ReplaceAllItem;
import com.zaldaro.dzienszkolnypl.update.broadcast_receivers.ReminderReceiver;
import com.zaldaro.dzienszkolnypl.update.broadcast_receivers.UpdateReceiver;
import com.zaldaro.dzienszkolnypl.notify.UpdateNotificationService;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Imports one timetable from the static AddClassState into the database as a new class, or over
 * the class in Lesson.editedClassId. It shows a blocking loading dialog while it runs, then opens
 * Lesson or an error dialog.
 */
public class ImportTimetableTask extends AsyncTask<String, Void, Void> {
    private Activity activity;
    private Context c;
    private DatabaseHelper db;
    /**
     * Static, so every new task replaces the dialog that onPreExecute and onPostExecute use.
     */
    static Dialog alertLoading;
    /**
     * Static; doInBackground clears it and sets it in its catch, and onPostExecute reads it to choose
     * between the error dialog and opening Lesson.
     */
    public static boolean hasError;


    public ImportTimetableTask(Activity activity) {
        this.c = activity;
        this.activity = activity;

        // Must run after activity is assigned, because createAlertLoading inflates through that
        // field.
        createAlertLoading(c);

        this.db = new DatabaseHelper(activity);

    }

    /**
     * Throws NumberFormatException on non-numeric text, for example a space left inside the value.
     */
    public Integer toInteger(String nr) {
        return Integer.parseInt(nr);

    }

    @Override
    protected void onPreExecute() {
        alertLoading.show();
    }

    public void createAlertLoading(Context c) {
        alertLoading = new Dialog(c);
        alertLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View alertLoadingLayout = activity.getLayoutInflater().inflate(R.layout.alert_loading, null);
        alertLoading.setContentView(alertLoadingLayout);
        // A transparent window background lets the rounded GradientDrawable corners of the layout
        // show.
        alertLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user cannot dismiss it while the import is writing to the
        // database.
        alertLoading.setCancelable(false);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#2b2c39"));
        gradientDrawable.setCornerRadius(5);
        alertLoadingLayout.findViewById(R.id.background).setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Uses only the start of the range. For "8:00 - 8:45", spaces are removed to give "8:00-8:45",
     * the part before "-" is "8:00", and the LocalTime is (8, 0). A value without ":" throws
     * ArrayIndexOutOfBoundsException, which doInBackground's catch turns into hasError.
     */
    public LocalTime parseTimeRange(String timeRange) {
        String[] formattedTimes = timeRange.replaceAll(" ", "").split("-")[0].split(":");
        return new LocalTime(toInteger(formattedTimes[0]), toInteger(formattedTimes[1]));
    }

    @Override
    protected void onPostExecute(Void result) {
        if (alertLoading.isShowing()) {
            alertLoading.cancel();
        }
        if (hasError) {
            showErrorDialog();
        } else {
            // The return value is not used here.
            ManagerActivity.getSelectedTermId(c);
            SharedPreferences mPrefs1 = c.getSharedPreferences("LessonsInfo", 0);
            // Set before Lesson starts, so the new activity can read the flag.
            mPrefs1.edit().putBoolean("afterDeleteLastLesson2", true).apply();
            c.startActivity(new Intent(c.getApplicationContext(), Lesson.class));

        }
    }

    public void showErrorDialog() {
        Dialog alertDialog = new Dialog(c);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layoutAlert = activity.getLayoutInflater().inflate(R.layout.dialog_error, null);
        alertDialog.setContentView(layoutAlert);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#2b2c39"));
        gradientDrawable.setCornerRadius(5);
        layoutAlert.findViewById(R.id.background).setBackgroundDrawable(gradientDrawable);
        layoutAlert.findViewById(R.id.fb2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(c, activity.getString(R.string.redirect), Toast.LENGTH_SHORT).show();
                openFacebookPage(activity);
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    public static void openFacebookPage(Activity context) {
        // If nothing can handle the fb_ds_id link, startActivity throws and the fb_ds link is
        // opened instead.
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(context.getString(R.string.fb_ds_id))));
        } catch (Exception e) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(context.getString(R.string.fb_ds))));
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        hasError = false;
        SQLiteDatabase transaction = null;
        try {
            AccountInfo accountInfo = (new AccountInfo(AddClassState.uid,
                    AddClassState.isVulcan,
                    AddClassState.domain,
                    AddClassState.accountType,
                    AddClassState.lessonUrl,
                    AddClassState.replaceUrl,
                    AddClassState.status,
                    AddClassState.dateSummary)
            );
            db.insertUid(accountInfo);

            // Details must be read before deleteClassRecords, because allClassInfo[3] is reused
            // below when the edited class is inserted again.
            String[] allClassInfo = null;
            if (Lesson.editedClassId != null) {
                allClassInfo = db.getClassDetails(Lesson.editedClassId);
            }
            // From the delete to the last lesson row the writes are one transaction, so a step that
            // throws leaves the edited class as it was.
            transaction = db.getWritableDatabase();
            transaction.beginTransaction();
            //delete the stored data of the edited class
            if (Lesson.editedClassId != null) {
                db.deleteClassRecords(Lesson.editedClassId);
            }

            int lastClassId;
            // An edited class keeps its id; a new class takes the highest existing id plus one.
            if (Lesson.editedClassId != null) { //if class with this id already exists...
                lastClassId = Lesson.editedClassId;
            } else {
                lastClassId = db.getLastClassId();
                lastClassId++;
            }

            // Replacement rows are stored only for account types containing "all".
            if (AddClassState.accountType.contains("all")) {
                boolean hasReplaces = false;
                // hasReplaces turns true at the first hour string with an ASCII letter or digit,
                // and stays true. That hour and every later one are inserted with their index i;
                // earlier blank hours are not. With hours ["", " ", "1", ""], indexes 2 and 3 are
                // stored.
                for (int i = 0; i < AddClassState.hours.size(); i++) {
                    if (!hasReplaces) {
                        for (int i2 = 0; i2 < AddClassState.hours.get(i).length(); i2++) {
                            String ch = String.valueOf(AddClassState.hours.get(i).charAt(i2));
                            if (ch.matches("[a-zA-Z0-9]+")) {
                                hasReplaces = true;
                                break;
                            }
                        }
                    }
                    if (hasReplaces) {
                        ClassInfo replace = (new ClassInfo(AddClassState.uid,
                                AddClassState.bannerText,
                                i,
                                AddClassState.hours.get(i))
                        );
                        db.insertReplace(replace);

                    }
                }
                if (hasReplaces) {
                    for (int i = 0; i < AddClassState.lessonRows.size(); i++) {
                        // Nine fixed slots: shorter rows are padded with "", and a row of more
                        // than nine cells throws into the catch.
                        String[] posList = {"", "", "", "", "", "", "", "", ""};
                        for (int i2 = 0; i2 < AddClassState.lessonRows.get(i).size(); i2++) {
                            posList[i2] = AddClassState.lessonRows.get(i).get(i2);
                        }

                        ReplaceAllItem replaceAllItem = (new ReplaceAllItem(
                                AddClassState.uid,
                                posList[0],
                                posList[1],
                                posList[2],
                                posList[3],
                                posList[4],
                                posList[5],
                                posList[6],
                                posList[7],
                                posList[8]));
                        db.insertReplaceAll(replaceAllItem);
                    }

                }


                if (hasReplaces) {

                    GradeRecord toClass;
                    for (int i = 0; i < AddClassState.lessonRows.size(); i++) {
                        String[] posList = {"", "", "", "", "", "", "", "", ""};
                        for (int i2 = 0; i2 < AddClassState.lessonRows.get(i).size(); i2++) {  //fill all plist by data from lessonRows
                            posList[i2] = AddClassState.lessonRows.get(i).get(i2);
                        }
                        //join the leading class number with the letters after its separator
                        log("toClass: %s", posList[4]);
                        String classText = posList[4];
                        String subjectFin;
                        // Joins the first digit run with the alphanumerics after its first
                        // separator: "2-a" gives "2" + "a" = "2a", and "2 TE" gives "2TE"; a letter
                        // right after the digits leaves the text as it is ("3cd"). Text
                        // starting with a letter, such as "a2b", yields a start after the end.
                        // substring then throws, and the catch keeps the text unchanged.
                        Integer[][] htmlSpecialCharIf = {{null, null}, {null, null}};
                        for (int i2 = 0; i2 < classText.length(); i2++) {
                            String ch = String.valueOf(classText.charAt(i2));
                            if (ch.matches("[0-9]+") && htmlSpecialCharIf[0][0] == null) {
                                htmlSpecialCharIf[0][0] = i2;
                            } else if (ch.matches("[0-9]+") && htmlSpecialCharIf[0][1] == null) {
                                // a later digit of the leading number, as the 0 of "10 a"
                            } else if (!ch.matches("[0-9]+") && htmlSpecialCharIf[0][1] == null) {
                                htmlSpecialCharIf[0][1] = i2;
                                if (htmlSpecialCharIf[0][0] != null && ch.matches("[a-zA-Z]+")) break;
                            } else if (ch.matches("[a-zA-Z0-9]+") && htmlSpecialCharIf[1][0] == null) {
                                htmlSpecialCharIf[1][0] = i2;
                                htmlSpecialCharIf[1][1] = classText.length();
                            } else {
                                break;
                            }
                        }
                        if (htmlSpecialCharIf[0][0] != null && htmlSpecialCharIf[0][1] != null && htmlSpecialCharIf[1][0] != null && htmlSpecialCharIf[1][1] != null) {
                            try {
                                subjectFin = classText.substring(htmlSpecialCharIf[0][0], htmlSpecialCharIf[0][1]) + classText.substring(htmlSpecialCharIf[1][0], htmlSpecialCharIf[1][1]);
                            } catch (StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                                subjectFin = classText;
                            }
                        } else {
                            subjectFin = classText;
                        }
                        String text = subjectFin;
                        System.out.println(subjectFin);

                        Integer subjectIf = null;
                        boolean subjectTrueBool = true;
                        // Finds the shortest prefix that contains noteText, ignoring case. The
                        // prefix never reaches the full text, so a character always follows it.
                        // With noteText "2a", "2ab" stops at 2 and finds 'b', while "2a" alone
                        // finds nothing.
                        for (int i2 = 0; i2 < text.length(); i2++) {
                            if (text.substring(0, i2).toLowerCase().contains(AddClassState.noteText.toLowerCase())) {
                                subjectIf = i2;
                                break;
                            } else if (text.substring(0, i2).toUpperCase().contains(AddClassState.noteText.toUpperCase())) {
                                subjectIf = i2;
                                break;
                            }
                        }
                        // Stays true only when the first match is followed by a letter or digit.
                        // With noteText "2a", "2ab" is skipped, while "2a gr1" and "2a" are
                        // checked.
                        if (subjectIf != null) {
                            if (text.substring(subjectIf, subjectIf + 1).matches("[a-zA-Z0-9]+")) {
                                System.out.println(text.substring(subjectIf, subjectIf + 1));
                            } else subjectTrueBool = false;
                        } else subjectTrueBool = false;

                        // Abbreviations let a short form in columns 5–8 match the class name, for
                        // example "Art History" against "AH".
                        String checkMask = abbreviate(AddClassState.noteText);
                        String[] toCheck = {abbreviate(posList[5]), abbreviate(posList[6]), abbreviate(posList[7]), abbreviate(posList[8])};

                        String toCheckCompress = String.format("%s, %s, %s, %s", toCheck[0], toCheck[1], toCheck[2], toCheck[3]);
                        //skip rows where the class name is directly followed by another letter or digit
                        if (!subjectTrueBool) {
                            if (posList[2].toLowerCase().contains(AddClassState.noteText.toLowerCase()) || subjectFin.toUpperCase().contains(AddClassState.noteText.toUpperCase())) {
                                toClass = new GradeRecord(lastClassId,
                                        AddClassState.uid,
                                        posList[0],
                                        posList[1],
                                        posList[2],
                                        posList[3],
                                        posList[4],
                                        posList[5],
                                        posList[6],
                                        posList[7],
                                        posList[8]);
                                db.insertReplaceClass(toClass);
                            } else if (toCheck[0].contains(checkMask) || toCheck[1].contains(checkMask) || toCheck[2].contains(checkMask) || toCheck[3].contains(checkMask)) {
                                Log.e("toCheckName", checkMask);
                                Log.e("toCheck", toCheckCompress);
                                db.insertReplaceClass(new GradeRecord(lastClassId, AddClassState.uid, posList[0], posList[1], posList[2], posList[3], posList[4], posList[5], posList[6], posList[7], posList[8]));
                            } else if (AddClassState.noteText.contains(" ")) {
                                String firstWordOfPrefs = AddClassState.noteText.split(" ")[0];
                                if (posList[2].toLowerCase().contains(firstWordOfPrefs.toLowerCase()) || subjectFin.toUpperCase().contains(firstWordOfPrefs.toUpperCase())) {
                                    toClass = new GradeRecord(lastClassId,
                                            AddClassState.uid,
                                            posList[0],
                                            posList[1],
                                            posList[2],
                                            posList[3],
                                            posList[4],
                                            posList[5],
                                            posList[6],
                                            posList[7],
                                            posList[8]);
                                    db.insertReplaceClass(toClass);
                                }
                            }
                        }
                    }
                }
            }

            db.getNotificationLessonClassIds().size();
            Random rand = new Random();
            String className = AddClassState.noteText;
            if (Lesson.editedClassId != null) {
                db.insertClass(new LessonGroup(
                        AddClassState.uid,
                        lastClassId,  //classId
                        true,
                        className,
                        AddClassState.accountType,
                        AddClassState.headerText,
                        AddClassState.footerText,
                        AddClassState.bannerText,
                        lastClassId,
                        true,
                        true,
                        3,
                        AddClassState.pageCount,
                        Integer.parseInt(allClassInfo[3]),
                        className
                ));

            } else {
                db.insertClass(new LessonGroup(
                        AddClassState.uid,
                        lastClassId,  //classId
                        true,
                        className,
                        AddClassState.accountType,
                        AddClassState.headerText,
                        AddClassState.footerText,
                        AddClassState.bannerText,
                        lastClassId,
                        true,
                        true,
                        3,
                        AddClassState.pageCount,
                        (db.countClasses() > 0) ? rand.nextInt(10) : 6,
                        className));
                Lesson.addedClassId = lastClassId;
            }

            // A negative dayIndex counts as 0. Otherwise it shifts the hour index and the lesson
            // column index below.
            Integer backDays = 0;
            if (AddClassState.dayIndex >= 0) {
                backDays = AddClassState.dayIndex;
            }

            //import lessons, days and hours to database -----------------------------------------
            for (int i = 0; i < AddClassState.hourIndex; i++)
                db.insertLessonDay(new DayItem(
                        i,
                        lastClassId,
                        activity.getString(AddClassState.dayNameIds[i]),
                        AddClassState.headerText));
            for (int i = 0; i < AddClassState.dayNames.length; i++)
                db.insertLessonHour(new GradeItem(
                        lastClassId, //classId
                        i + backDays,
                        AddClassState.dayNames[i],
                        String.valueOf(parseTimeRange(AddClassState.dayNames[i]).getMillisOfDay()),
                        AddClassState.headerText));

            // Each schedule cell may hold several entries separated by ";;". Each position across
            // the cells of one slot becomes one lesson row.
            for (int i = 0; i < AddClassState.hourIndex; i++)
                for (int i2 = 0; i2 < AddClassState.schedule.get(i).size(); i2++) {

                    ArrayList<ArrayList<String>> posItems1 = new ArrayList<>();
                    for (int i3 = 0; i3 < AddClassState.schedule.get(i).get(i2).size(); i3++) {
                        posItems1.add(new ArrayList<>());

                        String cell = AddClassState.schedule.get(i).get(i2).get(i3);
                        int startoff = 0;
                        //split the cell on ";;" separators
                        if (cell.contains(";;")) {
                            // "ab;;c" gives ["ab", "c"]. A trailing separator adds an empty last
                            // entry, so "A;;" gives ["A", ""].
                            for (int i4 = 0; i4 < cell.length() - 1; i4++) {
                                String pair = String.valueOf(cell.charAt(i4)) + String.valueOf(cell.charAt(i4 + 1));
                                if (pair.equals(";;")) {
                                    posItems1.get(i3).add(cell.substring(startoff, i4));
                                    startoff = i4 + 2;
                                }
                                if (i4 == cell.length() - 2) {
                                    posItems1.get(i3).add(cell.substring(startoff, cell.length()));
                                }
                            }
                        } else {
                            posItems1.get(i3).add(cell);
                        }

                    }

                    //if some lessons_subj, lessons_note has multiple items, add empty strings to it
                    int maxSize = 0;
                    for (int i3 = 0; i3 < posItems1.size(); i3++) {
                        if (posItems1.get(i3).size() > maxSize) maxSize = posItems1.get(i3).size();
                    }
                    // Pads every cell to the longest one, so index i3 exists in each. For
                    // [["Math","Art"], ["101"]], the second becomes ["101", ""].
                    for (int i3 = 0; i3 < posItems1.size(); i3++) {
                        for (int i4 = posItems1.get(i3).size(); i4 < maxSize; i4++) {
                            posItems1.get(i3).add("");
                        }
                    }

                    for (int i3 = 0; i3 < maxSize; i3++) {
                        ArrayList<String> fItem = new ArrayList<>();
                        for (int i4 = 0; i4 < 3; i4++) {
                            fItem.add("");
                        }

                        // At most three fields exist. A pageIndex above 3, or above the number of
                        // cells, throws into the catch.
                        for (int i4 = 0; i4 < AddClassState.pageIndex; i4++) {
                            fItem.set(i4, posItems1.get(i4).get(i3));
                        }

                        db.insertLesson(new LessonItem(
                                lastClassId,
                                i,
                                i2 + backDays,
                                fItem.get(0),
                                fItem.get(1),
                                fItem.get(2),
                                AddClassState.headerText));
                    }
                }
            transaction.setTransactionSuccessful();
            transaction.endTransaction();

            java.util.List<Integer> activeClasses = db.getActiveNormalClassIds();
            // Reminders, updates and the pending timestamp are set up only when this is the only
            // active normal class.
            if (activeClasses.size() == 1) {
                db.setLastUpdateReplaces(String.valueOf(new DateTime().getMillis()));
                ReminderReceiver.scheduleReminder(c);
                UpdateReceiver.startUpdate(c);
                UpdateNotificationService.cancelSync(c);
                DatabaseHelper databaseHelper = new DatabaseHelper(c);
                databaseHelper.updatePending(0, String.valueOf(truncateToMinute(new Date())));
                Home.finishHome();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (transaction != null && transaction.inTransaction()) {
                transaction.endTransaction();
                db.close();
            }
            Lesson.addedClassId = null;
            hasError = true;
        }

        return null;
    }

    /**
     * Builds an uppercase abbreviation from the first ASCII letter of each word, taking up to
     * three letters. The first "." or " " picks the split character. If fewer than two letters
     * result, the other separator is tried, and that pass may return a single letter. Text with
     * neither separator is returned unchanged and not uppercased. For example, "Art History" gives
     * "AH", and "Info." gives "I".
     */
    public String abbreviate(String subjectName) {
        String text = subjectName;
        String[] splitItems = null;
        for (int i2 = 0; i2 < text.length(); i2++) {
            if (String.valueOf(text.charAt(i2)).equals(".")) {
                splitItems = new String[]{"\\.", " "};
                break;
            } else if (String.valueOf(text.charAt(i2)).equals(" ")) {
                splitItems = new String[]{" ", "\\."};
                break;
            }
        }
        if (splitItems != null) {
            String[] splitWords = text.split(splitItems[0]);
            String numItemId = "";
            for (String splitWord : splitWords) {
                if (numItemId.length() > 2) {
                    break;
                }
                for (int i3 = 0; i3 < splitWord.length(); i3++) {
                    if (String.valueOf(splitWord.charAt(i3)).matches("[a-zA-Z]+")) {
                        numItemId = numItemId + String.valueOf(splitWord.charAt(i3));
                        break;
                    }
                }
            }
            if (numItemId.length() < 2) numItemId = "";
            if (numItemId.equals("")) {
                splitWords = text.split(splitItems[1]);
                for (String splitWord : splitWords) {
                    if (numItemId.length() > 2) {
                        break;
                    }
                    for (int i3 = 0; i3 < splitWord.length(); i3++) {
                        if (String.valueOf(splitWord.charAt(i3)).matches("[a-zA-Z]+")) {
                            numItemId = numItemId + String.valueOf(splitWord.charAt(i3));
                            break;
                        }
                    }
                }
            }
            text = numItemId.toUpperCase();
        }
        return text;
    }


    /**
     * The seconds and milliseconds are zeroed.
     */
    private static long truncateToMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static void log(String message, Object... args) {
        System.out.println(String.format(message, args));
    }
}

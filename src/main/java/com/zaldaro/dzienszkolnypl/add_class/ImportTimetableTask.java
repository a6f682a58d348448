/*
 * Imports a fetched timetable, held in the static fields of AddClassState, into the local database
 * as a new class or, when Lesson.editedClassId is set, in place of that class's stored data. The
 * constructor builds a loading dialog, and onPreExecute shows it. doInBackground then writes the
 * account, optional replacement rows, the class row, days, hours and lessons. onPostExecute hides
 * the dialog and either shows an error dialog or opens Lesson. The static hasError flag carries
 * the outcome from the background thread to onPostExecute, and any exception during the import is
 * caught and reported only through that flag.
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
import com.zaldaro.dzienszkolnypl.data.AccountInfo;
import com.zaldaro.dzienszkolnypl.data.ReplaceColumnItem;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.ReplaceClassItem;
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
 * All input comes from the static fields of AddClassState and Lesson rather than from the execute
 * arguments.
 */
public class ImportTimetableTask extends AsyncTask<String, Void, Void> {
    private Activity activity;
    private Context context;
    private DatabaseHelper db;
    /**
     * Static, so each new task's constructor replaces it; onPreExecute shows the current dialog
     * and onPostExecute cancels it if it is still showing.
     */
    static Dialog alertLoading;
    /**
     * Static; doInBackground clears it and sets it in its catch, and onPostExecute reads it to choose
     * between the error dialog and opening Lesson.
     */
    public static boolean hasError;


    /**
     * The activity serves both as context and as the source of the layout inflater. The dialog is
     * built here, on the thread creating the task, because doInBackground runs off the UI thread.
     */
    public ImportTimetableTask(Activity activity) {
        this.context = activity;
        this.activity = activity;

        createAlertLoading(context);

        // This helper performs the writes of doInBackground and is closed in the catch after a
        // rollback.
        this.db = new DatabaseHelper(activity);

    }

    /**
     * Throws NumberFormatException for text that is not a plain integer, such as "8a";
     * parseTimeRange lets it propagate to doInBackground's catch.
     */
    public Integer toInteger(String text) {
        return Integer.parseInt(text);

    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        alertLoading.show();
    }

    /**
     * Not cancelable, so the back key cannot dismiss it while the import runs. The window
     * background is made transparent so that the dialog's visible shape is the rounded
     * GradientDrawable on R.id.background, with corner radius 5.
     */
    public void createAlertLoading(Context context) {
        alertLoading = new Dialog(context);
        alertLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View alertLoadingLayout = activity.getLayoutInflater().inflate(R.layout.alert_loading, null);
        alertLoading.setContentView(alertLoadingLayout);
        alertLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        String[] hourAndMinute = timeRange.replaceAll(" ", "").split("-")[0].split(":");
        return new LocalTime(toInteger(hourAndMinute[0]), toInteger(hourAndMinute[1]));
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after doInBackground returns; the loading dialog is closed before
        // either outcome is shown.
        if (alertLoading.isShowing()) {
            alertLoading.cancel();
        }
        if (hasError) {
            showErrorDialog();
        } else {
            // On success, the default-class check and the stored flag come before Lesson is
            // started, so the new activity already sees the flag; apply() writes to disk later but
            // updates the in-memory preferences at once.
            ManagerActivity.checkDefaultClass(context);
            SharedPreferences prefs = context.getSharedPreferences("LessonsInfo", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("afterDeleteLastLesson2", true).apply();
            // The target class is resolved against the application context, while startActivity is
            // called on the activity passed to the constructor.
            context.startActivity(new Intent(context.getApplicationContext(), Lesson.class));

        }
    }

    /**
     * Builds a dialog styled like the loading one but cancelable; tapping its R.id.fb2 view shows
     * a toast, calls openFacebookPage and closes the dialog.
     */
    public void showErrorDialog() {
        Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_error, null);
        alertDialog.setContentView(dialogView);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#2b2c39"));
        gradientDrawable.setCornerRadius(5);
        dialogView.findViewById(R.id.background).setBackgroundDrawable(gradientDrawable);
        dialogView.findViewById(R.id.fb2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, activity.getString(R.string.redirect), Toast.LENGTH_SHORT).show();
                openFacebookPage(activity);
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Tries the URI in R.string.fb_ds_id first; if starting that view intent throws, for example
     * because no installed app handles it, it retries with R.string.fb_ds. An exception from the
     * second call is not caught here.
     */
    public static void openFacebookPage(Activity context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fb_ds_id))));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fb_ds))));
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        // Reset on every run, because the static flag still holds the previous task's result.
        hasError = false;
        SQLiteDatabase transaction = null;
        try {
            // Written before beginTransaction, so a later failure that rolls back the class data
            // does not undo this account row.
            db.insertUid(new AccountInfo(AddClassState.uid,
                    AddClassState.isVulcan,
                    AddClassState.domain,
                    AddClassState.accountType,
                    AddClassState.lessonUrl,
                    AddClassState.replaceUrl,
                    AddClassState.status,
                    AddClassState.dateSummary)
            );

            // Details must be read before deleteClassRecords, because classDetails[3] is reused
            // below when the edited class is inserted again.
            String[] classDetails = null;
            if (Lesson.editedClassId != null) {
                classDetails = db.getClassDetails(Lesson.editedClassId);
            }
            // From the delete to the last lesson row the writes are one transaction, so a step that
            // throws leaves the edited class as it was.
            transaction = db.getWritableDatabase();
            transaction.beginTransaction();
            //delete the stored data of the edited class
            if (Lesson.editedClassId != null) {
                db.deleteClassRecords(Lesson.editedClassId);
            }

            // An edited class keeps its id; a new one takes the last id plus one, so with a last
            // id of 4 the new class gets 5.
            int classId;
            if (Lesson.editedClassId != null) { //if class with this id already exists...
                classId = Lesson.editedClassId;
            } else {
                classId = db.getLastClassId();
                classId++;
            }

            // Replacement data is imported only for account types containing "all".
            if (AddClassState.accountType.contains("all")) {
                boolean hasReplaces = false;
                // Once any hours entry holds a letter or digit, hasReplaces stays true, so that
                // column and every later one are inserted with their index, while the blank
                // columns before it are skipped. For hours ["", " ", "1", ""], columns 2 and 3 are
                // stored.
                for (int i = 0; i < AddClassState.hours.size(); i++) {
                    if (!hasReplaces) {
                        for (int pos = 0; pos < AddClassState.hours.get(i).length(); pos++) {
                            String ch = String.valueOf(AddClassState.hours.get(i).charAt(pos));
                            if (ch.matches("[a-zA-Z0-9]+")) {
                                hasReplaces = true;
                                break;
                            }
                        }
                    }
                    if (hasReplaces) {
                        db.insertReplace(new ReplaceColumnItem(AddClassState.uid,
                                AddClassState.lastUpdateReplace,
                                i,
                                AddClassState.hours.get(i))
                        );

                    }
                }
                // Every row is stored unfiltered under the account uid. Rows are padded to nine
                // cells with empty strings, and a row with more than nine fields throws
                // ArrayIndexOutOfBoundsException into the catch.
                if (hasReplaces) {
                    for (int i = 0; i < AddClassState.lessonRows.size(); i++) {
                        String[] cells = {"", "", "", "", "", "", "", "", ""};
                        for (int field = 0; field < AddClassState.lessonRows.get(i).size(); field++) {
                            cells[field] = AddClassState.lessonRows.get(i).get(field);
                        }

                        db.insertReplaceAll(new ReplaceAllItem(
                                AddClassState.uid,
                                cells[0],
                                cells[1],
                                cells[2],
                                cells[3],
                                cells[4],
                                cells[5],
                                cells[6],
                                cells[7],
                                cells[8]));
                    }

                }


                // A second pass over the same rows keeps only those matching this class and stores
                // them under classId.
                if (hasReplaces) {

                    for (int i = 0; i < AddClassState.lessonRows.size(); i++) {
                        String[] cells = {"", "", "", "", "", "", "", "", ""};
                        for (int field = 0; field < AddClassState.lessonRows.get(i).size(); field++) {  //fill all cells by data from lessonRows
                            cells[field] = AddClassState.lessonRows.get(i).get(field);
                        }
                        //join the leading class number with the letters after its separator
                        log("toClass: %s", cells[4]);
                        String classText = cells[4];
                        String joinedClassText;
                        // Joins the first digit run with the alphanumerics after its first
                        // separator: "2-a" gives "2" + "a" = "2a", and "2 TE" gives "2TE"; a letter
                        // right after the digits leaves the text as it is ("3cd"). Text
                        // starting with a letter, such as "a2b", yields a start after the end.
                        // substring then throws, and the catch keeps the text unchanged.
                        Integer[][] spans = {{null, null}, {null, null}};
                        for (int pos = 0; pos < classText.length(); pos++) {
                            String ch = String.valueOf(classText.charAt(pos));
                            if (ch.matches("[0-9]+") && spans[0][0] == null) {
                                spans[0][0] = pos;
                            } else if (ch.matches("[0-9]+") && spans[0][1] == null) {
                                // a later digit of the leading number, as the 0 of "10 a"
                            } else if (!ch.matches("[0-9]+") && spans[0][1] == null) {
                                spans[0][1] = pos;
                                if (spans[0][0] != null && ch.matches("[a-zA-Z]+")) break;
                            } else if (ch.matches("[a-zA-Z0-9]+") && spans[1][0] == null) {
                                // The tail runs to the end of the text, so "2-a b" gives "2a b".
                                spans[1][0] = pos;
                                spans[1][1] = classText.length();
                            } else {
                                // Reached by a second non-alphanumeric character after the digits,
                                // as in "2 - a": the tail is never set, so the text stays
                                // unchanged.
                                break;
                            }
                        }
                        // All four bounds are set only when an alphanumeric tail was found;
                        // otherwise the text is kept as it is.
                        if (spans[0][0] != null && spans[0][1] != null && spans[1][0] != null && spans[1][1] != null) {
                            try {
                                joinedClassText = classText.substring(spans[0][0], spans[0][1]) + classText.substring(spans[1][0], spans[1][1]);
                            } catch (StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                                joinedClassText = classText;
                            }
                        } else {
                            joinedClassText = classText;
                        }
                        System.out.println(joinedClassText);

                        Integer matchEnd = null;
                        boolean skipRow = true;
                        // Finds the shortest prefix that contains className, ignoring case. The
                        // prefix never reaches the full text, so a character always follows it.
                        // With className "2a", "2ab" stops at 2 and finds 'b', while "2a" alone
                        // finds nothing.
                        for (int end = 0; end < joinedClassText.length(); end++) {
                            if (joinedClassText.substring(0, end).toLowerCase().contains(AddClassState.className.toLowerCase())) {
                                matchEnd = end;
                                break;
                            } else if (joinedClassText.substring(0, end).toUpperCase().contains(AddClassState.className.toUpperCase())) {
                                matchEnd = end;
                                break;
                            }
                        }
                        // Stays true only when the first match is followed by a letter or digit.
                        // With className "2a", "2ab" is skipped, while "2a gr1" and "2a" are
                        // checked.
                        if (matchEnd != null) {
                            if (joinedClassText.substring(matchEnd, matchEnd + 1).matches("[a-zA-Z0-9]+")) {
                                System.out.println(joinedClassText.substring(matchEnd, matchEnd + 1));
                            } else skipRow = false;
                        } else skipRow = false;

                        // Abbreviations give a further way to match, used only when the full-name
                        // test below fails.
                        String classAbbreviation = abbreviate(AddClassState.className);
                        String[] cellAbbreviations = {abbreviate(cells[5]), abbreviate(cells[6]), abbreviate(cells[7]), abbreviate(cells[8])};

                        //skip rows where the class name is directly followed by another letter or digit
                        if (!skipRow) {
                            // The first test looks for the class name in the third cell or in the
                            // joined class text, ignoring case.
                            if (cells[2].toLowerCase().contains(AddClassState.className.toLowerCase()) || joinedClassText.toUpperCase().contains(AddClassState.className.toUpperCase())) {
                                db.insertReplaceClass(new ReplaceClassItem(classId,
                                        AddClassState.uid,
                                        cells[0],
                                        cells[1],
                                        cells[2],
                                        cells[3],
                                        cells[4],
                                        cells[5],
                                        cells[6],
                                        cells[7],
                                        cells[8]));
                            } else if (cellAbbreviations[0].contains(classAbbreviation) || cellAbbreviations[1].contains(classAbbreviation) || cellAbbreviations[2].contains(classAbbreviation) || cellAbbreviations[3].contains(classAbbreviation)) {
                                // Logs the abbreviations that produced the match.
                                Log.e("toCheckName", classAbbreviation);
                                Log.e("toCheck", String.format("%s, %s, %s, %s", cellAbbreviations[0], cellAbbreviations[1], cellAbbreviations[2], cellAbbreviations[3]));
                                db.insertReplaceClass(new ReplaceClassItem(classId, AddClassState.uid, cells[0], cells[1], cells[2], cells[3], cells[4], cells[5], cells[6], cells[7], cells[8]));
                            } else if (AddClassState.className.contains(" ")) {
                                // A class name containing a space falls back to its first word, so
                                // "2a gr1" also matches rows that mention only "2a".
                                String firstWord = AddClassState.className.split(" ")[0];
                                if (cells[2].toLowerCase().contains(firstWord.toLowerCase()) || joinedClassText.toUpperCase().contains(firstWord.toUpperCase())) {
                                    db.insertReplaceClass(new ReplaceClassItem(classId,
                                            AddClassState.uid,
                                            cells[0],
                                            cells[1],
                                            cells[2],
                                            cells[3],
                                            cells[4],
                                            cells[5],
                                            cells[6],
                                            cells[7],
                                            cells[8]));
                                }
                            }
                        }
                    }
                }
            }

            db.getNotificationLessonClassIds().size();
            Random random = new Random();
            // An edited class keeps the value read into classDetails[3]. A new one gets 6 when
            // countClasses returns 0, and otherwise a random value from 0 to 9.
            if (Lesson.editedClassId != null) {
                db.insertClass(new LessonGroup(
                        AddClassState.uid,
                        classId,  //classId
                        true,
                        AddClassState.className,
                        AddClassState.accountType,
                        AddClassState.lastUpdateLesson,
                        AddClassState.classUrl,
                        AddClassState.lastUpdateReplace,
                        classId,
                        true,
                        true,
                        3,
                        AddClassState.typeExtend,
                        Integer.parseInt(classDetails[3]),
                        AddClassState.className
                ));

            } else {
                db.insertClass(new LessonGroup(
                        AddClassState.uid,
                        classId,  //classId
                        true,
                        AddClassState.className,
                        AddClassState.accountType,
                        AddClassState.lastUpdateLesson,
                        AddClassState.classUrl,
                        AddClassState.lastUpdateReplace,
                        classId,
                        true,
                        true,
                        3,
                        AddClassState.typeExtend,
                        (db.countClasses() > 0) ? random.nextInt(10) : 6,
                        AddClassState.className));
                // Set only for a new class; the catch clears it again on failure.
                Lesson.newClassId = classId;
            }

            // A negative firstLessonNumber counts as 0. Otherwise it shifts the hour index and the lesson
            // column index below.
            Integer hourOffset = 0;
            if (AddClassState.firstLessonNumber >= 0) {
                hourOffset = AddClassState.firstLessonNumber;
            }

            //import lessons, days and hours to database -----------------------------------------
            for (int i = 0; i < AddClassState.dayCount; i++)
                db.insertLessonDay(new DayItem(
                        i,
                        classId,
                        activity.getString(AddClassState.dayNameIds[i]),
                        AddClassState.lastUpdateLesson));
            // Each hour row is stored at index i + hourOffset with its text and its start time as
            // milliseconds of the day: with firstLessonNumber 1, "8:00 - 8:45" at index 0 is
            // stored at index 1 with "28800000".
            for (int i = 0; i < AddClassState.lessonHours.length; i++)
                db.insertLessonHour(new GradeItem(
                        classId, //classId
                        i + hourOffset,
                        AddClassState.lessonHours[i],
                        String.valueOf(parseTimeRange(AddClassState.lessonHours[i]).getMillisOfDay()),
                        AddClassState.lastUpdateLesson));

            // schedule is indexed by day, hour and slot, and a slot cell may hold several entries
            // joined by ";;". Lessons use the same hourOffset, so lesson hour h lines up with the
            // hour row stored at h + hourOffset.
            for (int day = 0; day < AddClassState.dayCount; day++)
                for (int hour = 0; hour < AddClassState.schedule.get(day).size(); hour++) {

                    // Holds one list of entries for each slot cell of this day and hour.
                    ArrayList<ArrayList<String>> slotEntries = new ArrayList<>();
                    for (int slot = 0; slot < AddClassState.schedule.get(day).get(hour).size(); slot++) {
                        slotEntries.add(new ArrayList<>());

                        String cell = AddClassState.schedule.get(day).get(hour).get(slot);
                        int start = 0;
                        //split the cell on ";;" separators
                        if (cell.contains(";;")) {
                            // "Math;;Art" adds "Math" at the pair found at 4, moves start to 6,
                            // and adds "Art" at the last pair position, 7. A trailing separator,
                            // as in "Math;;", adds a final empty entry.
                            for (int pos = 0; pos < cell.length() - 1; pos++) {
                                String pair = String.valueOf(cell.charAt(pos)) + String.valueOf(cell.charAt(pos + 1));
                                if (pair.equals(";;")) {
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

                    //if some lessons_subj, lessons_note has multiple items, add empty strings to it
                    int entryCount = 0;
                    // entryCount ends as the largest entry count of any cell. It is 0 when the
                    // hour has no cells, and then no lesson is inserted.
                    for (int slot = 0; slot < slotEntries.size(); slot++) {
                        if (slotEntries.get(slot).size() > entryCount) entryCount = slotEntries.get(slot).size();
                    }
                    // Pads every cell to the longest one, so every entry index exists in each. For
                    // [["Math","Art"], ["101"]], the second becomes ["101", ""].
                    for (int slot = 0; slot < slotEntries.size(); slot++) {
                        for (int entry = slotEntries.get(slot).size(); entry < entryCount; entry++) {
                            slotEntries.get(slot).add("");
                        }
                    }

                    // Each entry index becomes one lesson row built from the same index of every
                    // slot, so ["Math","Art"] and ["101",""] give ("Math","101") and ("Art","").
                    // Fields beyond slotCount stay empty.
                    for (int entry = 0; entry < entryCount; entry++) {
                        ArrayList<String> fields = new ArrayList<>();
                        for (int slot = 0; slot < 3; slot++) {
                            fields.add("");
                        }

                        // At most three fields exist. A slotCount above 3, or above the number of
                        // cells, throws into the catch.
                        for (int slot = 0; slot < AddClassState.slotCount; slot++) {
                            fields.set(slot, slotEntries.get(slot).get(entry));
                        }

                        db.insertLesson(new LessonItem(
                                classId,
                                day,
                                hour + hourOffset,
                                fields.get(0),
                                fields.get(1),
                                fields.get(2),
                                AddClassState.lastUpdateLesson));
                    }
                }
            // Commit point: calling endTransaction after setTransactionSuccessful keeps every
            // write made since beginTransaction.
            transaction.setTransactionSuccessful();
            transaction.endTransaction();

            // Runs only when exactly one active normal class exists after the import. These calls
            // come after the commit, so if one throws, the catch finds no open transaction; the
            // imported rows stay, while hasError is still set.
            if (db.getActiveNormalClassIds().size() == 1) {
                db.setLastUpdateReplaces(String.valueOf(new DateTime().getMillis()));
                ReminderReceiver.scheduleReminder(context);
                UpdateReceiver.startUpdate(context);
                UpdateNotificationService.cancelSync(context);
                new DatabaseHelper(context).updatePending(0, String.valueOf(truncateToMinute(new Date())));
                Home.finishHome();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // endTransaction without setTransactionSuccessful rolls back every write made since
            // beginTransaction, and the helper is closed only in that case.
            if (transaction != null && transaction.inTransaction()) {
                transaction.endTransaction();
                db.close();
            }
            Lesson.newClassId = null;
            hasError = true;
        }

        return null;
    }

    /**
     * Text with neither a dot nor a space is returned unchanged and not uppercased. Otherwise,
     * whichever of dot or space comes first decides the separator to split on. The first ASCII
     * letter of each piece is collected until more than two are held, so at most three. If fewer
     * than two are found, the result is reset and the other separator is tried once, and that
     * result is kept even if short. "a b c d" gives "ABC".
     */
    public String abbreviate(String subjectName) {
        String text = subjectName;
        String[] separators = null;
        for (int i = 0; i < text.length(); i++) {
            if (String.valueOf(text.charAt(i)).equals(".")) {
                separators = new String[]{"\\.", " "};
                break;
            } else if (String.valueOf(text.charAt(i)).equals(" ")) {
                separators = new String[]{" ", "\\."};
                break;
            }
        }
        if (separators != null) {
            String[] splitWords = text.split(separators[0]);
            String initials = "";
            for (String splitWord : splitWords) {
                if (initials.length() > 2) {
                    break;
                }
                for (int i = 0; i < splitWord.length(); i++) {
                    // Only ASCII letters count, so "2a" contributes 'a', a piece without one
                    // contributes nothing, and letters such as 'ż' are passed over.
                    if (String.valueOf(splitWord.charAt(i)).matches("[a-zA-Z]+")) {
                        initials = initials + String.valueOf(splitWord.charAt(i));
                        break;
                    }
                }
            }
            // "1 2.ab.cd" splits on the space into "1" and "2.ab.cd", giving only "a". The retry
            // on dots gives "a" and "c", so the result is "AC".
            if (initials.length() < 2) initials = "";
            if (initials.equals("")) {
                splitWords = text.split(separators[1]);
                for (String splitWord : splitWords) {
                    if (initials.length() > 2) {
                        break;
                    }
                    for (int i = 0; i < splitWord.length(); i++) {
                        if (String.valueOf(splitWord.charAt(i)).matches("[a-zA-Z]+")) {
                            initials = initials + String.valueOf(splitWord.charAt(i));
                            break;
                        }
                    }
                }
            }
            text = initials.toUpperCase();
        }
        return text;
    }


    /**
     * The seconds and milliseconds are zeroed.
     */
    private static long truncateToMinute(Date date) {
        // Uses the default time zone from Calendar.getInstance(); only the seconds and
        // milliseconds change.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Formats with the default locale and prints to standard output.
     */
    private static void log(String message, Object... args) {
        System.out.println(String.format(message, args));
    }
}

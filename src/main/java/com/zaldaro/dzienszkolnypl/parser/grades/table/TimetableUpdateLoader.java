/*
 * Runs one timetable refresh for a class. The constructor reads the page URL, sets
 * SharedData.classId and builds the loading dialog. onPreExecute shows the dialog, doInBackground
 * fetches the page with Jsoup and hands it to TimetableUpdateParser, and onPostExecute closes the
 * dialog and starts LessonUpdateTask. Results travel through static state: the parser writes
 * SharedData and its own timetable field, and both this class and the parser set the static
 * hasError and retryFlag that onPostExecute reads. The URL comes from the constructor, not from
 * execute's arguments.
 */
package com.zaldaro.dzienszkolnypl.parser.grades.table;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.sync.LessonUpdateTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Loads the class's timetable page off the UI thread, then always starts a LessonUpdateTask on
 * the UI thread, whether the load failed or not.
 */
public class TimetableUpdateLoader extends AsyncTask<String, Void, Void> {
    /**
     * Static, so onPreExecute and onPostExecute act on the dialog of the most recently constructed
     * loader, not necessarily this one.
     */
    static Dialog loadingDialog;
    /**
     * Set by the catch in doInBackground and by the parser's own catch.
     */
    public static boolean hasError;
    /**
     * Set by the parser when it could not pick any column.
     */
    public static boolean retryFlag;
    String url;
    private Activity activity;
    private Context context;

    static {
        String[][][] table = new String[10][150][2];
    }

    /**
     * Builds the dialog right away, so this must be constructed on the UI thread with a live
     * Activity.
     */
    public TimetableUpdateLoader(Activity hostActivity, Integer classId) {
        activity = hostActivity;
        context = hostActivity;

        DatabaseHelper db = new DatabaseHelper(activity);
        url = db.getClassLessonUrl(classId);
        // Set before execute(), so SharedData.classId already holds this class while the page
        // loads.
        SharedData.classId = classId;

        buildLoadingDialog(context);
    }

    public void buildLoadingDialog(Context context) {

        // Each call replaces the shared static dialog.
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_loading, null);

        loadingDialog.setContentView(dialogView);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled by the user. It closes only in onPostExecute.
        loadingDialog.setCancelable(false);

        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(Color.parseColor("#2b2c39"));
        shapeDrawable.setCornerRadius(5);
        dialogView.findViewById(R.id.background).setBackgroundDrawable(shapeDrawable);
    }

    @Override
    protected void onPreExecute() {
        loadingDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        // The dialog is cancelled only if it is still showing.
        if (loadingDialog.isShowing())
            loadingDialog.cancel();

        // Both flags are reset at the start of doInBackground, so they describe only this run.
        // Only a run with neither flag set passes true to LessonUpdateTask.
        if (retryFlag) {
            new LessonUpdateTask(context, false, activity).execute();
        } else {
            if (hasError) {
                new LessonUpdateTask(context, false, activity).execute();
            }
            else{
                Log.e("GOOD", "isok");
                // Only here does LessonUpdateTask receive true.
                new LessonUpdateTask(context, true, activity).execute();
            }
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        // These flags are static and shared, so they are cleared here rather than per instance.
        hasError = false;
        retryFlag = false;

        try {
            String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";
            // Jsoup's get blocks until the page arrives, which is why it runs in doInBackground.
            Document doc = Jsoup
                    .connect(this.url)
                    .userAgent(USER_AGENT)
                    .get();
            // The constructor does all the parsing, and the object itself is discarded. The parser
            // catches its own exceptions, so a page that fails to parse still reaches the next
            // line, with hasError already set and timetable holding whatever the parser had
            // assigned.
            new TimetableUpdateParser(SharedData.classId, doc);
            // Reached only if the fetch and the TimetableUpdateParser constructor did not throw. On any
            // failure, timetable keeps its previous value.
            SharedData.timetable = TimetableUpdateParser.timetable;
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, network or parsing, ends up here and selects the false branch in
            // onPostExecute.
            hasError = true;
        }
        return null;
    }
}

/*
 * Downloads a class timetable page with Jsoup and parses it off the UI thread, then reports the
 * result on the UI thread. The constructor builds the loading dialog and onPreExecute shows it.
 * doInBackground clears the outcome flags, fetches and parses the page into
 * TimetableParser.entries, and copies the result into AddClassState. onPostExecute closes the
 * dialog and, based on the flags, either shows a dialog or moves a pager to its third page. All
 * dialog views are inflated through the activity passed in, and the button in the error dialogs
 * calls openFacebookPage.
 */
package com.zaldaro.dzienszkolnypl.add_class.fetch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.AddClass;
import com.zaldaro.dzienszkolnypl.add_class.AddClassIdent;
import com.zaldaro.dzienszkolnypl.add_class.fragment.ClassListFragment;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Downloads a class timetable page on a background thread and parses it. On the UI thread it then
 * either shows a dialog or moves the pager on. The result is passed through static fields, so two
 * overlapping runs overwrite each other's outcome.
 */
public class ClassListFetchTask extends AsyncTask<String, Void, Void> {

    /**
     * These flags are static and shared by every instance. doInBackground resets them at the start
     * of each run, and onPostExecute reads them.
     */
    public static boolean parseFailed = false;
    public static boolean useErrorDialog = false;
    public static boolean usePlainDialog = false;
    /**
     * Set by every constructor, so the task built most recently decides which pager onPostExecute
     * moves.
     */
    public static boolean fromIdent = false;
    String className;
    String url;
    private FragmentActivity activity;
    /**
     * This is static, so creating a new task replaces the previous task's dialog.
     */
    static Dialog loadingDialog;
    private Context context;

    public ClassListFetchTask(FragmentActivity activity, String className, String url, boolean isFromIdent) {
        this.activity = activity;
        this.context = activity;
        // This must come after activity is assigned, because createLoadingDialog inflates its
        // layout through activity.
        createLoadingDialog(context);
        this.url = url;
        this.className = className;
        fromIdent = isFromIdent;
    }

    @Override
    protected void onPreExecute() {
        // Shows the static dialog, which is the one built by the newest constructor.
        loadingDialog.show();
    }

    public void showErrorDialog() {
        final Dialog dialog = new Dialog(context);
        // This must come before setContentView, because window features can only be requested
        // before the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_error, null);

        dialog.setContentView(dialogView);
        // The transparent window background lets only the rounded drawable below show, corners
        // included.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#2b2c39"));
        // The corner radius is in pixels, not dp.
        shape.setCornerRadius(5);

        dialogView.findViewById(R.id.background).setBackgroundDrawable(shape);

        ((TextView) dialogView.findViewById(R.id.header)).setText(activity.getString(R.string.lesson_error));

        ((TextView) dialogView.findViewById(R.id.edit)).setText(activity.getString(R.string.lesson_error_info));

        dialogView.findViewById(R.id.fb2).setOnClickListener(new View.OnClickListener() {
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
     * This uses the same layout and button as showErrorDialog, but leaves the header and body text
     * as the layout defines them.
     */
    public void showPlainDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_error, null);

        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#2b2c39"));
        shape.setCornerRadius(5);

        dialogView.findViewById(R.id.background).setBackgroundDrawable(shape);

        dialogView.findViewById(R.id.fb2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, activity.getString(R.string.redirect), Toast.LENGTH_SHORT).show();

                openFacebookPage(activity);

                dialog.cancel();
            }
        });

        dialog.show();
    }


    public static void openFacebookPage(Activity activity) {
        // Tries the app link first and falls back to the web link
        try {
            // startActivity throws ActivityNotFoundException when nothing can handle the first
            // link, which sends control to the catch.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds_id))));
        } catch (Exception e) {
            // The fallback call is outside any try, so a failure here reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds))));
        }
    }

    public void createLoadingDialog(Context context) {

        // Replaces the shared dialog; once replaced, a dialog from an older task is no longer
        // reached by onPostExecute.
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.alert_loading, null);

        loadingDialog.setContentView(dialogView);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot dismiss it; only onPostExecute closes it.
        loadingDialog.setCancelable(false);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#2b2c39"));
        shape.setCornerRadius(5);

        dialogView.findViewById(R.id.background).setBackgroundDrawable(shape);

    }

    @Override
    protected void onPostExecute(Void result) {
        // Checks the shared dialog, which may belong to a newer task that has not shown it yet.
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        // The flags are checked in this order, so the first one that is set wins. With none set,
        // the pager moves on: the AddClassIdent pager when fromIdent is set, otherwise the
        // AddClass pager.
        if (useErrorDialog) {
            showErrorDialog();
        } else if (parseFailed) {
            ClassListFragment.showNoConnectionDialog();
        } else if (usePlainDialog) {
            showPlainDialog();
        } else if (fromIdent) {
            // Position 2 is the third page; the pager comes from a static field, so that screen
            // must still exist when this runs.
            AddClassIdent.viewPager.setCurrentItem(2, true);
        } else {
            AddClass.viewPager.setCurrentItem(2, true);
        }
    }


    /**
     * This runs off the UI thread. The params are ignored; url and className come from the
     * constructor.
     */
    @Override
    protected Void doInBackground(String... params) {

        // The flags are reset on the worker thread before the fetch; AsyncTask runs onPostExecute
        // only after this method returns, so it sees the final values.
        usePlainDialog = false;
        parseFailed = false;
        useErrorDialog = false;

        try {

            // This throws on network failure or a non-success HTTP status, and either case lands
            // in the catch below.
            Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").get();

            // The parser instance is discarded; its result is read from the static
            // TimetableParser.entries.
            new TimetableParser(className, url, doc);

            // This is reached only when the fetch and parse did not throw, so a failure leaves the
            // previous AddClassState values in place.
            AddClassState.loadedClassName = className;
            // This assigns a reference, so both fields point to the same object afterward.
            AddClassState.timetableGrid = TimetableParser.entries;

        } catch (Exception e) {

            e.printStackTrace();

            // Any exception, from the network or from parsing, ends in the no-connection dialog.
            parseFailed = true;

        }

        return null;
    }

}

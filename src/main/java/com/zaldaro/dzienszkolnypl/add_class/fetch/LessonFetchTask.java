/*
 * Collects the timetable links for a chosen lesson address in the background and then moves the
 * add-class pager to the class list. doInBackground resets the two static flags and stores the
 * result of TimetableLinks.collectLinks in links. Unless accountType contains "lesson", it also
 * creates a ScheduleParser for the replacement link, and any exception sets hasError.
 * onPostExecute closes the loading dialog and then shows the error dialog on hasError, a bottom
 * dialog when hasWarning is set without hasError, or otherwise switches the pager and builds the
 * list.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.AddClass;
import com.zaldaro.dzienszkolnypl.add_class.AddClassIdent;
import com.zaldaro.dzienszkolnypl.add_class.fragment.ClassListFragment;
import com.zaldaro.dzienszkolnypl.add_class.fragment.UidInputFragment;

import java.util.ArrayList;

public class LessonFetchTask extends AsyncTask<String, Void, Void> {
    private FragmentActivity activity;
    private Context context;

    String url;
    /**
     * These statics are shared by every instance. Each run resets the flags and overwrites
     * links.
     */
    public static ArrayList<ArrayList<String[]>> links;
    public static ArrayList<String> categoryNames;
    public static boolean hasError = false;
    public static boolean hasWarning = false;
    /**
     * Chooses which pager moves to page 1 (AddClassIdent's when true, AddClass's when false) and
     * the flag passed to setupList.
     */
    boolean isIdent;

    /**
     * Static and replaced in each constructor, so the show and cancel calls act on the dialog of
     * the most recently constructed task.
     */
    static Dialog loadingDialog;

    /**
     * Builds the loading dialog before execute is called, so onPreExecute only has to show it.
     */
    public LessonFetchTask(FragmentActivity activity, String lessonUrl, boolean ident) {
        this.activity = activity;
        this.context = activity;
        showLoading(context);
        url = lessonUrl;
        isIdent = ident;
    }

    @Override
    protected void onPreExecute() {
        loadingDialog.show();
    }

    public void showLoading(Context context) {
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.alert_loading, null);
        loadingDialog.setContentView(dialogView);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#2b2c39"));
        shape.setCornerRadius(5);

        dialogView.findViewById(R.id.background).setBackgroundDrawable(shape);
    }

    /**
     * Shown when hasError is set. Its button shows a redirect toast and opens the page through
     * openFacebook.
     */
    public void showErrorDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View alertView = activity.getLayoutInflater().inflate(R.layout.dialog_error, null);
        dialog.setContentView(alertView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#2b2c39"));
        shape.setCornerRadius(5);

        alertView.findViewById(R.id.background).setBackgroundDrawable(shape);

        alertView.findViewById(R.id.fb2)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(context, activity.getString(R.string.redirect), Toast.LENGTH_SHORT).show();
                        openFacebook(activity);
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * Tries the fb_ds_id link first and falls back to fb_ds on any exception. An exception from
     * the fallback start goes to the caller.
     */
    public static void openFacebook(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds_id))));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds))));
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        // With a warning but no error, a bottom dialog asks the user to go on. Agreeing narrows
        // the account type and opens the class list, and declining clears the uid field and stays
        // on the input page.
        if (hasWarning && !hasError) {
            BottomDialog.Builder builder = new BottomDialog.Builder(activity);
            builder.setTitle(R.string.zast_error);
            builder.setContent(R.string.zast_desc);
            builder.setPositiveText(R.string.b_dialog_y);
            builder.autoDismiss(true);
            builder.setPositiveBackgroundColor(androidx.core.content.ContextCompat.getColor(activity,
                    R.color.colorAccent));
            builder.setPositiveTextColorResource(R.color.white);
            builder.onPositive(new BottomDialog.ButtonCallback() {
                @Override
                public void onClick(BottomDialog dialog) {
                    // Replaces each "_all" in the type, so "x_all" becomes "x_lesson" and a type
                    // without "_all" stays the same.
                    AddClassState.accountType = AddClassState.accountType.replace("_all", "_lesson");

                    if (isIdent) {
                        AddClassIdent.viewPager.setCurrentItem(1, true);
                        // ClassListFragment.rootView must already exist, because its context is
                        // used to build the list.
                        ClassListFragment.setupList(ClassListFragment.rootView.getContext(), true);
                    } else {
                        AddClass.viewPager.setCurrentItem(1, true);
                        ClassListFragment.setupList(ClassListFragment.rootView.getContext(), false);
                    }
                }
            });
            builder.setNegativeText(R.string.b_dialog_no);
            builder.setNegativeTextColorResource(R.color.colorAccent);
            builder.onNegative(new BottomDialog.ButtonCallback() {
                @Override
                public void onClick(BottomDialog dialog) {
                    UidInputFragment.uidField.setText("");
                }
            });
            builder.show();
        } else if (!hasError) {
            if (isIdent) {
                AddClassIdent.viewPager.setCurrentItem(1, true);
                ClassListFragment.setupList(ClassListFragment.rootView.getContext(), true);
            } else {
                AddClass.viewPager.setCurrentItem(1, true);
                ClassListFragment.setupList(ClassListFragment.rootView.getContext(), false);
            }
        } else {
            showErrorDialog();
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        hasError = false;
        hasWarning = false;

        try {
            links = TimetableLinks.collectLinks(url, activity);


            // Account types containing "lesson" skip the replacement step. For the others only the
            // ScheduleParser constructor is called, and the object is not kept.
            if (!AddClassState.accountType.contains("lesson")) {
                new ScheduleParser(AddClassState.replaceUrl);
            }
        } catch (Exception e) {
            Log.e("ErrorTHERE", String.valueOf(e));
            e.getStackTrace();
            // Any exception from either step sets hasError. If collectLinks is what threw, links
            // keeps the value from the previous run.
            hasError = true;
        }

        return null;
    }
}

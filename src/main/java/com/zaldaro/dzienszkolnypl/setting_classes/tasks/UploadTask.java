/*
 * Gathers one class's data from DatabaseHelper into a four-element JSON array and hands it to
 * ShareLessonTask, with a loading dialog shown the whole time. The dialog is built in the
 * constructor, shown in onPreExecute and passed on. If reading the class throws, failed is set,
 * and onPostExecute closes the dialog and shows an error dialog whose button opens an external
 * page.
 */
package com.zaldaro.dzienszkolnypl.setting_classes.tasks;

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
import android.widget.Toast;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadTask extends AsyncTask<String, Void, Void>
{
    /**
     * Static. It is reset at the start of each doInBackground, then read in onPostExecute.
     */
    public static boolean failed;
    /**
     * Static, so building a new task replaces the dialog that every instance shows and cancels.
     */
    static Dialog loadingDialog;
    /**
     * Rebuilt on each run, in a fixed order: class object, lesson days, hours, lessons.
     */
    public static JSONArray dataArray = new JSONArray();
    private Context context;
    private Activity activity;
    private DatabaseHelper classStore;
    Integer classId;
    public UploadTask(Activity activity, Integer classId)
    {
        this.context = activity;
        this.activity = activity;
        this.classId = classId;
        buildLoadingDialog(context);

        classStore = new DatabaseHelper(activity);
    }

    @Override
    protected void onPreExecute()
    {
        loadingDialog.show();
    }

    /**
     * Builds a non-cancelable loading dialog with no title and a transparent window. Its
     * background drawable has one fixed color and corner radius 5.
     */
    public void buildLoadingDialog(Context context)
    {
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(R.layout.alert_loading, null);
        loadingDialog.setContentView(view);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#2b2c39"));
        drawable.setCornerRadius(5);

        view.findViewById(R.id.background).setBackgroundDrawable(drawable);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        if (failed)
        {
            // No ShareLessonTask was started to close the loading dialog, so it is closed here.
            loadingDialog.cancel();
            showErrorDialog();
        }
    }

    /**
     * Error dialog. Its fb2 button shows a toast, opens the page and closes the dialog.
     */
    public void showErrorDialog()
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_error, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#2b2c39"));
        drawable.setCornerRadius(5);

        view.findViewById(R.id.background).setBackgroundDrawable(drawable);

        view.findViewById(R.id.fb2).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(context, activity.getString(R.string.redirect), Toast.LENGTH_SHORT).show();

                openFacebook(activity);

                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Tries the fb_ds_id string as a view URI first. If starting it throws, for example because no
     * app handles it, the fb_ds string is opened instead.
     */
    public static void openFacebook(Activity activity)
    {
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds_id))));
        } catch (Exception e)
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds))));
        }
    }

    /**
     * Any exception from the four reads sets failed, and ShareLessonTask is then not started.
     */
    @Override
    protected Void doInBackground(String... strings)
    {
        failed = false;
        try
        {
            dataArray = new JSONArray();

            JSONObject classJson = classStore.getClassJson(classId);
            JSONArray lessonDaysJson = classStore.getLessonDaysJson(classId);
            JSONArray hourJson = classStore.getHourJson(classId);
            JSONArray lessonJson = classStore.getLessonJson(classId);

            dataArray.put(classJson);
            dataArray.put(lessonDaysJson);
            dataArray.put(hourJson);
            dataArray.put(lessonJson);

            new ShareLessonTask(activity, dataArray, loadingDialog).execute();
        } catch (Exception e)
        {
            e.printStackTrace();

            failed = true;
        }

        return null;
    }
}

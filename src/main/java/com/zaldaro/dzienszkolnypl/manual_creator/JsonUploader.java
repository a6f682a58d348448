/*
 * Uploads the timetable JSON held in TimetableSaveTask.payload to uploadUrl as a multipart file,
 * off the UI thread. The constructor builds a loading dialog that cannot be cancelled, and
 * onPreExecute shows it. doInBackground writes the payload to a temp file and posts it.
 * onPostExecute then hands the response body and the still-open dialog to
 * SummaryFragment.showUidResult. The dialog is a static field, so each new instance replaces the
 * one the previous instance built.
 */
package com.zaldaro.dzienszkolnypl.manual_creator;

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
import com.zaldaro.dzienszkolnypl.manual_creator.configure.SummaryFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class JsonUploader extends AsyncTask<String, String, String> {
    static Dialog loadingDialog;

    /**
     * Public and static, so the target can be replaced before a task runs; uploadPayload reads it
     * when it builds the request.
     */
    public static String uploadUrl = "http://timetable-host.example/test.php";
    Activity activity;

    public JsonUploader(Activity activity) {
        this.activity = activity;
        buildLoadingDialog(activity);
    }

    /**
     * Must run before onPreExecute, which only shows the dialog built here. setCancelable(false)
     * keeps the back button from dismissing it while the upload runs.
     */
    public void buildLoadingDialog(Context context) {
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.alert_loading, null);
        loadingDialog.setContentView(view);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#2b2c39"));
        drawable.setCornerRadius(5);

        view.findViewById(R.id.background).setBackgroundDrawable(drawable);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {

        return uploadPayload();

    }


    /**
     * result is the server's response body, or an empty string when any step of the upload failed.
     */
    protected void onPostExecute(String result) {
        SummaryFragment.showUidResult(result, loadingDialog);
    }


    /**
     * Writes the compact toString form of the array into a new file in the JVM temp directory. The
     * file is named from the prefix, a generated part and .tmp. The caller owns the file and must
     * delete it.
     */
    public static File writeTempFile(String prefix, JSONArray text)
            throws IOException {
        File file = File.createTempFile(prefix, ".tmp", new File(System.getProperty("java.io.tmpdir")));
        FileWriter fw = new FileWriter(file, true);
        System.out.println(file.getAbsolutePath());
        BufferedWriter writer = new BufferedWriter(fw);
        writer.write(text.toString());

        writer.close();
        return file;
    }

    private String uploadPayload() {
        File tempFile = null;
        try {
            Log.v("MainActivity.java", "textFile: " + TimetableSaveTask.payload.toString());
            String postURL = uploadUrl;
            Log.v("MainActivity.java", "postURL: " + postURL);


            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(postURL);

            tempFile = writeTempFile("tmp_name", TimetableSaveTask.payload);
            FileBody fileBody = new FileBody(tempFile);

            // Throws when the payload is empty or its first element is not an object. The catch
            // below then returns an empty string without posting, and finally still deletes the
            // file already written.
            TimetableSaveTask.payload.getJSONObject(0);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            // The server receives the JSON as a single file field named file.
            builder.addPart("file", fileBody);

            HttpEntity entity = builder.build();

            httppost.setEntity(entity);

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity result = response.getEntity();
            // Reads the whole response body as a string, whatever the HTTP status code was.
            return EntityUtils.toString(result);

        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if (tempFile != null)
                tempFile.delete();
        }
        // Reached only after an exception, so callers see an empty string for every failure.
        return "";
    }

}

/*
 * Sends a class's JSON array to a fixed upload address and shows the id the server sends back. On
 * the background thread, postData writes the array to a temp file and posts it as a multipart
 * "file" part. On the UI thread, onPostExecute closes the loading dialog handed over by
 * ViewUploadTask, puts the returned "data" string in upper case into the uid view, and fades in
 * the "after" panel. It then makes the uid view open a share chooser. rootView must contain the
 * uid, before and after views.
 */
package com.zaldaro.dzienszkolnypl.setting_classes.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zaldaro.dzienszkolnypl.R;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The background result is the raw response body, or an empty string if anything in postData
 * throws.
 */
public class FilePostTask extends AsyncTask<String, String, String>
{
    JSONArray data;
    Activity activity;

    /**
     * Public and static, so a change applies to every task that posts after it.
     */
    public static String uploadUrl = "https://uploads.example/test.php";
    public FilePostTask(Activity activity, JSONArray data, View rootView, Dialog loadingDialog)
    {
        this.data = data;
        this.activity = activity;
        this.rootView = rootView;
        this.loadingDialog = loadingDialog;
    }

    @Override
    protected String doInBackground(String... params)
    {
        return postData();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    View rootView;
    Dialog loadingDialog;

    @Override
    protected void onPostExecute(final String result)
    {
        // The dialog is closed whatever the outcome, since the user cannot cancel it.
        if (loadingDialog.isShowing())
            loadingDialog.cancel();

        final Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.l1);
        final Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.l2);

        JSONObject resultJson = null;
        try
        {
            // Expects an object with a "data" string. On an empty or unparsable body nothing else
            // changes: the "after" panel stays hidden and the uid text gets no share action.
            resultJson = new JSONObject(result);
            ((TextView) rootView.findViewById(R.id.uid)).setText(
                    resultJson.getString("data").toUpperCase());
        } catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }


        // The "before" panel is hidden only when fadeOut ends.
        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                rootView.findViewById(R.id.before).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        rootView.findViewById(R.id.after).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.after).startAnimation(fadeIn);

        final JSONObject finalResultJson = resultJson;
        // Tapping the id shares it as plain text. Example: with a "data" value of "ab12", the body
        // is share_body_1, then "AB12" in quotes, then share_body_2, a blank line and share_link.
        rootView.findViewById(R.id.uid).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_title));

                String msg = null;
                try
                {
                    msg = activity.getString(R.string.share_body_1) + " \"" + finalResultJson.getString("data").toUpperCase() + "\" " +
                            activity.getString(R.string.share_body_2) + "\n\n";
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                String link = activity.getString(R.string.share_link);

                sendIntent.putExtra(Intent.EXTRA_TEXT, msg + link);
                activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_button_name)));
            }
        });
    }

    /**
     * Writes the array to a new file with the given prefix and a ".tmp" suffix in java.io.tmpdir,
     * then returns it. The writer opens in append mode, but the file is freshly created, so it
     * holds only this array. postData deletes it once sent.
     */
    public static File writeTempFile(String prefix, JSONArray json) throws IOException
    {
        File temp;
        try
        {
            temp = File.createTempFile(prefix, ".tmp", new File(System
                    .getProperty("java.io.tmpdir")));
            FileWriter fw = new FileWriter(temp, true);
            System.out.println(temp.getAbsolutePath());
            BufferedWriter writer = new BufferedWriter(fw);
            writer.write(json.toString());
            writer.close();
        } catch (IOException e)
        {
            throw e;
        }
        return temp;
    }

    /**
     * Runs on the worker thread. result starts as an empty string and is replaced only when the
     * whole request succeeds, so any exception, including a failed connection, yields "".
     */
    private String postData()
    {
        String result = "";
        try
        {
            Log.v("MainActivity.java", "textFile: " + data.toString());
            Log.v("MainActivity.java", "postURL: " + uploadUrl);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(uploadUrl);

            File tempFile = writeTempFile("tmp_name", data);
            FileBody fileBody = new FileBody(tempFile);
            // Throws JSONException, caught below, when element 0 is not a JSON object, so no
            // request is sent in that case.
            data.getJSONObject(0);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();

            // BROWSER_COMPATIBLE mode keeps the multipart headers in the form browsers send.
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addPart("file", fileBody);

            HttpEntity entity = builder.build();
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            // The file has been sent, so it is not needed any more.
            tempFile.delete();

            HttpEntity resEntity = response.getEntity();
            // The body is read as a string, which onPostExecute expects to be a JSON object.
            result = EntityUtils.toString(resEntity);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
}

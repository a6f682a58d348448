/*
 * Uploads a JSON array of lesson data as a multipart file on a background thread, then turns the
 * server's JSON reply into link-share content for a static share button. The array is first
 * written to a temp file and posted as the part "file", and the reply body is handed to
 * onPostExecute. Any failure yields an empty string, which then fails JSON parsing, so the share
 * button is left untouched.
 */
package com.zaldaro.dzienszkolnypl.setting_classes.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShareLessonTask extends AsyncTask<String, String, String> {

    Activity activity;
    Dialog dialog;
    JSONArray lessonJson;

    public static String uploadUrl = "https://lessons.example/test.php";
    public ShareLessonTask(Activity activity, JSONArray lessonJson, Dialog dialog){
        this.lessonJson = lessonJson;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(String... params) {
        return uploadData();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String reply) {
        // The dialog is closed before parsing so it goes away even when the reply is empty or
        // invalid.
        if(dialog.isShowing()) dialog.cancel();
        try {
            JSONObject replyJson = new JSONObject(reply);
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentTitle(activity.getString(R.string.share_ti));
            builder.setContentDescription(activity.getString(R.string.share_de));
            builder.setContentUrl(Uri.parse(activity.getString(R.string.url_share_fb)));
            // The quote joins the view name of Lesson.selectedClassId with the reply's "data"
            // field in upper case, so a reply of {"data":"ab12"} gives "AB12"; a missing field
            // throws and skips the update.
            builder.setQuote(activity.getString(R.string.share_body_10) +" \"" + new DatabaseHelper(activity).getClassViewName(Lesson.selectedClassId) + "\"" + activity.getString(R.string.share_body_11) + " \"" + replyJson.getString("data").toUpperCase() + "\".");
            builder.setImageUrl(Uri.parse(activity.getString(R.string.share_fb_i)));
            ShareLinkContent content = builder.build();
            // With no share button, the built content is discarded.
            if( Lesson.shareButton != null) Lesson.shareButton.setShareContent(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to a new, uniquely named file in the system temp directory. The file is not deleted
     * here; uploadData deletes it once sent.
     */
    public static File writeTempFile(String name, JSONArray json) throws IOException {
        // createTempFile inserts a generated part between the prefix and ".tmp", so repeated
        // uploads do not collide.
        File tmp = File.createTempFile(name, ".tmp", new File(System.getProperty("java.io.tmpdir")));
        FileWriter fstream = new FileWriter(tmp,true);
        System.out.println(tmp.getAbsolutePath());
        BufferedWriter out = new BufferedWriter(fstream);
        out.write( json.toString() );
        // Closing flushes the buffer; without it the file could be sent empty.
        out.close();
        return tmp;
    }

    private String uploadData() {
        try {
            Log.v("MainActivity.java", "textFile: " + lessonJson.toString());
            Log.v("MainActivity.java", "postURL: " + uploadUrl);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(uploadUrl);
            File textFile = writeTempFile("tmp_name",lessonJson);
            FileBody textFileBody = new FileBody(textFile);

            // The returned object is unused, but an empty array or a first element that is not an
            // object throws here and aborts the upload before anything is sent.
            lessonJson.getJSONObject(0);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addPart("file", textFileBody);

            post.setEntity(builder.build());

            HttpResponse response = httpClient.execute(post);
            // The file has been sent, so it is not needed any more.
            textFile.delete();
            // The reply body is read as text here and parsed only in onPostExecute.
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

/*
 * Looks up an entered uid in the background and answers with one of several dialogs. The
 * constructor builds a loading dialog, onPreExecute shows it and onPostExecute cancels it.
 * doInBackground requests sourceUrl, parses the JSON and fills either LessonData (for a
 * manual-type response) or AddClassState, and sets requestFailed, noData or manualType.
 * onPostExecute uses those flags to choose the connection error, the uid error, the info dialog or
 * the result dialog. From the result dialog for a response whose vulcan value is "yes", continuing
 * starts a LessonFetchTask with the lesson link.
 */
package com.zaldaro.dzienszkolnypl.add_class.fetch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.AddClass;
import com.zaldaro.dzienszkolnypl.add_class.fragment.UidInputFragment;

import org.joda.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassFetchTask extends AsyncTask<String, Void, Void> {

    private FragmentActivity activity = null;
    String sourceUrl;
    /**
     * Static, so the most recently parsed response is shared by all instances.
     */
    static JSONObject json;
    String lessonUrl = "";
    String uid = "";
    /**
     * These flags are written in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the UI thread.
     */
    boolean requestFailed = false;
    boolean noData = false;
    boolean manualType = false;
    /**
     * Static and replaced in each constructor, so onPreExecute and onPostExecute act on the dialog
     * of the most recently constructed task.
     */
    static Dialog loadingDialog;
    static Context context;

    /**
     * Builds the loading dialog before execute is called, so onPreExecute only has to show it.
     */
    public ClassFetchTask(FragmentActivity activity, String url, String uid) {
        this.activity = activity;
        context = activity;
        showLoading(context);
        this.sourceUrl = url;
        this.uid = uid;
    }

    @SuppressLint("SetTextI18n")
    public void showUidInfo() {
        // Reads LessonData, so it must run after doInBackground has filled that from a manual-type
        // response.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View alertView = activity.getLayoutInflater().inflate(R.layout.dialog_alert3, null);
        dialog.setContentView(alertView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Each dialog here uses this dark rounded shape on its background view. The window is made
        // transparent, so only the shape shows.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#2b2c39"));
        shape.setCornerRadius(5);

        Spannable classNameText = new SpannableString(LessonData.className);
        // The span covers the whole text.
        classNameText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE57F")), 0, classNameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both texts get the same colour span over their full length, which sets the class name
        // and the add date apart from their labels.
        Spannable dateText = new SpannableString(LessonData.dataAdd);
        dateText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE57F")), 0, dateText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertView.findViewById(R.id.background).setBackgroundDrawable(shape);
        ((TextView) alertView.findViewById(R.id.edit)).setText(TextUtils.concat(activity.getString(R.string.users_uid), " ", classNameText, "\n", activity.getString(R.string.date_add), " ", dateText));

        ((TextView) alertView.findViewById(R.id.header)).setText(activity.getString(R.string.users_info));

        alertView.findViewById(R.id.linearLayout7).setVisibility(View.VISIBLE);
        ((ImageView) alertView.findViewById(R.id.imageView17)).setColorFilter(Color.parseColor("#FFD740"));

        // The first button opens the manual creator and the second clears the uid field for a new
        // entry. Both close the dialog.
        alertView.findViewById(R.id.setting1)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AddClass.openManualCreator();
                        dialog.cancel();
                    }
                });
        alertView.findViewById(R.id.settingb)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        UidInputFragment.uidField.setText("");
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * Shown when the response's vulcan value is exactly "nul". Any exception while building the
     * dialog is only printed, and then no dialog appears.
     */
    public void showUidError() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View alertView = activity.getLayoutInflater().inflate(R.layout.dialog_error_uid, null);
            dialog.setContentView(alertView);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#2b2c39"));
            shape.setCornerRadius(5);

            alertView.findViewById(R.id.background).setBackgroundDrawable(shape);

            // The button shows a redirect toast, opens the page through openFacebook and closes
            // the dialog.
            alertView.findViewById(R.id.fb2)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Toast.makeText(context, activity.getString(R.string.redirect), Toast.LENGTH_SHORT).show();
                            openFacebook(activity);
                            dialog.cancel();
                        }
                    });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        loadingDialog.show();

    }

    /**
     * Tries the link in fb_ds_id first. If starting that view throws any exception, it starts a
     * view with the link in fb_ds instead, and an exception from that second start goes to the
     * caller.
     */
    public static void openFacebook(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds_id))));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fb_ds))));
        }
    }

    /**
     * setCancelable(false) stops back presses and outside touches from closing the dialog, which
     * leaves onPostExecute to cancel it.
     */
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

    @Override
    protected void onPostExecute(Void result) {
        try {
            // Wrapped so that an exception while cancelling is printed and the dialog choice below
            // still runs.
            if (loadingDialog.isShowing())
                loadingDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters. A fetch or JSON failure wins over noData. manualType, set only for a
        // manual-type response, picks the info dialog over the normal result.
        if (requestFailed && activity != null) {
            UidInputFragment.showConnectionError();
        } else if (noData) {
            showUidError();
        } else if (activity != null) {
            if (manualType) {
                showUidInfo();
            } else {
                showResult();
            }
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        manualType = false;
        requestFailed = false;
        // The network request runs here, off the UI thread. Its response string is parsed next.
        String responseString = new ServerRequest().getResponse(sourceUrl);

        try {
            // A response that is not valid JSON sets requestFailed and stores nothing.
            json = new JSONObject(responseString);
        } catch (Exception e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
            requestFailed = true;
            return null;
        }

        // Stored before the type checks, so a manual-type or failing response still leaves the
        // entered uid in AddClassState.
        AddClassState.uid = uid;

        try {

            // A missing key anywhere below throws JSONException and ends in requestFailed, keeping
            // whatever was stored before the throw.
            if ((String.valueOf(json.get("type"))).contains("manual")) {
                // lesson_json arrives as a string value and is parsed into an array here.
                LessonData.lessonJson = new JSONArray(String.valueOf(json.get("lesson_json")));
                String uid = String.valueOf(json.get("uid"));
                LessonData.dataAdd = String.valueOf(json.get("data_add"));

                // An empty lesson_json has no element 0, so this throws and requestFailed is set.
                LessonData.className = String.valueOf(LessonData.lessonJson.getJSONObject(0).getString("name_class"));
                manualType = true;
            } else {
                // isVulcan is true only for the exact text "yes". showResult uses it to choose
                // between the error dialog and the confirmation dialog.
                AddClassState.isVulcan = String.valueOf(json.get("vulcan")).equals("yes");
                Log.e("Memoey", String.valueOf(json.get("vulcan")));

                // The exact text "nul" sets noData, so onPostExecute shows the uid error and none
                // of the fields below are stored.
                if (String.valueOf(json.get("vulcan")).equals("nul")) {
                    noData = true;
                } else {
                    AddClassState.accountType = String.valueOf(json.get("type"));
                    AddClassState.lessonUrl = String.valueOf(json.get("urllesson"));
                    AddClassState.replaceUrl = String.valueOf(json.get("urlreplace"));

                    AddClassState.domain = UrlUtils.extractHost(String.valueOf(json.get("urllesson")));
                    AddClassState.status = String.valueOf(json.get("status"));
                    // A status containing "14day" is replaced by the domain, so the result dialog
                    // shows the host name in its place.
                    if (AddClassState.status.contains("14day")) {
                        AddClassState.status = AddClassState.domain;
                    }
                    Log.e("CheckStatus", AddClassState.status);

                    // The date comes from the device clock in the default time zone.
                    LocalDate today = new LocalDate();
                    int day = today.getDayOfMonth();
                    String monthName = "";

                    // The month (1 to 12) selects one of m1 to m12. Any other value leaves monthName empty, so the
                    // summary gets two spaces in a row.
                    switch (today.getMonthOfYear()) {
                        case 1: {
                            monthName = activity.getString(R.string.m1);
                            break;
                        }
                        case 2: {
                            monthName = activity.getString(R.string.m2);
                            break;
                        }
                        case 3: {
                            monthName = activity.getString(R.string.m3);
                            break;
                        }
                        case 4: {
                            monthName = activity.getString(R.string.m4);
                            break;
                        }
                        case 5: {
                            monthName = activity.getString(R.string.m5);
                            break;
                        }
                        case 6: {
                            monthName = activity.getString(R.string.m6);
                            break;
                        }
                        case 7: {
                            monthName = activity.getString(R.string.m7);
                            break;
                        }
                        case 8: {
                            monthName = activity.getString(R.string.m8);
                            break;
                        }
                        case 9: {
                            monthName = activity.getString(R.string.m9);
                            break;
                        }
                        case 10: {
                            monthName = activity.getString(R.string.m10);
                            break;
                        }
                        case 11: {
                            monthName = activity.getString(R.string.m11);
                            break;
                        }
                        case 12: {
                            monthName = activity.getString(R.string.m12);
                            break;
                        }
                    }

                    // Lowercased with the default locale before it goes into the summary.
                    monthName = monthName.toLowerCase();

                    // Built as "<day of month> <lowercased name> <year>".
                    AddClassState.dateSummary = String.valueOf(day) + " " + monthName + " " + today.getYear();
                    // Copied into the instance field so that the confirm button in showResult can
                    // pass it to LessonFetchTask.
                    lessonUrl = AddClassState.lessonUrl;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            requestFailed = true;
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    public void showResult() {

        if (!AddClassState.isVulcan) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View alertView = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);
            dialog.setContentView(alertView);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#2b2c39"));
            shape.setCornerRadius(5);

            alertView.findViewById(R.id.background).setBackgroundDrawable(shape);
            ((TextView) alertView.findViewById(R.id.edit)).setText(activity.getString(R.string.error));
            ((TextView) alertView.findViewById(R.id.header)).setText(activity.getString(R.string.header));

            alertView.findViewById(R.id.setting1)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            UidInputFragment.uidField.setText("");
                            dialog.cancel();
                        }
                    });
            // The second button is hidden, which leaves only the clearing one.
            alertView.findViewById(R.id.settingb).setVisibility(View.GONE);
            dialog.show();
        } else {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View alertView = activity.getLayoutInflater().inflate(R.layout.dialog_alert2, null);
            dialog.setContentView(alertView);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#2b2c39"));
            shape.setCornerRadius(5);


            Spannable statusText = new SpannableString(AddClassState.status);
            statusText.setSpan(new ForegroundColorSpan(Color.parseColor("#80D8FF")), 0, statusText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            alertView.findViewById(R.id.background).setBackgroundDrawable(shape);
            ((TextView) alertView.findViewById(R.id.edit)).setText(TextUtils.concat(activity.getString(R.string.users_u_uid), " ", statusText, " ", activity.getString(R.string.users_u_uid2) + " ", activity.getString(R.string.app_name)));

            ((TextView) alertView.findViewById(R.id.header)).setText(activity.getString(R.string.users_info));

            // An account type containing "official" shows the badge row, with a blue tint on its
            // icon.
            if (AddClassState.accountType.contains("official")) {
                alertView.findViewById(R.id.linearLayout7).setVisibility(View.VISIBLE);
                ((ImageView) alertView.findViewById(R.id.imageView17)).setColorFilter(Color.parseColor("#40C4FF"));
            }

            alertView.findViewById(R.id.setting1)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                            // Continuing fetches the lessons with ident set to false, so
                            // LessonFetchTask moves AddClass's pager and not AddClassIdent's.
                            new LessonFetchTask(activity, lessonUrl, false).execute();
                            dialog.cancel();
                        }
                    });
            alertView.findViewById(R.id.settingb)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Clearing the field lets the user enter another uid. No fetch
                            // follows.
                            UidInputFragment.uidField.setText("");
                            dialog.cancel();
                        }
                    });
            dialog.show();
        }
    }
}

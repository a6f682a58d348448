/*
 * Shows the end of the manual timetable flow. One button returns to the Lesson screen, and another
 * uploads the timetable to get an identifier that can be shared. rootView and activity are static
 * so that showUidResult, a static method with no fragment reference, can update the screen; it
 * therefore relies on onCreateView having run. Uploads are limited to one per clock minute by
 * storing the current yyyy-MM-dd HH:mm stamp in the "uidSafe" preferences. When
 * Lesson.editedClassId is set, the congratulation text is replaced by its editing variant.
 */
package com.zaldaro.dzienszkolnypl.manual_creator.configure;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.ManagerActivity;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.manual_creator.JsonUploader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryFragment extends Fragment {

    /**
     * Replaced on every onCreateView, so showUidResult writes into the newest view.
     */
    static View rootView;
    /**
     * Static copy of the hosting activity, used for strings, preferences, toasts and starting the
     * share chooser.
     */
    public static Activity activity;

    /**
     * Expects response to be JSON with a string field "data". The dialog is cancelled before parsing,
     * so it closes even when parsing fails; in that case nothing else changes. Needs onCreateView
     * to have run first, because it reads the static rootView and activity.
     */
    public static void showUidResult(String response, Dialog loadingDialog) {
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            JSONObject object = new JSONObject(response);
            ((TextView) rootView.findViewById(R.id.uid)).setText(object.getString("data").toUpperCase());
            rootView.findViewById(R.id.uid).setVisibility(View.VISIBLE);

            final Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.l1);
            final Animation anim2 = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.l2);
            anim2.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });

            // The "after" section is made visible before the l1 animation starts on it.
            rootView.findViewById(R.id.after).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.after).startAnimation(anim);

            rootView.findViewById(R.id.uid).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping the identifier opens a chooser to share plain text: the subject, a
                    // body with the upper-cased identifier in quotes, and then the share link.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.share_title));
                    String shareBody = null;
                    try {
                        shareBody = activity.getString(R.string.share_body_1) + " \"" + object.getString("data").toUpperCase() + "\" " + activity.getString(R.string.share_body_2) + "\n\n";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + activity.getString(R.string.share_link));
                    activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.share_button_name)));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.mc_summary, container, false);

        // Saved statically for showUidResult and for the listeners below.
        activity = getActivity();

        rootView.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Before going back to Lesson, checkDefaultClass runs and the LessonsInfo flag
                // afterDeleteLastLesson2 is set to true.
                ManagerActivity.checkDefaultClass(getContext());
                activity.getSharedPreferences("LessonsInfo", Context.MODE_PRIVATE).edit().putBoolean("afterDeleteLastLesson2", true).apply();
                getContext().startActivity(new Intent(getContext().getApplicationContext(), Lesson.class));
            }
        });

        rootView.findViewById(R.id.getuid).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The "safe" entry of uidSafe holds the stamp of the last upload started from
                // here.
                final SharedPreferences sp = activity.getSharedPreferences("uidSafe", Context.MODE_PRIVATE);
                final SharedPreferences.Editor spe = sp.edit();

                // The stamp has minute precision. A second tap within the same clock minute gets
                // the try-after toast, while a tap in the next minute uploads again. No locale is
                // given, so the default locale formats the stamp.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                final String date = df.format(new Date());

                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) rootView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // If a device lacks either network, the NullPointerException goes to the catch
                    // below.
                    State mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                    State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

                    // A connecting state counts as online for either network. When neither network
                    // is up, only the internet toast is shown and no stamp is written.
                    if (mobile == State.CONNECTED || mobile == State.CONNECTING || wifi == State.CONNECTED || wifi == State.CONNECTING) {
                        if (!sp.getString("safe", "").equals(date)) {
                            new JsonUploader(activity).execute();
                            // The stamp is stored as soon as the upload starts, whatever its
                            // outcome, and apply writes it asynchronously.
                            spe.putString("safe", date).apply();
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.try_after), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.get_info_internet), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // When the network state cannot be read, the upload still goes ahead under the
                    // same per-minute limit, without a connectivity check.
                    e.printStackTrace();
                    if (!sp.getString("safe", "").equals(date)) {
                        new JsonUploader(activity).execute();
                        spe.putString("safe", date).apply();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.try_after), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Editing an existing class shows the second congratulation text in place of the layout's
        // default.
        if (Lesson.editedClassId != null) {
            ((TextView) rootView.findViewById(R.id.textView12)).setText(getString(R.string.congrats_complete_timetable2));
        }

        LinearLayout back = rootView.findViewById(R.id.backid);
        // Same fill and 5 pixel corner radius as the background in TableImportFragment.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#2b2c39"));
        gd.setCornerRadius(5);
        back.setBackgroundDrawable(gd);

        return rootView;
    }

}

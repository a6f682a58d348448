/*
 * Takes a six-character identifier code, validates it, and sends it to AddClass.uidCheckUrl
 * through ClassFetchTask. onCreateView sets the static activity, field and input layout that the
 * static requestUid and showConnectionError use, so those calls depend on the view having been
 * created. The field uppercases input and caps it at six characters. validateInput rejects a code
 * already stored as a root uid or one shorter than six. The connection-error dialog retries
 * requestUid with the field's current text and does not validate it again.
 */
package com.zaldaro.dzienszkolnypl.add_class.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.AddClass;
import com.zaldaro.dzienszkolnypl.add_class.TextInputLayoutFix;
import com.zaldaro.dzienszkolnypl.add_class.fetch.ClassFetchTask;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.function.AuthUID;
import com.github.clans.fab.FloatingActionButton;

public class UidInputFragment extends Fragment {

    public static Activity activity;
    public static EditText uidField;
    public static TextInputLayoutFix inputLayout;
    static View rootView;

    public static void showConnectionError() {
        // The dialog has no title bar; the header text comes from the inflated layout instead.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_alert, null);
        dialog.setContentView(dialogView);
        // The window background is transparent so that only the rounded GradientDrawable below
        // shows behind the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#2b2c39"));
        // GradientDrawable radii are in pixels, so the corner radius does not scale with screen
        // density.
        background.setCornerRadius(5);

        TextView messageView = dialogView.findViewById(R.id.edit);
        messageView.setText(activity.getString(R.string.connection_error_info));
        TextView headerView = dialogView.findViewById(R.id.header);
        headerView.setText(activity.getString(R.string.connection_error_header));

        dialogView.findViewById(R.id.background).setBackgroundDrawable(background);

        // setting1 repeats the request before closing, while settingb only closes the dialog.
        dialogView.findViewById(R.id.setting1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UidInputFragment.requestUid();
                dialog.cancel();
            }
        });

        dialogView.findViewById(R.id.settingb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();

    }

    public static void requestUid() {

        // The field's AllCaps filter stores uppercase text, so the code is lowercased before use;
        // for example, "AB12CD" on screen is sent as "ab12cd".
        String uid = uidField.getText().toString().toLowerCase();
        String auth = AuthUID.encode(uid.toLowerCase());

        // The query is appended directly to uidCheckUrl, so that URL must already end in a way
        // that accepts "uid=". The auth value is derived from the same lowercased uid.
        new ClassFetchTask((FragmentActivity) activity, AddClass.uidCheckUrl + "uid=" + uid + "&auth=" + auth, uid).execute();

    }

    public boolean validateInput() {
        String uidText = uidField.getText().toString();
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(getActivity());
        boolean result = false;
        // The duplicate check runs first, so a code already stored as a root uid reports
        // add_ident_fail even when it has fewer than six characters.
        if (mDatabaseHelper.hasRootUid(uidText.toLowerCase())) {
            // The layout's second child is shown with an error and hidden on success, but only
            // when the layout has exactly two children.
            if (inputLayout.getChildCount() == 2)
                inputLayout.getChildAt(1).setVisibility(View.VISIBLE);

            inputLayout.setError(getString(R.string.add_ident_fail));
            inputLayout.setErrorEnabled(true);
        } else if (uidText.isEmpty() || uidText.length() < 6) {
            if (inputLayout.getChildCount() == 2)
                inputLayout.getChildAt(1).setVisibility(View.VISIBLE);

            inputLayout.setError(getString(R.string.add_ident_fail2));
            inputLayout.setErrorEnabled(true);
        } else {
            inputLayout.setError(null);
            if (inputLayout.getChildCount() == 2)
                inputLayout.getChildAt(1).setVisibility(View.GONE);

            inputLayout.setErrorEnabled(false);
            result = true;
        }
        return result;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ac_getuid, container, false);

        FloatingActionButton addFab = rootView.findViewById(R.id.done);
        Animation addAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.social_button);
        addAnimation.setStartOffset(400);
        Animation websiteAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.social_button);
        websiteAnimation.setStartOffset(600);
        FloatingActionButton websiteFab = rootView.findViewById(R.id.website);
        websiteFab.startAnimation(websiteAnimation);
        addFab.startAnimation(addAnimation);

        activity = getActivity();
        inputLayout = rootView.findViewById(R.id.layoutMaterial);
        inputLayout.setErrorEnabled(true);
        uidField = rootView.findViewById(R.id.password);
        // This filter is what makes six both the minimum checked in validateInput and the maximum
        // that can be typed.
        uidField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new InputFilter.AllCaps()});

        rootView.findViewById(R.id.website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), getString(R.string.redirect),
                        Toast.LENGTH_SHORT).show();

                // The browser is opened on the project URL resource; the toast is shown just
                // before leaving the app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_project))));
            }
        });

        rootView.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInput()) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can return null when no view has focus. The resulting
                    // NullPointerException is caught, so the request is still sent.
                    try {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    UidInputFragment.requestUid();
                }
            }
        });

        return rootView;
    }
}

// Stand-in for MaterialDrawer's AccountHeaderBuilder: builds the drawer's header.
// The real one needs the real FastAdapter, whose classes would clash with the app's FastAdapter stand-in.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AccountHeaderBuilder {
    private Activity activity;
    private boolean compactStyle;
    private boolean translucentStatusBar = true;
    private int headerBackground;
    private AccountHeader.OnAccountHeaderProfileImageListener profileImageListener;

    public AccountHeaderBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AccountHeaderBuilder withCompactStyle(boolean compactStyle) {
        this.compactStyle = compactStyle;
        return this;
    }

    public AccountHeaderBuilder withHeaderBackground(int drawableRes) {
        this.headerBackground = drawableRes;
        return this;
    }

    /** room for the status bar above the header */
    public AccountHeaderBuilder withTranslucentStatusBar(boolean translucentStatusBar) {
        this.translucentStatusBar = translucentStatusBar;
        return this;
    }

    /** nothing of the header is kept in the bundle, so there is nothing to restore */
    public AccountHeaderBuilder withSavedInstance(Bundle savedInstance) {
        return this;
    }

    public AccountHeaderBuilder withOnAccountHeaderProfileImageListener(AccountHeader.OnAccountHeaderProfileImageListener listener) {
        this.profileImageListener = listener;
        return this;
    }

    public AccountHeader build() {
        // A null activity fails here with a NullPointerException; the real builder throws its own
        // RuntimeException asking for an activity.
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(compactStyle ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        header.setGravity(compactStyle ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM);
        int padding = (int) (16 * dp);
        header.setPadding(padding, padding + (translucentStatusBar ? (int) (24 * dp) : 0), padding, padding);
        header.setMinimumHeight((int) ((compactStyle ? 72 : 168) * dp));
        if (headerBackground != 0) header.setBackgroundResource(headerBackground);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int imageSize = (int) ((compactStyle ? 40 : 64) * dp);
        header.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));
        TextView nameView = new TextView(activity);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        nameView.setPadding(compactStyle ? padding : 0, compactStyle ? 0 : padding, 0, 0);
        header.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AccountHeader(header, imageView, nameView, profileImageListener);
    }
}

// Stand-in for MaterialDrawer's AccountHeaderBuilder: builds the drawer's header.
package c.g.d;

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

public class b_2 {
    private Activity activity;
    private boolean compactStyle;
    private boolean translucentStatusBar = true;
    private int headerBackground;
    private a_2.c_2 profileImageListener;

    /** withActivity */
    public b_2 a(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** withCompactStyle */
    public b_2 b(boolean compactStyle) {
        this.compactStyle = compactStyle;
        return this;
    }

    /** withHeaderBackground */
    public b_2 b(int drawableRes) {
        this.headerBackground = drawableRes;
        return this;
    }

    /** withTranslucentStatusBar: room for the status bar above the header */
    public b_2 a(boolean translucentStatusBar) {
        this.translucentStatusBar = translucentStatusBar;
        return this;
    }

    /** withSavedInstance: nothing of the header is kept in the bundle, so there is nothing to restore */
    public b_2 a(Bundle savedInstance) {
        return this;
    }

    /** withOnAccountHeaderProfileImageListener */
    public b_2 a(a_2.c_2 listener) {
        this.profileImageListener = listener;
        return this;
    }

    /** build */
    public a_2 a() {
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
        return new a_2(header, imageView, nameView, profileImageListener);
    }
}

// Stand-in for MaterialDrawer's DrawerBuilder: collects the drawer's parts and builds it into the activity.
package c.g.d;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class d_2 {
    private Activity activity;
    private Toolbar toolbar;
    private a_2 accountHeader;
    private final List<c.g.d.s.n.c_2> drawerItems = new ArrayList<>();

    /** withActivity */
    public d_2 a(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** withToolbar */
    public d_2 a(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /** withAccountHeader */
    public d_2 a(a_2 accountHeader) {
        this.accountHeader = accountHeader;
        return this;
    }

    /** addDrawerItems */
    public d_2 a(c.g.d.s.n.c_2... items) {
        drawerItems.addAll(Arrays.asList(items));
        return this;
    }

    /** withSavedInstance: nothing of the drawer is kept in the bundle, so there is nothing to restore */
    public d_2 a(Bundle savedInstance) {
        return this;
    }

    /** build: moves the activity's content into a DrawerLayout with a dark side panel (the items' light text colours need one) of the header and items */
    public c_2 a() {
        float dp = activity.getResources().getDisplayMetrics().density;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View main = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        DrawerLayout drawerLayout = new DrawerLayout(activity);
        if (main != null) {
            content.removeView(main);
            drawerLayout.addView(main, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        LinearLayout slider = new LinearLayout(activity);
        slider.setOrientation(LinearLayout.VERTICAL);
        slider.setBackgroundColor(0xFF303030);
        slider.setClickable(true);
        if (accountHeader != null) {
            slider.addView(accountHeader.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ListView list = new ListView(activity);
        list.setDivider(null);
        slider.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        int width = Math.min(activity.getResources().getDisplayMetrics().widthPixels - (int) (56 * dp), (int) (320 * dp));
        drawerLayout.addView(slider, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        content.addView(drawerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        c_2 drawer = new c_2(activity, drawerLayout, slider, list, toolbar, drawerItems);
        if (accountHeader != null) accountHeader.drawer = drawer;
        return drawer;
    }
}

// Stand-in for MaterialDrawer's DrawerBuilder: collects the drawer's parts and builds it into the activity.
// The real one needs the real FastAdapter, whose classes would clash with the app's FastAdapter stand-in.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawerBuilder {
    private Activity activity;
    private Toolbar toolbar;
    private AccountHeader accountHeader;
    private final List<IDrawerItem> drawerItems = new ArrayList<>();

    public DrawerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DrawerBuilder withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public DrawerBuilder withAccountHeader(AccountHeader accountHeader) {
        this.accountHeader = accountHeader;
        return this;
    }

    public DrawerBuilder addDrawerItems(IDrawerItem... items) {
        drawerItems.addAll(Arrays.asList(items));
        return this;
    }

    /** nothing of the drawer is kept in the bundle, so there is nothing to restore */
    public DrawerBuilder withSavedInstance(Bundle savedInstance) {
        return this;
    }

    /** moves the activity's content into a DrawerLayout with a dark side panel (the items' light text colours need one) of the header and items */
    public Drawer build() {
        // Nothing is checked here. A null activity fails with a NullPointerException, and a second
        // build on the same builder goes ahead. The real DrawerBuilder throws for both.
        float dp = activity.getResources().getDisplayMetrics().density;
        ViewGroup content = activity.findViewById(android.R.id.content);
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
        Drawer drawer = new Drawer(activity, drawerLayout, slider, list, toolbar, drawerItems);
        if (accountHeader != null) accountHeader.drawer = drawer;
        return drawer;
    }
}

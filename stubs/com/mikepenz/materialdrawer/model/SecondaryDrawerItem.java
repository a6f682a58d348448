// Stand-in for MaterialDrawer's SecondaryDrawerItem: a lighter drawer row with icon and name.
// The real one needs the real FastAdapter, whose classes would clash with the app's FastAdapter stand-in.
package com.mikepenz.materialdrawer.model;

import android.graphics.Typeface;

public class SecondaryDrawerItem extends PrimaryDrawerItem {
    public SecondaryDrawerItem withName(String name) {
        this.name = name;
        return this;
    }

    public SecondaryDrawerItem withDisabledTextColor(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;
        return this;
    }

    public SecondaryDrawerItem withEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    protected int textStyle() {
        return Typeface.NORMAL;
    }
}

// Stand-in for MaterialDrawer's ProfileDrawerItem: a profile (name, image) for the account header.
// The real one needs the real FastAdapter, whose classes would clash with the app's FastAdapter stand-in.
package com.mikepenz.materialdrawer.model;

import android.graphics.drawable.Drawable;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

public class ProfileDrawerItem extends PrimaryDrawerItem implements IProfile {
    public ProfileDrawerItem withName(CharSequence name) {
        this.name = name;
        return this;
    }

    public ProfileDrawerItem withIcon(Drawable icon) {
        this.iconDrawable = icon;
        return this;
    }
}

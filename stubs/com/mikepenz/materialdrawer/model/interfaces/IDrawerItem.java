// Stand-in for MaterialDrawer's IDrawerItem: one row of the drawer's list.
// The real one needs the real FastAdapter, whose classes would clash with the app's FastAdapter stand-in.
package com.mikepenz.materialdrawer.model.interfaces;

import android.content.Context;
import android.view.View;

import com.mikepenz.materialdrawer.Drawer;

public interface IDrawerItem {
    View generateView(Context ctx);

    boolean isEnabled();

    boolean isSelectable();

    boolean isSelected();

    IDrawerItem withSetSelected(boolean selected);

    Drawer.OnDrawerItemClickListener getOnDrawerItemClickListener();
}

// Stand-in for MaterialDrawer's IDrawerItem: one row of the drawer's list.
package c.g.d.s.n;

import android.content.Context;
import android.view.View;

public interface c_2 {
    View generateView(Context ctx);

    boolean isEnabled();

    boolean isSelectable();

    boolean isSelected();

    void setSelected(boolean selected);

    c.g.d.c_2.a_2 getOnDrawerItemClickListener();
}

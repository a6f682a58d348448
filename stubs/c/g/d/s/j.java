// Stand-in for MaterialDrawer's ProfileDrawerItem: a profile (name, image) for the account header.
package c.g.d.s;

import android.graphics.drawable.Drawable;

public class j extends i implements c.g.d.s.n.d_2 {
    /** withName */
    public j a(CharSequence name) {
        this.name = name;
        return this;
    }

    /** withIcon */
    public j a(Drawable icon) {
        this.iconDrawable = icon;
        return this;
    }
}

// Stand-in for MaterialDrawer's SecondaryDrawerItem: a lighter drawer row with icon and name.
package c.g.d.s;

import android.graphics.Typeface;

public class l extends i {
    /** withName */
    public l a(String name) {
        this.name = name;
        return this;
    }

    /** withDisabledTextColor */
    public l a(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;
        return this;
    }

    /** withEnabled */
    public l c(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    protected int textStyle() {
        return Typeface.NORMAL;
    }
}

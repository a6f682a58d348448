// Stand-in for MaterialDrawer's IProfile: a profile shown in the account header.
package c.g.d.s.n;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface d_2 {
    CharSequence getName(Context ctx);

    Drawable getIcon(Context ctx);
}

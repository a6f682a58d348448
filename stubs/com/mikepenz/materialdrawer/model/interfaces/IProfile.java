// Stand-in for MaterialDrawer's IProfile: a profile shown in the account header.
// The real one needs the real FastAdapter, whose classes would clash with the app's FastAdapter stand-in.
package com.mikepenz.materialdrawer.model.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IProfile {
    CharSequence getName(Context ctx);

    Drawable getIcon(Context ctx);
}

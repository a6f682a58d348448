// Stand-in for Calligraphy's CalligraphyContextWrapper: the context is used as it is; the app loads its one font,
// robotoregular.ttf, itself (Typeface.createFromAsset).
package d.a.a.a;

import android.content.Context;

public class g {
    public static Context a(Context base) {
        return base;
    }
}

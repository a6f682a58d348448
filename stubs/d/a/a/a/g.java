// Stand-in for Calligraphy's CalligraphyContextWrapper: the app ships no custom font, so the context is used as it is.
package d.a.a.a;

import android.content.Context;

public class g {
    public static Context a(Context base) {
        return base;
    }
}

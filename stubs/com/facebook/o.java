// Stand-in for the Facebook SDK's FacebookSdk (obfuscated name): keeps the application context; no Facebook service is reached.
package com.facebook;

import android.content.Context;

public class o {
    private static Context applicationContext;

    public static synchronized void d(Context context) {
        applicationContext = context.getApplicationContext();
    }

    // The SDK's context is there from the application's start, before anything initialises it, so
    // until then it is taken from the running application.
    public static synchronized Context e() {
        if (applicationContext == null) {
            try {
                applicationContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return applicationContext;
    }
}

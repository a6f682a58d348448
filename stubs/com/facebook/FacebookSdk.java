// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context; no Facebook service is reached.
// The real SDK (4.42.0, served) won't start without a Facebook app id in the manifest and talks to Facebook.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    /**
     * Only keeps the context; the SDK's method also reads the app id and sets up the SDK.
     */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    // The SDK's context is there from the application's start, before anything initialises it, so
    // until then it is taken from the running application.
    public static synchronized Context getApplicationContext() {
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

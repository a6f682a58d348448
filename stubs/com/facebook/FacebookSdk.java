// Stand-in for the Facebook SDK's FacebookSdk (the named spelling of o): the same application context.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static Context getApplicationContext() {
        return o.e();
    }
}

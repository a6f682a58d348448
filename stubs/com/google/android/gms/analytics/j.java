// Stand-in for Google Analytics' Tracker (obfuscated name): without the analytics service hits go nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class j {
    String screenName;

    public void f(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
    }
}

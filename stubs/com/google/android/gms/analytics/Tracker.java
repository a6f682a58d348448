// Stand-in for Google Analytics' Tracker: without the analytics service hits go nowhere (see GoogleAnalytics).
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
    }
}

// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers that send nothing. Maven Central's
// play-services-analytics 17.0.0 holds only the services; GoogleAnalytics, Tracker and HitBuilders are in
// play-services-analytics-impl, which it doesn't serve.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /**
     * configRes is ignored; the real newTracker reads the tracker's settings from that XML
     * resource.
     */
    public Tracker newTracker(int configRes) {
        return new Tracker();
    }
}

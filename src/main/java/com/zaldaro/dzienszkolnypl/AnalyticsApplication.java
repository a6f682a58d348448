/*
 * Application subclass that creates one GoogleAnalytics Tracker from R.xml.global_tracker the
 * first time it is requested.
 */
package com.zaldaro.dzienszkolnypl;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private Tracker tracker;

    /**
     * synchronized so that two concurrent first calls cannot both create a tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}

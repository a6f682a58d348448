// Stand-in for Google Analytics' Tracker (the named spelling of j).
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker extends j {
    public void send(Map<String, String> hit) {
        a(hit);
    }
}

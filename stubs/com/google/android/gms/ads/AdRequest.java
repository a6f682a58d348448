// Stand-in for AdMob's AdRequest with its Builder; no ad service is reached (see AdView).
package com.google.android.gms.ads;

/**
 * Plain ImageButton: no round background, elevation or show and hide, unlike the real button.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

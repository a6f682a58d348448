// Stand-in for AdMob's AdRequest (the named spelling of d_2) with its Builder.
package com.google.android.gms.ads;

public class AdRequest extends d_2 {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for AdMob's AdRequest (obfuscated name) with its Builder (a_2); no ad service is reached.
package com.google.android.gms.ads;

public class d_2 {
    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}

// Stand-in for AdMob's AdView: without an ad service no ad is loaded, so the view stays empty. The real
// Mobile Ads SDK isn't served on Maven Central.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checks nothing; the real AdView throws when ad size or ad unit id is unset before loadAd.
     */
    public void loadAd(AdRequest request) {
    }
}

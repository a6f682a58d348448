/*
 * ScrollView that passes every scroll-position change to at most one listener, after the
 * framework's own handling of the change.
 */
package com.zaldaro.dzienszkolnypl.manual_creator.function;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class OnScroll extends ScrollView {

    private VertScrollListener scrollListener = null;
    public interface VertScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }
    /**
     * A later call replaces the earlier listener, and passing null stops the callbacks.
     */
    public void setOnScrollUpAndDownListener(VertScrollListener listener) {
        this.scrollListener = listener;
    }

    public OnScroll(Context context) {
        super(context);
    }
    public OnScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public OnScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The arguments are the new and the previous horizontal and vertical scroll offsets.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt){
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null) scrollListener.onScrolled(l, t, oldl, oldt);
    }
}

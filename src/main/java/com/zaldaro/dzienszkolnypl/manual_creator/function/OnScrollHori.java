/*
 * HorizontalScrollView that pages through pages each as wide as the view itself. Once
 * setFeatureItems installs a touch listener, a fling moves one page left or right, and any other
 * release snaps to the nearest page. currentPage is shared by both paths. Scroll changes are also
 * passed to an optional listener.
 */
package com.zaldaro.dzienszkolnypl.manual_creator.function;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class OnScrollHori extends HorizontalScrollView {

    private HoriScrollListener scrollListener = null;
    /**
     * Index of the page last snapped or flung to, updated by both the touch listener and
     * FlingListener.
     */
    private int currentPage = 0;
    Integer featureItemCount = 0;
    private GestureDetector gestureDetector;

    public interface HoriScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    /**
     * Touch snapping and flinging work only after this call, because it creates gestureDetector.
     * count is the page count and bounds forward flings.
     */
    public void setFeatureItems(Integer count) {
        this.featureItemCount = count;
        // Detect finger up and start animating scrolling
        OnTouchListener gestureListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A recognised fling consumes the event, so the snap below runs only when no fling
                // was handled.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    int scrollX = getScrollX();
                    int featureWidth = v.getMeasuredWidth();

                    // Rounds to the nearest page. For example, width 400 and scrollX 650 give (650
                    // + 200) / 400 = 2, so the view scrolls to 800. This needs a nonzero measured
                    // width.
                    currentPage = ((scrollX + (featureWidth / 2)) / featureWidth);

                    int newX = (currentPage * featureWidth);
                    smoothScrollTo(newX, 0);
                    return true;
                }
                // Other events return false, so the scroll view keeps its normal dragging.
                return false;
            }
        };
        // Register the onTouch listener.
        setOnTouchListener(gestureListener);
        gestureDetector = new GestureDetector(new FlingListener());
    }

    public void setOnScrollUpAndDownListener(HoriScrollListener listener) {
        this.scrollListener = listener;
    }

    public OnScrollHori(Context context) {
        super(context);
    }

    public OnScrollHori(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnScrollHori(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) scrollListener.onScrolled(l, t, oldl, oldt);
    }

    class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                final int SWIPE_MIN_DISTANCE = 5;
                final int SWIPE_THRESHOLD_VELOCITY = 300;
                int featureWidth=getMeasuredWidth();
                // A leftward move of more than 5 pixels at over 300 pixels per second goes
                // forward. The page is clamped, so with 3 pages page 2 stays 2.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    currentPage = ((currentPage < featureItemCount - 1) ? currentPage + 1 : featureItemCount - 1);
                    smoothScrollTo(currentPage*featureWidth, 0);
                    return true;
                }
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Backward flings stop at page 0.
                    currentPage = ((currentPage > 0) ? currentPage - 1 : 0);
                    smoothScrollTo(currentPage*featureWidth, 0);
                    return true;
                }

            } catch (Exception e) {
                // Any exception is logged and false is returned, so the touch listener falls
                // through to nearest-page snapping.
                Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;
        }
    }
}

package com.zaldaro.dzienszkolnypl.add_class.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The custom view pager that can catch swipe details.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Which swipes are let through.
     */
    private SwipeDirection swipeDirection = SwipeDirection.all;
    /**
     * Position where our finger first interacted with the screen.
     */
    private float touchStartX;


    public CustomViewPager( Context context) {
        super(context);
    }

    public CustomViewPager( Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ev stores touch interactions
     * @return check if interaction is allowed
     */
    private boolean isSwipeAllowed(MotionEvent ev) {
        if (this.swipeDirection == SwipeDirection.all) return true;

        if (this.swipeDirection == SwipeDirection.none) {
            return false;
        }
        // ACTION_DOWN only records the start X and always passes, so the gesture can begin; later
        // ACTION_MOVE events are measured against this point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = ev.getX();
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                // calculate where is swipe directed to and cancels swipe if it was thrown to where it shouldn't go
                float touchX = ev.getX();
                // A positive vector is a rightward drag. Starting at 100 and moving to 160 gives
                // 60, which is refused under right; moving to 40 gives -60, which is refused under
                // left.
                float vector = (touchX - touchStartX);
                if (vector > 0 && swipeDirection == SwipeDirection.right) return false;
                else if (vector < 0 && swipeDirection == SwipeDirection.left) return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Other actions and a zero vector are let through.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because of the short-circuit, a refused event never reaches the pager, so it does not
        // scroll.
        return this.isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.isSwipeAllowed(event) && super.onTouchEvent(event);
    }

    /**
     *
     * @param swipeDirection Sets which swipes are let through.
     */
    public void setAllowedSwipeDirection(SwipeDirection swipeDirection) {
        this.swipeDirection = swipeDirection;
    }
}

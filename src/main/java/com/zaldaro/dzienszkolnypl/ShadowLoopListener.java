/*
 * Chains two shadow animations on the image held by a BlinkAnimationListener into a loop: each
 * listener starts its partner animation when its own ends, and the loop stops as soon as the
 * highlighted hour changes.
 */
package com.zaldaro.dzienszkolnypl;

import android.view.animation.Animation;

/**
 * When one of the two shadow animations ends, this starts the other one.
 */
class ShadowLoopListener implements Animation.AnimationListener {
    /**
     * Supplies the image view to animate and the hour id the loop was started for.
     */
    final BlinkAnimationListener blinkListener;
    final Animation nextAnimation;

    ShadowLoopListener(BlinkAnimationListener blinkListener, Animation nextAnimation) {
        this.blinkListener = blinkListener;
        this.nextAnimation = nextAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The loop continues only while Lesson.highlightHour equals the value captured by the blink
        // listener; any change ends it here.
        if (blinkListener.expectedHour == Lesson.highlightHour)
            blinkListener.imageView.startAnimation(nextAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

package com.zaldaro.dzienszkolnypl;

import android.view.animation.Animation;

class FirstShadowAnimationListener implements Animation.AnimationListener {
    final BlinkAnimationListener blinkListener;
    final Animation nextAnimation;

    FirstShadowAnimationListener(BlinkAnimationListener blinkListener, Animation nextAnimation) {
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
        if (blinkListener.expectedState == Lesson.highlightHour)
            blinkListener.imageView.startAnimation(nextAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

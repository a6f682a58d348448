package com.zaldaro.dzienszkolnypl;

import android.view.animation.Animation;

class SecondShadowAnimationListener implements Animation.AnimationListener {
    final BlinkAnimationListener blinkListener;
    final Animation nextAnimation;

    SecondShadowAnimationListener(BlinkAnimationListener blinkListener, Animation nextAnimation) {
        this.blinkListener = blinkListener;
        this.nextAnimation = nextAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Same guard as the first listener: once highlightHour changes, the alternation stops after
        // this animation.
        if (blinkListener.expectedState == Lesson.highlightHour)
            blinkListener.imageView.startAnimation(nextAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

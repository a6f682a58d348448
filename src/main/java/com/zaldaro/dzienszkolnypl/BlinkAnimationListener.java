package com.zaldaro.dzienszkolnypl;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * After the blink ends, two shadow animations run in turn; expectedHour is captured once, at
 * construction.
 */
final class BlinkAnimationListener implements Animation.AnimationListener {
    final ImageView imageView;
    Integer expectedHour;

    BlinkAnimationListener(ImageView imageView) {
        this.imageView = imageView;
        expectedHour = Lesson.highlightHour;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The two shadow animations start each other in turn while the highlighted hour is unchanged
        Animation shadow_2 = AnimationUtils.loadAnimation(Lesson.context, R.anim.shadow_fab3);
        Animation shadow_1 = AnimationUtils.loadAnimation(Lesson.context, R.anim.shadow_fab4);
        shadow_2.setAnimationListener(new ShadowLoopListener(this, shadow_1));
        shadow_1.setAnimationListener(new ShadowLoopListener(this, shadow_2));
        // shadow_1 starts first; its end starts shadow_2, and the end of shadow_2 starts shadow_1
        // again.
        imageView.startAnimation(shadow_1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

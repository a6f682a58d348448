package com.zaldaro.dzienszkolnypl.colors;

import android.view.animation.Animation;

import com.zaldaro.dzienszkolnypl.Lesson;

/**
 * Counterpart of ShadowRestartListener: when shadow_fab4 ends, it starts the stored shadow_fab3.
 * The same selectedHour check applies, and that check is what stops the pair.
 */
class ShadowSwapListener implements Animation.AnimationListener {
            ShadowAnimationListener pulseListener; Animation nextAnimation;
            ShadowSwapListener(ShadowAnimationListener pulseListener, Animation nextAnimation){
                this.pulseListener = pulseListener;
                this.nextAnimation = nextAnimation;
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(pulseListener.loader.selectedHour==Lesson.highlightHour)
                    pulseListener.imageView.startAnimation(nextAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

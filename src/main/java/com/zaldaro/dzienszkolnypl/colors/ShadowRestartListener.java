package com.zaldaro.dzienszkolnypl.colors;

import android.view.animation.Animation;

import com.zaldaro.dzienszkolnypl.Lesson;

/**
 * When one of shadow_fab3 and shadow_fab4 ends, this starts the other one, but only while the
 * loader's selectedHour still equals Lesson.highlightHour. Once they differ, the loop stops after
 * the current pulse.
 */
class ShadowRestartListener implements Animation.AnimationListener {
            ShadowAnimationListener pulseListener; Animation nextAnimation;
            ShadowRestartListener(ShadowAnimationListener pulseListener, Animation nextAnimation){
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

package com.zaldaro.dzienszkolnypl.colors;

import android.view.animation.Animation;

import com.zaldaro.dzienszkolnypl.Lesson;

/**
 * Counterpart of ShadowRestartListener: when shadow_fab4 ends, it starts the stored shadow_fab3.
 * The same selectedHour check applies, and that check is what stops the pair.
 */
class ShadowSwapListener implements Animation.AnimationListener {
            ShadowAnimationListener reference;Animation animation;
            ShadowSwapListener(ShadowAnimationListener mainActivityWeakReference, Animation animation1){
                this.reference = mainActivityWeakReference;
                this.animation = animation1;
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(reference.reference.selectedHour==Lesson.highlightHour)
                    reference.view.startAnimation(this.animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

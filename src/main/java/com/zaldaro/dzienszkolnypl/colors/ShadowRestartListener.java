package com.zaldaro.dzienszkolnypl.colors;

import android.view.animation.Animation;

import com.zaldaro.dzienszkolnypl.Lesson;

/**
 * When shadow_fab3 ends, this starts the stored shadow_fab4 again, but only while the loader's
 * selectedHour still equals Lesson.highlightHour. Once they differ, the loop stops after the
 * current pulse.
 */
class ShadowRestartListener implements Animation.AnimationListener {
            ShadowAnimationListener reference; Animation animation;
            ShadowRestartListener(ShadowAnimationListener mainActivityWeakReference, Animation animation1){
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

/*
 * Keeps the loader and the image the highlight began on, and when the first pulse ends loads two
 * animations and wires each to a ShadowRestartListener. Those listeners read loader.selectedHour
 * and imageView through this object's fields.
 */
package com.zaldaro.dzienszkolnypl.colors;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;

/**
 * Runs after the first shadow_fab pulse and starts an endless alternation of shadow_fab4 and
 * shadow_fab3 on the same image.
 */
class ShadowAnimationListener implements Animation.AnimationListener {
        LessonFragment.LessonLoader loader; ImageView imageView;
        ShadowAnimationListener(LessonFragment.LessonLoader loader, ImageView imageView){
            this.loader = loader;
            this.imageView = imageView;
        }
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Animation animation1 = AnimationUtils.loadAnimation(Lesson.context, R.anim.shadow_fab3);
            final Animation animation2 = AnimationUtils.loadAnimation(Lesson.context, R.anim.shadow_fab4);
            // Each animation's listener holds the other animation, so the end of one starts the
            // other on the same image.
            animation1.setAnimationListener(new ShadowRestartListener(this, animation2));
            animation2.setAnimationListener(new ShadowRestartListener(this, animation1));
            imageView.startAnimation(animation2);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

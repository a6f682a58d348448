/*
 * Splash screen drawn full screen behind a transparent status bar, with the Calligraphy wrapper
 * applied to its context. The end of the other_move animation on the logo drives its exit: it
 * hides Lesson.splashView if set, calls Lesson.onSplashFinished and finishes this activity. If the
 * logo view is absent, the animation never starts and nothing here finishes the activity.
 */
package com.zaldaro.dzienszkolnypl;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ScreenStartup extends AppCompatActivity {
    boolean animationStarted;


    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup);
        View decorView = getWindow().getDecorView();
        // LAYOUT_FULLSCREEN lets the layout extend under the status bar, and LAYOUT_STABLE keeps
        // the insets steady.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        // setStatusBarColor exists only from API 21 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        Animation animation_2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.other_move);
        Animation animation_social_1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.social_button);
        Animation animation_social_2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.social_button);
        Animation animation_social_3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.social_button);
        Animation animation_social_fade_1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.social_button4);
        Animation animation_social_fade_2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.social_button4);
        animation_social_fade_2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation_2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Read into a local so that the null check and the call use the same reference.
                View splashView = Lesson.splashView;
                if (splashView != null) {
                    splashView.setVisibility(View.GONE);
                }
                // Called before finish(), so Lesson learns the splash is over while this activity
                // still exists.
                Lesson.onSplashFinished();
                ScreenStartup.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.other_move2);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationStarted = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        final LinearLayout logo = findViewById(R.id.linearLayout2);
        ImageView www = findViewById(R.id.website);
        ImageView fb = findViewById(R.id.fb);
        // The null check skips the animation when the layout has no such view, instead of
        // throwing.
        if (logo != null)
            logo.startAnimation(animation_2);
    }

    /**
     * The empty body swallows the back button, so the splash cannot be left that way.
     */
    @Override
    public void onBackPressed() {
    }

}

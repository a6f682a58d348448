package com.zaldaro.dzienszkolnypl;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.animations.IViewTranslation;

public class IntroActivity extends MaterialIntroActivity {
    @Override
    public void onLastSlidePassed() {
        super.onLastSlidePassed();
        Toast.makeText(this, "Try this library in your project! :)", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableLastSlideAlphaExitTransition(true);

        getBackButtonTranslationWrapper()
                .setEnterTranslation(new IViewTranslation() {
                    @Override
                    public void translate(View view, float position) {
                        // view is the back button and position the first slide's scroll offset,
                        // 0 at rest to 1 on the second slide, so the button fades in as it comes.
                        view.setAlpha(position);
                    }
                });
    }
}

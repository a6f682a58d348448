package com.zaldaro.dzienszkolnypl;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import agency.tango.materialintroscreen.MaterialIntroActivity;

public class IntroActivity extends MaterialIntroActivity {
    @Override
    public void m() {
        super.m();
        Toast.makeText(this, "Try this library in your project! :)", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        a(true);

        l()
                .b(new agency.tango.materialintroscreen.l.a_2() {
                    @Override
                    public void a(View view, float position) {
                        // view is the back button and position the first slide's scroll offset,
                        // 0 at rest to 1 on the second slide, so the button fades in as it comes.
                        view.setAlpha(position);
                    }
                });
    }
}

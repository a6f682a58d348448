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
                        // Alpha is set directly from the page position, so each page fades as it
                        // scrolls.
                        view.setAlpha(position);
                    }
                });
    }
}

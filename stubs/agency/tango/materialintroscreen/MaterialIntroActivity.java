// Stand-in for material-intro-screen's MaterialIntroActivity (the library isn't served by Maven Central): slides in a pager with back and next buttons.
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import agency.tango.materialintroscreen.animations.ViewTranslationWrapper;

public class MaterialIntroActivity extends AppCompatActivity {
    private ViewPager pager;
    private LinearLayout root;
    private ViewTranslationWrapper backTranslation;
    private boolean alphaExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        final Button back = new Button(this);
        back.setText("<");
        back.setVisibility(View.INVISIBLE);
        Button next = new Button(this);
        next.setText(">");
        bar.addView(back, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
        backTranslation = new ViewTranslationWrapper(back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This class sets no adapter on its pager, so count is 0 and the first press of
                // next goes straight to finishing; the library fills its pager with slides through
                // addSlide.
                int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
                if (pager.getCurrentItem() < count - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    onLastSlidePassed();
                    if (alphaExit) {
                        root.animate().alpha(0f).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }
                }
            }
        });
        // The back button comes in while the first slide is left.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                back.setVisibility(position == 0 && positionOffset == 0 ? View.INVISIBLE : View.VISIBLE);
                if (position == 0) backTranslation.enterTranslate(positionOffset);
            }
        });
    }

    // Called when the user passes the last slide.
    public void onLastSlidePassed() {
    }

    public void enableLastSlideAlphaExitTransition(boolean enableLastSlideAlphaExitTransition) {
        this.alphaExit = enableLastSlideAlphaExitTransition;
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backTranslation;
    }
}

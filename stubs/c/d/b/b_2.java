// Stand-in for TapTargetView's TapTarget: the view a c_2 hint points at, its title, description and look.
package c.d.b;

import android.view.View;

public class b_2 {
    final View view;
    final String title, description;
    int titleTextSize = 20, descriptionTextSize = 18;
    int outerCircleColor, targetCircleColor, textColor;
    boolean drawShadow, cancelable = true, tintTarget = true;

    private b_2(View view, String title, String description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    public static b_2 a(View view, String title, String description) {
        return new b_2(view, title, description);
    }

    public b_2 e(int titleTextSizeSp) {
        this.titleTextSize = titleTextSizeSp;
        return this;
    }

    public b_2 a(int descriptionTextSizeSp) {
        this.descriptionTextSize = descriptionTextSizeSp;
        return this;
    }

    public b_2 b(int outerCircleColorRes) {
        this.outerCircleColor = outerCircleColorRes;
        return this;
    }

    public b_2 c(int targetCircleColorRes) {
        this.targetCircleColor = targetCircleColorRes;
        return this;
    }

    public b_2 d(int textColorRes) {
        this.textColor = textColorRes;
        return this;
    }

    public b_2 b(boolean drawShadow) {
        this.drawShadow = drawShadow;
        return this;
    }

    public b_2 a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public b_2 c(boolean tintTarget) {
        this.tintTarget = tintTarget;
        return this;
    }
}

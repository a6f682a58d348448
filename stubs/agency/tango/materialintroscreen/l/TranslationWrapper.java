// Stand-in for material-intro-screen's view translation wrapper: runs the enter translation of one view.
package agency.tango.materialintroscreen.l;

import android.view.View;

public class TranslationWrapper {
    private final View view;
    private a_2 enterTranslation;

    public TranslationWrapper(View view) {
        this.view = view;
    }

    public TranslationWrapper b(a_2 enterTranslation) {
        this.enterTranslation = enterTranslation;
        return this;
    }

    public void enter(float position) {
        if (enterTranslation != null) enterTranslation.a(view, position);
    }
}

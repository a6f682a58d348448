// Stand-in for material-intro-screen's view translation wrapper (the library isn't served by Maven Central): runs the enter translation of one view.
package agency.tango.materialintroscreen.animations;

import android.view.View;

public class ViewTranslationWrapper {
    private final View view;
    private IViewTranslation enterTranslation;

    public ViewTranslationWrapper(View view) {
        this.view = view;
    }

    public ViewTranslationWrapper setEnterTranslation(IViewTranslation enterTranslation) {
        this.enterTranslation = enterTranslation;
        return this;
    }

    public void enterTranslate(float position) {
        if (enterTranslation != null) enterTranslation.translate(view, position);
    }
}

// Stand-in for material-intro-screen's view translation (the library isn't served by Maven Central): moves a view for the scroll position of the slides.
package agency.tango.materialintroscreen.animations;

import android.view.View;

public interface IViewTranslation {
    void translate(View view, float position);
}

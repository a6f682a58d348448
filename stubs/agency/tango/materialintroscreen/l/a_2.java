// Stand-in for material-intro-screen's view translation: moves a view for the scroll position of the slides.
package agency.tango.materialintroscreen.l;

import android.view.View;

public interface a_2 {
    void a(View view, float position);
}

// Stand-in for FastAdapter's OnClickListener<Item>.
package c.g.a.w;

import android.view.View;

import c.g.a.c_2;
import c.g.a.l;

public interface h<Item extends l> {
    /** Called with the clicked row, the adapter, its item and position; true when consumed. */
    boolean a(View v, c_2<Item> adapter, Item item, int position);
}

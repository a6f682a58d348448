// Stand-in for mikepenz itemanimators' item animator (RecyclerView add/remove/change animations).
package c.g.c;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class a_2 extends DefaultItemAnimator {
}

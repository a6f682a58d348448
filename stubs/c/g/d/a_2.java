// Stand-in for MaterialDrawer's AccountHeader: the drawer's header showing the current profile.
package c.g.d;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class a_2 {
    /** OnAccountHeaderProfileImageListener; true when consumed */
    public interface c_2 {
        /** the profile image was clicked */
        boolean a(View view, c.g.d.s.n.d_2 profile, boolean current);

        /** the profile image was long-clicked */
        boolean b(View view, c.g.d.s.n.d_2 profile, boolean current);
    }

    final View view;
    private final ImageView imageView;
    private final TextView nameView;
    private final c_2 listener;
    private final List<c.g.d.s.n.d_2> profiles = new ArrayList<>();
    c.g.d.c_2 drawer;

    a_2(View view, ImageView imageView, TextView nameView, c_2 listener) {
        this.view = view;
        this.imageView = imageView;
        this.nameView = nameView;
        this.listener = listener;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profiles.isEmpty()) return;
                c.g.d.s.n.d_2 current = profiles.get(0);
                if (a_2.this.listener != null && a_2.this.listener.a(v, current, true)) return;
                c.g.d.c_2.a_2 itemListener = current instanceof c.g.d.s.n.c_2 ? ((c.g.d.s.n.c_2) current).getOnDrawerItemClickListener() : null;
                if (itemListener != null && itemListener.a(v, -1, (c.g.d.s.n.c_2) current)) return;
                if (drawer != null) drawer.closeDrawer();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (profiles.isEmpty()) return false;
                if (a_2.this.listener != null && a_2.this.listener.b(v, profiles.get(0), true)) return true;
                if (drawer != null) drawer.closeDrawer();
                return true;
            }
        });
    }

    /** addProfiles: the first profile is the current one, shown in the header */
    public a_2 a(c.g.d.s.n.d_2... newProfiles) {
        profiles.addAll(Arrays.asList(newProfiles));
        if (!profiles.isEmpty()) {
            imageView.setImageDrawable(profiles.get(0).getIcon(view.getContext()));
            nameView.setText(profiles.get(0).getName(view.getContext()));
        }
        return this;
    }
}

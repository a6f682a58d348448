// Stand-in for MaterialDrawer's AccountHeader: the drawer's header showing the current profile.
// The real one needs the real FastAdapter, whose classes would clash with the app's FastAdapter stand-in.
package com.mikepenz.materialdrawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountHeader {
    /** Its callbacks return true when they consumed the click. */
    public interface OnAccountHeaderProfileImageListener {
        /** the profile image was clicked */
        boolean onProfileImageClick(View view, IProfile profile, boolean current);

        /** the profile image was long-clicked */
        boolean onProfileImageLongClick(View view, IProfile profile, boolean current);
    }

    final View view;
    private final ImageView imageView;
    private final TextView nameView;
    private final OnAccountHeaderProfileImageListener listener;
    private final List<IProfile> profiles = new ArrayList<>();
    Drawer drawer;

    AccountHeader(View view, ImageView imageView, TextView nameView, OnAccountHeaderProfileImageListener listener) {
        this.view = view;
        this.imageView = imageView;
        this.nameView = nameView;
        this.listener = listener;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profiles.isEmpty()) return;
                IProfile current = profiles.get(0);
                if (AccountHeader.this.listener != null && AccountHeader.this.listener.onProfileImageClick(v, current, true)) return;
                Drawer.OnDrawerItemClickListener itemListener = current instanceof IDrawerItem ? ((IDrawerItem) current).getOnDrawerItemClickListener() : null;
                if (itemListener != null && itemListener.onItemClick(v, -1, (IDrawerItem) current)) return;
                if (drawer != null) drawer.closeDrawer();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (profiles.isEmpty()) return false;
                if (AccountHeader.this.listener != null && AccountHeader.this.listener.onProfileImageLongClick(v, profiles.get(0), true)) return true;
                if (drawer != null) drawer.closeDrawer();
                return true;
            }
        });
    }

    /** the first profile is the current one, shown in the header */
    public void addProfiles(IProfile... newProfiles) {
        // Only the first profile's icon and name are shown. Other profiles get no switcher list or
        // small images as in the real header.
        profiles.addAll(Arrays.asList(newProfiles));
        if (!profiles.isEmpty()) {
            imageView.setImageDrawable(profiles.get(0).getIcon(view.getContext()));
            nameView.setText(profiles.get(0).getName(view.getContext()));
        }
    }
}

// Stand-in for MaterialDrawer's Drawer: the built navigation drawer (a DrawerLayout around the activity's content).
// The real one needs the real FastAdapter, whose classes would clash with the app's FastAdapter stand-in.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.List;

public class Drawer {
    public interface OnDrawerItemClickListener {
        /** Called with the clicked row, its position and item; true when consumed (the drawer then stays open). */
        boolean onItemClick(View view, int position, IDrawerItem drawerItem);
    }

    final DrawerLayout drawerLayout;
    final View slider;
    private final List<IDrawerItem> items;
    private final ActionBarDrawerToggle toggle;

    Drawer(Activity activity, DrawerLayout drawerLayout, View slider, ListView list, Toolbar toolbar, List<IDrawerItem> drawerItems) {
        this.drawerLayout = drawerLayout;
        this.slider = slider;
        this.items = drawerItems;
        // Zero gives no open or close accessibility descriptions, unlike the real drawer, whose
        // toggle passes its own strings.
        toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return items.get(position).isEnabled();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                IDrawerItem item = items.get(position);
                View row = item.generateView(parent.getContext());
                row.setBackgroundColor(item.isSelected() ? 0x1FFFFFFF : Color.TRANSPARENT);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IDrawerItem item = items.get(position);
                if (item.isSelectable()) {
                    for (IDrawerItem other : items) other.withSetSelected(other == item);
                    adapter.notifyDataSetChanged();
                }
                OnDrawerItemClickListener listener = item.getOnDrawerItemClickListener();
                if (listener == null || !listener.onItemClick(view, position, item)) closeDrawer();
            }
        });
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return toggle;
    }

    /**
     * Package-private here, while the real Drawer makes closeDrawer public, along with openDrawer
     * and isDrawerOpen.
     */
    void closeDrawer() {
        drawerLayout.closeDrawer(slider);
    }
}

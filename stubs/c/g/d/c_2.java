// Stand-in for MaterialDrawer's Drawer: the built navigation drawer (a DrawerLayout around the activity's content).
package c.g.d;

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

import java.util.List;

public class c_2 {
    /** OnDrawerItemClickListener */
    public interface a_2 {
        /** Called with the clicked row, its position and item; true when consumed (the drawer then stays open). */
        boolean a(View view, int position, c.g.d.s.n.c_2 drawerItem);
    }

    /** ActionBarDrawerToggle with the call the code makes on it */
    public static class b_2 extends ActionBarDrawerToggle {
        b_2(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
            super(activity, drawerLayout, toolbar, 0, 0);
        }

        /** setDrawerIndicatorEnabled */
        public void a(boolean enabled) {
            setDrawerIndicatorEnabled(enabled);
        }
    }

    final DrawerLayout drawerLayout;
    final View slider;
    private final List<c.g.d.s.n.c_2> items;
    private final b_2 toggle;

    c_2(Activity activity, DrawerLayout drawerLayout, View slider, ListView list, Toolbar toolbar, List<c.g.d.s.n.c_2> drawerItems) {
        this.drawerLayout = drawerLayout;
        this.slider = slider;
        this.items = drawerItems;
        toggle = new b_2(activity, drawerLayout, toolbar);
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
                c.g.d.s.n.c_2 item = items.get(position);
                View row = item.generateView(parent.getContext());
                row.setBackgroundColor(item.isSelected() ? 0x1FFFFFFF : Color.TRANSPARENT);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                c.g.d.s.n.c_2 item = items.get(position);
                if (item.isSelectable()) {
                    for (c.g.d.s.n.c_2 other : items) other.setSelected(other == item);
                    adapter.notifyDataSetChanged();
                }
                a_2 listener = item.getOnDrawerItemClickListener();
                if (listener == null || !listener.a(view, position, item)) closeDrawer();
            }
        });
    }

    /** getActionBarDrawerToggle */
    public b_2 b() {
        return toggle;
    }

    void closeDrawer() {
        drawerLayout.closeDrawer(slider);
    }
}

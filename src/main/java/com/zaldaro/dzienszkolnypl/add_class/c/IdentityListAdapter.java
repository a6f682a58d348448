package com.zaldaro.dzienszkolnypl.add_class.c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.fragment.UidSelectFragment;

import java.util.ArrayList;

/**
 * Each row is a String[]. Here [0] is a name, [1] holds flags (official, all, lesson, replace),
 * [4] is a label or "14day", [5] is a date, and [6] is the value passed to hasClassUid and
 * deleteUid.
 */
public class IdentityListAdapter extends BaseAdapter {

    ArrayList<String[]> items;
    Context context;
    /**
     * Inflater is used for loading UI from separate files in the res/layout folder.
     * That's how we can define custom items UI row style, so we don't have to use just on item
     * layour for whole lessonList.
     */
    private static LayoutInflater inflater = null;
    /**
     * Static, so the listeners can reach it. Every new adapter replaces it.
     */
    static Activity activity;
    public IdentityListAdapter(Activity activity, ArrayList<String[]> data) {
        /**
         * Here items are passed. You can pass them as other types of data as well.
         */
        items = data;
        context = activity;
        /**
         * This item loads custom ui desing from files.
         */
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        IdentityListAdapter.activity = activity;


    }

    @Override
    public int getCount() {
        /**
         * This tells the list how many items it displays.
         */
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row array.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

     public class ViewHolder{
        TextView nameView;
        TextView dateView;

        LinearLayout officialLayout;
        ImageView lessonIcon;
        ImageView replaceIcon;
        ImageView officialIcon;
     }

    /**
     * A fresh row is inflated on every call and convertView is ignored, so icons and the official
     * layout start hidden and never carry over from another row.
     */
    @SuppressLint({"ViewHolder", "SetTextI18n", "InflateParams"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Here we init the holder. Holder is just a class that keeps all needed components for one item row.
        ViewHolder holder = new ViewHolder();
        /**
         * We infate(loads) the ac_row_uidfromphone config file, and we can use it to find elements inside.
         * row holds whole interface now.
         */
        View row = inflater.inflate(R.layout.ac_row_uidfromphone, null);
        // Here we get the components
        holder.nameView = row.findViewById(R.id.textView1);
        holder.dateView = row.findViewById(R.id.textView14);
        holder.officialIcon = row.findViewById(R.id.imageView13);
        holder.lessonIcon = row.findViewById(R.id.imageView15);
        holder.replaceIcon = row.findViewById(R.id.imageView14);

        // Checked separately, so the official badge can appear together with any of the icons
        // below.
        if (items.get(position)[1].contains("official")) {
            holder.officialLayout = row.findViewById(R.id.official);
            holder.officialLayout.setVisibility(View.VISIBLE);
            holder.officialIcon.setColorFilter(Color.parseColor("#40C4FF"));
        }

        // The label is the date_add string, a space, then [5].
        holder.dateView.setText(activity.getString(R.string.date_add) + " " + items.get(position)[5]);

        // Rows marked "14day" show [0]; all others show their own label in [4].
        if (items.get(position)[4].contains("14day"))
            holder.nameView.setText(items.get(position)[0]);
        else holder.nameView.setText(items.get(position)[4]);

        // Only the first match applies. "all" shows both icons, while a value containing both
        // "lesson" and "replace" shows only the lesson icon.
        if (items.get(position)[1].contains("all")) {
            holder.lessonIcon.setVisibility(View.VISIBLE);
            holder.replaceIcon.setVisibility(View.VISIBLE);
            holder.lessonIcon.setColorFilter(Color.parseColor("#FFF9C4"));
            holder.replaceIcon.setColorFilter(Color.parseColor("#CCFF90"));
        } else if (items.get(position)[1].contains("lesson")) {
            holder.lessonIcon.setVisibility(View.VISIBLE);
            holder.lessonIcon.setColorFilter(Color.parseColor("#FFF9C4"));
        } else if (items.get(position)[1].contains("replace")) {
            holder.replaceIcon.setVisibility(View.VISIBLE);
            holder.replaceIcon.setColorFilter(Color.parseColor("#CCFF90"));
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 *
                 * After clicking the item, the scope goes to a static function inside UidSelectFragment,
                 * that can take items and parse it in special way to get uid from them.
                 * Here we use context from the UID select fragment to make it populate blue card with selected
                 * items.
                 *
                 */
                UidSelectFragment.storeResponse(items.get(position));
            }
        });

        /**
         * This listener controlls if user can delete the item.
         */
        // Each row gets its own listener holding that row's position, so delete acts on the
        // pressed row.
        row.setOnLongClickListener(new IdentityLongClickListener(this,position));
        return row;
    }

}

package com.zaldaro.dzienszkolnypl.add_class.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.fetch.AddClassState;
import com.zaldaro.dzienszkolnypl.add_class.fetch.LessonFetchTask;
import com.zaldaro.dzienszkolnypl.add_class.fragment.ClassListFragment;

import java.util.ArrayList;

/**
 * Shows the lessons of one group, items.get(groupIndex). Entry [0] is the text shown and
 * is checked against the names of classes already added; entry [1] is the class page URL.
 */
public class ColorGridAdapter extends BaseAdapter {

    private final ArrayList<ArrayList<String[]>> items;
    private int groupIndex;
    private Context context;

    /**
     * Rows are indexed by group position. Column 0 tints the group icon and column 3 is the header
     * and grid background.
     */
    public static int[][] colors = new int[][]{
            new int[]{Color.parseColor("#E1F5FE"), Color.parseColor("#0091EA"), Color.parseColor("#00B0FF"), Color.parseColor("#0091EA")},
            new int[]{Color.parseColor("#E0F7FA"), Color.parseColor("#00B8D4"), Color.parseColor("#00E5FF"), Color.parseColor("#00B8D4")},
            new int[]{Color.parseColor("#E0F2F1"), Color.parseColor("#00BFA5"), Color.parseColor("#1DE9B6"), Color.parseColor("#00BFA5")},

    };

    public ColorGridAdapter(Context context, ArrayList<ArrayList<String[]>> items, int groupIndex) {
        this.context = context;
        this.items = items;
        this.groupIndex = groupIndex;

    }

    @Override
    public int getCount() {
        return items.get(groupIndex).size();
    }

    @Override
    public String getItem(int i) {
        return items.get(groupIndex).get(i)[1];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView nameView = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
        }
        // Lessons whose [0] is already in AddClassState.addedClassNames are dimmed to half alpha and
        // disabled; the others are set back, since a recycled cell may come dimmed.
        if (AddClassState.addedClassNames.contains(items.get(groupIndex).get(position)[0])){
            convertView.setAlpha(0.5f);
            convertView.setEnabled(false);
        } else {
            convertView.setAlpha(1f);
            convertView.setEnabled(true);
        }
        nameView = convertView.findViewById(R.id.textView51);
        if (null != nameView) {
            nameView.setText(items.get(groupIndex).get(position)[0]);

            RelativeLayout color = convertView.findViewById(R.id.color);
            color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads [1] from LessonFetchTask.links rather than from items, at the same
                    // group and position.
                    ClassListFragment.fetchData(items.get(groupIndex).get(position)[0],
                            LessonFetchTask.links.get(groupIndex).get(position)[1]);
                }
            });
        }
        return convertView;
    }





}

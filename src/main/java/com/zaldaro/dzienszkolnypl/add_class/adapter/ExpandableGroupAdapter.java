/*
 * Feeds the animated expandable list from the static lists in LessonFetchTask, so categoryNames
 * and links must be filled before the list asks for counts or views. Each group header takes its
 * name from categoryNames and its colors from the row of ColorGridAdapter.colors at the group's
 * position. The single child view is a grid backed by a new ColorGridAdapter over that group's
 * links. Header and grid backgrounds are rounded so that an expanded header (top corners) and its
 * grid (bottom corners) join into one block. State kept across calls: the headers already animated
 * and a growing animation start offset.
 */
package com.zaldaro.dzienszkolnypl.add_class.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.AnimatedExpandableListView;
import com.zaldaro.dzienszkolnypl.add_class.fetch.LessonFetchTask;
import com.zaldaro.dzienszkolnypl.add_class.list_class.ExpandableHeightGridView;

import java.util.ArrayList;

/**
 * Each group comes from LessonFetchTask.categoryNames and has exactly one child: a grid of that
 * group's lessons.
 */
public class ExpandableGroupAdapter extends AnimatedExpandableListView.BaseGroupAdapter {


    private LayoutInflater inflater;
    private Context context;

    /**
     * Group positions whose header animation has already been started; kept for the adapter's
     * lifetime, so a header redrawn after scrolling or expanding does not animate again.
     */
    ArrayList<Integer> animatedGroups = new ArrayList<Integer>();
    /**
     * Start offset in milliseconds for the next header animation; it grows by 100 on every
     * getGroupView call, so the first call gets 0 and the third 200, staggering the headers.
     */
    int nextStartOffset = 0;

    public ExpandableGroupAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    private Drawable createGroupBackground(int index, boolean expanded) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(ColorGridAdapter.colors[index][3]);
        // Collapsed headers are rounded on all four corners, expanded ones only on top;
        // GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right,
        // bottom-left.
        if (!expanded)  background.setCornerRadius(4);
        else {
            float[] radii = {4,4,4,4,0f,0f,0f,0f};
            background.setCornerRadii(radii);
        }

        return background;
    }
    private Drawable createChildBackground(int index) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(ColorGridAdapter.colors[index][3]);
        // Rounds only the bottom corners, so the grid continues the expanded header drawn above
        // it.
        float[] radii = {0f,0f,0f,0f,4,4,4,4};
        background.setCornerRadii(radii);
        return background;
    }
    @Override
    public void notifyGroupExpanded(int groupPosition) {
        super.notifyGroupExpanded(groupPosition);
        // Passes group 0 to onGroupExpanded, whichever group was expanded.
        onGroupExpanded(0);
    }
    @Override
    public int getGroupCount() {
        return LessonFetchTask.categoryNames.size();
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, final ViewGroup parent) {
        String groupName = LessonFetchTask.categoryNames.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandablelist_group, null);
        }
        Animation animation = AnimationUtils.loadAnimation(convertView.getContext(), R.anim.class_cat);
        animation.setStartOffset(nextStartOffset);
        nextStartOffset += 100;


        TextView groupNameView = convertView.findViewById(R.id.tv_headder);


        ImageView schoolIcon = convertView.findViewById(R.id.school);


        LinearLayout header  = convertView.findViewById(R.id.header);

        // each group header is animated only once, and only when there is more than one group
        if (!animatedGroups.contains(groupPosition) && getGroupCount() > 1) {
            animatedGroups.add(groupPosition);
            header.startAnimation(animation);
        }


        // Both branches set the alpha because a recycled header view may still carry the other
        // state.
        if (isExpanded) schoolIcon.setAlpha(0.75f);
        else {
            schoolIcon.setAlpha(1f);
        }
        header.setBackgroundDrawable(createGroupBackground(groupPosition, isExpanded));
        schoolIcon.setColorFilter(ColorGridAdapter.colors[groupPosition][0]);

        groupNameView.setText(groupName);
        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                             View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ac_ad_view, null);
        }
        ExpandableHeightGridView grid = convertView.findViewById(R.id.GridView_toolbar);
        grid.setBackgroundDrawable(createChildBackground(groupPosition));
        // Column count follows the longest field [1] among the group's entries: a longest length
        // of 3 gives 4 columns, 9 gives 3, and 10 or more gives 2.
        int maxLength = 0;
        for(String[] entry : LessonFetchTask.links.get(groupPosition)){
            if (maxLength < entry[1].length()) maxLength = entry[1].length();
        }
        // A new ColorGridAdapter is built on each call, so the grid reads this group's entries
        // from LessonFetchTask.links as they are when the view is drawn.
        grid.setAdapter(new ColorGridAdapter(context, LessonFetchTask.links, groupPosition));
        grid.setExpanded(true);
        if (maxLength < 4) grid.setNumColumns(4);
        else if(maxLength < 10) grid.setNumColumns(3);
        else grid.setNumColumns(2);

        return convertView;
    }
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Is 0 in practice, because getRealChildrenCount gives each group a single child.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return LessonFetchTask.categoryNames.get(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the number of lessons in the group, not a lesson entry.
        return LessonFetchTask.links.get(groupPosition).size();
    }
}

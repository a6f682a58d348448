/*
 * Feeds an expandable list in which each group is a header string from groups, and each child is a
 * list of strings found in items by that header and then by the group's own position. A child row
 * shows the string at index 2 as the hour. It reveals up to three labelled blocks, chosen by
 * matching entries of fieldLabels. Group headers toggle their own expansion through a touch
 * listener that calls the FullHeightListView given to the constructor. Child backgrounds are
 * rounded, translucent shapes tinted from ColorPalette by colorIndex.
 */
package com.zaldaro.dzienszkolnypl.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.colors.ColorPalette;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubstitutionListAdapter extends BaseExpandableListAdapter
{
    private final Context context;
    /**
     * Keyed by group title. The value's outer list is indexed by group position, then by child
     * position, and each innermost list holds one child's strings.
     */
    private final Map<String, ArrayList<ArrayList<ArrayList<String>>>> items;
    private final List<String> groups;
    private final FullHeightListView expandableListView;
    private final int colorIndex;
    /**
     * Aligned by index with the child's strings offset by two: label i names the value at child
     * index i + 2.
     */
    private ArrayList<String> fieldLabels;

    public SubstitutionListAdapter(Context context, List<String> groups, Map<String, ArrayList<ArrayList<ArrayList<String>>>> items, int colorIndex, FullHeightListView expandableListView, ArrayList<String> fieldLabels)
    {
        this.context = context;
        this.groups = groups;
        this.items = items;
        this.colorIndex = colorIndex;
        this.expandableListView = expandableListView;
        this.fieldLabels = fieldLabels;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Both the key lookup and the list index use groupPosition, so the list stored under group
        // N's title must have at least N + 1 entries or this call throws.
        return this.items.get(this.groups.get(groupPosition)).get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent)
    {
        // Raw cast: the child is taken to be the ArrayList of strings that getChild returns.
        final ArrayList<String> childText = (ArrayList) getChild(groupPosition, childPosition);

        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.drawer_list_item, parent, false);
            View all = view.findViewById(R.id.all);
            // The background is set only when a row is inflated. Recycled rows keep it, and
            // colorIndex never changes for this adapter.
            all.setBackgroundDrawable(createBackground());
        }

        TextView hourView = view.findViewById(R.id.hour);
        hourView.setText(childText.get(2));

        LinearLayout substituteBlock = view.findViewById(R.id.z);
        // All three blocks are hidden first because a recycled view may still show blocks from
        // another child; the loop below reveals only the ones this child has.
        substituteBlock.setVisibility(View.GONE);

        LinearLayout notesBlock = view.findViewById(R.id.u);
        notesBlock.setVisibility(View.GONE);

        LinearLayout descriptionBlock = view.findViewById(R.id.o);
        descriptionBlock.setVisibility(View.GONE);

        try
        {
            // columnCount ends as size - 2 (0 when size <= 2). For size 6, columnCount = 4 and i
            // runs 1..3, reading childText[3..5].
            int columnCount = 0;
            for (int i = 2; i < childText.size(); i++)
            {
                columnCount++;
            }

            // Index 0 of fieldLabels is never checked. Each label i that matches one of the three
            // names fills that block's caption with the label and its value with childText[i + 2].
            for (int i = 1; i < columnCount; i++)
            {
                switch (fieldLabels.get(i))
                {
                    case "uwagi":
                        ((TextView) notesBlock.findViewById(R.id.uw)).setText(fieldLabels.get(i));
                        ((TextView) notesBlock.findViewById(R.id.not)).setText(childText.get(i + 2));
                        notesBlock.setVisibility(View.VISIBLE);
                        break;
                    case "zast\u0119pca":
                        ((TextView) substituteBlock.findViewById(R.id.za)).setText(fieldLabels.get(i));
                        ((TextView) substituteBlock.findViewById(R.id.teacher)).setText(childText.get(i + 2));
                        substituteBlock.setVisibility(View.VISIBLE);
                        break;
                    case "opis":
                        ((TextView) descriptionBlock.findViewById(R.id.op)).setText(fieldLabels.get(i));
                        ((TextView) descriptionBlock.findViewById(R.id.desc)).setText(childText.get(i + 2));
                        descriptionBlock.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Exception e)
        {
            // If fieldLabels is shorter than columnCount, get throws inside the loop. Blocks
            // revealed before the failure stay visible and the row is still returned.
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        try
        {
            // Any failure, such as a missing key giving null or an index past the end, is reported
            // as no children.
            return this.items.get(this.groups.get(groupPosition)).get(groupPosition).size();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return this.groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public int getGroupCount()
    {
        return this.groups.size();
    }

    @Override
    public int getGroupTypeCount()
    {
        // There is a single group type, but getGroupView still compares it with the view's tag.
        return 1;
    }

    @Override
    public int getGroupType(int groupPosition)
    {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int groupType = getGroupType(groupPosition);

        int currentTag = -1;
        if (view != null && view.getTag() != null)
            currentTag = ((Integer) view.getTag());

        // A new header is inflated unless the supplied view carries an Integer tag equal to the
        // group type. This method sets no tag, so a view with a null tag is replaced rather than
        // reused.
        if (currentTag != groupType)
        {
            if (groupType == 0)
            {
                view = inflater.inflate(R.layout.drawer_list_group_second, parent, false);

                view.findViewById(R.id.group).setFocusable(true);
                view.findViewById(R.id.group).setClickable(true);
                final View finalView = view;
                // The listener keeps the groupPosition and isExpanded of the call that inflated
                // this view.
                view.findViewById(R.id.group).setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        // Offsets the touch point by the view's left and top before passing it as
                        // the drawable hotspot, which needs API 21.
                        float x = event.getX() + v.getLeft();
                        float y = event.getY() + v.getTop();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            finalView.findViewById(R.id.group).drawableHotspotChanged(x, y);
                        }
                        switch (event.getActionMasked())
                        {
                            case MotionEvent.ACTION_DOWN:
                                finalView.findViewById(R.id.group).setPressed(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                if (isExpanded)
                                {
                                    expandableListView.collapseGroup(groupPosition);
                                }
                                else
                                {
                                    expandableListView.expandGroup(groupPosition);
                                }
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the view's own touch
                        // handling still runs after this.
                        return false;
                    }
                });
            }
        }

        if (groupType == 0)
        {
            String headerTitle = (String) getGroup(groupPosition);
            TextView lblListHeader = view.findViewById(R.id.lblListHeader);
            // A layout without lblListHeader gives a null view; the NullPointerException is caught
            // and logged, and the header is still returned.
            try
            {
                lblListHeader.setText(headerTitle);
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids are plain positions, so they only stay stable while groups and items are not
        // reordered.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    private Drawable createBackground()
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int cornerRadius = toDensityPixels(4);
        gradientDrawable.setColor(Color.parseColor(ColorPalette.getColor(colorIndex, 0)));
        gradientDrawable.setCornerRadius(cornerRadius);
        // 215 out of 255, about 84 percent opaque.
        gradientDrawable.setAlpha(215);
        return gradientDrawable;
    }

    /**
     * Scales dp by density / 1.5 and truncates the result. With dp 4, density 1.5 gives 4 and
     * density 3.0 gives 8. It reads the system display metrics, not the context's.
     */
    public static int toDensityPixels(int dp)
    {
        return (int) (dp / 1.5f * Resources.getSystem().getDisplayMetrics().density);
    }
}

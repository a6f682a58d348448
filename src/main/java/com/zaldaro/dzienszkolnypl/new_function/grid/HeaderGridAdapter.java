/*
 * Maps every grid position either to a base-adapter item, an empty filler, or a section header,
 * through the cells list. getCount rebuilds cells from the current column count and sections, and
 * every other method indexes into that list, so it reflects the layout of the most recent
 * getCount. Headers and fillers get two view types of their own after the base adapter's types,
 * and they are never enabled. setGridView supplies the column count and the header width, so it
 * has to be called before headers are drawn.
 */
package com.zaldaro.dzienszkolnypl.new_function.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldaro.dzienszkolnypl.new_function.astickyheader.ui.MeasureTargetLayout;

import java.util.ArrayList;

/**
 * Wraps a flat grid adapter and puts a full-row header before the item at each section's first
 * position. Rows are completed with empty fillers, so every header starts a new row; a filler
 * takes the height of the cell before it, which GridView uses for the row.
 */
public class HeaderGridAdapter extends BaseAdapter {

    /**
     * Marks a filler cell. Every other negative value encodes a header's section index.
     */
    private static final int FILLER = -1;

    private final Context context;
    private final BaseAdapter baseAdapter;
    private final int headerLayoutResId;
    private final int headerContainerResId;
    private final int headerTextResId;
    /**
     * Read for the column count in buildCells and for the row width in getView.
     */
    private GridView gridView;
    /**
     * Empty by default, in which case cells simply lists the base positions 0 to count-1.
     */
    private HeaderItem[] sections = new HeaderItem[0];
    /**
     * One entry per grid cell: the base position of an item, FILLER, or -2 - section index for a
     * header. Rebuilt on every getCount, as the column count is only known once the grid is measured.
     */
    private ArrayList<Integer> cells = new ArrayList<>();
    /**
     * The view getView returned most recently. A filler measures itself against it, so it copies
     * the height of the cell just before it in the row.
     */
    private View lastCell;

    public static class HeaderItem {
        /**
         * The base-adapter position that this section's header is placed in front of.
         */
        int firstPosition;
        CharSequence title;

        public HeaderItem(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public HeaderGridAdapter(Context context, BaseAdapter baseAdapter, int headerLayoutResId, int headerContainerResId, int headerTextResId) {
        this.context = context;
        this.baseAdapter = baseAdapter;
        this.headerLayoutResId = headerLayoutResId;
        this.headerContainerResId = headerContainerResId;
        this.headerTextResId = headerTextResId;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setSections(HeaderItem[] sections) {
        this.sections = sections;
        // The data change makes the grid call getCount again, and that rebuilds cells with the new
        // sections.
        notifyDataSetChanged();
    }

    private void buildCells() {
        // A column count of zero or less, such as before the grid has been measured, is treated as
        // 1.
        int columns = gridView != null && gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 1;
        ArrayList<Integer> built = new ArrayList<>();
        int count = baseAdapter.getCount();
        // The loop runs up to count inclusive, so a section whose firstPosition equals count still
        // gets a header after the last item. Take 3 columns, 5 items and sections at 0 and 2: the
        // result is [-2,F,F,0,1,F,-3,F,F,2,3,4], where F is FILLER.
        for (int i = 0; i <= count; i++) {
            // Several sections with the same firstPosition each get their own header row, in array
            // order. A firstPosition below 0 or above count never matches, so that section does
            // not appear.
            for (int s = 0; s < sections.length; s++) {
                if (sections[s].firstPosition != i) continue;
                while (built.size() % columns != 0) built.add(FILLER);
                // Section s is stored as -2 - s, so s 0 becomes -2 and s 1 becomes -3. getView
                // reverses this as -2 - cell.
                built.add(-2 - s);
                while (built.size() % columns != 0) built.add(FILLER);
            }
            if (i < count) built.add(i);
        }
        cells = built;
    }

    @Override
    public int getCount() {
        buildCells();
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        // Headers and fillers have no backing item.
        return cells.get(position) >= 0 ? baseAdapter.getItem(cells.get(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        return cells.get(position) >= 0 ? baseAdapter.getItemId(cells.get(position)) : position;
    }

    @Override
    public int getViewTypeCount() {
        // Header cells use type baseCount and fillers use baseCount + 1. For a base with one type:
        // items are 0, headers 1, fillers 2.
        return baseAdapter.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int cell = cells.get(position);
        if (cell >= 0) return baseAdapter.getItemViewType(cell);
        return baseAdapter.getViewTypeCount() + (cell == FILLER ? 1 : 0);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header and filler cells cannot be clicked.
        return cells.get(position) >= 0 && baseAdapter.isEnabled(cells.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int cell = cells.get(position);
        if (cell >= 0) {
            // The base view is remembered so that any fillers completing this row can match its
            // height.
            lastCell = baseAdapter.getView(cell, convertView, parent);
            return lastCell;
        }
        if (cell == FILLER) {
            // Fillers have their own view type, so a recycled view reaching this point came from a
            // filler and is a MeasureTargetLayout.
            MeasureTargetLayout filler = convertView != null ? (MeasureTargetLayout) convertView : new MeasureTargetLayout(context);
            filler.setMeasureTarget(lastCell);
            return filler;
        }
        // Header cells have their own view type, so a recycled view here is an earlier header.
        View header = convertView != null ? convertView : LayoutInflater.from(context).inflate(headerLayoutResId, parent, false);
        // The header cell is as wide as the whole row; the fillers after it stay empty.
        int width = gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
        // Before layout the width is zero or less, and the inflated widths are then kept.
        if (width > 0) {
            header.getLayoutParams().width = width;
            header.findViewById(headerContainerResId).getLayoutParams().width = width;
        }
        ((TextView) header.findViewById(headerTextResId)).setText(sections[-2 - cell].title);
        // Fillers after the header copy its height.
        lastCell = header;
        return header;
    }
}

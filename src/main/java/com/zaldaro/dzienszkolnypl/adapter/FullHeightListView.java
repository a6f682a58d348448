package com.zaldaro.dzienszkolnypl.adapter;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * Serves as a child row inside another expandable list.
 */
public class FullHeightListView extends ExpandableListView {
    public FullHeightListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A large AT_MOST height lets the nested list lay out all of its rows
        int expandSpec = MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST);
        // Only the height spec is replaced, capped at 20000 px; width follows the parent.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

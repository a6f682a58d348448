/*
 * Flow layout that places visible children left to right with an 8 dp gap. When the next child
 * would pass the right padding edge, it wraps to a new row 4 dp lower. onMeasure runs the same
 * walk to find the total row height and whether any wrap happens, and onLayout then places the
 * children on that pattern. GONE children take no space.
 */
package com.zaldaro.dzienszkolnypl.manual_creator.function;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ViewGroup extends android.view.ViewGroup {


    /**
     * Converts using the display density, so 8 dp at density 2 is 16 pixels.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public ViewGroup(Context context) {
        super(context);
    }

    public ViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        // Rightmost x a child may reach before wrapping to the next row
        final int maxRight = r - l - getPaddingRight();

        int maxheight = 0;
        int childwidth = 0;

        int size;
        if ((size = this.getChildCount()) > 0) {
            for (int index = 0; index < size; index++) {
                final View currentTile = this.getChildAt(index);
                childwidth = currentTile.getMeasuredWidth();

                if (currentTile.getVisibility() != GONE) {
                    // A child that does not fit starts a new row below the tallest child of the
                    // current row. An oversized first child also wraps, which leaves a 4 dp offset
                    // above it.
                    if (xpos + childwidth > maxRight) {
                        xpos = getPaddingLeft();
                        ypos = (int) (ypos + (maxheight + dpToPx(4)));
                        maxheight = currentTile.getMeasuredHeight();
                    } else {
                        maxheight = Math.max(maxheight, currentTile.getMeasuredHeight());
                    }
                    currentTile.layout(xpos, ypos, xpos + childwidth, ypos + currentTile.getMeasuredHeight());
                    // The 8 dp gap is added after each child, so the fit test above counts the
                    // gaps before a child but not the one after it.
                    xpos = (int) (xpos + (childwidth + dpToPx(8)));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;

        // Content width available for a row. The running width below starts from zero, so it is
        // compared against this value without padding.
        int myWidth = widthSize - getPaddingLeft() - getPaddingRight();
        // Height of all completed rows
        int maxheight = 0;
        int rowHeight = 0;
        int wrapCount = 0;

        // Children are measured first, because wrapping depends on their sizes.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);

        int childWidth = 0;
        int childHeight = 0;

        int count;

        if ((count = this.getChildCount()) > 0) {
            for (int index = 0; index < count; index++) {
                View currentTile = this.getChildAt(index);
                childWidth = currentTile.getMeasuredWidth();
                childHeight = currentTile.getMeasuredHeight();
                if (currentTile.getVisibility() != GONE) {
                    int rowEnd = width + childWidth;
                    // Example at density 1 with myWidth 300 and children 100 wide: rows end at 100
                    // and then 208, and the third child would end at 316, so it wraps.
                    if (rowEnd > myWidth) {
                        maxheight = (int) (maxheight + (rowHeight + dpToPx(4)));
                        wrapCount++;
                        rowEnd = childWidth;
                    } else {
                        // A child that stays in the row raises rowHeight to the tallest child so
                        // far. A wrap starts the new row at that child's own height.
                        childHeight = Math.max(rowHeight, childHeight);
                    }
                    width = (int) (rowEnd + dpToPx(8));
                    rowHeight = childHeight;
                }
            }
        }

        maxheight = getPaddingTop() + getPaddingBottom() + (maxheight + rowHeight);
        // Without wrapping, the width is the single row plus padding, including the trailing 8 dp
        // gap. Once any row wraps, the full offered width is used.
        width = wrapCount == 0 ? getPaddingLeft() + getPaddingRight() + width : widthSize;

        // EXACTLY specs take priority over the computed sizes.
        this.setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : maxheight);

    }

}

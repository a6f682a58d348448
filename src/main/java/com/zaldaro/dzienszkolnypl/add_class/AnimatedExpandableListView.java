/*
 * Animates expanding and collapsing groups in an expandable list by scaling child rows vertically.
 * Expanding marks the group in the adapter and then expands it at once; the adapter's getChildView
 * grows each child from zero height as the list draws it, and the mark is dropped at the group's
 * last child. Collapsing shrinks the children already on screen and collapses the group only when
 * that shrink ends, so the rows stay in the list until then. Any adapter set on this view must
 * extend BaseGroupAdapter, or the casts here throw.
 */
package com.zaldaro.dzienszkolnypl.add_class;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with their children sliding in and out.
 * Its adapter must extend BaseGroupAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        ((BaseGroupAdapter) getExpandableListAdapter()).notifyGroupExpanded(groupPosition);
        return expandGroup(groupPosition);
    }

    /**
     * The visible children of the group shrink first; the group is collapsed when that ends, or at
     * once when none of its children is on screen.
     */
    public boolean collapseGroupWithAnimation(final int groupPosition) {
        if (!isGroupExpanded(groupPosition)) return false;
        Animation animation = null;
        for (int i = 0; i < getChildCount(); i++) {
            // Converts each on-screen row's flat index into a packed position, so children of this
            // group can be told apart from group rows and from other groups' children.
            long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPosition) {
                // Scales Y from full height to zero about the default pivot, the view's top edge,
                // with X unchanged.
                animation = new ScaleAnimation(1f, 1f, 1f, 0f);
                animation.setDuration(ANIMATION_DURATION);
                getChildAt(i).startAnimation(animation);
            }
        }
        // Only the last animation started gets the listener; all of them share one duration, so it
        // ends together with the rest.
        if (animation == null) return collapseGroup(groupPosition);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                collapseGroup(groupPosition);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        // true means the collapse has started, not that it has finished.
        return true;
    }

    /**
     * Children are given through getRealChildView/getRealChildrenCount; a group marked by
     * notifyGroupExpanded has its children grow in the next time they are shown.
     */
    public static abstract class BaseGroupAdapter extends BaseExpandableListAdapter {

        /**
         * Groups expanded with animation whose last child has not been drawn yet.
         */
        private final SparseBooleanArray expanding = new SparseBooleanArray();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        public void notifyGroupExpanded(int groupPosition) {
            expanding.put(groupPosition, true);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (expanding.get(groupPosition)) {
                // Cleared at the last child, so rows redrawn later by scrolling do not animate
                // again; if the last child is never drawn, the mark stays and later draws of that
                // group still animate.
                if (isLastChild) expanding.delete(groupPosition);
                Animation animation = new ScaleAnimation(1f, 1f, 0f, 1f);
                animation.setDuration(ANIMATION_DURATION);
                view.startAnimation(animation);
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}

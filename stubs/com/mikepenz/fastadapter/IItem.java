// Stand-in for FastAdapter's IItem: the contract a list item gives the adapter. The real FastAdapter 3.3.1
// (served) asks more of an item (tags, enabling, selectability, generated views) than the app's items give.
package com.mikepenz.fastadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface IItem {
    boolean isEnabled();

    boolean isSelectable();

    Object withSetSelected(boolean selected);

    boolean isSelected();

    long getIdentifier();

    Object withIdentifier(long identifier);

    /** The view type id. */
    int getType();

    int getLayoutRes();

    RecyclerView.ViewHolder getViewHolder(ViewGroup parent);

    void bindView(RecyclerView.ViewHolder holder, List payloads);

    void unbindView(RecyclerView.ViewHolder holder);

    void attachToWindow(RecyclerView.ViewHolder holder);

    void detachFromWindow(RecyclerView.ViewHolder holder);

    boolean failedToRecycle(RecyclerView.ViewHolder holder);
}

// Stand-in for FastAdapter's IItem: the contract a list item gives the adapter. The real FastAdapter 3.3.1
// (served) asks more of an item (tags, enabling, selectability, generated views) than the app's items give.
package com.mikepenz.fastadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface IItem {
    boolean isEnabled();

    /** isSelectable */
    boolean a();

    /** withSetSelected */
    Object a(boolean selected);

    /** isSelected */
    boolean d();

    /** getIdentifier */
    long e();

    /** withIdentifier */
    Object a(long identifier);

    /** getType: the view type id */
    int f();

    /** getLayoutRes */
    int b();

    /** getViewHolder */
    RecyclerView.ViewHolder a(ViewGroup parent);

    /** bindView */
    void a(RecyclerView.ViewHolder holder, List payloads);

    /** unbindView */
    void c(RecyclerView.ViewHolder holder);

    /** attachToWindow */
    void a(RecyclerView.ViewHolder holder);

    /** detachFromWindow */
    void d(RecyclerView.ViewHolder holder);

    /** failedToRecycle */
    boolean b(RecyclerView.ViewHolder holder);
}

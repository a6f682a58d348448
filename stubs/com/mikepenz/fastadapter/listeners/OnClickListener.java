// Stand-in for FastAdapter's OnClickListener<Item> (the real one goes with the real IItem, see IItem).
package com.mikepenz.fastadapter.listeners;

import android.view.View;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;

public interface OnClickListener<Item extends IItem> {
    /** Called with the clicked row, the adapter, its item and position; true when consumed. */
    boolean onClick(View v, IAdapter<Item> adapter, Item item, int position);
}

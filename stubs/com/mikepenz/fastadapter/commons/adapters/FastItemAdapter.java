// Stand-in for FastAdapter commons' FastItemAdapter: a RecyclerView adapter over IItem items (the real one
// goes with the real IItem, see IItem).
package com.mikepenz.fastadapter.commons.adapters;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class FastItemAdapter<Item extends IItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IAdapter<Item> {
    private static final String KEY_SELECTIONS = "bundle_selections";
    private final List<Item> items = new ArrayList<>();
    private final SparseArray<Item> typeInstances = new SparseArray<>();
    private final WeakHashMap<RecyclerView.ViewHolder, Item> bound = new WeakHashMap<>();
    private OnClickListener<Item> onClickListener;

    public FastItemAdapter<Item> withOnClickListener(OnClickListener<Item> listener) {
        onClickListener = listener;
        return this;
    }

    public FastItemAdapter<Item> setNewList(List<Item> list) {
        items.clear();
        items.addAll(list);
        typeInstances.clear();
        for (Item item : items) {
            if (typeInstances.get(item.getType()) == null) typeInstances.put(item.getType(), item);
        }
        notifyDataSetChanged();
        return this;
    }

    /** Saves the identifiers of the selected items. */
    public Bundle saveInstanceState(Bundle bundle) {
        if (bundle == null) return null;
        ArrayList<Long> selected = new ArrayList<>();
        for (Item item : items) {
            if (item.isSelected()) selected.add(item.getIdentifier());
        }
        long[] ids = new long[selected.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = selected.get(i);
        bundle.putLongArray(KEY_SELECTIONS, ids);
        return bundle;
    }

    /** Selects the items saved by saveInstanceState. */
    public FastItemAdapter<Item> withSavedInstanceState(Bundle bundle) {
        if (bundle == null) return this;
        long[] ids = bundle.getLongArray(KEY_SELECTIONS);
        if (ids == null) return this;
        for (Item item : items) {
            for (long id : ids) {
                if (item.getIdentifier() == id) item.withSetSelected(true);
            }
        }
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * getItemId is not overridden, so every row gets RecyclerView's NO_ID, while the real
     * FastAdapter returns each item's identifier.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = typeInstances.get(viewType).getViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || position >= items.size()) return;
                Item item = items.get(position);
                if (item.isEnabled() && onClickListener != null) {
                    onClickListener.onClick(v, FastItemAdapter.this, item, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Item item = items.get(position);
        item.bindView(holder, payloads);
        bound.put(holder, item);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        Item item = bound.remove(holder);
        if (item != null) item.unbindView(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        Item item = bound.get(holder);
        return item != null && item.failedToRecycle(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        Item item = bound.get(holder);
        if (item != null) item.attachToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        Item item = bound.get(holder);
        if (item != null) item.detachFromWindow(holder);
    }
}

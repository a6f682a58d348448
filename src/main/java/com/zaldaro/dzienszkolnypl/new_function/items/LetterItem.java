/*
 * Realm-stored single-text row for a FastAdapter list. getViewHolder inflates letter_item and
 * wraps it in LetterViewHolder. bindView copies text into the one TextView and marks the row
 * selected, and unbindView clears the text when the holder is recycled. identifier starts at -1
 * and drives getIdentifier and hashCode, while the other IItem state comes from the enabled,
 * selected and visible flags set in the constructor.
 */
package com.zaldaro.dzienszkolnypl.new_function.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.items.AbstractItem;

import com.zaldaro.dzienszkolnypl.R;

import io.realm.internal.RealmObjectProxy;
import io.realm.LetterItemRealmProxyInterface;
import io.realm.RealmObject;

import java.util.List;

/**
 * One-line text row. The IItem overrides taking a RecyclerView.ViewHolder forward to the hooks
 * below, casting the holder to LetterViewHolder.
 */
public class LetterItem extends RealmObject implements IItem, LetterItemRealmProxyInterface {
    /**
     * Protected, unlike the public text field, and reached through setIdentifier, withIdentifier
     * and realmGet$identifier.
     */
    protected long identifier;
    public String text;

    public LetterItem() {
        // The instanceof check means this call happens only for subclasses that also implement
        // RealmObjectProxy. It runs before the defaults below are set.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Every new item starts at -1 until an identifier is given, so all such items share
        // hashCode 0 until then.
        setIdentifier(-1L);

        enabled = true;
        selected = false;
        visible = true;
    }

    @Override
    public void attachToWindow(RecyclerView.ViewHolder holder) {
        attachToWindow((LetterViewHolder) holder);
    }

    @Override
    public boolean failedToRecycle(RecyclerView.ViewHolder holder) {
        return failedToRecycle((LetterViewHolder) holder);
    }

    @Override
    public void unbindView(RecyclerView.ViewHolder holder) {
        unbindView((LetterViewHolder) holder);
    }

    @Override
    public void detachFromWindow(RecyclerView.ViewHolder holder) {
        detachFromWindow((LetterViewHolder) holder);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List list) {
        bindView((LetterViewHolder) holder, list);
    }

    @Override
    public long getIdentifier() {
        return realmGet$identifier();
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) return true;
        if(other == null || getClass() != other.getClass()) return false;

        final AbstractItem otherItem = (AbstractItem) other;
        if(realmGet$identifier() != otherItem.getIdentifier()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Long.hashCode XORs the two 32-bit halves; for example, an identifier of 7 hashes to 7
        // and -1 hashes to 0.
        return Long.valueOf(realmGet$identifier()).hashCode();
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    public String getText() {
        return realmGet$text();
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Performs the same write as setText but returns this, allowing chains such as new
     * LetterItem().withIdentifier(3).withText(s).
     */
    public LetterItem withText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public long realmGet$identifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public LetterItem withIdentifier(final long id) {
        this.identifier = id;
        return this;
    }

    protected boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    protected boolean selected;

    @Override
    public Object withSetSelected(final boolean selected) {
        withSelected(selected);
        return this;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public LetterItem withSelected(final boolean selected) {
        this.selected = selected;
        return this;
    }

    protected boolean visible;

    @Override
    public boolean isSelectable() {
        // Reads visible, which only the constructor assigns, so this stays true unless a subclass
        // changes the protected field.
        return visible;
    }

    @Override
    public int getType() {
        return R.id.fastadapter_realm_sample_user_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.letter_item;
    }

    public void unbindView(LetterViewHolder holder) {
        // Only the text is reset here; the row's selected state and tag are overwritten on the
        // next bindView anyway.
        holder.textView.setText(null);
    }

    protected static class LetterViewHolder extends RecyclerView.ViewHolder {
        protected TextView textView;

        public LetterViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.text);
        }
    }

    @Override
    public LetterViewHolder getViewHolder(ViewGroup group) {
        // Inflated against the parent for layout params but not attached; the RecyclerView
        // attaches the row.
        return newViewHolder(LayoutInflater.from(group.getContext()).inflate(getLayoutRes(), group, false));
    }

    private LetterViewHolder newViewHolder(View view) {
        return new LetterViewHolder(view);
    }

    public void bindView(LetterViewHolder holder, final List<Object> payloads) {
        holder.itemView.setSelected(isSelected());
        // The tag holds this item, so the row view can be mapped back to its data with getTag().
        holder.itemView.setTag(this);

        holder.textView.setText(realmGet$text());
    }

    public void attachToWindow(LetterViewHolder holder) {
    }

    public void detachFromWindow(LetterViewHolder holder) {
    }

    public boolean failedToRecycle(LetterViewHolder holder) {
        // Returning false leaves a holder that failed to recycle out of the pool.
        return false;
    }

}

/*
 * Realm-stored row showing a title, a subtitle and a date string, inflated from letter_item3 and
 * wrapped in TimedViewHolder. The IItem overrides cast the holder and forward to the typed hooks.
 * bindView copies text, subtitle and date into three TextViews, and unbindView nulls them again.
 * identifier is the only field with setters; the strings are written through their public fields.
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

import io.realm.TimedLetterItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

import java.util.List;

public class TimedLetterItem extends RealmObject implements IItem, TimedLetterItemRealmProxyInterface {
    /**
     * Defaults to -1 in the constructor. Equality of rows and hashCode depend on this value only.
     */
    protected long identifier;
    public String text;
    public String subtitle;
    public String date;

    public TimedLetterItem() {
        // Injection happens only when the runtime object is a RealmObjectProxy. A plain instance
        // goes straight to the defaults below.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setIdentifier(-1L);

        // These flags are never reassigned in this class, so the item stays enabled, unselected
        // and selectable unless a subclass or withSelected changes them.
        enabled = true;
        selected = false;
        visible = true;
    }

    @Override
    public void attachToWindow(RecyclerView.ViewHolder holder) {
        attachToWindow((TimedViewHolder) holder);
    }

    @Override
    public boolean failedToRecycle(RecyclerView.ViewHolder holder) {
        return failedToRecycle((TimedViewHolder) holder);
    }

    @Override
    public void unbindView(RecyclerView.ViewHolder holder) {
        unbindView((TimedViewHolder) holder);
    }

    @Override
    public void detachFromWindow(RecyclerView.ViewHolder holder) {
        detachFromWindow((TimedViewHolder) holder);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List list) {
        bindView((TimedViewHolder) holder, list);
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
        // Long.hashCode XORs the high and low 32 bits, so an identifier of 9 hashes to 9 and the
        // default -1 hashes to 0.
        return Long.valueOf(realmGet$identifier()).hashCode();
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public long realmGet$identifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    /**
     * Same write as setIdentifier, but it returns this so it can start a chain.
     */
    public TimedLetterItem withIdentifier(final long id) {
        this.identifier = id;
        return this;
    }

    /**
     * No setters exist for date or subtitle; they are assigned through the public fields and read
     * back through realmGet$date() and realmGet$subtitle().
     */
    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$subtitle() {
        return subtitle;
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

    public TimedLetterItem withSelected(final boolean selected) {
        this.selected = selected;
        return this;
    }

    protected boolean visible;

    @Override
    public boolean isSelectable() {
        return visible;
    }

    @Override
    public int getType() {
        return R.id.fastadapter_realm_sample_user_item_id;
    }

    @Override
    public int getLayoutRes() {
        // Shares letter_item3 with StatusItem. The holder here also reads the milis view alongside
        // text and textView88.
        return R.layout.letter_item3;
    }

    public void unbindView(TimedViewHolder holder) {
        // Clears every text that bindView sets, so a recycled holder shows nothing stale before
        // its next bind.
        holder.text.setText(null);
        holder.subtitleView.setText(null);
        holder.dateView.setText(null);
    }

    protected static class TimedViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;
        protected TextView subtitleView;
        protected TextView dateView;

        public TimedViewHolder(View view) {
            super(view);
            this.text = view.findViewById(R.id.text);
            this.subtitleView = view.findViewById(R.id.textView88);
            // The date string goes into the view with id milis, looked up once when the holder is
            // created.
            this.dateView = view.findViewById(R.id.milis);
        }
    }

    @Override
    public TimedViewHolder getViewHolder(ViewGroup group) {
        // Inflates against the parent for layout params without attaching, since the RecyclerView
        // adds the row.
        return newViewHolder(LayoutInflater.from(group.getContext()).inflate(getLayoutRes(), group, false));
    }

    private TimedViewHolder newViewHolder(View view) {
        return new TimedViewHolder(view);
    }

    public void bindView(final TimedViewHolder holder, final List<Object> payloads) {
        holder.itemView.setSelected(isSelected());
        // The tag holds this item, so the row view can be traced back to its data with getTag().
        holder.itemView.setTag(this);

        holder.text.setText(realmGet$text());
        holder.subtitleView.setText(realmGet$subtitle());
        // realmGet$date() is displayed unchanged; a null date leaves the view empty.
        holder.dateView.setText(realmGet$date());
    }

    public void attachToWindow(final TimedViewHolder holder) {
    }

    public void detachFromWindow(final TimedViewHolder holder) {
    }

    public boolean failedToRecycle(final TimedViewHolder holder) {
        // Returning false keeps a holder that failed to recycle out of the pool.
        return false;
    }

}

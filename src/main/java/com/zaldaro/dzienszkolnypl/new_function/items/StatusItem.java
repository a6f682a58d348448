/*
 * Realm-stored row showing a title, a subtitle and a colored status strip in a FastAdapter list.
 * The chained with* methods route through the setters. The generic IItem overrides cast the holder
 * to StatusViewHolder and call the typed hooks. bindView picks the strip color from subtitle and
 * done, and unbindView clears both texts and restores blue, so a recycled holder looks like an
 * unfinished item until bound again.
 */
package com.zaldaro.dzienszkolnypl.new_function.items;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.items.AbstractItem;

import com.zaldaro.dzienszkolnypl.R;

import io.realm.internal.RealmObjectProxy;
import io.realm.StatusItemRealmProxyInterface;
import io.realm.RealmObject;

import java.util.List;

public class StatusItem extends RealmObject implements IItem, StatusItemRealmProxyInterface {
    /**
     * The constructor sets this to -1. getIdentifier and hashCode depend on it alone.
     */
    protected long identifier;
    public String text;
    public String subtitle;
    public String room;
    /**
     * Has no plain getter; it is written by setTime or withTime and read through realmGet$time().
     */
    public long time;
    /**
     * Together with subtitle, this chooses the strip color in bindView.
     */
    public boolean done;

    public StatusItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // done and identifier are reset after any Realm context injection, so a new item counts as
        // unfinished with identifier -1.
        setDone(false);
        setIdentifier(-1L);

        enabled = true;
        selected = false;
        visible = true;
    }

    @Override
    public void attachToWindow(RecyclerView.ViewHolder holder) {
        attachToWindow((StatusViewHolder) holder);
    }

    @Override
    public boolean failedToRecycle(RecyclerView.ViewHolder holder) {
        return failedToRecycle((StatusViewHolder) holder);
    }

    @Override
    public void unbindView(RecyclerView.ViewHolder holder) {
        unbindView((StatusViewHolder) holder);
    }

    @Override
    public void detachFromWindow(RecyclerView.ViewHolder holder) {
        detachFromWindow((StatusViewHolder) holder);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List list) {
        bindView((StatusViewHolder) holder, list);
    }

    /**
     * Unlike the other item classes, the with* methods here call the setters rather than writing
     * fields, so a change to a setter also reaches the chained form.
     */
    public StatusItem withText(String text) {
        setText(text);
        return this;
    }

    public StatusItem withSubtitle(String subtitle) {
        setSubtitle(subtitle);
        return this;
    }

    public StatusItem withTime(long time) {
        setTime(time);
        return this;
    }

    public StatusItem withRoom(String room) {
        setRoom(room);
        return this;
    }

    public StatusItem withDone(boolean done) {
        setDone(done);
        return this;
    }

    @Override
    public long getIdentifier() {
        return realmGet$identifier();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        final AbstractItem otherItem = (AbstractItem) other;
        return realmGet$identifier() == otherItem.getIdentifier();
    }

    @Override
    public int hashCode() {
        // For example, identifier 42 hashes to 42 and the default -1 hashes to 0, since
        // Long.hashCode XORs the two 32-bit halves.
        return Long.valueOf(realmGet$identifier()).hashCode();
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    public String getText() {
        return realmGet$text();
    }

    @Override
    public long realmGet$identifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public StatusItem withIdentifier(final long id) {
        this.identifier = id;
        return this;
    }

    @Override
    public String realmGet$room() {
        return room;
    }

    public String getRoom() {
        return realmGet$room();
    }

    public void setRoom(String room) {
        this.room = room;
    }

    @Override
    public boolean realmGet$done() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String realmGet$subtitle() {
        return subtitle;
    }

    public String getSubtitle() {
        return realmGet$subtitle();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    protected boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    protected boolean selected;

    public StatusItem withSelected(final boolean selected) {
        this.selected = selected;
        return this;
    }

    @Override
    public Object withSetSelected(final boolean selected) {
        // Both selection methods write the same field; this one exists to satisfy IItem and
        // returns Object.
        withSelected(selected);
        return this;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    protected boolean visible;

    @Override
    public boolean isSelectable() {
        // visible is set only in the constructor, so this returns true unless a subclass writes
        // the protected field.
        return visible;
    }

    @Override
    public int getType() {
        return R.id.fastadapter_realm_sample_user_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.letter_item3;
    }

    public void unbindView(StatusViewHolder holder) {
        holder.text.setText(null);
        holder.subtitleView.setText(null);
        // This blue matches bindView's color for an item that has a subtitle and is not done, so a
        // reset row looks like that case.
        holder.colorBackground.setBackgroundColor(Color.parseColor("#1e88e5"));
    }

    protected static class StatusViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout colorBackground;
        protected TextView text;
        protected TextView subtitleView;

        /**
         * Reads text, color_bg and textView88 once from the letter_item3 layout. The color strip
         * is a LinearLayout whose background bindView recolors.
         */
        public StatusViewHolder(View view) {
            super(view);
            this.text = view.findViewById(R.id.text);
            this.colorBackground = view.findViewById(R.id.color_bg);
            this.subtitleView = view.findViewById(R.id.textView88);
        }
    }

    @Override
    public StatusViewHolder getViewHolder(ViewGroup group) {
        // Inflates against the parent for layout params without attaching, as the RecyclerView
        // adds the row.
        return newViewHolder(LayoutInflater.from(group.getContext()).inflate(getLayoutRes(), group, false));
    }

    private StatusViewHolder newViewHolder(View view) {
        return new StatusViewHolder(view);
    }

    public void bindView(final StatusViewHolder holder, final List<Object> payloads) {
        holder.itemView.setSelected(isSelected());
        // Stores this item on the row view so it can be read back with getTag().
        holder.itemView.setTag(this);

        holder.text.setText(realmGet$text());
        holder.subtitleView.setText(realmGet$subtitle());

        // The null check comes first, so a missing subtitle gives yellow even when done is true,
        // while an empty string is not null and falls through. For example, subtitle null with
        // done true gives yellow, subtitle "A" with done true gives green, and subtitle "A" with
        // done false gives blue.
        if (realmGet$subtitle() == null) {
            holder.colorBackground.setBackgroundColor(Color.parseColor("#e5c21e")); // yellow
        } else if (realmGet$done()) {
            holder.colorBackground.setBackgroundColor(Color.parseColor("#60BC1E")); // green
        } else {
            holder.colorBackground.setBackgroundColor(Color.parseColor("#1e88e5")); // blue
        }
    }

    public void attachToWindow(final StatusViewHolder holder) {
    }

    public void detachFromWindow(final StatusViewHolder holder) {
    }

    public boolean failedToRecycle(final StatusViewHolder holder) {
        // Returning false means a holder that failed to recycle is not forced back into the pool.
        return false;
    }

}

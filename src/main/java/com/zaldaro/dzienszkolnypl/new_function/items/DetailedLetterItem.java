/*
 * Realm-stored list row for a FastAdapter list, showing a colored card with subject, subtitle,
 * formatted date and count. The overrides that take a RecyclerView.ViewHolder cast it to
 * DetailedViewHolder and forward to the typed hooks. There bindView fills the card and text views
 * from the realmGet$ accessors, and unbindView resets them for reuse. Fields are set through
 * setters or the chained with* methods before binding. bindView expects color to be a decimal
 * integer string and date to parse as a Joda LocalDate.
 */
package com.zaldaro.dzienszkolnypl.new_function.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.items.AbstractItem;

import com.zaldaro.dzienszkolnypl.R;

import org.joda.time.LocalDate;

import io.realm.DetailedLetterItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

import java.util.List;

public class DetailedLetterItem extends RealmObject implements IItem, DetailedLetterItemRealmProxyInterface {
    /**
     * The constructor sets this to -1. getIdentifier and hashCode both read it, so items meant to
     * be told apart need distinct values set through setIdentifier or withIdentifier.
     */
    private long identifier;
    public String text;
    public String date;
    public String subject;
    public String subtitle;
    public String color;
    public int order;
    /**
     * Decides in bindView whether the text container is shown: 0 hides it and any other value
     * shows it.
     */
    public int flag;
    /**
     * Shown as its decimal string, so 0 appears as "0" rather than an empty view. It has no getter
     * and is read through realmGet$count().
     */
    public int count;

    public DetailedLetterItem() {
        // Context injection runs only when the runtime object is a RealmObjectProxy. A plainly
        // constructed item skips it and just takes the defaults below.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setIdentifier(-1L);

        // enabled and visible are assigned only here, so isEnabled and isSelectable report true
        // unless a subclass writes the protected fields.
        enabled = true;
        selected = false;
        visible = true;
    }

    /**
     * Each of these forwarding overrides casts to DetailedViewHolder, so the holder must come from
     * this class's getViewHolder; any other holder type throws ClassCastException.
     */
    @Override
    public void attachToWindow(RecyclerView.ViewHolder holder) {
        attachToWindow((DetailedViewHolder) holder);
    }

    @Override
    public boolean failedToRecycle(RecyclerView.ViewHolder holder) {
        return failedToRecycle((DetailedViewHolder) holder);
    }

    @Override
    public void unbindView(RecyclerView.ViewHolder holder) {
        unbindView((DetailedViewHolder) holder);
    }

    @Override
    public void detachFromWindow(RecyclerView.ViewHolder holder) {
        detachFromWindow((DetailedViewHolder) holder);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, List list) {
        bindView((DetailedViewHolder) holder, list);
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
        // Long.hashCode folds the high and low 32 bits together with XOR, so the default
        // identifier -1 hashes to 0.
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
     * Writes the field directly like setIdentifier but returns this for chaining, e.g. new
     * DetailedLetterItem().withIdentifier(5).withFlag(1).
     */
    public DetailedLetterItem withIdentifier(final long id) {
        this.identifier = id;
        return this;
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    public String getDate() {
        return realmGet$date();
    }

    public void setDate(String date) {
        this.date = date;
    }

    public DetailedLetterItem withDate(String date) {
        this.date = date;
        return this;
    }

    @Override
    public String realmGet$subject() {
        return subject;
    }

    public String getSubject() {
        return realmGet$subject();
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public DetailedLetterItem withSubject(String subject) {
        this.subject = subject;
        return this;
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

    public DetailedLetterItem withSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    public String getColor() {
        return realmGet$color();
    }

    public void setColor(String color) {
        this.color = color;
    }

    public DetailedLetterItem withColor(String color) {
        this.color = color;
        return this;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    public int getOrder() {
        return realmGet$order();
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public DetailedLetterItem withOrder(int order) {
        this.order = order;
        return this;
    }

    @Override
    public int realmGet$flag() {
        return flag;
    }

    public int getFlag() {
        return realmGet$flag();
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public DetailedLetterItem withFlag(int flag) {
        this.flag = flag;
        return this;
    }

    @Override
    public int realmGet$count() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public DetailedLetterItem withCount(int count) {
        this.count = count;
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

    public DetailedLetterItem withSelected(final boolean selected) {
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
        return R.layout.letter_item2;
    }

    public void unbindView(DetailedViewHolder holder) {
        // Undoes every change bindView makes, including showing the container again after a flag
        // of 0 hid it, so a recycled holder starts blank.
        holder.container.setVisibility(View.VISIBLE);
        // A null argument selects the ColorStateList overload, clearing the int color applied in
        // bindView.
        holder.card.setCardBackgroundColor(null);
        holder.titleView.setText(null);
        holder.subjectView.setText(null);
        holder.dateView.setText(null);
        holder.countView.setText(null);
    }

    public void bindView(final DetailedViewHolder holder, final List<Object> payloads) {
        holder.itemView.setSelected(isSelected());
        // Stores the item on the row view so it can be read back from the view alone with
        // getTag().
        holder.itemView.setTag(this);

        // The color string is parsed as a decimal int and used as a packed ARGB value, e.g. "-1"
        // gives -1. A null or non-numeric string throws NumberFormatException while binding.
        holder.card.setCardBackgroundColor(Integer.parseInt(realmGet$color()));
        holder.titleView.setText(realmGet$subject());
        holder.subjectView.setText(realmGet$subtitle());
        // The stored date string is not shown as is. It is passed to LocalDate and rendered with this
        // pattern, so it must be in a form LocalDate accepts.
        holder.dateView.setText(new LocalDate(realmGet$date()).toString("EEE, d MMMM yyyy"));
        holder.countView.setText(String.valueOf(realmGet$count()));

        if (getFlag() == 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public DetailedViewHolder getViewHolder(ViewGroup group) {
        // Inflates getLayoutRes() against the parent for layout params without attaching it, since
        // the RecyclerView adds the row itself.
        return newViewHolder(LayoutInflater.from(group.getContext()).inflate(getLayoutRes(), group, false));
    }

    private DetailedViewHolder newViewHolder(View view) {
        return new DetailedViewHolder(view);
    }

    public void attachToWindow(final DetailedViewHolder holder) {
    }

    public void detachFromWindow(final DetailedViewHolder holder) {
    }

    /**
     * Returning false means a holder that failed to recycle is not forced back into the recycle
     * pool.
     */
    public boolean failedToRecycle(final DetailedViewHolder holder) {
        return false;
    }

    /**
     * Looks up its six child views by id once from the letter_item2 layout, so bindView and
     * unbindView reach them without further lookups.
     */
    protected static class DetailedViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout container;
        protected CardView card;
        protected TextView titleView;
        protected TextView subjectView;
        protected TextView dateView;
        protected TextView countView;

        public DetailedViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.item_text_container2);
            this.card = view.findViewById(R.id.card);
            this.titleView = view.findViewById(R.id.text);
            this.subjectView = view.findViewById(R.id.textView101);
            this.dateView = view.findViewById(R.id.textView99);
            this.countView = view.findViewById(R.id.textView96);
        }
    }
}

package com.zaldaro.dzienszkolnypl.new_function.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import c.g.a.l;

import com.zaldaro.dzienszkolnypl.R;

import org.joda.time.LocalDate;

import io.realm.f0;
import io.realm.internal.o;
import io.realm.w;

import java.util.List;

/**
 * Card row showing subject, subtitle, a formatted date and a count on a background built from
 * color. A flag decides whether the inner container is shown.
 */
public class DetailedLetterItem extends w implements l, f0 {
    private long identifier;
    public String text;
    public String date;
    public String subject;
    public String subtitle;
    public String color;
    public int order;
    public int flag;
    public int count;

    public DetailedLetterItem() {
        if (this instanceof o) {
            ((o) this).j();
        }
        // Starts at -1 like the other items; unassigned items compare equal to each other.
        setIdentifier(-1L);

        enabled = true;
        selected = false;
        visible = true;
    }

    @Override
    public void a(RecyclerView.ViewHolder holder) {
        attachToWindow((DetailedViewHolder) holder);
    }

    @Override
    public boolean b(RecyclerView.ViewHolder holder) {
        return failedToRecycle((DetailedViewHolder) holder);
    }

    @Override
    public void c(RecyclerView.ViewHolder holder) {
        unbindView((DetailedViewHolder) holder);
    }

    @Override
    public void d(RecyclerView.ViewHolder holder) {
        detachFromWindow((DetailedViewHolder) holder);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, List list) {
        bindView((DetailedViewHolder) holder, list);
    }

    @Override
    public long e() {
        return h();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        final c.g.a.v.a_2 countryItem = (c.g.a.v.a_2) other;
        return h() == countryItem.e();
    }

    @Override
    public int hashCode() {
        return Long.valueOf(h()).hashCode();
    }

    @Override
    public String g() {
        return text;
    }


    @Override
    public long h() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public DetailedLetterItem withIdentifier(final long id) {
        this.identifier = id;
        return this;
    }

    @Override
    public Object a(long identifier) {
        withIdentifier(identifier);
        return this;
    }

    @Override
    public String n() {
        return date;
    }

    public String getDate() {
        return n();
    }

    public void setDate(String date) {
        this.date = date;
    }

    public DetailedLetterItem withDate(String date) {
        this.date = date;
        return this;
    }

    @Override
    public String o() {
        return subject;
    }

    public String getSubject() {
        return o();
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public DetailedLetterItem withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    @Override
    public String p() {
        return subtitle;
    }

    public String getSubtitle() {
        return p();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public DetailedLetterItem withSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    @Override
    public String w() {
        return color;
    }

    public String getColor() {
        return w();
    }

    public void setColor(String color) {
        this.color = color;
    }

    public DetailedLetterItem withColor(String color) {
        this.color = color;
        return this;
    }

    @Override
    public int v() {
        return order;
    }

    public int getOrder() {
        return v();
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public DetailedLetterItem withOrder(int order) {
        this.order = order;
        return this;
    }

    @Override
    public int q() {
        return flag;
    }

    public int getFlag() {
        return q();
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public DetailedLetterItem withFlag(int flag) {
        this.flag = flag;
        return this;
    }

    @Override
    public int s() {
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
    public Object a(final boolean selected) {
        withSelected(selected);
        return this;
    }

    @Override
    public boolean d() {
        return selected;
    }

    public DetailedLetterItem withSelected(final boolean selected) {
        this.selected = selected;
        return this;
    }

    protected boolean visible;

    @Override
    public boolean a() {
        return visible;
    }

    @Override
    public int f() {
        return R.id.fastadapter_realm_sample_user_item_id;
    }

    @Override
    public int b() {
        return R.layout.letter_item2;
    }

    /**
     * Puts the container back to VISIBLE and clears the card color and every text, so nothing
     * carries over to the next item. bindView sets each of these again.
     */
    public void unbindView(DetailedViewHolder holder) {
        holder.container.setVisibility(View.VISIBLE);
        holder.card.setCardBackgroundColor(null);
        holder.titleView.setText(null);
        holder.subjectView.setText(null);
        holder.dateView.setText(null);
        holder.countView.setText(null);
    }

    public void bindView(final DetailedViewHolder holder, final List<Object> payloads) {
        holder.itemView.setSelected(d());
        holder.itemView.setTag(this);

        // color must hold a decimal int string such as "-16776961" (0xFF0000FF). A null or
        // non-numeric value makes parseInt throw NumberFormatException during binding.
        holder.card.setCardBackgroundColor(Integer.parseInt(w()));
        // The title view shows the subject and the second line shows the subtitle; text itself is
        // never displayed here.
        holder.titleView.setText(o());
        holder.subjectView.setText(p());
        // The stored date string is not shown as is. It is passed to LocalDate and rendered with this
        // pattern, so it must be in a form LocalDate accepts.
        holder.dateView.setText(new LocalDate(n()).toString("EEE, d MMMM yyyy"));
        // Count is shown as plain decimal; 0 still shows "0" rather than hiding the view.
        holder.countView.setText(String.valueOf(s()));

        // Only flag 0 hides the container; any other value, negatives included, shows it. Both
        // branches set visibility because holders are reused across items.
        if (getFlag() == 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public DetailedViewHolder a(ViewGroup group) {
        return newViewHolder(LayoutInflater.from(group.getContext()).inflate(b(), group, false));
    }

    private DetailedViewHolder newViewHolder(View view) {
        return new DetailedViewHolder(view);
    }

    public void attachToWindow(final DetailedViewHolder holder) {
    }

    public void detachFromWindow(final DetailedViewHolder holder) {
    }

    public boolean failedToRecycle(final DetailedViewHolder holder) {
        return false;
    }

    protected static class DetailedViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout container;
        protected CardView card;
        protected TextView titleView;
        protected TextView subjectView;
        protected TextView dateView;
        protected TextView countView;

        /**
         * Views are looked up once per holder, so binding does no lookups.
         */
        public DetailedViewHolder(View view) {
            super(view);
            this.container = (LinearLayout) view.findViewById(R.id.item_text_container2);
            this.card = (CardView) view.findViewById(R.id.card);
            this.titleView = (TextView) view.findViewById(R.id.text);
            this.subjectView = (TextView) view.findViewById(R.id.textView101);
            this.dateView = (TextView) view.findViewById(R.id.textView99);
            this.countView = (TextView) view.findViewById(R.id.textView96);
        }
    }
}

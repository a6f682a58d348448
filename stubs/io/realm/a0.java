// Stands in for RealmResults (obfuscated io.realm.a0): the live, optionally sorted result of a query,
// with change listeners that run once the result is ready and after every write transaction.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class a0<E> extends AbstractList<E> {
    final z<E> query;
    final String sortField;
    final d0 order;
    final List<r> listeners = new ArrayList<>();
    private List<E> rows;
    private int seen = -1;

    a0(z<E> query, String sortField, d0 order) {
        if (sortField != null) o.field(query.clazz, sortField);
        this.query = query;
        this.sortField = sortField;
        this.order = order;
    }

    private List<E> rows() {
        if (seen != o.version) {
            rows = query.find(sortField, order);
            seen = o.version;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public a0<E> a(String field, d0 order) {
        return new a0<>(query, field, order);
    }

    public void a(r<? extends a0<E>> listener) {
        if (listeners.isEmpty()) query.realm.results.add(this);
        listeners.add(listener);
        listener.a(cast());
    }

    public void b(r<? extends a0<E>> listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) query.realm.results.removeIf(x -> x == this);
    }

    public void l() {
        listeners.clear();
        query.realm.results.removeIf(x -> x == this);
    }

    public E j() {
        return get(size() - 1);
    }

    public void i() {
        query.realm.write();
        List<E> gone = rows();
        o.table(query.clazz).removeIf(x -> {
            for (E g : gone) if (g == x) return true;
            return false;
        });
    }

    void notifyListeners() {
        for (r listener : new ArrayList<>(listeners))
            if (listeners.contains(listener)) listener.a(cast());
    }

    @SuppressWarnings("unchecked")
    private <T> T cast() {
        return (T) this;
    }
}

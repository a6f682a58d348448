// Stands in for RealmResults (see Realm): the live, optionally sorted result of a query,
// with change listeners that run once the result is ready and after every write transaction.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    final RealmQuery<E> query;
    final String sortField;
    final Sort order;
    final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> rows;
    private int seen = -1;

    RealmResults(RealmQuery<E> query, String sortField, Sort order) {
        if (sortField != null) Realm.field(query.clazz, sortField);
        this.query = query;
        this.sortField = sortField;
        this.order = order;
    }

    private List<E> rows() {
        if (seen != Realm.version) {
            rows = query.find(sortField, order);
            seen = Realm.version;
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

    public RealmResults<E> sort(String field, Sort order) {
        return new RealmResults<>(query, field, order);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listeners.isEmpty()) query.realm.results.add(this);
        listeners.add(listener);
        // Calls the new listener at once, unlike Realm, which calls it only later, once the
        // results finish loading or change.
        listener.onChange(this);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) query.realm.results.removeIf(x -> x == this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        query.realm.results.removeIf(x -> x == this);
    }

    public E last() {
        return get(size() - 1);
    }

    public void deleteAllFromRealm() {
        query.realm.write();
        List<E> gone = rows();
        Realm.table(query.clazz).removeIf(x -> {
            for (E g : gone) if (g == x) return true;
            return false;
        });
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners))
            if (listeners.contains(listener)) listener.onChange(this);
    }
}

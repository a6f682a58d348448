// Stands in for RealmResults under its own name (the same class as io.realm.a0).
package io.realm;

public class RealmResults<E> extends a0<E> {
    RealmResults(z<E> query, String sortField, d0 order) {
        super(query, sortField, order);
    }

    public RealmResults<E> sort(String field, d0 order) {
        return new RealmResults<>(query, field, order);
    }
}

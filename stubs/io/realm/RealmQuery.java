// Stands in for RealmQuery under its own name (the same class as io.realm.z).
package io.realm;

public class RealmQuery<E> extends z<E> {
    RealmQuery(o realm, Class<E> clazz) {
        super(realm, clazz);
    }

    @Override
    public RealmResults<E> a() {
        return new RealmResults<>(this, null, null);
    }

    @Override
    public RealmResults<E> b() {
        return a();
    }
}

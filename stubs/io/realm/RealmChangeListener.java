// Stands in for RealmChangeListener under its own name (the same interface as io.realm.r).
package io.realm;

public interface RealmChangeListener<T> extends r<T> {
    void onChange(T t);

    @Override
    default void a(T t) {
        onChange(t);
    }
}

// Stands in for RealmChangeListener (obfuscated io.realm.r).
package io.realm;

public interface r<T> {
    void a(T t);
}

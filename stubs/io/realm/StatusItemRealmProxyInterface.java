// Stands in for the accessor interface Realm's processor generates for StatusItem (see Realm).
package io.realm;

public interface StatusItemRealmProxyInterface {
    String g();

    long h();

    String k();

    boolean l();

    String t();

    long u();
}

// Stands in for the accessor interface Realm's processor generates for TimedLetterItem (see Realm).
package io.realm;

public interface TimedLetterItemRealmProxyInterface {
    String g();

    long h();

    String m();

    String r();
}

// Stands in for the accessor interface Realm's processor generates for DetailedLetterItem (see Realm).
package io.realm;

public interface DetailedLetterItemRealmProxyInterface {
    String g();

    long h();

    String n();

    String o();

    String p();

    int q();

    int s();

    int v();

    String w();
}

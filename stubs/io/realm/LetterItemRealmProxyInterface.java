// Stands in for the accessor interface Realm's processor generates for LetterItem (see Realm).
package io.realm;

public interface LetterItemRealmProxyInterface {
    String realmGet$text();

    long realmGet$identifier();
}

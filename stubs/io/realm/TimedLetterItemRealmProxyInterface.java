// Stands in for the accessor interface Realm's processor generates for TimedLetterItem (see Realm).
package io.realm;

public interface TimedLetterItemRealmProxyInterface {
    String realmGet$text();

    long realmGet$identifier();

    String realmGet$date();

    String realmGet$subtitle();
}

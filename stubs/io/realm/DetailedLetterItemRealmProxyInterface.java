// Stands in for the accessor interface Realm's processor generates for DetailedLetterItem (see Realm).
package io.realm;

public interface DetailedLetterItemRealmProxyInterface {
    String realmGet$text();

    long realmGet$identifier();

    String realmGet$date();

    String realmGet$subject();

    String realmGet$subtitle();

    int realmGet$flag();

    int realmGet$count();

    int realmGet$order();

    String realmGet$color();
}

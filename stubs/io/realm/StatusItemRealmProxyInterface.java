// Stands in for the accessor interface Realm's processor generates for StatusItem (see Realm).
package io.realm;

public interface StatusItemRealmProxyInterface {
    String realmGet$text();

    long realmGet$identifier();

    String realmGet$room();

    boolean realmGet$done();

    String realmGet$subtitle();

    long realmGet$time();
}

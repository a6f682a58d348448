// Stands in for RealmObjectProxy; the in-memory Realm stand-in (see io.realm.Realm) makes no proxies.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}

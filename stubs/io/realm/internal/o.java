// Stands in for RealmObjectProxy (obfuscated io.realm.internal.o); the in-memory store makes no proxies.
package io.realm.internal;

public interface o {
    void j();
}

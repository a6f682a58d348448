// Stands in for Realm's Sort order (obfuscated io.realm.d0).
package io.realm;

public enum d0 {
    ASCENDING, DESCENDING
}

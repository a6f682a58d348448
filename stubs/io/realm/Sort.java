// Stands in for Realm's Sort under its own name (the same values as io.realm.d0).
package io.realm;

public final class Sort {
    public static final d0 ASCENDING = d0.ASCENDING;
    public static final d0 DESCENDING = d0.DESCENDING;
}

// Stands in for RealmConfiguration (obfuscated io.realm.s) and its Builder (s.a_2).
package io.realm;

public class s {
    // An in-memory store has no schema to migrate, so this is only kept.
    final boolean deleteRealmIfMigrationNeeded;

    s(boolean deleteRealmIfMigrationNeeded) {
        this.deleteRealmIfMigrationNeeded = deleteRealmIfMigrationNeeded;
    }

    public static class a_2 {
        boolean deleteRealmIfMigrationNeeded;

        public a_2 b() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public s a() {
            return new RealmConfiguration(deleteRealmIfMigrationNeeded);
        }
    }
}

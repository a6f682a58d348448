// Stands in for RealmConfiguration (see Realm) and its Builder.
package io.realm;

public class RealmConfiguration {
    // An in-memory store has no schema to migrate, so this is only kept.
    final boolean deleteRealmIfMigrationNeeded;

    RealmConfiguration(boolean deleteRealmIfMigrationNeeded) {
        this.deleteRealmIfMigrationNeeded = deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        boolean deleteRealmIfMigrationNeeded;

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(deleteRealmIfMigrationNeeded);
        }
    }
}

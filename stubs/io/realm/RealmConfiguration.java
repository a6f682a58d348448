// Stands in for RealmConfiguration under its own name (the same class as io.realm.s).
package io.realm;

public class RealmConfiguration extends s {
    RealmConfiguration(boolean deleteRealmIfMigrationNeeded) {
        super(deleteRealmIfMigrationNeeded);
    }

    public static class Builder extends s.a_2 {
        @Override
        public RealmConfiguration a() {
            return (RealmConfiguration) super.a();
        }
    }
}

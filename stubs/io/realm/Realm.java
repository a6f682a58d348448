// Stands in for Realm under its own name (the same class as io.realm.o).
package io.realm;

import android.content.Context;

public class Realm extends o {
    public interface Transaction extends o.b_2 {
        void execute(Realm realm);

        @Override
        default void a(o realm) {
            execute((Realm) realm);
        }
    }

    Realm() {
    }

    public static void init(Context context) {
        b(context);
    }

    public static Realm o() {
        return open(new Realm());
    }

    @Override
    public <E extends RealmObject> RealmQuery<E> b(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }
}

// Stands in for Realm (obfuscated io.realm.o): an in-memory store of model objects per class, with
// queries, write transactions and change listeners.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class o implements Closeable {
    // The models' primary key field.
    static final String PK = "identifier";
    static final Map<Class<?>, List<Object>> store = new HashMap<>();
    static final List<o> instances = new ArrayList<>();
    // Bumped on every write, so live results know to query again.
    static int version;
    static s config;

    // Results of this instance that have change listeners.
    final List<a0<?>> results = new ArrayList<>();
    boolean inTransaction;
    boolean closed;

    public interface b_2 {
        void a(o realm);
    }

    public static void b(Context context) {
        if (config == null) config = new s.a_2().a();
    }

    public static void c(s configuration) {
        config = configuration;
    }

    public static o o() {
        return Realm.o();
    }

    static <T extends o> T open(T realm) {
        if (config == null)
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a Realm instance");
        instances.add(realm);
        return realm;
    }

    static List<Object> table(Class<?> clazz) {
        return store.computeIfAbsent(clazz, k -> new ArrayList<>());
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in class '" + clazz.getSimpleName() + "'");
    }

    static Object get(Object object, String name) {
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void write() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
        if (!inTransaction)
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction");
        version++;
    }

    int indexOf(Class<?> clazz, Object primaryKey) {
        List<Object> t = table(clazz);
        for (int i = 0; i < t.size(); i++)
            if (Objects.equals(get(t.get(i), PK), primaryKey)) return i;
        return -1;
    }

    public void a(b_2 transaction) {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
        try {
            transaction.a(this);
        } finally {
            inTransaction = false;
            version++;
        }
        for (o realm : new ArrayList<>(instances))
            for (a0<?> r : new ArrayList<>(realm.results)) r.notifyListeners();
    }

    public <E extends RealmObject> E a(Class<E> clazz, Object primaryKey) {
        write();
        if (indexOf(clazz, primaryKey) >= 0)
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKey);
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            field(clazz, PK).set(object, primaryKey);
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E extends RealmObject> void a(Iterable<E> objects) {
        for (E object : objects) {
            write();
            if (indexOf(object.getClass(), get(object, PK)) >= 0)
                throw new IllegalArgumentException("Primary key value already exists: " + get(object, PK));
            table(object.getClass()).add(object);
        }
    }

    public <E extends RealmObject> E a(E object) {
        write();
        int i = indexOf(object.getClass(), get(object, PK));
        if (i >= 0) table(object.getClass()).set(i, object);
        else table(object.getClass()).add(object);
        return object;
    }

    public <E extends RealmObject> z<E> b(Class<E> clazz) {
        return new z<>(this, clazz);
    }

    public void f() {
        write();
        store.clear();
    }

    public boolean l() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        results.clear();
        instances.remove(this);
    }
}

// Stands in for Realm: an in-memory store of model objects per class, with queries, write transactions and
// change listeners. The real Realm needs a device for its native library, and its annotation processor and
// Gradle bytecode transformer, which this Maven build doesn't run.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm implements Closeable {
    // The models' primary key field.
    static final String PK = "identifier";
    static final Map<Class<?>, List<Object>> store = new HashMap<>();
    static final List<Realm> instances = new ArrayList<>();
    // Bumped on every write, so live results know to query again.
    static int version;
    static RealmConfiguration config;

    // Results of this instance that have change listeners.
    final List<RealmResults<?>> results = new ArrayList<>();
    boolean inTransaction;
    boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    Realm() {
    }

    public static void init(Context context) {
        if (config == null) config = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        config = configuration;
    }

    public static Realm getDefaultInstance() {
        return open(new Realm());
    }

    static Realm open(Realm realm) {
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

    public void executeTransaction(Transaction transaction) {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
        try {
            transaction.execute(this);
        } finally {
            inTransaction = false;
            version++;
        }
        for (Realm realm : new ArrayList<>(instances))
            for (RealmResults<?> r : new ArrayList<>(realm.results)) r.notifyListeners();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        write();
        if (indexOf(clazz, primaryKeyValue) >= 0)
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            field(clazz, PK).set(object, primaryKeyValue);
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E extends RealmObject> void copyToRealm(Iterable<E> objects) {
        for (E object : objects) {
            write();
            if (indexOf(object.getClass(), get(object, PK)) >= 0)
                throw new IllegalArgumentException("Primary key value already exists: " + get(object, PK));
            table(object.getClass()).add(object);
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        write();
        int i = indexOf(object.getClass(), get(object, PK));
        if (i >= 0) table(object.getClass()).set(i, object);
        else table(object.getClass()).add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void deleteAll() {
        write();
        store.clear();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        results.clear();
        instances.remove(this);
    }
}

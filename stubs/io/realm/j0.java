// Stands in for the Realm accessor interface of StatusItem (obfuscated io.realm.j0).
package io.realm;

public interface j0 {
    String g();

    long h();

    String k();

    boolean l();

    String t();

    long u();
}

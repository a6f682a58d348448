// Stands in for the Realm accessor interface of TimedLetterItem (obfuscated io.realm.h0).
package io.realm;

public interface h0 {
    String g();

    long h();

    String m();

    String r();
}

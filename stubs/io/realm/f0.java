// Stands in for the Realm accessor interface of DetailedLetterItem (obfuscated io.realm.f0).
package io.realm;

public interface f0 {
    String g();

    long h();

    String n();

    String o();

    String p();

    int q();

    int s();

    int v();

    String w();
}

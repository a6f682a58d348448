// Stands in for the Realm accessor interface of LetterItem (obfuscated io.realm.l0).
package io.realm;

public interface l0 {
    String g();

    long h();
}

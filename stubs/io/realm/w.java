// Stands in for RealmObject (obfuscated io.realm.w), the base of the list item models; it extends
// the FastAdapter AbstractItem stand-in, which the items' equals casts to.
package io.realm;

public abstract class w extends com.mikepenz.fastadapter.items.AbstractItem {
}

// Stand-in for FastAdapter's AbstractItem: the base of the app's list items (through io.realm.RealmObject), which
// their equals casts to (the real one goes with the real IItem, see IItem).
package com.mikepenz.fastadapter.items;

/**
 * Implements no IItem here; the real AbstractItem does, and it keeps tag, enabled and selected
 * state.
 */
public abstract class AbstractItem {
    public abstract long getIdentifier();
}

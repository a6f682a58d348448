// Stand-in for FastAdapter's IAdapter: the adapter handed to item click listeners (the real one goes with
// the real IItem, see IItem).
package com.mikepenz.fastadapter;

/**
 * Declares nothing, unlike the real IAdapter, which offers item lookup, counts and order.
 */
public interface IAdapter<Item extends IItem> {
}

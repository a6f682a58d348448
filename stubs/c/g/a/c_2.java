// Stand-in for FastAdapter's IAdapter: the adapter handed to item click listeners.
package c.g.a;

public interface c_2<Item extends l> {
}

// Stand-in for FastAdapter's AbstractItem: the base of the app's list items (through io.realm.w).
package c.g.a.v;

public abstract class a_2 {
    /** getIdentifier */
    public abstract long e();

    public long getIdentifier() {
        return e();
    }
}

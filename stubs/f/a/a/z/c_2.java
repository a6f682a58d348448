// Stands in for Joda-Time's AbstractPartial (obfuscated f.a.a.z.c_2); hands on to org.joda.time.
package f.a.a.z;

import org.joda.time.base.AbstractPartial;

public abstract class c_2 {
    protected final AbstractPartial p;

    protected c_2(AbstractPartial p) {
        this.p = p;
    }

    public boolean b(c_2 other) {
        return p.isAfter(other.p);
    }

    @Override
    public String toString() {
        return p.toString();
    }
}

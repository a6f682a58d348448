// Stands in for Joda-Time's AbstractDateTime (obfuscated f.a.a.z.a_2); hands on to org.joda.time.
package f.a.a.z;

import org.joda.time.base.AbstractDateTime;

public abstract class a_2 {
    protected final AbstractDateTime t;

    protected a_2(AbstractDateTime t) {
        this.t = t;
    }

    public int c() {
        return t.getHourOfDay();
    }

    public int d() {
        return t.getMinuteOfHour();
    }
}

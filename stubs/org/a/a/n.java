// Stands in for Joda-Time's LocalTime (obfuscated org.a.a.n); hands on to org.joda.time.LocalTime.
package org.a.a;

import org.joda.time.LocalTime;

public class n {
    private final LocalTime t = new LocalTime();

    public int e() {
        return t.getMinuteOfHour();
    }

    @Override
    public String toString() {
        return t.toString();
    }
}

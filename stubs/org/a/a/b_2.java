// Stands in for Joda-Time's DateTime (obfuscated org.a.a.b_2); hands on to org.joda.time.DateTime.
package org.a.a;

import org.joda.time.DateTime;

public class b_2 {
    private final DateTime t;

    public b_2() {
        t = new DateTime();
    }

    public b_2(Object instant) {
        t = new DateTime(instant);
    }

    public long c() {
        return t.getMillis();
    }
}

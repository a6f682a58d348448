// Stands in for Joda-Time's LocalDate (obfuscated org.a.a.m); hands on to org.joda.time.LocalDate.
package org.a.a;

import org.joda.time.LocalDate;

public class m {
    private final LocalDate t = new LocalDate();

    public int g() {
        return t.getDayOfWeek();
    }
}

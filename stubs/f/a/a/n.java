// Stands in for Joda-Time's LocalTime (obfuscated f.a.a.n); hands on to org.joda.time.LocalTime.
package f.a.a;

import org.joda.time.LocalTime;

public class n extends f.a.a.z.c_2 {
    public n() {
        this(new LocalTime());
    }

    public n(int hour, int minute) {
        this(new LocalTime(hour, minute));
    }

    private n(LocalTime t) {
        super(t);
    }

    private LocalTime t() {
        return (LocalTime) p;
    }

    public int a() {
        return t().getHourOfDay();
    }

    public String a(String pattern) {
        return t().toString(pattern);
    }

    public int c() {
        return t().getMillisOfDay();
    }

    public int d() {
        return t().getMillisOfSecond();
    }

    public n d(int minutes) {
        return new n(t().plusMinutes(minutes));
    }

    public int e() {
        return t().getMinuteOfHour();
    }
}

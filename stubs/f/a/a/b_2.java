// Stands in for Joda-Time's DateTime (obfuscated f.a.a.b_2); hands on to org.joda.time.DateTime.
package f.a.a;

import org.joda.time.DateTime;

public class b_2 extends f.a.a.z.a_2 {
    public b_2() {
        this(new DateTime());
    }

    private b_2(DateTime t) {
        super(t);
    }

    private DateTime t() {
        return (DateTime) t;
    }

    public b_2 a(int minutes) {
        return new b_2(t().plusMinutes(minutes));
    }

    public b_2 b(int hour) {
        return new b_2(t().withHourOfDay(hour));
    }

    public b_2 c(int minute) {
        return new b_2(t().withMinuteOfHour(minute));
    }

    public b_2 d(int second) {
        return new b_2(t().withSecondOfMinute(second));
    }

    public long m() {
        return t.getMillis();
    }
}

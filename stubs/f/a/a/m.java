// Stands in for Joda-Time's LocalDate (obfuscated f.a.a.m); hands on to org.joda.time.LocalDate.
package f.a.a;

import org.joda.time.LocalDate;

public class m extends f.a.a.z.c_2 {
    public m() {
        this(new LocalDate());
    }

    public m(int year, int month, int day) {
        this(new LocalDate(year, month, day));
    }

    public m(Object instant) {
        this(new LocalDate(instant));
    }

    private m(LocalDate d) {
        super(d);
    }

    private LocalDate t() {
        return (LocalDate) p;
    }

    public int a() {
        return t().getDayOfMonth();
    }

    public String a(String pattern) {
        return t().toString(pattern);
    }

    public int b() {
        return t().getDayOfWeek();
    }

    public int d() {
        return t().getMonthOfYear();
    }

    public m d(int days) {
        return new m(t().plusDays(days));
    }

    public int e() {
        return t().getYear();
    }

    public m e(int dayOfWeek) {
        return new m(t().withDayOfWeek(dayOfWeek));
    }
}

// Stand-in for the id helper ScheduleUpdateTask stores as the last substitution update: the current time in milliseconds.
package common.util.ids;

public class IdProvider {
    public long getId() {
        return System.currentTimeMillis();
    }
}

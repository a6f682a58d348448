/*
 * Shifts the JVM's default time zone before the run so that local time is in the 03:00 hour.
 */
package com.zaldaro.dzienszkolnypl;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Runs the tests at night, local time: before any test, the default time zone becomes a fixed offset in which
 * it is now 03:xx. The app reads the real clock, and a lesson going on now keeps its hour's marker pulsing, an
 * animation chain that Robolectric's looper never lets come to rest.
 */
public class NightClock extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        // For a UTC hour of 20 the offset is 3 − 20 = −17, which becomes +7, giving GMT+07:00 and
        // 03:xx; offsets stay within −12..+11.
        int offset = 3 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        if (offset < -12)
            offset += 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }
}

/*
 * Robolectric tests of what a device boot posts for an imported class: the lesson under id 501 and
 * the new-substitution notice under 821, or only the notice in vacation mode. appWithClass lays
 * out the school data. boot delivers the broadcast, checks the repeating alarm and runs each
 * service the receivers started. settle then polls for the notifications. Service threads can
 * outlive a test, so the @After step moves the shared counter on and waits for them.
 */
package com.zaldaro.dzienszkolnypl.update.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.sync.SubstitutionSyncTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class LessonNotificationTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    Context context = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    SharedPreferences options = context.getSharedPreferences("Temporary", Context.MODE_PRIVATE);

    /** Class 1a imported from the school, its last substitution update two hours ago, a new one on the page. */
    AppRun appWithClass() throws Exception {
        File school = SubstitutionSyncTest.weekRoundSchool(temporaryFolder.newFolder());
        AppRun app = new AppRun(school);
        SubstitutionSyncTest.importClass(app);
        // Worked number: 2 * 3600 * 1000 = 7,200,000 ms before now, stored as epoch milliseconds
        // in decimal text.
        new DatabaseHelper(context).setLastUpdateReplaces(String.valueOf(System.currentTimeMillis() - 2 * 3600 * 1000));
        SubstitutionSyncTest.addSubstitution(school, "1a - chemia", "Lis Ewa");
        return app;
    }

    /** The device starts: the boot broadcast, then the service each receiver asked for. */
    void boot() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric queues the broadcast on the main looper; idling it runs the boot receivers
        // now, so their alarm and service starts exist before the checks below.
        ShadowLooper.idleMainLooper();
        // 5 * 60 * 1000 = 300,000 ms, a five-minute repeat. If no alarm was set,
        // getNextScheduledAlarm gives null and this throws instead.
        assertEquals(5 * 60 * 1000, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getIntervalMs());
        // Each intent returned is removed, and null ends the loop. Because the queue is asked
        // again after every run, services started during a run here are run too.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            Robolectric.buildService(NotificationIntentService2.class, started).create().startCommand(0, 1);
    }

    /** A newer start of the service ends the loop of the last one: the counter it keeps is moved on. */
    @After
    public void endServiceLoop() throws InterruptedException {
        options.edit().putInt("id_process", options.getInt("id_process", 1) + 1).commit();
        // Nested and anonymous classes of the service are named with its name followed by $, so
        // this picks its worker threads. Each join gives up after 10 s, so a loop that never ends
        // can't hang the run.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getName().startsWith(NotificationIntentService2.class.getName()))
                thread.join(10000);
    }

    @Test
    public void bootPostsTheLessonOfTheClassAndSyncsHourly() throws Exception {
        AppRun app = appWithClass();
        boot();
        AppRun.settle(() -> shadowOf(notifications).getNotification(501) != null && shadowOf(notifications).getNotification(821) != null);
        Notification lesson = shadowOf(notifications).getNotification(501);
        // Monday gives 0 and Sunday 6. On a Wednesday, getValue 3 makes day 2, so the text must be
        // "23:59-23:59  " + SUBJECTS[2] + " sala 12".
        int day = LocalDate.now().getDayOfWeek().getValue() - 1;
        assertEquals("1a", lesson.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("23:59-23:59  " + SubstitutionSyncTest.SUBJECTS[day] + " sala 1" + day, lesson.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(context.getString(R.string.new_replace) + " 1a", SubstitutionSyncTest.replaceText(shadowOf(notifications).getNotification(821)));
        app.backend.stop();
    }

    @Test
    public void vacationModePostsNoLesson() throws Exception {
        AppRun app = appWithClass();
        options.edit().putBoolean("Summer", true).commit();
        boot();
        // The pass ends with the hourly sync, which tells of the new substitution.
        AppRun.settle(() -> shadowOf(notifications).getNotification(821) != null);
        // This is checked only once 821 is there, so 501 is missing for good and not still to
        // come.
        assertNull(shadowOf(notifications).getNotification(501));
        app.backend.stop();
    }
}

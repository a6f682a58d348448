/*
 * Robolectric tests of the Zaktualizuj action in ManagerClasses, which fetches a class's timetable
 * page from the backend and replaces the stored timetable. Each test copies StandInBackend's files
 * into a temporary folder, hands that folder to AppRun and seeds class 1a with its url at
 * plan/plany/o1.html, so the test can rewrite that page before updating. update drives the row and
 * the confirmation dialog, then waits for a notification. The tests then check notification ids
 * and database rows using helpers from ManagerClassesTest.
 */
package com.zaldaro.dzienszkolnypl.setting_classes;

import static com.zaldaro.dzienszkolnypl.setting_classes.ManagerClassesTest.count;
import static com.zaldaro.dzienszkolnypl.setting_classes.ManagerClassesTest.db;
import static com.zaldaro.dzienszkolnypl.setting_classes.ManagerClassesTest.dialog;
import static com.zaldaro.dzienszkolnypl.setting_classes.ManagerClassesTest.openManager;
import static com.zaldaro.dzienszkolnypl.setting_classes.ManagerClassesTest.row;
import static com.zaldaro.dzienszkolnypl.setting_classes.ManagerClassesTest.seed;
import static com.zaldaro.dzienszkolnypl.setting_classes.ManagerClassesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class UpdateTimetableTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    AppRun app;
    /**
     * The class page inside the copied folder; school sets it, and tests rewrite it before calling
     * update.
     */
    File page;

    @After
    public void stop() {
        if (app != null) app.backend.stop();
    }

    /** The stand-in school in a folder of its own, and the imported class 1a pointing at its class page. */
    void school() throws Exception {
        Path from = StandInBackend.DEFAULT_ROOT.toPath(), to = folder.getRoot().toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator)
                if (!Files.isDirectory(file)) {
                    Files.createDirectories(to.resolve(from.relativize(file)).getParent());
                    Files.copy(file, to.resolve(from.relativize(file)));
                }
        }
        // AppRun gets the copy, so edits to page are what the update later reads.
        app = new AppRun(folder.getRoot());
        page = new File(folder.getRoot(), "plan/plany/o1.html");
        // The seeded url is the class page on this backend, which the update fetches.
        seed(1, "1a", "normal_all", app.backend.url() + "/plan/plany/o1.html");
    }

    /** ManagerClasses → 1a → "Zaktualizuj" → confirm; waits for the outcome's notification. */
    ShadowNotificationManager update(Activity manager) {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first so that the wait below ends on this update's notification rather than one
        // left over from an earlier update.
        notifications.cancelAll();
        row(manager, "1a", "Zaktualizuj");
        tap(dialog(), "Dalej");
        // Any notification ends the wait, success or failure; callers look up the id they expect.
        AppRun.settle(() -> shadowOf(notifications).size() > 0);
        return shadowOf(notifications);
    }

    static String lessons(int day, int hour) {
        StringBuilder all = new StringBuilder();
        // Each slot row is printed with Arrays.toString and the results are joined with no
        // separator, giving strings such as [1, matematyka, JK, 1][2, matematyka, JK, 1].
        for (String[] lesson : db().getLessonsForSlot(1, day, hour))
            all.append(Arrays.toString(lesson));
        return all.toString();
    }

    @Test
    public void storesTheSchoolPagesNewVersionAndDropsTheOld() throws Exception {
        school();
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // Renames a subject in the page so the stored result shows whether the new version was
        // read.
        Files.write(page.toPath(), html.replace("biologia", "astronomia").getBytes(StandardCharsets.UTF_8));

        Notification done = update(openManager(app)).getNotification(821);
        // Notification 821 is expected, its text ending with the class name.
        assertTrue(String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith("1a"));
        String version = db().getLastUpdateLesson(1);
        // The version becomes a timestamp shaped like yyyy-MM-dd HH:mm:ss in place of v1.
        assertTrue(version, version.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The page yields days 0 to 4 and hours 1 and 2.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), db().getDayIds(1));
        assertEquals(Arrays.asList(1, 2), db().getHourIds(1));
        assertTrue(lessons(4, 1), lessons(4, 1).contains("astronomia"));
        assertTrue(lessons(0, 2), lessons(0, 2).contains("język polski"));
        // No row of the seeded version v1 survives the update.
        android.database.Cursor old = db().getReadableDatabase().rawQuery("SELECT * FROM db_lesson WHERE version_lesson = 'v1'", null);
        assertEquals(0, old.getCount());
        old.close();
    }

    @Test
    public void cellsListingTeacherRoomThenSubjectKeepTheirColumns() throws Exception {
        school();
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // each cell lists teacher, room (by its number), then subject
        Files.write(page.toPath(), html.replaceAll(
                "(<span class=\"p\">.*?</span>) (<a class=\"n\".*?</a>) (<a class=\"s\" href=\"s)(\\d+)(\\.html\">)\\d+</a>", "$2 $3$4$5$4</a> $1")
                .getBytes(StandardCharsets.UTF_8));
        // Worked example of the rewrite: a subject span, a teacher link, and a room link with href
        // s7.html and text 12 become the teacher link, the room link with text 7, then the subject
        // span. The subject must still land in the subject column.
        assertTrue(update(openManager(app)).getNotification(821) != null);
        assertEquals("[1, matematyka, JK, 1][2, matematyka, JK, 1]", lessons(0, 1) + lessons(1, 2));
    }

    @Test
    public void anUnreadablePageOrOneWithoutLessonsGivesTheFailureAndKeepsTheTimetable() throws Exception {
        school();
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // A page with no timetable table at all.
        Files.write(page.toPath(), "<html><body><p>Plan w przygotowaniu</p></body></html>".getBytes(StandardCharsets.UTF_8));
        Activity manager = openManager(app);
        // 901 is the id this test expects for a failed update.
        assertTrue(update(manager).getNotification(901) != null);

        // Second case: the table stays, but every lesson cell is emptied to a non-breaking space.
        Files.write(page.toPath(), html.replaceAll("<td class=\"l\">.*?</td>", "<td class=\"l\">&nbsp;</td>").getBytes(StandardCharsets.UTF_8));
        ShadowNotificationManager notifications = update(manager);
        assertTrue(notifications.getNotification(901) != null);
        assertNull(notifications.getNotification(821));
        // The failed update keeps version v1 and the single seeded row in each table.
        assertEquals("v1", db().getLastUpdateLesson(1));
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(count("db_lesson_day", 1), count("db_lesson_hour", 1), count("db_lesson", 1)));
    }

    @Test
    public void withoutNetworkOnlyTheToastShows() throws Exception {
        school();
        Activity manager = openManager(app);
        ConnectivityManager connectivity = (ConnectivityManager) manager.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and wifi are reported as disconnected.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        Dialog before = ShadowDialog.getLatestDialog();
        row(manager, "1a", "Zaktualizuj");
        assertEquals(manager.getString(R.string.update_info_internet), ShadowToast.getTextOfLatestToast());
        // The latest dialog is unchanged, so no confirmation opened; only the toast appeared.
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}

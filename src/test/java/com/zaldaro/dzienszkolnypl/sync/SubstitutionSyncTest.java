/*
 * Robolectric tests of pulling Lesson's timetable down, which syncs the substitutions on
 * plan/zastepstwa.html into db_replace_class and db_replace_all. The public static helpers build
 * and edit a copied school (copySchool, weekRoundSchool, addSubstitution), import a class through
 * the UI (importClass) and trigger a refresh (pullToRefresh). Because they are public, other test
 * packages can use them. Each test edits the substitution page between pulls, then checks the
 * stored rows, the last_update_replaces stamp, notifications and the substitution panel.
 */
package com.zaldaro.dzienszkolnypl.sync;

import static com.zaldaro.dzienszkolnypl.AppRun.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.AddClass;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;

import backend.StandInBackend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SubstitutionSyncTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /** From the launcher: Home's add button, code abc123, the school's class 1a, add; returns Lesson shown. */
    public static Activity importClass(AppRun app) {
        return importClass(app, "1a");
    }

    static Activity importClass(AppRun app, String name) {
        // With no class seeded, start lands on Home.
        Activity home = app.start();
        home.findViewById(R.id.add_class).performClick();
        Activity add = app.follow();
        ((EditText) add.findViewById(R.id.password)).setText("abc123");
        add.findViewById(R.id.done).performClick();
        // Waits until a dialog holding setting1 is up after done is clicked.
        AppRun.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.setting1) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.setting1).performClick();
        // AddClass.viewPager is static; page 1 must be current and show the visible text Klasy
        // before the list is used.
        AppRun.settle(() -> AddClass.viewPager.getCurrentItem() == 1 && find(add.getWindow().getDecorView(), "Klasy") != null);
        ExpandableListView groups = add.findViewById(R.id.expandablelistview);
        // Expands the first group so the class names appear.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        app.follow();
        ((View) find(add.getWindow().getDecorView(), name).getParent()).performClick();
        // The class is chosen by clicking the parent of its visible label; the pager then moves to
        // page 2.
        AppRun.settle(() -> AddClass.viewPager.getCurrentItem() == 2);
        add.findViewById(R.id.add).performClick();
        // peekNextStartedActivity leaves the intent queued, so follow can still take it.
        AppRun.settle(() -> shadowOf(add).peekNextStartedActivity() != null);
        return app.follow();
    }

    static TextView find(View root, String text) {
        // Unlike ManagerClassesTest.find, visibility is tested with isShown on the match itself,
        // which checks the whole ancestor chain, and the result is typed as TextView.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown())
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Pulls Lesson's timetable down, as a finger does, and waits while the spinner turns. */
    public static void pullToRefresh(Activity lesson) {
        SwipeRefreshLayout refresh = lesson.findViewById(R.id.refresh);
        // All events share one timestamp. The gesture is a down at y 10, moves every 20 pixels up
        // to 400, and an up there.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20)
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // The layout refreshing after the up shows the pull went past its trigger distance.
        assertTrue(refresh.isRefreshing());
        // The end of the spinner's animation tells the listener; Robolectric ends it without that call unless it
        // draws natively, which it can't on every machine.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // Waits until the sync stops the spinner, whether it succeeds or fails.
        AppRun.settle(() -> !refresh.isRefreshing());
    }

    /** The stand-in school's files, copied to change its pages. */
    public static File copySchool(File to) throws IOException {
        Path from = StandInBackend.DEFAULT_ROOT.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // The relative path is resolved by its string form, which works even when source
                // and target lie on different file systems.
                Path copy = to.toPath().resolve(from.relativize(f).toString());
                // Files.walk yields each directory before its contents, so directories exist
                // before files are copied into them.
                if (Files.isDirectory(f))
                    Files.createDirectories(copy);
                else
                    Files.copy(f, copy);
            }
        }
        return to;
    }

    /** Each weekday's lesson of weekRoundSchool, Monday first. */
    public static final String[] SUBJECTS = {"matematyka", "fizyka", "chemia", "historia", "biologia", "geografia", "muzyka"};

    /**
     * The stand-in school, its class 1a having one lesson on each of the seven days, at 23:59: still to come
     * whenever a test runs (but in that minute), and never the lesson going on, whose blinking mark in Lesson
     * never lets Robolectric's looper go idle.
     */
    public static File weekRoundSchool(File to) throws IOException {
        StringBuilder page = new StringBuilder("<html><body><table class=\"tabela\">\n<tr><th>Nr</th><th>Godz</th>");
        for (String day : new String[]{"Poniedziałek", "Wtorek", "Środa", "Czwartek", "Piątek", "Sobota", "Niedziela"})
            page.append("<th>").append(day).append("</th>");
        page.append("</tr>\n<tr><td class=\"nr\">1</td><td class=\"g\">23:59-23:59</td>");
        for (int d = 0; d < 7; d++)
            page.append("<td class=\"l\"><span class=\"p\">").append(SUBJECTS[d]).append("</span> <a class=\"n\" href=\"n1.html\">JK</a> <a class=\"s\" href=\"s1.html\">1").append(d).append("</a></td>");
        // Only o1.html in the copy is replaced; every other page stays as copied.
        Files.write(copySchool(to).toPath().resolve("plan/plany/o1.html"), (page + "</tr>\n</table></body></html>").getBytes(StandardCharsets.UTF_8));
        return to;
    }

    /** Adds a substitution of lesson 3 to the school's page. */
    public static void addSubstitution(File school, String description, String substitute) throws IOException {
        Path page = school.toPath().resolve("plan/zastepstwa.html");
        // String.replace changes every closing table tag, so the row goes into each table on the
        // page. The row holds lesson 3, the description, the substitute and an empty last cell.
        String html = new String(Files.readAllBytes(page), StandardCharsets.UTF_8).replace("</table>", "<tr><td class=\"st12\">3</td><td class=\"st13\">"
                + description + "</td><td class=\"st14\">" + substitute + "</td><td class=\"st18\"></td></tr>\n</table>");
        Files.write(page, html.getBytes(StandardCharsets.UTF_8));
    }

    /** The text of the substitution notification's own layout. */
    public static String replaceText(Notification notification) {
        Context context = RuntimeEnvironment.getApplication();
        // contentView is inflated into a throwaway FrameLayout, and the first text in it is
        // returned.
        return AppRun.texts(notification.contentView.apply(context, new FrameLayout(context))).get(0);
    }

    @Test
    public void refreshStoresNewSubstitutionsOnceAndNotifies() throws Exception {
        File school = weekRoundSchool(temporaryFolder.newFolder());
        AppRun app = new AppRun(school);
        Activity lesson = importClass(app);
        // The stamp left by the import, kept to compare after the pull.
        String imported = rows("SELECT last_update_replaces FROM db_root").get(0);
        addSubstitution(school, "1a - chemia", "Lis Ewa");
        NotificationManager notifications = (NotificationManager) lesson.getSystemService(Context.NOTIFICATION_SERVICE);

        pullToRefresh(lesson);
        // The entry already on the page plus the added one, in insertion order.
        assertEquals(Arrays.asList("1 1a - matematyka Nowak Anna sala 12", "3 1a - chemia Lis Ewa"), rows("SELECT column FROM db_replace_class ORDER BY id"));
        assertEquals(5, rows("SELECT id FROM db_replace_all").size());
        // Notification 821 carries new_replace followed by the class name.
        assertEquals(lesson.getString(R.string.new_replace) + " 1a", replaceText(shadowOf(notifications).getNotification(821)));
        String synced = rows("SELECT last_update_replaces FROM db_root").get(0);
        assertNotEquals(imported, synced);

        // The same page again: nothing new to store or tell, but the update is stamped.
        notifications.cancelAll();
        pullToRefresh(lesson);
        // No duplicates: still two class rows, five rows in db_replace_all and no notification.
        assertEquals(2, rows("SELECT id FROM db_replace_class").size());
        assertEquals(5, rows("SELECT id FROM db_replace_all").size());
        assertEquals(0, shadowOf(notifications).size());
        String stamped = rows("SELECT last_update_replaces FROM db_root").get(0);
        assertNotEquals(synced, stamped);

        // The page can't be fetched: the spinner stops, and nothing is stamped.
        assertTrue(new File(school, "plan/zastepstwa.html").delete());
        pullToRefresh(lesson);
        // Lesson.refreshing is a static flag that the failed sync must clear.
        assertFalse(Lesson.refreshing);
        assertEquals(stamped, rows("SELECT last_update_replaces FROM db_root").get(0));
        // Stopped by hand, since this class has no @After.
        app.backend.stop();
    }

    @Test
    public void refreshShowsNewSubstitutionsWithTheirNotificationsOff() throws Exception {
        // The school's substitutions dated the coming Monday, the panel's first page.
        File school = weekRoundSchool(temporaryFolder.newFolder());
        Path page = school.toPath().resolve("plan/zastepstwa.html");
        // nextOrSame keeps today when today is a Monday.
        String monday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY)).toString();
        // Every occurrence of the page's fixed date becomes that Monday.
        Files.write(page, new String(Files.readAllBytes(page), StandardCharsets.UTF_8).replace("2026-12-15", monday).getBytes(StandardCharsets.UTF_8));
        AppRun app = new AppRun(school);
        AppCompatActivity lesson = (AppCompatActivity) importClass(app);
        // Turns off notification_replace for the class Lesson shows, before the pull.
        new DatabaseHelper(lesson).updateClassField(Lesson.selectedClass, "notification_replace", 0);
        addSubstitution(school, "1a - chemia", "Lis Ewa");

        pullToRefresh(lesson);
        assertTrue(rows("SELECT column FROM db_replace_class").contains("3 1a - chemia Lis Ewa"));
        // The tag FragmentPagerAdapter gives page 0 of replace_pager.
        View shown = lesson.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.replace_pager + ":0").getView();
        // The new substitution appears on the shown page even though its notification is off.
        assertTrue(AppRun.texts(shown).toString(), AppRun.texts(shown).contains("Lis Ewa"));
        app.backend.stop();
    }

    @Test
    public void refreshFindsATwoDigitClassWrittenWithASpace() throws Exception {
        File school = weekRoundSchool(temporaryFolder.newFolder());
        Path list = school.toPath().resolve("plan/lista.html");
        // Class 1a on the list page is renamed 10a, so the import finds it under that name.
        Files.write(list, new String(Files.readAllBytes(list), StandardCharsets.UTF_8).replace(">1a<", ">10a<").getBytes(StandardCharsets.UTF_8));
        AppRun app = new AppRun(school);
        Activity lesson = importClass(app, "10a");
        // The description writes the class with a space between number and letter.
        addSubstitution(school, "10 a - chemia", "Lis Ewa");

        pullToRefresh(lesson);
        // Only the added row is stored; the page's 1a entry is not taken for 10a.
        assertEquals(Arrays.asList("3 10 a - chemia Lis Ewa"), rows("SELECT column FROM db_replace_class ORDER BY id"));
        app.backend.stop();
    }
}

/*
 * Tests the Lesson screen with classes already in the database. start seeds two classes, each with
 * two hours and two lessons every day, launches through AppRun and waits until today's page shows.
 * Day pages are reached through the ViewPager's fragment tags and read as flat text lists with
 * AppRun.texts. Changes made through dialogs are checked back through DatabaseHelper. Lesson keeps
 * its pager, tabs, panel and flags in statics that outlive one test, so freshProcess clears them
 * before each test and before a relaunch within one.
 */
package com.zaldaro.dzienszkolnypl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaldaro.dzienszkolnypl.data.ReplaceColumnItem;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.ReplaceClassItem;
import com.zaldaro.dzienszkolnypl.data.SubjectItem;
import com.zaldaro.dzienszkolnypl.data.LessonGroup;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.data.ReplaceAllItem;
import com.zaldaro.dzienszkolnypl.replace.ThursdayFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The main screen with a class: day pages, slot editor, add event, substitutions panel. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    /** Day id of today, Monday = 0. */
    final int today = LocalDate.now().getDayOfWeek().getValue() - 1;

    /**
     * Uses the same application context as the app, so rows inserted before start are what Lesson
     * reads.
     */
    final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    AppRun app;

    /**
     * Class 1 (inactive, hours numbered from 0 as a class made by hand has them) and class 2 (active, so the
     * default, hours from 1 as an import has them) with two hours a day, every day. The hours lie away from
     * now: the current hour's endless pulse never lets Robolectric's simulated animations come to rest.
     */
    Lesson start() throws Exception {
        // Puts the hours in the half of the day that is not now. Before noon they are 13:00 and
        // 13:50, otherwise 8:00 and 8:50. The value after the time is the start in minutes: 13 ×
        // 60 = 780, 8 × 60 = 480.
        boolean morning = java.time.LocalTime.now().getHour() < 12;
        for (int c = 1; c <= 2; c++) {
            // Class c is named "klasa c" and grouped "ca", so class 2 is "2a" and shows as "klasa
            // 2".
            db.insertClass(new LessonGroup("abc123", c, c == 2, c + "a", "normal_all", "v1", "", "", c, true, true, 3, 0, 2, "klasa " + c));
            // Hour numbers are c - 1 and c: 0 and 1 for class 1, 1 and 2 for class 2.
            db.insertLessonHour(new GradeItem(c, c - 1, morning ? "13:00 - 13:45" : "8:00 - 8:45", morning ? "780" : "480", "v1"));
            db.insertLessonHour(new GradeItem(c, c, morning ? "13:50 - 14:35" : "8:50 - 9:35", morning ? "830" : "530", "v1"));
            // All seven day ids, 0 to 6, so today always has a page with lessons. A name ends in
            // class and day: fizyka23 is class 2 on day 3.
            for (int d = 0; d < 7; d++) {
                db.insertLessonDay(new DayItem(d, c, "d" + d, "v1"));
                db.insertLesson(new LessonItem(c, d, c - 1, "matematyka" + c + d, "Kowalski", "12", "v1"));
                db.insertLesson(new LessonItem(c, d, c, "fizyka" + c + d, "Nowak", "3", "v1"));
            }
        }
        app = new AppRun();
        Activity shown = app.start();
        assertTrue(shown instanceof Lesson);
        // Waits in real time until today's page exists and shows class 2's second lesson. On a
        // Friday (day 4) that is fizyka24.
        AppRun.settle(() -> page(shown, today) != null && texts(page(shown, today)).contains("fizyka2" + today));
        return (Lesson) shown;
    }

    /** Lesson's statics as a new process has them (tests share one). */
    @Before
    public void freshProcess() {
        // Without this, an earlier test could leave edit mode on or a stale page behind.
        Lesson.currentPage = null;
        Lesson.editMode = false;
    }

    @After
    public void stop() {
        if (app != null)
            app.backend.stop();
    }

    static View page(Activity lesson, int position) {
        Fragment f = ((AppCompatActivity) lesson).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        return f == null ? null : f.getView();
    }

    static List<String> texts(View v) {
        return AppRun.texts(v);
    }

    @Test
    public void showsTheDefaultClassDayByDay() throws Exception {
        Lesson lesson = start();
        // Class 2 is the active default, so it is the class shown, and the pager opens on today.
        assertEquals(2, Lesson.selectedClass);
        assertEquals(today, Lesson.mainPager.getCurrentItem());
        assertEquals("Poniedziałek", texts(Lesson.tabLayout).get(0));
        // The times column (a line per lesson), captions with the class's name, then per hour: its time, the
        // lesson, teacher (cut to 7) and room.
        List<String> shown = texts(page(lesson, today));
        // Times show without their colon, so 13:00 becomes 1300.
        String hour1 = db.getHourTime(2, 1).replace(":", ""), hour2 = db.getHourTime(2, 2).replace(":", "");
        assertEquals(List.of(hour1, hour2, "Godziny", "Lekcje\nklasa 2", "Sale", hour1, "matematyka2" + today, "Kowalsk", "12",
                hour2, "fizyka2" + today, "Nowak", "3"), shown.subList(0, 13));
        assertHoursReadOnce(page(lesson, today), hour1);
        // Another day's tab shows that day's lessons.
        int next = (today + 1) % 7;
        ((ViewGroup) Lesson.tabLayout.getChildAt(0)).getChildAt(next).performClick();
        app.follow();
        AppRun.settle(() -> page(lesson, next) != null && texts(page(lesson, next)).contains("fizyka2" + next));
        assertEquals(next, Lesson.mainPager.getCurrentItem());
        // Class 1's hours count from 0: made active and the default, its day page lines up the same way.
        db.getWritableDatabase().execSQL("UPDATE db_root_class SET active = 1");
        db.setDefaultClass(1);
        freshProcess();
        Activity first = app.start();
        AppRun.settle(() -> page(first, today) != null && texts(page(first, today)).contains("fizyka1" + today));
        // Class 1's first hour is numbered 0, so its time is read as hour 0.
        assertHoursReadOnce(page(first, today), db.getHourTime(1, 0).replace(":", ""));
    }

    /** Each hour reads once: the times column's first line lies exactly under the hour of its lesson row. */
    static void assertHoursReadOnce(View page, String hour1) {
        // Takes the first view in the tree showing that time, which is the times column, and the
        // lesson row's hour view.
        View time = AppRun.withText(page, hour1), hour = page.findViewById(R.id.lesson_new_hour);
        int[] at = new int[2], hourAt = new int[2];
        time.getLocationInWindow(at);
        hour.getLocationInWindow(hourAt);
        // Window position plus left and top padding must agree on both axes, so the two texts
        // start at the same point.
        assertEquals(at[0] + time.getPaddingLeft(), hourAt[0] + hour.getPaddingLeft());
        assertEquals(at[1] + time.getPaddingTop(), hourAt[1] + hour.getPaddingTop());
    }

    @Test
    public void editModeReplacesTheLessonsOfATappedSlot() throws Exception {
        // A subject inserted before launch is the one the picker offers.
        db.insertSubject(new SubjectItem(0, 2, "chemia"));
        Lesson lesson = start();
        lesson.findViewById(R.id.edit_mode).performClick();
        assertTrue(Lesson.editMode);
        View name = AppRun.withText(page(lesson, today), "fizyka2" + today);
        View row = name;
        // Climbs from the lesson's name up to its TableRow, the view that takes slot clicks in
        // edit mode.
        while (!(row instanceof TableRow))
            row = (View) row.getParent();
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TableLayout rows = dialog.findViewById(R.id.positionHour);
        // Slot 2 holds one lesson, so the editor opens with one row.
        assertEquals(1, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.teacher)).setText("Zieliński");
        dialog.findViewById(R.id.add_position).performClick();
        // The lesson field opens the subject picker.
        rows.getChildAt(1).findViewById(R.id.lesson).requestFocus();
        MaterialDialog picker = AppRun.materialDialog();
        assertEquals("chemia", ((TextView) picker.findViewById(R.id.android_material_design_spinner)).getText().toString());
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the picker's result so the field is filled before the room is typed.
        ShadowLooper.idleMainLooper();
        ((EditText) rows.getChildAt(1).findViewById(R.id.room)).setText("7");
        // A row with no letter or digit is dropped.
        dialog.findViewById(R.id.add_position).performClick();
        ((EditText) rows.getChildAt(2).findViewById(R.id.room)).setText(" - ");
        // Saving drops row 3 (" - " has no letter or digit). It keeps the first row with its new
        // teacher, adds the chemia row and closes the dialog.
        dialog.findViewById(R.id.true_button).performClick();
        ShadowLooper.idleMainLooper();

        // Today's slot 2 now holds two lessons in editor row order. Slot 1 is unchanged.
        ArrayList<String[]> slot = db.getLessonsForSlot(2, today, 2);
        assertEquals(2, slot.size());
        assertEquals("fizyka2" + today, slot.get(0)[1]);
        assertEquals("Zieliński", slot.get(0)[2]);
        assertEquals("chemia", slot.get(1)[1]);
        assertEquals("7", slot.get(1)[3]);
        assertEquals(1, db.getLessonsForSlot(2, today, 1).size());
        assertTrue(texts(page(lesson, today)).contains("chemia"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addEventStoresATestAndRefusesAnEmptyDescription() throws Exception {
        db.insertSubject(new SubjectItem(0, 2, "biologia"));
        Lesson lesson = start();
        // With biologia the only subject, the stored event takes its id and today's date.
        lesson.findViewById(R.id.add_test).performClick();
        MaterialDialog dialog = AppRun.materialDialog();
        ((EditText) dialog.findViewById(R.id.desc)).setText("sprawdzian z działu 3");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ArrayList<String[]> tests = db.getSchoolTests(2);
        assertEquals(1, tests.size());
        assertEquals(String.valueOf(db.getSubjectId(2, "biologia")), tests.get(0)[0]);
        assertEquals("sprawdzian z działu 3", tests.get(0)[1]);
        assertEquals(LocalDate.now().toString(), tests.get(0)[2]);
        // 0xFF9E9E9E is a negative int in Java, so the stored text is "-6381922".
        assertEquals(String.valueOf(0xFF9E9E9E), tests.get(0)[3]);

        lesson.findViewById(R.id.add_test).performClick();
        dialog = AppRun.materialDialog();
        // Saving with the description empty shows the toast and stores nothing, so the count stays
        // 1.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Podaj opis zdarzenia, aby je dodać!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getSchoolTests(2).size());
    }

    @Test
    public void substitutionsPanelShowsTheStoredSubstitutionsOfAWeekday() throws Exception {
        // The Thursday page shows today if it is Thursday, else the coming Thursday.
        LocalDate thursday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.THURSDAY));
        // Column headers 0 to 3 of the substitution table, under the uid abc123 that both classes
        // carry.
        String[] categories = {"lekcja", "opis", "zastępca", "uwagi"};
        for (int j = 0; j < categories.length; j++)
            db.insertReplace(new ReplaceColumnItem("abc123", "2026-01-01 10:00:00", j, categories[j]));
        // The same lesson a week later, another absent teacher and another substitute: not on this page.
        for (LocalDate date : new LocalDate[]{thursday, thursday.plusWeeks(1)}) {
            // Both weeks share the lesson, class and room and differ only in the names, so a name
            // tells which week reached the page.
            String teacher = date.equals(thursday) ? "Kowalski Jan" : "Wiśniewski Adam";
            String substitute = date.equals(thursday) ? "Nowak Anna" : "Lis Ewa";
            // Each week goes into both the whole-school table and class 2's table.
            db.insertReplaceAll(new ReplaceAllItem("abc123", date.toString(), teacher, "1 2a - matematyka " + substitute + " sala 12", "1", "2a - matematyka", substitute, "sala 12", "", ""));
            db.insertReplaceClass(new ReplaceClassItem(2, "abc123", date.toString(), teacher, "1 2a - matematyka " + substitute + " sala 12", "1", "2a - matematyka", substitute, "sala 12", "", ""));
        }
        Lesson lesson = start();
        // Tapping the drag view starts the panel opening. The frames call below then draws it to
        // rest.
        lesson.findViewById(R.id.drag_view).performClick();
        frames(lesson);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, Lesson.slidingLayout.getPanelState());
        // Moving to item 3 makes the pager create the ThursdayFragment page looked up below.
        Lesson.replacePager.setCurrentItem(3);
        app.follow();
        View page = ((AppCompatActivity) lesson).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ThursdayFragment).findFirst().get().getView();
        // Your class: the hour, the lesson it replaces (struck through) and the labelled columns.
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains("Zastępstwa na " + thursday.format(DateTimeFormatter.ofPattern("d MMMM", new Locale("pl")))));
        int yours = texts.indexOf("Twoja klasa");
        // matematyka23 is class 2's hour-1 lesson on day 3, Thursday: the lesson the substitution
        // replaces.
        assertEquals(List.of("Twoja klasa", db.getHourTime(2, 1).replace(":", ""), "matematyka23",
                "Zastępstwo", "zastępca", "Nowak Anna", "uwagi", "sala 12", "opis", "2a - matematyka", "Cała szkoła"), texts.subList(yours, yours + 11));
        assertFalse(texts.contains("Lis Ewa"));
        // The list's item under that row (after the header and the group) is the row it shows.
        assertEquals(db.getReplaceRows(thursday.toString(), 2).get(0), ((ExpandableListView) page.findViewById(R.id.expandableListView_Parent)).getItemAtPosition(2));
        // All classes: grouped by absent teacher.
        View all = AppRun.withText(page, "Cała szkoła");
        while (all.getId() != R.id.group)
            all = (View) all.getParent();
        // A raw DOWN/UP pair at (1, 1) inside the group row goes through touch handling, as a
        // finger would.
        all.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        all.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        app.follow();
        texts = texts(page);
        // The absent teacher's group comes after the whole-school header. The next week's teacher
        // does not appear.
        assertTrue(texts.toString(), texts.indexOf("Kowalski Jan") > texts.indexOf("Cała szkoła"));
        assertFalse(texts.contains("Wiśniewski Adam"));
        // closes collapses the panel, and frames again lets it settle.
        page.findViewById(R.id.closes).performClick();
        frames(lesson);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, Lesson.slidingLayout.getPanelState());
    }

    /** A second of frames drawn, which is what moves the sliding panel. */
    static void frames(Activity screen) {
        // A 1×1 bitmap is enough, because the drawing only has to run; its pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            // Each frame advances 16 ms of looper time; 60 frames make about one second.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.getWindow().getDecorView().draw(canvas);
        }
    }
}

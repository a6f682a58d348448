/*
 * Walks the add-class flow from Home: typing a school code, confirming the school dialog, picking
 * a class on the pager's list page (item 1), then pressing add on the summary page (item 2) and
 * waiting for the save. The tests assert the rows the import stores, the refusals for bad codes,
 * retries after failed page loads, and that a failed save leaves an earlier class and its lessons
 * as they were. Steps wait with AppRun.settle because pages arrive later than the taps. Tests that
 * edit school pages call schoolCopy first, which replaces app with one serving a temporary copy.
 */
package com.zaldaro.dzienszkolnypl.add_class;

import static com.zaldaro.dzienszkolnypl.AppRun.rows;
import static com.zaldaro.dzienszkolnypl.AppRun.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.Home;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.fragment.ClassListFragment;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.stream.Stream;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class AddClassByCodeTest {

    AppRun app;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.backend.stop();
    }

    @Test
    public void codeLeadsThroughSchoolPagesToStoredClassAndLesson() {
        Activity add = openAddClass(app);
        typeCode(add, "abc123");
        // The school info dialog has to be confirmed before the class list page loads.
        click(dialogWith(R.string.users_info), R.id.setting1);
        assertTrue(pickClassAndAdd(app, add, AddClass.viewPager, "2b") instanceof Lesson);

        assertEquals("[abc123]", rows("SELECT uid FROM db_root_uid").toString());
        // The first stored class gets id 1, which is the key of the lesson rows below.
        assertEquals("[1|2b|normal_all]", rows("SELECT class_id || '|' || name_class || '|' || type FROM db_root_class").toString());
        assertEquals("[1:0:Poniedziałek, 1:1:Wtorek, 1:2:Środa, 1:3:Czwartek, 1:4:Piątek]",
                rows("SELECT class_id || ':' || day_id || ':' || day FROM db_lesson_day").toString());
        assertEquals("[1:1:8:00-8:45]", rows("SELECT class_id || ':' || hour_id || ':' || hour FROM db_lesson_hour").toString());
        // One lesson per weekday, all in hour 1, ordered by day_id 0 to 4; extra1 and extra2 hold
        // the cell's two other entries, with extra2 the room text.
        assertEquals("[0:1 wychowanie fizyczne QR 40, 1:1 biologia GH 14, 2:1 fizyka AB 21, 3:1 matematyka JK 12, 4:1 plastyka ST 18]",
                rows("SELECT day_id || ':' || hour_id || ' ' || lesson || ' ' || extra1 || ' ' || extra2 FROM db_lesson WHERE class_id = 1 ORDER BY day_id").toString());
        assertEquals("[1 Kowalski Jan 2b - fizyka]", rows("SELECT class_id || ' ' || teacher || ' ' || column2 FROM db_replace_class").toString());
        assertEquals(4, rows("SELECT * FROM db_replace_all").size());
    }

    @Test
    public void codeChecksRefuseShortUnknownUnsupportedAndRetryAfterConnectionError() {
        Activity add = openAddClass(app);
        typeCode(add, "abc12");
        // Five characters are refused on the spot: the error text appears in the form and no
        // dialog opens.
        assertTrue(AppRun.texts(add.findViewById(R.id.layoutMaterial)).contains(add.getString(R.string.add_ident_fail2)));
        assertNull(ShadowDialog.getLatestDialog());

        typeCode(add, "nul000");
        // For this code the test only waits for a dialog holding the fb2 view.
        AppRun.settle(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.fb2) != null);

        typeCode(add, "xyz789");
        click(dialogWith(R.string.header), R.id.setting1);
        // Leaving this dialog through setting1 empties the code field.
        assertEquals("", ((TextView) add.findViewById(R.id.password)).getText().toString());

        String url = AddClass.uidCheckUrl;
        // Nothing listens on port 1, so the check fails with a connection error; the URL is
        // restored before the retry so that the retry reaches the backend.
        AddClass.uidCheckUrl = "http://127.0.0.1:1/checkuid.php?";
        typeCode(add, "abc123");
        Dialog error = dialogWith(R.string.connection_error_header);
        AddClass.uidCheckUrl = url;
        click(error, R.id.setting1);
        assertTrue(AppRun.texts(dialogWith(R.string.users_info).getWindow().getDecorView()).toString().contains("Szkoła Podstawowa nr 1"));
        // Only the school dialog was reached, so no code is stored yet.
        assertEquals(0, rows("SELECT * FROM db_root_uid").size());
    }

    @Test
    public void classPageErrorOffersRetryThatReachesTheSummary() throws Exception {
        // Hiding o2.html makes the class page fetch fail, and renaming it back before the retry
        // lets the second fetch find it.
        File page = new File(schoolCopy(), "plan/plany/o2.html"), kept = new File(page.getParentFile(), "kept.html");
        assertTrue(page.renameTo(kept));

        Activity add = openAddClass(app);
        typeCode(add, "abc123");
        click(dialogWith(R.string.users_info), R.id.setting1);
        tapClass(AddClass.viewPager, "2b");
        AppRun.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(kept.renameTo(page));
        // The negative button of the error alert retries the fetch.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.settle(() -> AddClass.viewPager.getCurrentItem() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2b", ((TextView) add.findViewById(R.id.klasa)).getText().toString());
    }

    @Test
    public void failedImportShowsErrorAndALaterImportStillOpensLesson() throws Exception {
        Path substitutions = new File(schoolCopy(), "plan/zastepstwa.html").toPath();
        // a row of seven cells: more than the six a stored substitution row holds
        Files.writeString(substitutions, Files.readString(substitutions).replace("</table>",
                "<tr><td>3</td><td>2b - chemia</td><td>Lis Ewa</td><td>a</td><td>b</td><td>c</td><td>d</td></tr></table>"));

        Activity add = openAddClass(app);
        typeCode(add, "abc123");
        click(dialogWith(R.string.users_info), R.id.setting1);
        // The save fails, so the flow stays on AddClass with the error dialog up and no class
        // stored.
        assertTrue(pickClassAndAdd(app, add, AddClass.viewPager, "2b") instanceof AddClass);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.fb2) != null);
        assertEquals(0, rows("SELECT * FROM db_root_class").size());

        ShadowDialog.getLatestDialog().cancel();
        // Two backs leave AddClass and return to Home.
        add.onBackPressed();
        add.onBackPressed();
        assertTrue(app.follow() instanceof Home);
        // The last screen started is the Home reached by going back.
        app.screens.get(app.screens.size() - 1).findViewById(R.id.add_class).performClick();
        add = app.follow();
        typeCode(add, "def456");
        click(dialogWith(R.string.users_info), R.id.setting1);
        Activity lesson = pickClassAndAdd(app, add, AddClass.viewPager, "1a");
        assertTrue(lesson instanceof Lesson);
        // The second code's school stores its class as official_lesson.
        assertEquals("[1a|official_lesson]", rows("SELECT name_class || '|' || type FROM db_root_class").toString());

        // Updating the class to 2b fails the same way, by code and then from the code stored; the class stays.
        int lessons = rows("SELECT * FROM db_lesson").size();
        // The update row on Lesson opens AddClassIdent, whose website button leads to AddClass as
        // before.
        AddClassIdentTest.clickRow(lesson.getWindow().getDecorView(), lesson.getString(R.string.update_act_pl));
        Activity ident = app.follow();
        ident.findViewById(R.id.website).performClick();
        add = app.follow();
        typeCode(add, "abc123");
        click(dialogWith(R.string.users_info), R.id.setting1);
        assertTrue(pickClassAndAdd(app, add, AddClass.viewPager, "2b") instanceof AddClass);
        // The failed update keeps the stored class and the same number of lesson rows.
        assertEquals("[1a|official_lesson]", rows("SELECT name_class || '|' || type FROM db_root_class").toString());
        assertEquals(lessons, rows("SELECT * FROM db_lesson").size());

        ShadowDialog.getLatestDialog().cancel();
        add.onBackPressed();
        add.onBackPressed();
        // Backing out of AddClass and then AddClassIdent returns to Lesson.
        ident.onBackPressed();
        ident.onBackPressed();
        assertTrue(app.follow() instanceof Lesson);
        AddClassIdentTest.clickRow(lesson.getWindow().getDecorView(), lesson.getString(R.string.update_act_pl));
        ident = app.follow();
        // This time the school row on AddClassIdent is tapped, updating from the code already
        // stored, and the class list sits on AddClassIdent's own pager.
        clickable(withText(ident.getWindow().getDecorView(), "Szkoła Podstawowa nr 1")).performClick();
        assertTrue(pickClassAndAdd(app, ident, AddClassIdent.viewPager, "2b") instanceof AddClassIdent);
        assertEquals("[1a|official_lesson]", rows("SELECT name_class || '|' || type FROM db_root_class").toString());
        assertEquals(lessons, rows("SELECT * FROM db_lesson").size());
        // as Lesson does when it is shown again
        Lesson.editedClassId = null;
    }

    @Test
    public void codeOfATimetableFolderWhoseIndexListsClassesInASelectAddsTheClass() throws Exception {
        File school = schoolCopy();
        Path codes = new File(school, "codes.json").toPath();
        // the code gives the timetable's folder, whose index page lists the classes in a select
        Files.writeString(codes, Files.readString(codes).replace("/plan/index.html", "/plan"));
        // Replaces the index with a bare select of two options, 1a and 2b, from which the class
        // list must be read.
        Files.writeString(new File(school, "plan/index.html").toPath(),
                "<html><body><select name=\"oddzialy\"><option value=\"1\">1a</option><option value=\"2\">2b</option></select></body></html>");

        Activity add = openAddClass(app);
        typeCode(add, "abc123");
        click(dialogWith(R.string.users_info), R.id.setting1);
        assertTrue(pickClassAndAdd(app, add, AddClass.viewPager, "2b") instanceof Lesson);
        assertEquals("[2b]", rows("SELECT name_class FROM db_root_class").toString());
    }

    @Test
    public void folderNamedWithNAndCellsListingTeacherRoomThenSubjectKeepGroupsAndColumns() throws Exception {
        File school = schoolCopy();
        // Renames the timetable folder to one whose name starts with n and points the code file at
        // it.
        assertTrue(new File(school, "plan").renameTo(new File(school, "nowy")));
        Path codes = new File(school, "codes.json").toPath(), page = new File(school, "nowy/plany/o2.html").toPath();
        Files.writeString(codes, Files.readString(codes).replace("/plan/", "/nowy/"));
        // each cell lists teacher, room (by its number), then subject
        Files.writeString(page, Files.readString(page).replaceAll(
                "(<span class=\"p\">.*?</span>) (<a class=\"n\".*?</a>) (<a class=\"s\" href=\"s)(\\d+)(\\.html\">)\\d+</a>", "$2 $3$4$5$4</a> $1"));

        Activity add = openAddClass(app);
        typeCode(add, "abc123");
        click(dialogWith(R.string.users_info), R.id.setting1);
        AppRun.settle(() -> AddClass.viewPager.getCurrentItem() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        // The list groups read classroom, teacher and room, so the reordered cells still yield all
        // three lists.
        assertEquals(Arrays.asList(add.getString(R.string.classroom), add.getString(R.string.teacher), add.getString(R.string.room)),
                AppRun.texts(ClassListFragment.rootView.findViewById(R.id.expandablelistview)));
        assertTrue(pickClassAndAdd(app, add, AddClass.viewPager, "2b") instanceof Lesson);
        // A cell that read span p "fizyka", link n "AB", link s to s2.html reading 21 was
        // rewritten as AB, then the room link whose text is now its file number 2, then fizyka; so
        // extra2 reads 2 instead of 21, while lesson and extra1 keep their values.
        assertEquals("[0:1 wychowanie fizyczne QR 10, 1:1 biologia GH 5, 2:1 fizyka AB 2, 3:1 matematyka JK 1, 4:1 plastyka ST 11]",
                rows("SELECT day_id || ':' || hour_id || ' ' || lesson || ' ' || extra1 || ' ' || extra2 FROM db_lesson WHERE class_id = 1 ORDER BY day_id").toString());
    }

    /** Serves a copy of the stand-in's school, to change pages in. */
    File schoolCopy() throws Exception {
        // Files.walk lists each folder before its contents, so copying a folder creates it empty
        // before its files land in it; REPLACE_EXISTING is needed for the root, which newFolder
        // already made.
        File school = tmp.newFolder();
        Path from = StandInBackend.DEFAULT_ROOT.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator)
                Files.copy(file, school.toPath().resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        // The old AppRun's backend is stopped and a new AppRun serves the copy, so this must run
        // before any start in the test.
        app.backend.stop();
        app = new AppRun(school);
        return school;
    }

    /** Home's "add class" button with no class stored opens AddClass. */
    static Activity openAddClass(AppRun app) {
        // The app starts on Home because no class is stored yet.
        Activity home = app.start();
        assertTrue(home instanceof Home);
        home.findViewById(R.id.add_class).performClick();
        Activity add = app.follow();
        assertTrue(add instanceof AddClass);
        return add;
    }

    static void typeCode(Activity add, String code) {
        ((TextView) add.findViewById(R.id.password)).setText(code);
        add.findViewById(R.id.done).performClick();
    }

    /** Waits for the dialog whose header reads the given text. */
    static Dialog dialogWith(int header) {
        // Polls until the latest dialog is showing and its header matches the string, so that an
        // older dialog still on top is not taken.
        AppRun.settle(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView h = d == null ? null : d.findViewById(R.id.header);
            return d.isShowing() && h != null && h.getText().toString().equals(d.getContext().getString(header));
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * On the class list page: opens the classes group, taps the class, and on the summary page taps "add";
     * returns the screen shown when the saving ends.
     */
    static Activity pickClassAndAdd(AppRun app, Activity add, ViewPager pager, String name) {
        tapClass(pager, name);
        // Page 2 with no dialog up means the summary has loaded.
        AppRun.settle(() -> pager.getCurrentItem() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        add.findViewById(R.id.add).performClick();
        // Taken right after the click, the latest dialog is the saving progress, and its closing
        // marks the end of the save, whether it worked or not.
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRun.settle(() -> !loading.isShowing());
        return app.follow();
    }

    /** Waits for the class list page, opens its first group (the classes) and taps the class. */
    static void tapClass(ViewPager pager, String name) {
        AppRun.settle(() -> pager.getCurrentItem() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        ExpandableListView list = ClassListFragment.rootView.findViewById(R.id.expandablelistview);
        list.expandGroup(0);
        // Group rows fill in after expanding, so the test waits for the row.
        AppRun.settle(() -> withText(list, name) != null);
        clickable(withText(list, name)).performClick();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    static View clickable(View view) {
        // The text found sits inside the row; walking up its parents reaches the view that holds
        // the click listener.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        return view;
    }
}

/*
 * Robolectric tests of ManagerClasses, opened from Lesson's drawer, that drive it by tapping
 * rendered views and then check both the screen and the database. seed writes a class into
 * DatabaseHelper's four tables before AppRun starts the app, so each test begins with classes
 * already in place. openManager, row, tap and dialog then walk launcher, drawer, expandable list
 * and dialog in that order. The helpers are static and package-visible, and UpdateTimetableTest
 * imports them. stop reads the app field after each test to shut down its backend.
 */
package com.zaldaro.dzienszkolnypl.setting_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.Home;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.AddClassIdent;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.LessonGroup;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualCreator;
import com.zaldaro.dzienszkolnypl.setting_classes.tasks.FilePostTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ManagerClassesTest {

    /**
     * Assigned by each test; stop reads it after the test to shut down the backend.
     */
    AppRun app;

    @After
    public void stop() {
        // Null when a test fails before assigning it, so the check keeps stop from masking that
        // failure.
        if (app != null) app.backend.stop();
    }

    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** A class as the school-code import stores it: the class row with its day, hour and lesson of one version. */
    static void seed(int id, String name, String type, String url) {
        DatabaseHelper db = db();
        // Every row carries version v1, the value UpdateTimetableTest expects to survive a failed
        // update and to vanish after a successful one.
        db.insertClass(new LessonGroup("abc123", id, true, name, type, "v1", url, "", id, true, true, 3, 1, 6, name));
        db.insertLessonDay(new DayItem(0, id, "Poniedziałek", "v1"));
        db.insertLessonHour(new GradeItem(id, 1, "8:00-8:45", "8", "v1"));
        // One lesson at day 0, hour 1, so count gives exactly 1 per table for a seeded class, as
        // the remove and failed-update tests expect.
        db.insertLesson(new LessonItem(id, 0, 1, "matematyka", "JK", "12", "v1"));
    }

    /** Launcher → Lesson → drawer "Menadżer klas". */
    static Activity openManager(AppRun app) {
        // Assumes at least one class was seeded; the first screen is asserted to be Lesson.
        Activity lesson = app.start();
        assertTrue(lesson instanceof Lesson);
        // The drawer label comes from R.string.mana, so the search follows the resource rather
        // than a literal.
        drawer(lesson, lesson.getString(R.string.mana));
        Activity manager = app.follow();
        assertTrue(manager instanceof ManagerClasses);
        return manager;
    }

    /** Taps the drawer row named item. */
    static void drawer(Activity activity, String item) {
        assertTrue("no drawer item " + item, drawer(activity.getWindow().getDecorView(), item));
    }

    /**
     * Depth-first search for the first plain ListView row whose texts include item.
     * ExpandableListView also extends ListView, so it is excluded explicitly and its rows never
     * match.
     */
    private static boolean drawer(View view, String item) {
        if (view instanceof ListView && !(view instanceof ExpandableListView)) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Rows are built through the adapter with no convert view, so items scrolled off
                // screen are found too; the click passes the position as the id as well.
                View row = list.getAdapter().getView(i, null, list);
                if (AppRun.texts(row).contains(item)) {
                    list.performItemClick(row, i, i);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (drawer(((ViewGroup) view).getChildAt(i), item)) return true;
        return false;
    }

    /** Taps the class's header, then its row showing text. */
    static void row(Activity manager, String name, String text) {
        ExpandableListView list = manager.findViewById(R.id.list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // getGroupView builds a fresh, unattached header only to read its label; that view is
            // also what the click is given.
            View group = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            // Only a collapsed group is clicked, because clicking an expanded one would collapse
            // it and hide the row about to be tapped.
            if (((TextView) group.findViewById(R.id.label)).getText().toString().equals(name) && !list.isGroupExpanded(i)) {
                list.setSelectedGroup(i);
                // performItemClick takes a flat position, not a group index: with group 0 expanded
                // to five children, group 1 sits at flat position 6.
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
                list.performItemClick(group, flat, 0);
            }
        }
        // The condition is already true; the call only lets the expand run before the search.
        AppRun.settle(() -> true);
        // The search covers every visible row, so if two expanded classes show the same text, the
        // first in list order is tapped.
        tap(list, text);
    }

    /** Taps the view showing text (or the nearest clickable one around it). */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Climbs to the first ancestor with a click listener, because rows often handle clicks on
        // a container rather than on the label; a match with no such ancestor cannot be tapped.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        AppRun.settle(() -> true);
    }

    static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree, so texts in collapsed or hidden parts
        // never match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Whole-text, exact match; the first hit in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static int count(String table, int id) {
        // The table name is concatenated into the SQL, so it must be a table with a class_id
        // column; the id is bound as an argument.
        Cursor cursor = db().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE class_id = ?", new String[]{String.valueOf(id)});
        // COUNT(*) always returns one row, so moveToFirst needs no check.
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    static View dialog() {
        // The most recent dialog shown anywhere; it must still be showing, so a call after it has
        // closed fails here instead of searching a dead view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Types text key by key, as the keyboard hands each character to the filters. */
    static void type(EditText edit, String text) {
        // Each character replaces the current selection and so passes through the field's
        // InputFilters one at a time; setText would filter the whole string in one pass.
        for (char c : text.toCharArray())
            edit.getText().replace(edit.getSelectionStart(), edit.getSelectionEnd(), String.valueOf(c));
    }

    @Test
    public void renameRefusesEmptyFiltersAndCapsAndShowsTheNameInLesson() throws Exception {
        seed(1, "1a", "normal_all", "");
        app = new AppRun();
        Activity manager = openManager(app);
        // Nazwa opens the rename dialog; saving it empty must show the if_name_class toast and
        // leave the stored name untouched.
        row(manager, "1a", "Nazwa");
        tap(dialog(), "Zapisz");
        assertEquals(manager.getString(R.string.if_name_class), ShadowToast.getTextOfLatestToast());
        assertEquals("1a", db().getClassViewName(1));

        // The dialog stays open after the refused save, so the same dialog is searched again.
        EditText edit = dialog().findViewById(R.id.edit1);
        type(edit, "Klasa #1a! z matematyką rozszerzoną");
        // Worked example: # and ! are dropped as they are typed, and input stops at 25 characters,
        // so rozszerzoną is cut to roz.
        assertEquals("Klasa 1a z matematyką roz", edit.getText().toString());
        tap(dialog(), "Zapisz");
        assertEquals("Klasa 1a z matematyką roz", db().getClassViewName(1));
        // Takes the activity the save started before the manager's list is read.
        app.follow();
        assertTrue(AppRun.texts(manager.findViewById(R.id.list)).contains("Klasa 1a z matematyką roz"));

        // Back returns to Lesson, which must show the new name as well.
        manager.onBackPressed();
        Activity lesson = app.follow();
        assertTrue(lesson instanceof Lesson);
        String texts = AppRun.texts(lesson.getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains("Klasa 1a z matematyką roz"));
    }

    @Test
    public void rowsFollowTheTypeAndSetDefaultClassAndColour() throws Exception {
        seed(1, "1a", "normal_all", "");
        seed(2, "2b", "manual_lesson", "");
        app = new AppRun();
        Activity manager = openManager(app);
        ExpandableListView list = manager.findViewById(R.id.list);
        row(manager, "1a", "Domyślna");
        // A normal_all class shows Plan lekcji i zastępstwa and Zaktualizuj; only the first seven
        // texts are compared because 2b's header follows them.
        assertEquals(Arrays.asList("1a", "Plan lekcji i zastępstwa", "Domyślna", "Nazwa", "Kolor", "Zaktualizuj", "Usuń"), AppRun.texts(list).subList(0, 7));
        assertEquals(Integer.valueOf(1), db().getDefaultClass());

        row(manager, "2b", "Domyślna");
        // A manual_lesson class shows Plan lekcji and Udostępnij in place of Zaktualizuj.
        assertEquals(Arrays.asList("2b", "Plan lekcji", "Domyślna", "Nazwa", "Kolor", "Udostępnij", "Usuń"), AppRun.texts(list));
        assertEquals(Integer.valueOf(2), db().getDefaultClass());
        row(manager, "2b", "Kolor");
        // Tapping the swatch color_11 stores 11 as the class colour.
        dialog().findViewById(R.id.color_11).performClick();
        assertEquals(Integer.valueOf(11), db().getClassColor(2));

        manager.onBackPressed();
        Activity lesson = app.follow();
        assertTrue(lesson instanceof Lesson);
        String texts = AppRun.texts(lesson.getWindow().getDecorView()).toString();
        // Lesson opens on the default class, now 2b, and shows no text of 1a.
        assertTrue(texts, texts.contains("2b") && !texts.contains("1a"));
    }

    @Test
    public void aFailedUploadShowsNoCodeToShare() throws Exception {
        seed(2, "2b", "manual_lesson", "");
        app = new AppRun();
        // uploadUrl is a static field, pointed here at a path this test expects the upload to fail
        // on.
        FilePostTask.uploadUrl = app.backend.url() + "/none.php";
        Activity manager = openManager(app);
        row(manager, "2b", "Udostępnij");
        View share = dialog();
        share.findViewById(R.id.getuid).performClick();
        // After the click, the latest dialog is the loading one; the wait ends when it closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRun.settle(() -> !loading.isShowing());
        // The after view stays hidden when the upload fails.
        assertFalse(share.findViewById(R.id.after).getVisibility() == View.VISIBLE);
        share.findViewById(R.id.uid).performClick();
        // Tapping uid then starts no activity, so nothing is shared.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void removeDropsAllRowsOfTheClassAndTheLastOneLeadsHome() throws Exception {
        seed(1, "1a", "normal_all", "");
        seed(2, "2b", "normal_all", "");
        app = new AppRun();
        Activity manager = openManager(app);
        // With two classes seeded, class 1 starts as the default.
        assertEquals(Integer.valueOf(1), db().getDefaultClass());
        row(manager, "1a", "Usuń");
        tap(dialog(), "Usuń");
        AppRun.settleUntilAScreenOpens();
        manager = app.follow();
        assertTrue(manager instanceof ManagerClasses);
        for (String table : new String[]{"db_root_class", "db_lesson_day", "db_lesson_hour", "db_lesson"})
            assertEquals(table, Arrays.asList(0, 1), Arrays.asList(count(table, 1), count(table, 2)));
        // The default moves to the class that remains.
        assertEquals(Integer.valueOf(2), db().getDefaultClass());
        assertEquals(Arrays.asList("2b", "Plan lekcji i zastępstwa"), AppRun.texts(manager.findViewById(R.id.list)));

        row(manager, "2b", "Usuń");
        tap(dialog(), "Usuń");
        AppRun.settleUntilAScreenOpens();
        // Removing the last class opens Home instead.
        assertTrue(app.follow() instanceof Home);
        Context context = RuntimeEnvironment.getApplication();
        // getBoolean defaults to true here, so these checks pass only when the flags were written
        // as false.
        assertFalse(context.getSharedPreferences("Temporary", 0).getBoolean("delete", true));
        assertFalse(context.getSharedPreferences("LessonsInfo", 0).getBoolean("afterDeleteLastLesson", true));
    }

    @Test
    public void actionMenuAddsUnderTheFourClassLimitAndBackClosesItFirst() throws Exception {
        // Three classes, one below the limit of four that the only_four_class toast refers to.
        for (int id = 1; id <= 3; id++)
            seed(id, id + "a", "normal_all", "");
        app = new AppRun();
        Activity manager = openManager(app);
        manager.findViewById(R.id.add_class_down).performClick();
        // Confirming the dialog opens ManualCreator and sets state_info in creator_info.
        tap(dialog(), manager.getString(R.string.b_dialog_y));
        assertTrue(app.follow() instanceof ManualCreator);
        assertTrue(manager.getSharedPreferences("creator_info", 0).getBoolean("state_info", false));
        manager.findViewById(R.id.add_class2).performClick();
        assertTrue(app.follow() instanceof AddClassIdent);

        // A fourth class, written while the manager is running, makes both add buttons refuse.
        seed(4, "4a", "normal_all", "");
        ShadowToast.reset();
        manager.findViewById(R.id.add_class2).performClick();
        manager.findViewById(R.id.add_class_down).performClick();
        // Exactly two toasts, one per button; a null next started activity shows that neither
        // opened a screen.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(manager.getString(R.string.only_four_class), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        FloatingActionMenu menu = manager.findViewById(R.id.multiple_actions);
        // open(false) opens the menu without animation.
        menu.open(false);
        AppRun.settle(menu::isOpened);
        // Back with the menu open only closes it; the activity keeps running.
        manager.onBackPressed();
        app.follow();
        assertFalse(menu.isOpened());
        assertFalse(manager.isFinishing());
    }

    @Test
    public void theTwoHintsShowOnce() throws Exception {
        seed(1, "1a", "normal_all", "");
        app = new AppRun();
        Activity manager = openManager(app);
        // On first entry, a TapTargetView hint describes the class list.
        TapTargetView hint = AppRun.find(manager.getWindow().getDecorView(), TapTargetView.class);
        assertEquals(manager.getString(R.string.sc_class_desc), AppRun.hintDescription(hint));
        AppRun.tapHint(hint);
        ExpandableListView list = manager.findViewById(R.id.list);
        // Tapping that hint expands the first class.
        assertTrue(list.isGroupExpanded(0));
        app.follow();
        hint = AppRun.find(manager.getWindow().getDecorView(), TapTargetView.class);
        // The second hint is for the add menu; tapping it collapses the class and opens the menu.
        assertEquals(manager.getString(R.string.sc_class_new_desc), AppRun.hintDescription(hint));
        AppRun.tapHint(hint);
        app.follow();
        assertFalse(list.isGroupExpanded(0));
        assertTrue(((FloatingActionMenu) manager.findViewById(R.id.multiple_actions)).isOpened());

        // The first back closes the menu left open and the second leaves for Lesson, whose drawer
        // reopens the manager; this time no hint shows.
        manager.onBackPressed();
        app.follow();
        manager.onBackPressed();
        drawer(app.follow(), manager.getString(R.string.mana));
        manager = app.follow();
        assertTrue(manager instanceof ManagerClasses);
        assertNull(AppRun.find(manager.getWindow().getDecorView(), TapTargetView.class));
    }
}

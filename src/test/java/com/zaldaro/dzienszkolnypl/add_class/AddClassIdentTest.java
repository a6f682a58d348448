/*
 * Robolectric tests of adding a class from a school code the device already stores, reached
 * through the class manager's add-by-code screen. Each test gets a fresh AppRun, drives it with
 * clicks, and then reads the SQLite tables back with rows(). The first test adds a second class of
 * the same school and checks that it gets the next class_id and its own hours, lessons and
 * replacement rows. The second checks that a stored code is refused when typed again, and that it
 * can be deleted only once no class uses it. openAddClassIdent, longPress and clickRow are shared
 * steps; ImportSharedTimetableTest also uses clickRow.
 */
package com.zaldaro.dzienszkolnypl.add_class;

import static com.zaldaro.dzienszkolnypl.AppRun.rows;
import static com.zaldaro.dzienszkolnypl.AppRun.withText;
import static com.zaldaro.dzienszkolnypl.add_class.AddClassByCodeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.fragment.ClassListFragment;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.setting_classes.ManagerClasses;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AddClassIdentTest {

    /**
     * Rebuilt before every test by setUp; tearDown stops its backend after every test.
     */
    AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.backend.stop();
    }

    @Test
    public void storedCodeLeadsToAnotherClassOfTheSchool() {
        // a class added and removed before these: its row id stays taken
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO db_root_class (class_id) VALUES (1)");
        db.execSQL("DELETE FROM db_root_class");
        Activity add = openAddClass(app);
        typeCode(add, "abc123");
        // Confirming the users_info dialog with setting1 is the step before pickClassAndAdd
        // chooses 2b from AddClass.viewPager.
        click(dialogWith(R.string.users_info), R.id.setting1);
        Activity lesson = pickClassAndAdd(app, add, AddClass.viewPager, "2b");

        // Starts from the Lesson screen that pickClassAndAdd returned.
        Activity ident = openAddClassIdent(lesson);
        // Picks the stored school by its name, so no code is typed on this screen.
        clickable(withText(ident.getWindow().getDecorView(), "Szkoła Podstawowa nr 1")).performClick();
        assertTrue(pickClassAndAdd(app, ident, AddClassIdent.viewPager, "1a") instanceof Lesson);
        // 2b is already added, so its row in the class list is disabled and cannot be picked
        // twice.
        assertFalse(clickable(withText(ClassListFragment.rootView, "2b")).isEnabled());

        // There is still a single uid row, because the second class reused the stored code instead
        // of storing it again.
        assertEquals("[abc123]", rows("SELECT uid FROM db_root_uid").toString());
        assertEquals("[1 2b, 2 1a]", rows("SELECT class_id || ' ' || name_class FROM db_root_class ORDER BY class_id").toString());
        // Class 2 gets hour rows of its own, and the lesson check below shows day 3, hour 1
        // holding two group lessons.
        assertEquals("[8:00-8:45, 8:50-9:35]", rows("SELECT hour FROM db_lesson_hour WHERE class_id = 2").toString());
        assertEquals("[informatyka-1/2 CD 30, angielski-2/2 EF 31]",
                rows("SELECT lesson || ' ' || extra1 || ' ' || extra2 FROM db_lesson WHERE class_id = 2 AND day_id = 3 AND hour_id = 1").toString());
        // Each class keeps its own replacement row, labelled with its class name and subject.
        assertEquals("[1 2b - fizyka, 2 1a - matematyka]", rows("SELECT class_id || ' ' || column2 FROM db_replace_class ORDER BY class_id").toString());
        assertEquals(4, rows("SELECT * FROM db_replace_all").size());
    }

    @Test
    public void storedCodeIsRefusedAsNewAndDeletedOnlyWhenNoClassUsesIt() {
        Activity add = openAddClass(app);
        typeCode(add, "def456");
        click(dialogWith(R.string.users_info), R.id.setting1);
        Activity lesson = pickClassAndAdd(app, add, AddClass.viewPager, "1a");

        Activity ident = openAddClassIdent(lesson);
        // website leads from the ident screen to the type-a-code screen that app.follow() picks
        // up.
        ident.findViewById(R.id.website).performClick();
        add = app.follow();
        typeCode(add, "def456");
        // def456 is already stored, so typing it again only shows add_ident_fail inside
        // layoutMaterial.
        assertTrue(AppRun.texts(add.findViewById(R.id.layoutMaterial)).contains(add.getString(R.string.add_ident_fail)));
        typeCode(add, "abc123");
        click(dialogWith(R.string.users_info), R.id.setting1);
        lesson = pickClassAndAdd(app, add, AddClass.viewPager, "2b");

        // Removes 1a through the class manager: its row, the Usuń button, then setting1 in the
        // confirm dialog. Only 2b remains, and it uses abc123.
        clickRow(lesson.getWindow().getDecorView(), lesson.getString(R.string.mana));
        Activity manager = app.follow();
        clickRow(manager.getWindow().getDecorView(), "1a");
        // Runs the main looper's queued work before the Usuń view is looked up.
        ShadowLooper.idleMainLooper();
        clickable(withText(manager.getWindow().getDecorView(), "Usuń")).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.setting1);
        // The delete ends by opening a screen; the test waits for it before app.follow() takes it.
        AppRun.settleUntilAScreenOpens();
        manager = app.follow();
        manager.findViewById(R.id.add_class2).performClick();
        ident = app.follow();

        // Szkoła Podstawowa nr 1 still has 2b, so its long-press dialog keeps delete disabled and
        // shows info.
        clickable(withText(ident.getWindow().getDecorView(), "Szkoła Podstawowa nr 1")).performLongClick();
        Dialog inUse = ShadowDialog.getLatestDialog();
        assertFalse(inUse.findViewById(R.id.delete).isEnabled());
        assertEquals(View.VISIBLE, inUse.findViewById(R.id.info).getVisibility());
        click(inUse, R.id.back);
        // Liceum nr 2's only class, 1a, was removed above, so its code can be deleted. Afterwards
        // only abc123 is left and the row is gone from the list.
        longPress(clickable(withText(ident.getWindow().getDecorView(), "Liceum nr 2")));
        click(ShadowDialog.getLatestDialog(), R.id.delete);
        ShadowLooper.idleMainLooper();
        assertEquals("[abc123]", rows("SELECT uid FROM db_root_uid").toString());
        assertNull(withText(ident.getWindow().getDecorView(), "Liceum nr 2"));
    }

    /** Lesson's drawer "class manager", then its "add by code" button. */
    Activity openAddClassIdent(Activity lesson) {
        clickRow(lesson.getWindow().getDecorView(), lesson.getString(R.string.mana));
        Activity manager = app.follow();
        assertTrue(manager instanceof ManagerClasses);
        manager.findViewById(R.id.add_class2).performClick();
        Activity ident = app.follow();
        assertTrue(ident instanceof AddClassIdent);
        return ident;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    static void longPress(View view) {
        // Both events share downTime t. The one-second idle is longer than the platform's default
        // long-press timeout, so the pending long-press runs before ACTION_UP. (1,1) lies inside
        // the view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Climbs from the text's view to the child sitting directly in an AdapterView, then fires the
     * item click with that child's position and item id, as a tap would. If the text is absent,
     * withText gives null and the walk throws.
     */
    static void clickRow(View root, String text) {
        View row = withText(root, text);
        while (!(row.getParent() instanceof AdapterView))
            row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}

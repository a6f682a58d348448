/*
 * Tests the Home screen by driving it as a user would: the navigation drawer, the floating action
 * menu, the dialogs it opens, the tutorial hint and the upgrade notice. The helpers tap drawer
 * rows and menu buttons, and advance the main looper a second so animations and delayed posts
 * finish. Others read back the next started intent, the latest toast or the texts of the latest
 * dialog. Each test gets a fresh AppRun in setUp and stops its backend in tearDown. Rows go in
 * through db before app.start, so the app finds them at launch.
 */
package com.zaldaro.dzienszkolnypl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.zaldaro.dzienszkolnypl.add_class.AddClass;
import com.zaldaro.dzienszkolnypl.add_class.AddClassIdent;
import com.zaldaro.dzienszkolnypl.data.AccountInfo;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualCreator;
import com.zaldaro.dzienszkolnypl.new_function.ListLesson;
import com.zaldaro.dzienszkolnypl.new_function.Marks;
import com.zaldaro.dzienszkolnypl.new_function.SchoolTests;
import com.zaldaro.dzienszkolnypl.setting_classes.ManagerClasses;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home while no class is active. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    AppRun app;
    /**
     * Opened on the app's own application context, so rows inserted here are what the app reads,
     * and what the app writes can be checked here.
     */
    DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.backend.stop();
    }

    /** Lets a second pass (the 450 ms of a drawer row, the menu's animation). */
    static void idle() {
        // Only looper time moves. Unlike AppRun.settle, background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The intent started since, if any, after a second. */
    static Intent started() {
        idle();
        // get removes the intent from the queue, so each call reports one start, and a later
        // follow will not open that screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        // Expects an explicit intent. An implicit one has no component, and this throws a
        // NullPointerException.
        return intent.getComponent().getClassName();
    }

    /**
     * Adds every match to found, each parent before its children, and returns that same list.
     */
    static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Fails with IndexOutOfBoundsException when the tree has no view of the type.
        return all(root, type, new ArrayList<>()).get(0);
    }

    /** Opens the drawer by the toolbar's button and taps its row. */
    static void tapDrawer(Activity activity, int position) {
        DrawerLayout drawer = find(activity, DrawerLayout.class);
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            // Takes the first ImageButton inside the toolbar as the button that opens the drawer.
            find(activity.findViewById(R.id.toolbar), ImageButton.class).performClick();
            // The drawer slides on as frames are drawn.
            View window = activity.getWindow().getDecorView();
            // The window must be drawn for the drawer to move. 60 frames of 16 ms give about a
            // second, after which the drawer must report open.
            Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 60; i++) {
                window.draw(canvas);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        }
        ListView list = find(activity, ListView.class);
        // Builds the row's view from the adapter and clicks it, with the position also used as the
        // id. This reaches the item-click listener without the row being on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Opens the action menu by its button, then taps one of its buttons. */
    static void tapFab(Activity activity, int id) {
        FloatingActionMenu menu = activity.findViewById(R.id.multiple_actions);
        if (!menu.isOpened()) {
            // Taps the FloatingActionButton that has no id, the menu's own toggle, then idles a
            // second so the opening animation ends before the item is tapped.
            for (FloatingActionButton button : all(menu, FloatingActionButton.class, new ArrayList<>()))
                if (button.getId() == View.NO_ID)
                    button.performClick();
            idle();
        }
        activity.findViewById(id).performClick();
    }

    static void press(DialogAction button) {
        // Acts on the latest MaterialDialog. It throws a NullPointerException if none was shown.
        AppRun.materialDialog().getActionButton(button).performClick();
        idle();
    }

    static List<String> dialogTexts() {
        // Uses the latest dialog of any kind, which can differ from AppRun.materialDialog when a
        // plain Dialog came later.
        return AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static String toast() {
        // Null when no toast was shown since the last ShadowToast.reset. Several asserts below
        // rely on that.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void drawerAndMenuOfHomeWithoutClasses() {
        Activity home = app.start();
        // With no class in the database the manager view is GONE. aFifthClassIsRefused shows it
        // VISIBLE once classes exist.
        assertEquals(View.GONE, home.findViewById(R.id.manager).getVisibility());
        ListView list = find(home, ListView.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.addAll(AppRun.texts(list.getAdapter().getView(i, null, list)));
        // Gathers each row's texts in adapter order. Eleven rows give one text each.
        assertEquals(List.of(home.getString(R.string.pl), home.getString(R.string.garde), home.getString(R.string.event_grade),
                home.getString(R.string.subject_t), home.getString(R.string.addi_op), home.getString(R.string.mana),
                home.getString(R.string.shar_ap), home.getString(R.string.vac_m), home.getString(R.string.rep),
                home.getString(R.string.privacy), home.getString(R.string.about)), rows);
        // Rows 5 and 7 (R.string.mana and R.string.vac_m) report isEnabled false.
        assertFalse(list.getAdapter().isEnabled(5));
        assertFalse(list.getAdapter().isEnabled(7));

        // Row 0 starts nothing. Rows 1 to 3 all start ListLesson while the class has no subjects,
        // and rows 1 and 2 also show a toast.
        tapDrawer(home, 0);
        assertNull(started());
        tapDrawer(home, 1);
        assertEquals(ListLesson.class.getName(), screen(started()));
        assertEquals(home.getString(R.string.info_grade), toast());
        tapDrawer(home, 2);
        assertEquals(ListLesson.class.getName(), screen(started()));
        assertEquals(home.getString(R.string.event_desc), toast());
        tapDrawer(home, 3);
        assertEquals(ListLesson.class.getName(), screen(started()));

        // The header's profile opens the action menu.
        TextView profile = all(home.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
                .filter(t -> t.getText().toString().equals(home.getString(R.string.home_add))).findFirst().get();
        ((ViewGroup) profile.getParent()).getChildAt(0).performClick();
        idle();
        // actionsMenu is a static of Lesson, so it reflects whichever menu was assigned last, here
        // home's.
        assertTrue(Lesson.actionsMenu.isOpened());

        // clickMenuItem calls the options-menu handler for R.id.premium directly, without opening
        // the overflow menu.
        shadowOf(home).clickMenuItem(R.id.premium);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogTexts().contains(home.getString(R.string.changelog_t)));
    }

    @Test
    public void marksAndEventsOpenOnceTheClassHasSubjects() {
        Activity home = app.start();
        tapDrawer(home, 3);
        Activity subjects = app.follow();
        assertEquals(ListLesson.class, subjects.getClass());
        // The FAB dialog adds the subject "biologia" to the selected class. After that, rows 1 and
        // 2 stop going to ListLesson.
        subjects.findViewById(R.id.fab).performClick();
        MaterialDialog add = AppRun.materialDialog();
        ((EditText) add.findViewById(R.id.editText4)).setText("biologia");
        press(DialogAction.POSITIVE);
        assertTrue(db.hasSubjects(Lesson.selectedClass));
        // Back finishes the subject list, and follow drops it so home is on top again.
        subjects.onBackPressed();
        assertEquals(home, app.follow());

        tapDrawer(home, 1);
        assertEquals(Marks.class, app.follow().getClass());
        // Finishes the Marks screen directly. The next follow removes it before SchoolTests opens.
        app.screens.get(app.screens.size() - 1).finish();
        tapDrawer(home, 2);
        assertEquals(SchoolTests.class, app.follow().getClass());
    }

    @Test
    public void aFifthClassIsRefused() {
        // Four inactive classes with ids 1 to 4, added as imports (normal_all), reach the limit.
        for (int id = 1; id <= 4; id++)
            ManagerActivityTest.addClass(db, id, false, "normal_all");
        Activity home = app.start();
        assertEquals(Home.class, home.getClass());
        assertEquals(View.VISIBLE, home.findViewById(R.id.manager).getVisibility());

        tapFab(home, R.id.add_class);
        assertEquals(home.getString(R.string.only_four_class), toast());
        assertNull(started());

        ShadowToast.reset();
        // The by-hand button first shows the tutorial info with no toast yet. NEGATIVE with
        // checkBox3 ticked then goes on to the class limit, which refuses.
        tapFab(home, R.id.add_class_down);
        MaterialDialog info = AppRun.materialDialog();
        assertTrue(dialogTexts().contains(home.getString(R.string.info_yt)));
        assertNull(toast());
        ((android.widget.CheckBox) info.findViewById(R.id.checkBox3)).setChecked(true);
        press(DialogAction.NEGATIVE);
        assertEquals(home.getString(R.string.only_four_class), toast());
        assertNull(started());

        ShadowToast.reset();
        // With the box ticked, the info is not shown again: the latest dialog is still info, and
        // the refusal toast comes straight away.
        tapFab(home, R.id.add_class_down);
        assertEquals(info, ShadowDialog.getLatestDialog());
        assertEquals(home.getString(R.string.only_four_class), toast());
        assertNull(started());

        home.findViewById(R.id.managerFab).performClick();
        Intent manager = started();
        assertEquals(ManagerClasses.class.getName(), screen(manager));
        // Started as a new task that clears the old one. AppRun.follow would answer that by
        // emptying its screens list.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, manager.getFlags());
    }

    @Test
    public void addByCodeKeepsStoredCodesForAddClassIdentWhileAnImportedClassExists() {
        // The only class is one made by hand (manual_lesson, empty uid), plus one stored code.
        // Adding by code then opens AddClass and clears the stored codes.
        db.insertClass(new com.zaldaro.dzienszkolnypl.data.LessonGroup("", 1, false, "mój plan", "manual_lesson", "v1", "", "", 1, true, true, 3, 0, 2, "mój plan"));
        db.insertUid(new AccountInfo("abc123", false, "http://szkola", "normal_all", "http://szkola/plany", "", "1", ""));
        Activity home = app.start();
        tapFab(home, R.id.add_class);
        assertEquals(AddClass.class, app.follow().getClass());
        assertTrue(db.getUidList().isEmpty());

        app.screens.get(app.screens.size() - 1).finish();
        // Once an imported class (normal_all) exists, the same tap opens AddClassIdent and the
        // stored code stays.
        ManagerActivityTest.addClass(db, 2, false, "normal_all");
        db.insertUid(new AccountInfo("abc123", false, "http://szkola", "normal_all", "http://szkola/plany", "", "1", ""));
        tapFab(home, R.id.add_class);
        assertEquals(AddClassIdent.class, app.follow().getClass());
        assertEquals(List.of("abc123"), db.getUidList());
    }

    @Test
    public void addByHandShowsTheTutorialDialogUntilItIsTurnedOff() {
        Activity home = app.start();
        tapFab(home, R.id.add_class_down);
        // NEGATIVE without ticking the box leads on to ManualCreator, and the dialog keeps showing
        // on later taps.
        press(DialogAction.NEGATIVE);
        assertEquals(ManualCreator.class, app.follow().getClass());
        app.screens.get(app.screens.size() - 1).finish();

        tapFab(home, R.id.add_class_down);
        MaterialDialog info = AppRun.materialDialog();
        // POSITIVE starts an implicit intent whose data is the vnd.youtube: scheme followed by
        // R.string.yt.
        press(DialogAction.POSITIVE);
        assertEquals("vnd.youtube:" + home.getString(R.string.yt), started().getDataString());

        // After that POSITIVE choice the dialog is not shown again: the latest is still info, and
        // ManualCreator starts directly.
        tapFab(home, R.id.add_class_down);
        assertEquals(info, ShadowDialog.getLatestDialog());
        assertEquals(ManualCreator.class.getName(), screen(started()));
    }

    @Test
    public void theHintOpensTheMenuOnceAndBackClosesTheMenuFirst() {
        Activity home = app.start();
        // Tapping the hint's target stores state_info = false in the home_info preferences and
        // opens the action menu.
        AppRun.tapHint(find(home, TapTargetView.class));
        idle();
        assertFalse(home.getSharedPreferences("home_info", 0).getBoolean("state_info", true));
        assertTrue(Lesson.actionsMenu.isOpened());
        // The first back press only closes the open menu. The second finishes the screen.
        home.onBackPressed();
        idle();
        assertFalse(Lesson.actionsMenu.isOpened());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Preferences last for the whole test, so a second launch shows no hint.
        Activity again = app.start();
        assertTrue(all(again.getWindow().getDecorView(), TapTargetView.class, new ArrayList<>()).isEmpty());
    }

    @Test
    public void theUpgradeNoticeShowsUntilItsButtonIsPressed() {
        Context context = RuntimeEnvironment.getApplication();
        // Stores info = "2.0" in the Beta preferences before launch. The test expects that value
        // to bring up the notice.
        context.getSharedPreferences("Beta", 0).edit().putString("info", "2.0").apply();
        app.start();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // setting1 is the notice's button. Pressing it dismisses the notice and stores update =
        // false.
        notice.findViewById(R.id.setting1).performClick();
        assertFalse(notice.isShowing());
        assertFalse(context.getSharedPreferences("Beta", 0).getBoolean("update", true));
        // The relaunch shows no new dialog, so the latest is still the same notice.
        app.start();
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }
}

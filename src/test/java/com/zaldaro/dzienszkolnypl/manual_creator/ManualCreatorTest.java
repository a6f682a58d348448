/*
 * Robolectric tests of the five-page hand-made timetable creator, each starting from the home
 * screen with its own AppRun and stopping its backend at the end. The static helpers build on one
 * another: openCreator reaches page 0, configure fills it, fillGrid does pages 1 and 2, and create
 * runs the whole path to summary page 4. lessons reads a class back from SQLite as text for
 * comparison with LESSONS, and resolve reads what the backend keeps under a share code. page,
 * drawer and tapHints find and tap views. The tests cover saving, the creator's input checks,
 * uploading and importing by code, sharing from two places, and editing a class in place.
 */
package com.zaldaro.dzienszkolnypl.manual_creator;

import static com.zaldaro.dzienszkolnypl.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The five-page creator and uploading a class for a share code, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ManualCreatorTest {

    /**
     * These are the rows lessons() gives for the class create() saves. The 20-minute break after
     * the first lesson moves the second to 9:05 - 9:50, and the standard 10 minutes puts the third
     * at 10:00. The empty third Monday cell ends in three spaces, one before each empty column.
     */
    static final List<String> LESSONS = Arrays.asList(
            "Poniedziałek 8:00 - 8:45 Matematyka JK 12", "Poniedziałek 9:05 - 9:50 Fizyka AB 7", "Poniedziałek 10:00 - 10:45   ",
            "Wtorek 8:00 - 8:45 Fizyka JK 12", "Wtorek 9:05 - 9:50 Matematyka AB 3", "Wtorek 10:00 - 10:45 Matematyka JK 12");

    @Test
    public void createsATwoDayClassByHandAndOpensItsLessonPages() throws Exception {
        // create leaves the creator on its summary page with exactly one class row saved.
        AppRun app = new AppRun();
        Activity creator = create(app);
        Cursor c = new DatabaseHelper(creator).getReadableDatabase().rawQuery(
                "SELECT class_id, type, extend, color_class, view_name_class FROM db_root_class", null);
        assertTrue(c.moveToFirst());
        // Checked in order: type manual_lesson, extend 3, color_class 2, view_name_class 2c. With
        // rooms and teachers both off, editingAHandMadeClassReplacesIt gets extend 1 instead.
        assertEquals(Arrays.asList("manual_lesson", "3", "2", "2c"), Arrays.asList(c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        assertEquals(1, c.getCount());
        int id = c.getInt(0);
        c.close();
        assertEquals(LESSONS, lessons(id));

        // done on the summary opens Lesson with the new class selected.
        page(creator, 4).findViewById(R.id.done).performClick();
        Activity lesson = app.follow();
        assertTrue(lesson instanceof Lesson);
        assertEquals(Integer.valueOf(id), Lesson.selectedClassId);
        // Only the two chosen days become pages, in day order.
        assertEquals("Poniedziałek", Lesson.mainPager.getAdapter().getPageTitle(0));
        assertEquals("Wtorek", Lesson.mainPager.getAdapter().getPageTitle(1));
        assertEquals(2, Lesson.mainPager.getAdapter().getCount());
        List<String> monday = AppRun.texts(page(lesson, 0));
        assertTrue(monday.toString(), monday.containsAll(Arrays.asList("Matematyka", "Fizyka", "JK", "AB", "12", "7")));
        // Monday has no room 3; Tuesday's Matematyka in room 3 shows on page 1.
        assertFalse(monday.contains("3"));
        assertTrue(AppRun.texts(page(lesson, 1)).contains("3"));
        app.backend.stop();
    }

    @Test
    public void configurationAndSubjectsItsChecksRefuseStayWithTheirError() throws Exception {
        AppRun app = new AppRun();
        Activity creator = openCreator(app);
        View p0 = page(creator, 0);
        EditText lessons = p0.findViewById(R.id.max_hours);
        // A single lesson a day, which the page must refuse.
        configure(creator, "1");
        // configure leaves t1 and t2 checked. Toggling t2, t3 and t5 leaves t1, t3 and t5, the
        // three days the grid uses below.
        for (int day : new int[]{R.id.t2, R.id.t3, R.id.t5})
            ((CheckBox) p0.findViewById(day)).toggle();
        p0.findViewById(R.id.endf).performClick();
        app.follow();
        // One lesson is refused with error_7 on max_hours, and the pager stays on page 0.
        assertEquals(creator.getString(R.string.error_7), String.valueOf(lessons.getError()));
        assertEquals(0, ManualCreator.viewPager.getCurrentItem());
        lessons.setText("24");
        ((EditText) p0.findViewById(R.id.remain_lesson)).setText("");
        p0.findViewById(R.id.endf).performClick();
        app.follow();
        // 24 lessons and an empty lesson length each get their own error on their own field, and
        // the page still does not advance.
        assertEquals(creator.getString(R.string.error_2), String.valueOf(lessons.getError()));
        assertEquals(creator.getString(R.string.error_3), String.valueOf(((EditText) p0.findViewById(R.id.remain_lesson)).getError()));
        assertEquals(0, ManualCreator.viewPager.getCurrentItem());
        lessons.setText("3");
        ((EditText) p0.findViewById(R.id.remain_lesson)).setText("45");
        // The long-break dialog needs the long break's length; at most three more break lengths.
        p0.findViewById(R.id.long_break).performClick();
        // additional_break is empty, so it gets error_6, and the latest dialog is not one holding
        // lineartab.
        assertEquals(creator.getString(R.string.error_6), String.valueOf(((EditText) p0.findViewById(R.id.additional_break)).getError()));
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.lineartab));
        // There are four taps but only three break rows; the fourth is refused with the
        // limit_break toast.
        for (int i = 0; i < 4; i++)
            p0.findViewById(R.id.addbreak).performClick();
        assertEquals(3, ((ViewGroup) p0.findViewById(R.id.writer)).getChildCount());
        assertEquals(creator.getString(R.string.limit_break), ShadowToast.getTextOfLatestToast());
        p0.findViewById(R.id.endf).performClick();
        app.follow();
        // With 3 lessons of 45 minutes and at most three extra breaks, page 0 now passes to page
        // 1.
        assertEquals(1, ManualCreator.viewPager.getCurrentItem());

        // No subject left: the page says so and stays; with one it goes on to a grid of 3 hours by 3 days.
        View p1 = page(creator, 1);
        p1.findViewById(R.id.delbreak).performClick();
        p1.findViewById(R.id.endf).performClick();
        app.follow();
        // must_one_class comes as a toast, and the pager stays on page 1.
        assertEquals(creator.getString(R.string.must_one_class), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ManualCreator.viewPager.getCurrentItem());
        ((EditText) p1.findViewById(R.id.editText)).setText("Chemia");
        p1.findViewById(R.id.add).performClick();
        p1.findViewById(R.id.endf).performClick();
        app.follow();
        assertEquals(2, ManualCreator.viewPager.getCurrentItem());
        View p2 = page(creator, 2);
        // There are three hour rows and three day columns, one per checked day.
        assertEquals(3, ((ViewGroup) p2.findViewById(R.id.tabHours)).getChildCount());
        assertEquals(3, ((ViewGroup) p2.findViewById(R.id.tabLesson)).getChildCount());
        ViewGroup palette = p2.findViewById(R.id.group);
        // The palette holds the empty lesson plus Chemia, so child 1 is Chemia.
        assertEquals(2, palette.getChildCount());
        // Monday, Wednesday and Friday: Monday's three cells filled, the label names Wednesday.
        for (int i = 0; i < 3; i++) {
            // Each tap fills the next cell of the current day; three taps fill Monday's column.
            palette.getChildAt(1).findViewById(R.id.btnSend).performClick();
            app.follow();
        }
        // The label has moved to the second checked day.
        assertEquals("Środa", ((TextView) p2.findViewById(R.id.days)).getText().toString());
        app.backend.stop();
    }

    @Test
    public void uploadsFromTheSummaryAndItsCodeImportsTheSameLessons() throws Exception {
        AppRun app = new AppRun();
        Activity creator = create(app);
        View summary = page(creator, 4);
        TextView uid = summary.findViewById(R.id.uid);
        // Both mobile and Wi-Fi are reported disconnected, so getuid answers with the
        // get_info_internet toast. The mobile info saved first is then put back.
        ConnectivityManager connectivity = (ConnectivityManager) creator.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        summary.findViewById(R.id.getuid).performClick();
        assertEquals(creator.getString(R.string.get_info_internet), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

        // One upload per clock minute: keep both taps inside one minute.
        while (LocalTime.now().getSecond() > 45)
            Thread.sleep(500);
        // With the seconds at 45 or below, this tap and the second getuid tap fall in the same
        // minute, and the second one gets try_after.
        summary.findViewById(R.id.getuid).performClick();
        // The upload is asynchronous; the code is shown once uid becomes visible.
        AppRun.settle(() -> uid.getVisibility() == View.VISIBLE);
        String code = uid.getText().toString();
        assertEquals(code.toUpperCase(), code);
        // The backend's fourth array holds all six cells, the empty Monday one included.
        assertEquals(LESSONS.size(), resolve(app, code).getJSONArray(3).length());
        summary.findViewById(R.id.getuid).performClick();
        assertEquals(creator.getString(R.string.try_after), ShadowToast.getTextOfLatestToast());
        // Tapping the code starts a chooser; its wrapped EXTRA_INTENT is ACTION_SEND, with the
        // code in quotes in the text.
        uid.performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\"" + code + "\""));

        // Another user's path: Lesson, class manager, add by code, the code's info, save.
        summary.findViewById(R.id.done).performClick();
        drawer(app.follow(), R.string.mana);
        app.follow().findViewById(R.id.add_class2).performClick();
        Activity add = app.follow();
        ((EditText) add.findViewById(R.id.password)).setText(code);
        add.findViewById(R.id.done).performClick();
        // Waits for the code's info dialog, told apart from other dialogs by having setting1.
        AppRun.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.setting1) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.setting1).performClick();
        Activity importer = app.follow();
        // The importer proposes the shared class's name, 2c.
        assertEquals("2c", ((EditText) importer.findViewById(R.id.password)).getText().toString());
        importer.findViewById(R.id.done).performClick();
        AppRun.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(app.follow() instanceof Lesson);
        // There are now two classes, and class 2 has exactly the lessons that were shared.
        assertEquals(2, new DatabaseHelper(creator).getClassSummaries().size());
        assertEquals(LESSONS, lessons(2));
        app.backend.stop();
    }

    @Test
    public void sharesAHandMadeClassFromLessonAndFromTheClassManager() throws Exception {
        AppRun app = new AppRun();
        Activity creator = create(app);
        page(creator, 4).findViewById(R.id.done).performClick();
        Activity lesson = app.follow();
        drawer(lesson, R.string.shar_ap);
        app.follow();
        // The share button's content is filled in asynchronously after shar_ap is tapped.
        AppRun.settle(() -> Lesson.shareButton.getShareContent() != null);
        String quote = Lesson.shareButton.getShareContent().getQuote();
        assertTrue(quote, quote.contains("\"2c\""));
        // The regex keeps the word characters inside the last pair of quotes before the final
        // period. For example, a quote ending with "2c" and then "QX7R". yields QX7R.
        String code = quote.replaceAll(".*\"(\\w+)\"\\.$", "$1");
        assertEquals(code.toUpperCase(), code);
        // Monday's first lesson is the first entry of the backend's lesson array.
        assertEquals("Matematyka", resolve(app, code).getJSONArray(3).getJSONObject(0).getString("lesson"));

        drawer(lesson, R.string.mana);
        Activity manager = app.follow();
        ExpandableListView list = manager.findViewById(R.id.list);
        list.expandGroup(0);
        // A hand-made class's fourth row: share (get a code).
        View row = list.getExpandableListAdapter().getChildView(0, 3, false, null, list);
        // The row's color view opens the dialog holding getuid.
        row.findViewById(R.id.color).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.getuid).performClick();
        // after becomes visible once the code has arrived from the backend.
        AppRun.settle(() -> dialog.findViewById(R.id.after).getVisibility() == View.VISIBLE);
        String second = ((TextView) dialog.findViewById(R.id.uid)).getText().toString();
        assertEquals(second.toUpperCase(), second);
        JSONArray shared = resolve(app, second);
        // The backend copy keeps the class's display name and all six cells.
        assertEquals("2c", shared.getJSONObject(0).getString("view_name_class"));
        assertEquals(LESSONS.size(), shared.getJSONArray(3).length());
        dialog.findViewById(R.id.uid).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\"" + second + "\""));
        app.backend.stop();
    }

    @Test
    public void editingAHandMadeClassReplacesIt() throws Exception {
        AppRun app = new AppRun();
        Activity creator = create(app);
        page(creator, 4).findViewById(R.id.done).performClick();
        Activity lesson = app.follow();
        // Read before editing, so the check below can confirm the class keeps the same class_id.
        int id = Lesson.selectedClassId;
        drawer(lesson, R.string.update_act_pl);
        Activity editor = app.follow();
        // The creator reopens titled update_act_pl.
        assertEquals(editor.getString(R.string.update_act_pl), ((androidx.appcompat.widget.Toolbar) editor.findViewById(R.id.toolbar)).getTitle());
        // Lessons only this time: rooms and teachers switched off.
        View p0 = page(editor, 0);
        ((SwitchCompat) p0.findViewById(R.id.ss2)).setChecked(false);
        ((SwitchCompat) p0.findViewById(R.id.ns3)).setChecked(false);
        // Three lessons again, but without the long break this time.
        configure(editor, "3");
        p0.findViewById(R.id.endf).performClick();
        app.follow();
        // false skips the room and teacher entries, since both stages are off.
        fillGrid(app, editor, false);
        View p3 = page(editor, 3);
        // The name page is prefilled with the class's current name.
        assertEquals("2c", ((EditText) p3.findViewById(R.id.password)).getText().toString());
        p3.findViewById(R.id.done).performClick();
        AppRun.settle(() -> ManualCreator.viewPager.getCurrentItem() == 4);
        // The summary shows congrats_complete_timetable2 instead of the first-save text.
        assertEquals(editor.getString(R.string.congrats_complete_timetable2), ((TextView) page(editor, 4).findViewById(R.id.textView12)).getText().toString());
        Cursor c = new DatabaseHelper(editor).getReadableDatabase().rawQuery("SELECT class_id, extend, color_class FROM db_root_class", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(id, c.getInt(0));
        // extend drops to 1 and the colour stays 2. Tuesday's first lesson has no teacher or room
        // now, so its row ends in two spaces.
        assertEquals(1, c.getInt(1));
        assertEquals(2, c.getInt(2));
        assertEquals("Wtorek 8:00 - 8:45 Fizyka  ", lessons(c.getInt(0)).get(3));
        c.close();
        app.backend.stop();
    }

    /** Home's "create by hand" menu button, past the tutorial-video question, into the creator. */
    static Activity openCreator(AppRun app) {
        Activity home = app.start();
        // The tutorial-video question must be open right after this tap for materialDialog() to
        // find it.
        home.findViewById(R.id.add_class_down).performClick();
        AppRun.materialDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        return app.follow();
    }

    /** Page 0: Monday and Tuesday, the given number of 45-minute lessons from 8:00 (time picker), 10-minute breaks. */
    static void configure(Activity creator, String lessons) {
        View p0 = page(creator, 0);
        // Only t3 to t5 are unchecked, so Monday and Tuesday depend on t1 and t2 being checked
        // already.
        for (int day : new int[]{R.id.t3, R.id.t4, R.id.t5})
            ((CheckBox) p0.findViewById(day)).setChecked(false);
        ((EditText) p0.findViewById(R.id.max_hours)).setText(lessons);
        ((EditText) p0.findViewById(R.id.remain_lesson)).setText("45");
        ((EditText) p0.findViewById(R.id.standard_break)).setText("10");
        // Focusing start_lesson opens the time picker. Idling lets its DialogFragment be added so
        // it can be found by tag, and OK accepts the time it shows.
        p0.findViewById(R.id.start_lesson).requestFocus();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) ((FragmentActivity) creator).getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Idles again so the chosen time reaches the page before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pages 1-2: own subjects Matematyka and Fizyka; the grid cell by cell: lessons, then rooms and teachers when
     * their stages are on; then "next".
     */
    static void fillGrid(AppRun app, Activity creator, boolean roomsAndTeachers) {
        View p1 = page(creator, 1);
        // Clears the subjects the page starts with, so the palette ends up as the empty lesson,
        // Fizyka and Matematyka.
        p1.findViewById(R.id.delbreak).performClick();
        for (String name : new String[]{"Matematyka", "Fizyka"}) {
            ((EditText) p1.findViewById(R.id.editText)).setText(name);
            p1.findViewById(R.id.add).performClick();
        }
        p1.findViewById(R.id.endf).performClick();
        app.follow();
        View p2 = page(creator, 2);
        ViewGroup palette = p2.findViewById(R.id.group);
        // Palette: empty lesson, Fizyka, Matematyka. A wrong first lesson is taken off again by a tap.
        palette.getChildAt(1).findViewById(R.id.btnSend).performClick();
        ((ViewGroup) ((ViewGroup) p2.findViewById(R.id.tabLesson)).getChildAt(0)).getChildAt(0).findViewById(R.id.btnSend).performClick();
        // Monday top to bottom, then Tuesday.
        for (int i : new int[]{2, 1, 0, 1, 2, 2}) {
            // Indices 2, 1, 0 give Matematyka, Fizyka, empty for Monday; 1, 2, 2 give Fizyka,
            // Matematyka, Matematyka for Tuesday, matching LESSONS.
            palette.getChildAt(i).findViewById(R.id.btnSend).performClick();
            app.follow();
        }
        if (roomsAndTeachers)
            for (String text : new String[]{"12", "7", "12", "3", "12", "JK", "AB", "JK", "AB", "JK"}) {
                tapHints(creator);
                ((EditText) p2.findViewById(R.id.editText2)).setText(text);
                p2.findViewById(R.id.imageView21).performClick();
                app.follow();
            }
        // Hints are cleared once more so next can move the pager to page 3.
        tapHints(creator);
        p2.findViewById(R.id.next).performClick();
        app.follow();
    }

    /** The whole creator: two days of three lessons with a 20-minute break after the first, saved as "2c" in colour 2. */
    static Activity create(AppRun app) {
        Activity creator = openCreator(app);
        View p0 = page(creator, 0);
        configure(creator, "3");
        ((EditText) p0.findViewById(R.id.additional_break)).setText("20");
        p0.findViewById(R.id.long_break).performClick();
        Dialog breaks = ShadowDialog.getLatestDialog();
        ViewGroup rows = breaks.findViewById(R.id.lineartab);
        assertEquals(2, rows.getChildCount());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checkBox5)).setChecked(true);
        breaks.findViewById(R.id.next).performClick();
        p0.findViewById(R.id.endf).performClick();
        app.follow();
        fillGrid(app, creator, true);
        assertEquals(3, ManualCreator.viewPager.getCurrentItem());
        View p3 = page(creator, 3);
        p3.findViewById(R.id.done).performClick();
        // done without a name is refused with entry_name_timetable, and the pager stays on page 3.
        assertEquals(creator.getString(R.string.entry_name_timetable), String.valueOf(((EditText) p3.findViewById(R.id.password)).getError()));
        ((EditText) p3.findViewById(R.id.password)).setText("2c");
        p3.findViewById(R.id.done2).performClick();
        // color_2 becomes color_class 2 in the saved row.
        ShadowDialog.getLatestDialog().findViewById(R.id.color_2).performClick();
        p3.findViewById(R.id.done).performClick();
        // Saving is asynchronous; the test waits until the pager reaches summary page 4.
        AppRun.settle(() -> ManualCreator.viewPager.getCurrentItem() == 4);
        app.follow();
        return creator;
    }

    static View page(Activity activity, int position) {
        // Pager pages are found by the android:switcher:<pager id>:<position> tag of
        // FragmentPagerAdapter. This only works for a page already created; otherwise
        // findFragmentByTag gives null and getView throws.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    /** "day hour lesson teacher room" per stored lesson of a class, day by day. */
    static List<String> lessons(int classId) {
        List<String> rows = new ArrayList<>();
        // Inner joins tie each lesson to its own class's day and hour rows, so a lesson without
        // both is left out. Rows are ordered by day_id, then hour_id.
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT d.day, h.hour, l.lesson, l.extra1, l.extra2 FROM db_lesson l JOIN db_lesson_day d ON d.class_id = l.class_id AND d.day_id = l.day_id"
                        + " JOIN db_lesson_hour h ON h.class_id = l.class_id AND h.hour_id = l.hour_id WHERE l.class_id = ? ORDER BY l.day_id, l.hour_id",
                new String[]{String.valueOf(classId)});
        while (c.moveToNext())
            rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4));
        c.close();
        return rows;
    }

    /** The timetable the backend keeps under a code. */
    static JSONArray resolve(AppRun app, String code) throws Exception {
        // checkuid.php answers with an object whose lesson_json is [class, days, hours, lessons].
        // The \A delimiter reads the whole reply as one token.
        try (Scanner in = new Scanner(new URL(app.backend.url() + "/checkuid.php?uid=" + code).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("lesson_json");
        }
    }

    /** Taps each tutorial hint shown over the screen, as the user does to go on. */
    static void tapHints(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Checks only the decor view's direct children, last first, and hands every TapTargetView
        // to AppRun.tapHint.
        for (int i = decor.getChildCount() - 1; i >= 0; i--)
            if (decor.getChildAt(i) instanceof TapTargetView)
                AppRun.tapHint((TapTargetView) decor.getChildAt(i));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the drawer row with the given name. */
    static void drawer(Activity activity, int name) {
        // The drawer's second child is taken as the panel that holds the row list.
        ViewGroup drawer = find(activity.getWindow().getDecorView(), DrawerLayout.class);
        ListView list = find(drawer.getChildAt(1), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter just to read its texts. The matching position
            // is clicked with the position doubling as the id, and fail() ends the test when no
            // row has the name.
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains(activity.getString(name))) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        fail("no drawer row " + activity.getString(name));
    }
}

/*
 * A Robolectric fixture for the new_function tests. The constructor writes class 7 straight into
 * the database, starts the app on it and fails at once if the app does not land on Lesson. The
 * screen field always holds the current activity: drawer and openMarks replace it with whatever
 * app.follow returns, so calls must come in the order a user would move between screens. The
 * static helpers drive the latest MaterialDialog or a RecyclerView and idle the main looper, so
 * posted work has run before the caller asserts.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.LessonGroup;
import com.zaldaro.dzienszkolnypl.data.LessonItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** An imported class 7 (Monday and Tuesday, two hours, two lessons) stored as the import code does, and the app started on it. */
class ClassStored {
    /**
     * Built on the Robolectric application context, so it opens the same database the app uses,
     * and tests read their results back through it.
     */
    final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    final AppRun app;
    /**
     * Not final: each navigation overwrites it, and drawer searches this activity's window, so a
     * stale value would search the wrong screen.
     */
    Activity screen;

    ClassStored() throws Exception {
        // Every day, hour and lesson row below carries class id 7, and the tests query the
        // database with that id.
        db.insertClass(new LessonGroup("abc123", 7, true, "1a", "normal_all", "v1", "", "", 7, true, true, 3, 0, 6, "1a"));
        db.insertLessonDay(new DayItem(0, 7, "Poniedziałek", "v1"));
        db.insertLessonDay(new DayItem(1, 7, "Wtorek", "v1"));
        db.insertLessonHour(new GradeItem(7, 1, "8:00 - 8:45", "28800000", "v1"));
        db.insertLessonHour(new GradeItem(7, 2, "8:50 - 9:35", "31800000", "v1"));
        // Lessons sit at day 0 hour 1 and day 1 hour 2, which leaves the slots day 0 hour 2 and
        // day 1 hour 1 free for the tests to check.
        db.insertLesson(new LessonItem(7, 0, 1, "matematyka", "Kowalski", "12", "v1"));
        db.insertLesson(new LessonItem(7, 1, 2, "fizyka", "Nowak", "3", "v1"));
        // The rows are written before the app starts, so Lesson's first load already finds the
        // class.
        app = new AppRun();
        screen = app.start();
        assertEquals(Lesson.class, screen.getClass());
    }

    /** Taps the drawer row of Lesson with this text and returns the screen it opens. */
    Activity drawer(int text) {
        DrawerLayout drawer = AppRun.find(screen.getWindow().getDecorView(), DrawerLayout.class);
        // The drawer's last child is taken as its menu panel, and the first ListView inside it
        // holds the rows.
        ListView list = AppRun.find(drawer.getChildAt(drawer.getChildCount() - 1), ListView.class);
        String name = screen.getString(text);
        // Each row is built through the adapter with getView, so rows not laid out on screen match
        // too, and every matching row is clicked, not just the first.
        for (int i = 0; i < list.getCount(); i++)
            if (AppRun.texts(list.getAdapter().getView(i, null, list)).contains(name))
                list.performItemClick(null, i, i);
        // The assignment makes the next drawer call search the newly opened screen.
        return screen = app.follow();
    }

    /** Marks as a user first reaches it: with no subject yet the drawer sends to ListLesson; back, and the drawer again. */
    Activity openMarks() {
        // The first tap lands on ListLesson. Back returns to Lesson, follow picks Lesson up, and
        // the second tap then reaches Marks.
        drawer(R.string.garde).onBackPressed();
        screen = app.follow();
        return drawer(R.string.garde);
    }

    /** Answers the school year dialog. */
    static void year(String start, String end) {
        ((EditText) AppRun.materialDialog().findViewById(R.id.editText4)).setText(start);
        // The start field is filled first, and confirm then types the end and presses the positive
        // button.
        confirm(R.id.editText6, end);
    }

    /**
     * Opens the add dialog with the screen's fab, fills the subject and weight fields, and hands
     * the grade to confirm. Empty strings pass through unchanged, so tests can check refusals.
     */
    static void addMark(Activity marks, String subject, String grade, String weight) {
        marks.findViewById(R.id.fab).performClick();
        MaterialDialog dialog = AppRun.materialDialog();
        ((EditText) dialog.findViewById(R.id.android_material_design_spinner)).setText(subject);
        ((EditText) dialog.findViewById(R.id.weight)).setText(weight);
        confirm(R.id.grade, grade);
    }

    /** The latest dialog, with this text typed into the field of this id (when not 0), confirmed. */
    static MaterialDialog confirm(int field, String text) {
        MaterialDialog dialog = AppRun.materialDialog();
        // A field of 0 only presses the button; callers use it when pickers or checkboxes have
        // already set the dialog.
        if (field != 0)
            ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The click's posted callbacks (list refreshes, toasts, follow-up dialogs) run here before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Taps the row of a list showing this text. */
    static void tapRow(RecyclerView list, String text) {
        // Pending adapter updates are laid out first. Only attached children are searched, so a
        // row outside the visible area is never tapped.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppRun.texts(list.getChildAt(i)).contains(text))
                list.getChildAt(i).performClick();
    }
}

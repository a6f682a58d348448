/*
 * Starts the app through AppRun and checks which screen the launcher's router ends on for each
 * database state: Home when no class is stored, and Lesson when a class is active. The db field is
 * opened on the application context, so tests seed classes with it before start() and read back
 * the rows the start wrote. Each test builds a fresh AppRun in setUp, and tearDown stops its
 * backend so that none outlives its test.
 */
package com.zaldaro.dzienszkolnypl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.LessonGroup;
import com.zaldaro.dzienszkolnypl.data.LessonItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The launcher start routes to Home or Lesson. */
@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {

    AppRun app;
    /**
     * Opened on the application context, so rows written here are the ones the started activities
     * read.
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

    /** A class as the import code stores it: one day, one hour, one lesson. */
    static void addClass(DatabaseHelper db, int id, boolean active, String type) {
        db.insertClass(new LessonGroup("abc123", id, active, "1a", type, "v1", "", "", id, true, true, 3, 0, 2, "klasa " + id));
        db.insertLessonDay(new DayItem(0, id, "Poniedziałek", "v1"));
        db.insertLessonHour(new GradeItem(id, 0, "8:00 - 8:45", "480", "v1"));
        db.insertLesson(new LessonItem(id, 0, 0, "matematyka", "Kowalski", "12", "v1"));
    }

    @Test
    public void emptyDatabaseSeedsOneRootRowAndOpensHome() throws Exception {
        // Taken before the start so the stored device id can be bounded from below.
        long before = System.currentTimeMillis();
        Activity shown = app.start();
        assertEquals(Home.class, shown.getClass());
        // The router has no screen of its own, so it leaves none behind Home to come back to.
        assertEquals(List.of(shown), app.screens);
        assertTrue(AppRun.texts(shown.getWindow().getDecorView()).contains(shown.getString(R.string.app_name)));
        Cursor root = db.getReadableDatabase().rawQuery("SELECT last_update_replaces, premium, default_class, device_id, pending, pending_date FROM db_root", null);
        assertEquals(1, root.getCount());
        root.moveToFirst();
        assertEquals("0", root.getString(0));
        assertEquals(0, root.getInt(1));
        assertEquals(0, root.getInt(2));
        long deviceId = root.getLong(3);
        // The lower bound allows a minute of slack because the id is cut back to a whole minute,
        // as the next line checks: a start at 10:15:42 stores 10:15:00, which is 42 s before the
        // timestamp taken.
        assertTrue(deviceId > before - 60000 && deviceId <= System.currentTimeMillis());
        assertEquals(0, deviceId / 1000 % 60);
        assertEquals(0, root.getInt(4));
        assertEquals("0", root.getString(5));
        root.close();

        // A second start on the same database must find the root row and not seed another.
        app.start();
        assertEquals(1, db.getRootIds().size());
    }

    @Test
    public void activeClassOpensLessonAndTheSplashHidesItself() {
        addClass(db, 1, false, "normal_all");
        // Class 1 is stored inactive, so only class 2 can become the default that Lesson opens.
        addClass(db, 2, true, "normal_all");
        Activity shown = app.start();
        assertEquals(Lesson.class, shown.getClass());
        assertEquals(2, (int) db.getDefaultClass());
        assertEquals(2, Lesson.selectedClass);
        assertEquals(View.GONE, Lesson.splashView.getVisibility());
        assertFalse(app.screens.stream().anyMatch(s -> s instanceof ScreenStartup));
        assertTrue(AppRun.texts(shown.getWindow().getDecorView()).contains("matematyka"));
    }

    @Test
    public void aDatabaseOfTheVersionBeforeWhoseHoursHaveHourMOpensWithItsClass() {
        // as the version before left it, with hour_m already in db_lesson_hour
        addClass(db, 1, true, "normal_all");
        // Marking the file as version 16 and closing it makes the app's next open run the upgrade
        // from 16, which must keep the hour_m value already stored.
        db.getWritableDatabase().setVersion(16);
        db.close();
        assertEquals(Lesson.class, app.start().getClass());
        assertEquals("[480]", AppRun.rows("SELECT hour_m FROM db_lesson_hour").toString());
    }

    @Test
    public void afterTheLastClassWasDeletedHomeOpensInAFreshTaskOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // The "delete" flag in the "Temporary" preferences is what the start reads as the last
        // class having been removed.
        context.getSharedPreferences("Temporary", Context.MODE_PRIVATE).edit().putBoolean("delete", true).apply();
        int fresh = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags and comparing to both checks that each one is set, not just one
        // of them.
        assertEquals(fresh, app.start().getIntent().getFlags() & fresh);
        // The router clears the flag, so the fresh-task start happens once and the second start
        // below gets plain flags.
        assertFalse(context.getSharedPreferences("Temporary", Context.MODE_PRIVATE).getBoolean("delete", true));
        Activity again = app.start();
        assertEquals(Home.class, again.getClass());
        assertEquals(0, again.getIntent().getFlags() & fresh);
    }
}

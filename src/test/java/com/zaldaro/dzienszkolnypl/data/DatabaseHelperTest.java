package com.zaldaro.dzienszkolnypl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void storesAndReadsBackAClassWithDaysHoursAndLessons() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertClass(new LessonGroup("abc123", 7, true, "1a", "normal_all", "v1", "http://s/plany/o1.html", "", 7, true, true, 3, 0, 2, "1a"));
        db.insertLessonDay(new DayItem(0, 7, "Poniedziałek", "v1"));
        db.insertLessonDay(new DayItem(1, 7, "Wtorek", "v1"));
        db.insertLessonHour(new GradeItem(7, 1, "8:00 - 8:45", "480", "v1"));
        db.insertLessonHour(new GradeItem(7, 2, "8:50 - 9:35", "530", "v1"));
        db.insertLesson(new LessonItem(7, 0, 1, "matematyka", "Kowalski", "12", "v1"));
        db.insertLesson(new LessonItem(7, 1, 2, "fizyka", "Nowak", "3", "v1"));

        assertTrue(db.classExists(7));
        assertEquals("1a", db.getClassName(7));
        assertEquals(Arrays.asList(0, 1), db.getDayIds(7));
        assertEquals(Arrays.asList(1, 2), db.getHourIds(7));
        assertEquals("8:50 - 9:35", db.getHourRanges(7).get(1)[1]);
        ArrayList<String[]> slot = db.getLessonsForSlot(7, 1, 2);
        assertEquals(1, slot.size());
        assertEquals("fizyka", slot.get(0)[1]);
        assertEquals(Arrays.asList(1), db.getHourIdsForDay(7, 0));
        assertEquals(Arrays.asList("fizyka", "matematyka"), sorted(db.getLessonNames(7)));
    }

    private static ArrayList<String> sorted(ArrayList<String> list) {
        list.sort(null);
        return list;
    }
}

package com.zaldaro.dzienszkolnypl.parser.grades.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GradeTableParserTest {

    @Test
    public void readsAClassTimetablePage() throws Exception {
        SubstitutionLoader.hasError = false;
        new GradeTableParser(7, Jsoup.parse(new File("stubs/backend/school/plan/plany/o1.html"), "UTF-8"));

        assertFalse(SubstitutionLoader.hasError);
        assertEquals(Integer.valueOf(7), SharedData.classId);
        assertEquals(Integer.valueOf(5), SharedData.currentLesson);
        assertEquals(Integer.valueOf(1), SharedData.weekIndex);
        assertArrayEquals(new String[]{"8:00-8:45", "8:50-9:35"}, SharedData.weekdayNames);
        assertEquals(3, SharedData.dayIndex);
        // day 0 (Monday), hour 0: subject, teacher, room
        assertEquals(Arrays.asList("matematyka", "JK", "12"), SharedData.groupedLessons.get(0).get(0));
        // Thursday's first hour holds two lessons
        assertTrue(SharedData.groupedLessons.get(3).get(0).get(0).contains(";;"));
    }

    @Test
    public void flagsAPageWithoutTimetable() {
        SubstitutionLoader.hasError = false;
        new GradeTableParser(7, Jsoup.parse("<html><body><p>brak planu</p></body></html>"));
        assertTrue(SubstitutionLoader.hasError);
    }
}

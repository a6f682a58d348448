/*
 * Robolectric tests of ListLesson, the subjects screen opened from Lesson's drawer. Opening it
 * creates a subject for each lesson name and an empty lesson in each free slot. Added and renamed
 * subjects carry through to the stored lessons and to Lesson after back. Deleting a subject also
 * removes its lessons and its tests, and empty names are refused with toasts.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ListLessonTest {

    @Test
    public void addsTwoSubjectsRenamesOneWithItsLessonsAndBackRestartsLesson() throws Exception {
        ClassStored c = new ClassStored();
        // The original Lesson is kept so the test can check later that back opens a new instance.
        Activity lesson = c.screen;
        Activity list = c.drawer(R.string.subject_t);
        assertEquals(ListLesson.class, list.getClass());
        // A subject for each lesson name, an empty lesson in each of the two free slots.
        assertEquals(Arrays.asList("fizyka", "matematyka"), c.db.getSubjectNames(7));
        // These are the fixture's two free slots, now taken by empty lessons.
        assertFalse(c.db.isSlotFree(7, 0, 2));
        assertFalse(c.db.isSlotFree(7, 1, 1));

        for (String name : new String[]{"chemia", "biologia"}) {
            list.findViewById(R.id.fab).performClick();
            // Each add goes through the fab's dialog, with the name typed into editText4.
            ClassStored.confirm(R.id.editText4, name);
        }
        RecyclerView rows = list.findViewById(R.id.rv);
        ClassStored.tapRow(rows, "matematyka");
        // The row tap opens the same dialog for matematyka, and the new name replaces the field's
        // text.
        ClassStored.confirm(R.id.editText4, "algebra");

        // The database and the list both return the names sorted alphabetically, with the new
        // subjects mixed in.
        assertEquals(Arrays.asList("algebra", "biologia", "chemia", "fizyka"), c.db.getSubjectNames(7));
        // The lesson at day 0 hour 1 follows the rename, and element 1 of its row is the subject
        // name.
        assertEquals("algebra", c.db.getLessonsForSlot(7, 0, 1).get(0)[1]);
        assertEquals(Arrays.asList("algebra", "biologia", "chemia", "fizyka"), AppRun.texts(rows));

        list.onBackPressed();
        Activity shown = c.app.follow();
        assertEquals(Lesson.class, shown.getClass());
        // Back starts a fresh Lesson rather than resuming the old one, which is how the renamed
        // lesson gets shown.
        assertNotSame(lesson, shown);
        assertTrue(AppRun.texts(shown.getWindow().getDecorView()).contains("algebra"));
        c.app.backend.stop();
    }

    @Test
    public void deletesASubjectWithItsLessonsAndTestsAndRefusesEmptyNames() throws Exception {
        ClassStored c = new ClassStored();
        Activity list = c.drawer(R.string.subject_t);
        // The test row is inserted after ListLesson has opened, because the fizyka subject id
        // exists only from then on.
        c.db.insertSchoolTest(new Event(7, c.db.getSubjectId(7, "fizyka"), "sprawdzian", "desc", "2030-01-10", "date_add", 0, 0));
        RecyclerView rows = list.findViewById(R.id.rv);

        ClassStored.tapRow(rows, "fizyka");
        ((CheckBox) AppRun.materialDialog().findViewById(R.id.checkBox3)).setChecked(true);
        ClassStored.confirm(0, null);
        assertEquals(Collections.singletonList("matematyka"), c.db.getSubjectNames(7));
        assertEquals(Collections.singletonList("matematyka"), c.db.getLessonNames(7));
        assertTrue(c.db.getSchoolTests(7).isEmpty());
        assertEquals(Collections.singletonList("matematyka"), AppRun.texts(rows));

        list.findViewById(R.id.fab).performClick();
        // An empty name is refused on add with info_sub, and on rename with info_sub_2; neither
        // the database nor the list changes.
        ClassStored.confirm(R.id.editText4, "");
        assertEquals(list.getString(R.string.info_sub), ShadowToast.getTextOfLatestToast());
        ClassStored.tapRow(rows, "matematyka");
        ClassStored.confirm(R.id.editText4, "");
        assertEquals(list.getString(R.string.info_sub_2), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("matematyka"), c.db.getSubjectNames(7));
        assertEquals(Collections.singletonList("matematyka"), AppRun.texts(rows));
        c.app.backend.stop();
    }
}

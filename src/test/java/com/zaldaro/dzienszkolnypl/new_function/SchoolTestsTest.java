/*
 * Robolectric tests of SchoolTests. Events written to the database are listed by date, each as its
 * subject, title and formatted date. Editing through a row's dialog keeps the date and colour, and
 * the dialog's negative button deletes the event. With no subjects, both Lesson's add button and
 * the drawer send the user to ListLesson with a toast.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.Event;
import com.zaldaro.dzienszkolnypl.data.SubjectItem;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Tests and events of the class: listed, edited and deleted in SchoolTests, reached from Lesson's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTestsTest {

    @Test
    public void eventsAreListedByDateEditedAndDeleted() throws Exception {
        ClassStored c = new ClassStored();
        // The fixture has lessons but no subject rows, so subjects are written directly and the
        // events then look up their ids by name.
        c.db.insertSubject(new SubjectItem(0, 7, "matematyka"));
        c.db.insertSubject(new SubjectItem(0, 7, "fizyka"));
        // The fizyka event is inserted first but dated later, so the order on screen comes from
        // the dates, not from insertion.
        c.db.insertSchoolTest(new Event(7, c.db.getSubjectId(7, "fizyka"), "kartkówka", "desc", "2027-01-20", "date_add", 0xFF2196F3, 0));
        c.db.insertSchoolTest(new Event(7, c.db.getSubjectId(7, "matematyka"), "sprawdzian", "desc", "2027-01-10", "date_add", 0xFF9E9E9E, 0));
        Activity screen = c.drawer(R.string.event_grade);
        assertEquals(SchoolTests.class, screen.getClass());
        RecyclerView list = screen.findViewById(R.id.rv);
        ShadowLooper.idleMainLooper();
        List<String> texts = AppRun.texts(list);
        // The date is formatted with the Joda pattern in the default locale, so the expected text
        // follows the same locale.
        assertEquals(texts.subList(0, 3), List.of("matematyka", "sprawdzian", new LocalDate("2027-01-10").toString("EEE, d MMMM yyyy")));
        assertTrue(texts.indexOf("kartkówka") > 3);
        // Each row's subject text comes directly before its title.
        assertEquals(texts.indexOf("fizyka") + 1, texts.indexOf("kartkówka"));

        ClassStored.tapRow(list, "sprawdzian");
        // The desc field edits the value stored at element 1, the title shown as sprawdzian.
        ClassStored.confirm(R.id.desc, "sprawdzian poprawkowy");
        ArrayList<String[]> rows = c.db.getSchoolTests(7);
        // getSchoolTests is not assumed to keep an order, so the edited row is picked by its
        // title.
        String[] edited = rows.get(0)[1].equals("kartkówka") ? rows.get(1) : rows.get(0);
        assertEquals("sprawdzian poprawkowy", edited[1]);
        assertEquals("2027-01-10", edited[2]);
        // The colour is stored as the decimal string of its int and survives the edit unchanged.
        assertEquals(String.valueOf(0xFF9E9E9E), edited[3]);
        ShadowLooper.idleMainLooper();
        assertTrue(AppRun.texts(list).contains("sprawdzian poprawkowy"));

        ClassStored.tapRow(list, "kartkówka");
        // The event dialog's negative button deletes that event.
        AppRun.materialDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, c.db.getSchoolTests(7).size());
        assertEquals("sprawdzian poprawkowy", c.db.getSchoolTests(7).get(0)[1]);
        assertFalse(AppRun.texts(list).contains("kartkówka"));
        c.app.backend.stop();
    }

    @Test
    public void withoutSubjectsTheEventScreensSendTheUserToTheSubjects() throws Exception {
        ClassStored c = new ClassStored();
        // Only the started intent is checked here; the ListLesson it names is not followed.
        c.screen.findViewById(R.id.add_test).performClick();
        assertEquals("Dodaj przedmioty lekcyjne, aby móc korzystać z modułu sprawdzianów", ShadowToast.getTextOfLatestToast());
        assertEquals(ListLesson.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Through the drawer, the user is sent to ListLesson with the event_desc toast.
        assertEquals(ListLesson.class, c.drawer(R.string.event_grade).getClass());
        assertEquals(c.screen.getString(R.string.event_desc), ShadowToast.getTextOfLatestToast());
        c.app.backend.stop();
    }
}

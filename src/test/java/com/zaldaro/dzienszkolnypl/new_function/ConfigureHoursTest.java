/*
 * Robolectric tests of the ConfigureHours screen, reached from Lesson's drawer. They add an hour
 * through time pickers, edit an hour's end, delete an hour together with its lessons, and check
 * that the last hour can't be deleted. pick drives the picker that a time field opens. Each test
 * builds its own ClassStored and stops the app's backend at the end.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;
import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigureHoursTest {

    /** Focuses a time field of the latest dialog and sets this time in the picker it opens. */
    static void pick(Activity screen, int field, int hour, int minute) {
        // The picker opens when the field takes focus, not on a click. The looper must idle so the
        // fragment commit lands before the fragment is looked up by its tag.
        AppRun.materialDialog().findViewById(field).requestFocus();
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        // The time is set directly on the radial layout, and OK is then clicked so the picker
        // reports it to the field as a user's choice would.
        AppRun.find(picker.getView(), RadialPickerLayout.class).setTime(new Timepoint(hour, minute));
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Idling lets the field text and the dialog update before the caller reads them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addsAnHourByThePickersUnderTheNextIdAndLessonShowsIt() throws Exception {
        ClassStored c = new ClassStored();
        Activity hours = c.drawer(R.string.i_hours);
        assertEquals(ConfigureHours.class, hours.getClass());

        hours.findViewById(R.id.fab).performClick();
        pick(hours, R.id.editText4, 10, 0);
        // The end follows the start by 45 minutes until it is picked itself.
        assertEquals("10:45", ((EditText) AppRun.materialDialog().findViewById(R.id.editText6)).getText().toString());
        // Picking 10:40 replaces the 45-minute default shown after the start pick.
        pick(hours, R.id.editText6, 10, 40);
        // The pickers filled both fields, so only the positive button is pressed.
        ClassStored.confirm(0, null);

        assertTrue(AppRun.texts(hours.findViewById(R.id.rv)).contains("10:00 - 10:40"));
        // Index 2 is the third range. With the fixture's hours 1 and 2, the new hour gets id "3";
        // element 0 is the id and element 1 the range text.
        String[] added = c.db.getHourRanges(7).get(2);
        assertEquals("3", added[0]);
        assertEquals("10:00 - 10:40", added[1]);

        hours.onBackPressed();
        Activity shown = c.app.follow();
        assertEquals(Lesson.class, shown.getClass());
        // Both days get an empty lesson in the new hour, which Lesson's pages show.
        assertFalse(c.db.isSlotFree(7, 0, 3));
        assertFalse(c.db.isSlotFree(7, 1, 3));
        // Lesson's pages show the range without colons, unlike the "10:00 - 10:40" row in
        // ConfigureHours.
        assertTrue(AppRun.texts(shown.getWindow().getDecorView()).contains("1000 - 1040"));
        c.app.backend.stop();
    }

    @Test
    public void editsAnHourDeletesOneWithItsLessonsButNeverTheLast() throws Exception {
        ClassStored c = new ClassStored();
        Activity hours = c.drawer(R.string.i_hours);
        // The same RecyclerView is read again after each dialog, so the screen must refresh it in
        // place.
        RecyclerView rows = hours.findViewById(R.id.rv);

        ClassStored.tapRow(rows, "8:50 - 9:35");
        // Only the end is picked, moving it from 9:35 to 9:40, while the start stays 8:50.
        pick(hours, R.id.editText6, 9, 40);
        ClassStored.confirm(0, null);
        assertEquals("8:50 - 9:40", c.db.getHourRanges(7).get(1)[1]);

        ClassStored.tapRow(rows, "8:00 - 8:45");
        ((CheckBox) AppRun.materialDialog().findViewById(R.id.checkBox3)).setChecked(true);
        ClassStored.confirm(0, null);
        assertEquals(1, c.db.getHourRanges(7).size());
        assertTrue(c.db.getLessonsForSlot(7, 0, 1).isEmpty());
        // Each row shows its range and its hour number, and the remaining hour keeps number 2
        // rather than being renumbered.
        assertEquals(Arrays.asList("8:50 - 9:40", "2"), AppRun.texts(rows));

        ClassStored.tapRow(rows, "8:50 - 9:40");
        ((CheckBox) AppRun.materialDialog().findViewById(R.id.checkBox3)).setChecked(true);
        // Deleting the only hour is refused with the p_ch toast, and both the database and the
        // list stay as they were.
        ClassStored.confirm(0, null);
        assertEquals(hours.getString(R.string.p_ch), ShadowToast.getTextOfLatestToast());
        assertEquals(1, c.db.getHourRanges(7).size());
        assertEquals(Arrays.asList("8:50 - 9:40", "2"), AppRun.texts(rows));
        c.app.backend.stop();
    }
}

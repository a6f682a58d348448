/*
 * Robolectric tests of Marks. The first open asks for the school year; marks are then added,
 * edited, deleted, grouped by subject and coloured by grade. Empty input is refused, and school
 * years are switched, added and deleted. cell finds a grade's card in the grid, can tap it to open
 * that mark's edit dialog, and returns the card's colour. All tests but one reach Marks through
 * openMarks on a fresh ClassStored.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MarksTest {

    /** The grid cell showing this grade: its colour, after a tap on it when tap is set. */
    static int cell(GridView grid, String grade, boolean tap) {
        // The grid's adapter is laid out before its children are searched.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children without a card view are skipped.
            View card = grid.getChildAt(i).findViewById(R.id.card);
            // texts holds whole strings, so "5" does not match "4.5", and the first card that
            // matches wins.
            if (card != null && AppRun.texts(card).contains(grade)) {
                if (tap)
                    card.performClick();
                // The colour is read only if the background is a ColorDrawable; any other drawable
                // throws a ClassCastException.
                return ((ColorDrawable) card.findViewById(R.id.item_image_content).getBackground()).getColor();
            }
        }
        // A missing grade fails the test here instead of returning a value.
        throw new AssertionError(grade + " not in the grid");
    }

    @Test
    public void firstOpenAsksAYearThenMarksAreAddedEditedDeletedGroupedAndColouredBySubject() throws Exception {
        ClassStored c = new ClassStored();
        Activity marks = c.openMarks();
        assertEquals(Marks.class, marks.getClass());
        ClassStored.year("2025", "2026");
        // getActiveYear gives the year name and the semester index, with "0" for the first
        // semester.
        assertEquals(Arrays.asList("2025/2026", "0"), Arrays.asList(c.db.getActiveYear(7)));

        ClassStored.addMark(marks, "matematyka", "5", "2");
        ClassStored.addMark(marks, "fizyka", "2", "1");
        GridView grid = marks.findViewById(R.id.grid);
        // A card shows the date it was added in d.MM form, so the expected text is built from
        // today.
        String today = new SimpleDateFormat("d.MM").format(new Date());
        // Subjects come in name order, fizyka before matematyka, each followed by its grades and
        // dates.
        assertEquals(Arrays.asList("fizyka", "2", today, "matematyka", "5", today), AppRun.texts(grid));
        assertEquals(Color.parseColor("#00bfa5"), cell(grid, "5", false));
        // The tap leaves the edit dialog of the 2 open for the confirm that follows.
        assertEquals(Color.parseColor("#5e35b1"), cell(grid, "2", true));

        ClassStored.confirm(R.id.grade, "3");
        int fizyka = c.db.getSubjectId(7, "fizyka");
        assertEquals("3", c.db.getGradeRows(7, fizyka).get(0)[0]);
        // The colour follows the grade's value, so editing 2 to 3 changes it.
        assertEquals(Color.parseColor("#ffb300"), cell(grid, "3", false));

        // The tap opens the edit dialog of the 5, and checkBox3 then makes the confirm delete it.
        cell(grid, "5", true);
        ((CheckBox) AppRun.materialDialog().findViewById(R.id.checkBox3)).setChecked(true);
        ClassStored.confirm(0, null);
        assertTrue(c.db.getGradeRows(7, c.db.getSubjectId(7, "matematyka")).isEmpty());
        // matematyka's group disappears once its last mark is gone.
        assertEquals(Arrays.asList("fizyka", "3", today), AppRun.texts(grid));
        c.app.backend.stop();
    }

    @Test
    public void refusesAnEmptyYearAnEmptyGradeOnAddAndEditAndAveragesWithoutMarks() throws Exception {
        ClassStored c = new ClassStored();
        Activity marks = c.openMarks();
        // An empty end year shows error_add_year, finishes Marks and stores no year.
        ClassStored.year("2025", "");
        assertEquals(marks.getString(R.string.error_add_year), ShadowToast.getTextOfLatestToast());
        assertTrue(marks.isFinishing());
        assertTrue(c.db.getYearSchoolNames(7).isEmpty());

        // follow picks up Lesson, where Marks returned. Subjects now exist from the first pass, so
        // the drawer goes straight to Marks.
        c.screen = c.app.follow();
        marks = c.drawer(R.string.garde);
        ClassStored.year("2025", "2026");
        // With no marks, the averages item only shows the info_average toast.
        shadowOf(marks).clickMenuItem(R.id.premium);
        assertEquals(marks.getString(R.string.info_average), ShadowToast.getTextOfLatestToast());
        ClassStored.addMark(marks, "fizyka", "", "1");
        assertEquals(marks.getString(R.string.error_mark), ShadowToast.getTextOfLatestToast());
        assertTrue(c.db.getGradeCounts(7).isEmpty());
        // The refused add starts nothing, so follow still returns Marks.
        assertEquals(marks, c.app.follow());

        ClassStored.addMark(marks, "fizyka", "5", "1");
        cell(marks.findViewById(R.id.grid), "5", true);
        // Clearing the grade in the edit dialog shows compl_field, and the stored grade stays 5.
        ClassStored.confirm(R.id.grade, "");
        assertEquals(marks.getString(R.string.compl_field), ShadowToast.getTextOfLatestToast());
        assertEquals("5", c.db.getGradeRows(7, c.db.getSubjectId(7, "fizyka")).get(0)[0]);
        c.app.backend.stop();
    }

    @Test
    public void addingAMarkWithNoSubjectAsksForSubjects() throws Exception {
        ClassStored c = new ClassStored();
        // Marks brought back alone in a new process: Lesson has set no class, so none of its subjects.
        Lesson.selectedClass = 0;
        // Marks is opened directly by an intent, not from Lesson's drawer.
        Activity marks = AppRun.open(new Intent(c.screen, Marks.class));
        ClassStored.year("2025", "2026");
        // With no subjects for the class, the fab shows info_grade.
        marks.findViewById(R.id.fab).performClick();
        assertEquals(marks.getString(R.string.info_grade), ShadowToast.getTextOfLatestToast());
        c.app.backend.stop();
    }

    @Test
    public void switchesAddsAndDeletesSchoolYears() throws Exception {
        ClassStored c = new ClassStored();
        Activity marks = c.openMarks();
        ClassStored.year("2025", "2026");
        ClassStored.addMark(marks, "fizyka", "4", "1");
        GridView grid = marks.findViewById(R.id.grid);

        // Add a year: it becomes the active one, at the semester chosen, and has no marks.
        shadowOf(marks).clickMenuItem(R.id.home);
        // The neutral button of the year dialog starts adding a year. The next dialog takes the
        // semester as text in its spinner field and then the years through year.
        AppRun.materialDialog().getActionButton(DialogAction.NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) AppRun.materialDialog().findViewById(R.id.android_material_design_spinner)).setText(marks.getString(R.string.sem_2));
        ClassStored.year("2026", "2027");
        // Choosing sem_2 stores the new year at semester index "1".
        assertEquals(Arrays.asList("2026/2027", "1"), Arrays.asList(c.db.getActiveYear(7)));
        // The same GridView empties in place, because the new year has no marks.
        assertEquals(Collections.emptyList(), AppRun.texts(grid));

        // Switch back to the first year's first semester: its mark is shown again.
        shadowOf(marks).clickMenuItem(R.id.home);
        // The selection dialog takes the year by its name and the semester by its label.
        MaterialDialog select = AppRun.materialDialog();
        ((EditText) select.findViewById(R.id.android_material_design_spinner)).setText("2025/2026");
        ((EditText) select.findViewById(R.id.android_material_design_spinner2)).setText(marks.getString(R.string.sem_1));
        ClassStored.confirm(0, null);
        assertEquals(Arrays.asList("2025/2026", "0"), Arrays.asList(c.db.getActiveYear(7)));
        assertTrue(AppRun.texts(grid).contains("4"));

        // Delete it: the remaining year becomes active at its first semester.
        shadowOf(marks).clickMenuItem(R.id.home);
        // The negative button asks to delete the active year. The confirming dialog is found among
        // all dialogs and its button is matched by the info_delete_year_del text.
        AppRun.materialDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        for (View button : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables())
            if (button instanceof Button && ((Button) button).getText().toString().equals(marks.getString(R.string.info_delete_year_del)))
                button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("2026/2027"), c.db.getYearSchoolNames(7));
        // The remaining year becomes active at semester "0", even though it was added at semester
        // "1".
        assertEquals(Arrays.asList("2026/2027", "0"), Arrays.asList(c.db.getActiveYear(7)));
        assertEquals(Collections.emptyList(), AppRun.texts(grid));
        c.app.backend.stop();
    }
}

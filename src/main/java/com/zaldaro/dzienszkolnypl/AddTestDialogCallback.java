/*
 * Runs when the add-event dialog's positive button is pressed. With a non-empty description it
 * remembers the chosen subject and inserts an Event for the selected class. Otherwise it shows a
 * toast and inserts nothing.
 */
package com.zaldaro.dzienszkolnypl;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.zaldaro.dzienszkolnypl.data.Event;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.joda.time.LocalDate;

class AddTestDialogCallback implements MaterialDialog.SingleButtonCallback {
    final AddTestClickListener addTestListener;
    final EditText descField;
    final SharedPreferences.Editor editor;
    final MaterialBetterSpinner spinner;
    /**
     * Read only inside onClick, so the last date and color chosen before the press are the ones
     * saved.
     */
    final LocalDate[] dateHolder;
    final Integer[] colorHolder;

    AddTestDialogCallback(AddTestClickListener addTestListener, EditText descField, SharedPreferences.Editor editor, MaterialBetterSpinner spinner, LocalDate[] dateHolder, Integer[] colorHolder) {
        this.addTestListener = addTestListener;
        this.descField = descField;
        this.editor = editor;
        this.spinner = spinner;
        this.dateHolder = dateHolder;
        this.colorHolder = colorHolder;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        String desc = descField.getText().toString();
        // Only an empty string is rejected; a description made only of spaces passes.
        if (desc.length() > 0) {
            editor.putString("tests", spinner.getText().toString()).apply();
            // The subject id is looked up from the spinner's current text within the selected
            // class. dateHolder[0].toString() stores Joda's ISO yyyy-MM-dd form, not the display
            // pattern.
            addTestListener.databaseHelper.insertSchoolTest(new Event(Lesson.selectedClass, addTestListener.databaseHelper.getSubjectId(Lesson.selectedClass, spinner.getText().toString()), descField.getText().toString(), "desc", dateHolder[0].toString(), "date_add", colorHolder[0], 0));
        } else
            Toast.makeText(Lesson.context, "Podaj opis zdarzenia, aby je doda\u0107!", Toast.LENGTH_SHORT).show();
    }
}

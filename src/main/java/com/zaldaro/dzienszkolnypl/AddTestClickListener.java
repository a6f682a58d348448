/*
 * Handles a tap on the add-event button: it closes the floating menu and, when the selected class
 * has subjects, builds a dialog with a description, a date field, a color palette and a subject
 * dropdown. The chosen date and color live in one-element arrays that are shared with
 * DateFieldFocusListener and AddTestDialogCallback. The callback reads those arrays when the
 * positive button is pressed. The preferences editor is also passed along, so the callback can
 * remember the subject that was used.
 */
package com.zaldaro.dzienszkolnypl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.new_function.ListLesson;
import com.thebluealliance.spectrum.SpectrumPalette;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.joda.time.LocalDate;

import java.util.ArrayList;

/**
 * Opens the add-event dialog for the selected class; when the class has no subjects, it sends
 * the user to the subject list instead.
 */
class AddTestClickListener implements View.OnClickListener {
    /**
     * The activity that owns the dialog. It supplies system services, preferences, the fragment
     * manager for the date picker, and startActivity.
     */
    final Lesson lesson;
    final DatabaseHelper databaseHelper;

    AddTestClickListener(Lesson lesson, DatabaseHelper databaseHelper) {
        this.lesson = lesson;
        this.databaseHelper = databaseHelper;
    }


    @Override
    public void onClick(View v) {
        if (Lesson.fabMenu != null) Lesson.fabMenu.close(true);

        // subjects[0] below relies on this check leaving at least one subject name.
        if (databaseHelper.hasSubjects(Lesson.selectedClass)) {
            LayoutInflater inflater = (LayoutInflater) lesson.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.add_test, null);
            final EditText desc = dialogView.findViewById(R.id.desc);
            final EditText date = dialogView.findViewById(R.id.date);
            // One-element arrays act as mutable holders that the listeners write and the save
            // callback reads; the date starts at new LocalDate().
            final LocalDate[] dateHolder = {new LocalDate()};
            // Uses the same pattern as DatePickerDateSetListener, so the field text looks the same
            // before and after a date is picked.
            date.setText(dateHolder[0].toString("EEE, d MMMM yyyy"));
            // Color saved when the user picks nothing from the palette.
            final Integer[] colorHolder = {Color.parseColor("#9E9E9E")};
            SpectrumPalette palette = dialogView.findViewById(R.id.palette);
            palette.setOnColorSelectedListener(new SpectrumPalette.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    colorHolder[0] = color;
                }
            });
            // Focusing the date field opens the picker, and its listeners write the picked date
            // into dateHolder.
            date.setOnFocusChangeListener(new DateFieldFocusListener(this, date, dateHolder));
            ArrayList<String> subjectNames = new DatabaseHelper(Lesson.context).getSubjectNames(Lesson.selectedClass);
            String[] subjects = subjectNames.toArray(new String[subjectNames.size()]);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(Lesson.context, android.R.layout.simple_dropdown_item_1line, subjects);
            final MaterialBetterSpinner spinner = dialogView.findViewById(R.id.android_material_design_spinner);
            spinner.setAdapter(adapter);
            // The key "tests" in this file holds the subject last saved by AddTestDialogCallback.
            SharedPreferences preferences = lesson.getSharedPreferences("subject_def", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The saved subject is preselected only if it still exists in this class; otherwise the
            // first subject is used.
            String savedSubject = preferences.getString("tests", subjects[0]);
            if (databaseHelper.hasSubject(Lesson.selectedClass, savedSubject))
                spinner.setText(savedSubject);
            else
                spinner.setText(subjects[0]);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(Lesson.context);
            builder.title("Dodaj wydarzenie");
            builder.customView(dialogView, true);
            builder.negativeText("Anuluj");
            builder.positiveText("Dodaj");
            // The callback shares the same holder arrays, so at click time it sees whatever the
            // listeners wrote last.
            builder.onPositive(new AddTestDialogCallback(this, desc, editor, spinner, dateHolder, colorHolder));
            builder.show();
        } else {
            Toast.makeText(Lesson.context, "Dodaj przedmioty lekcyjne, aby m\u00f3c korzysta\u0107 z modu\u0142u sprawdzian\u00f3w", Toast.LENGTH_SHORT).show();
            // Opens the subject list so that subjects can be added first.
            lesson.startActivity(new Intent(lesson, ListLesson.class));
        }
    }
}

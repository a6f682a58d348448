/*
 * Stores the picked date in the shared holder and shows it in the date field, using the same
 * pattern as the initial text.
 */
package com.zaldaro.dzienszkolnypl;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.joda.time.LocalDate;

class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateFieldFocusListener focusListener;

    DatePickerDateSetListener(DateFieldFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker counts months from zero and LocalDate from one, so a monthOfYear of 0 becomes
        // month 1.
        focusListener.dateHolder[0] = new LocalDate(year, monthOfYear + 1, dayOfMonth);

        focusListener.dateField.setText(focusListener.dateHolder[0].toString("EEE, d MMMM yyyy"));

        focusListener.dateField.clearFocus();

    }
}

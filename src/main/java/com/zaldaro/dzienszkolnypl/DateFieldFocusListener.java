/*
 * Opens a date picker when the add-event dialog's date field gains focus. The picker's cancel,
 * date-set and dismiss listeners each reach back through this object to the field and to
 * dateHolder.
 */
package com.zaldaro.dzienszkolnypl;

import android.view.View;
import android.widget.EditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.joda.time.LocalDate;

import java.util.Calendar;

class DateFieldFocusListener implements View.OnFocusChangeListener {
    final AddTestClickListener addTestListener;
    final EditText dateField;
    final LocalDate[] dateHolder;

    DateFieldFocusListener(AddTestClickListener addTestListener, EditText dateField, LocalDate[] dateHolder) {
        this.addTestListener = addTestListener;
        this.dateField = dateField;
        this.dateHolder = dateHolder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing here. The picker listeners clear the focus, so the next tap
        // can open the picker again.
        if (hasFocus) {
            Calendar now = Calendar.getInstance();
            // The empty listener passed here is replaced by DatePickerDateSetListener below. The
            // picker opens on today's date.
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        }
                    },
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.setOnCancelListener(new DatePickerCancelListener(this));
            datePickerDialog.setOnDateSetListener(new DatePickerDateSetListener(this));
            datePickerDialog.setOnDismissListener(new DatePickerDismissListener(this));
            // Days before today cannot be picked.
            datePickerDialog.setMinDate(Calendar.getInstance());
            datePickerDialog.show(addTestListener.lesson.getSupportFragmentManager(), "Datepickerdialog");
        }
    }
}

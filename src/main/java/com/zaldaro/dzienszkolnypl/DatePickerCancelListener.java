/*
 * Clears the date field's focus when the picker is cancelled, so focusing the field again reopens
 * the picker.
 */
package com.zaldaro.dzienszkolnypl;

import android.content.DialogInterface;

class DatePickerCancelListener implements DialogInterface.OnCancelListener {
    final DateFieldFocusListener focusListener;

    DatePickerCancelListener(DateFieldFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        focusListener.dateField.clearFocus();
    }
}

/*
 * Whenever the date picker is dismissed, clears the date field's focus and toggles the soft
 * keyboard.
 */
package com.zaldaro.dzienszkolnypl;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class DatePickerDismissListener implements DialogInterface.OnDismissListener {
    final DateFieldFocusListener focusListener;

    DatePickerDismissListener(DateFieldFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        focusListener.dateField.clearFocus();
        // Any exception from the keyboard call is printed and swallowed, so it does not propagate
        // out of onDismiss.
        try {
            InputMethodManager imm = (InputMethodManager) focusListener.addTestListener.lesson.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput shows the keyboard if it is hidden and hides it if it was shown
            // implicitly.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

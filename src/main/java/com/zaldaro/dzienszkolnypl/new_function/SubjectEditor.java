/*
 * Opens the edit dialog when a subject row in ListLesson's list is tapped. The text field is
 * prefilled with the row's name, and that name and the row's identifier, read at tap time, are
 * handed with the dialog's checkbox and field to a SaveListener that acts on the positive button.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.new_function.items.LetterItem;

class SubjectEditor implements OnClickListener<LetterItem> {
    final ListLesson listLesson;

    SubjectEditor(ListLesson listLesson) {
        this.listLesson = listLesson;
    }

    @Override
    public boolean onClick(View v, IAdapter<LetterItem> adapter, LetterItem item, int position) {
        LayoutInflater inflater = (LayoutInflater) listLesson.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // SaveListener reads checkBox3 and editText4 from this layout, so both must be present in
        // edit_lesson.
        View dialogView = inflater.inflate(R.layout.edit_lesson, null);
        CheckBox checkBox = dialogView.findViewById(R.id.checkBox3);
        final EditText editText = dialogView.findViewById(R.id.editText4);
        editText.setText(item.getText());
        // The name and id are copied out of the row now; SaveListener later uses them to find and
        // update that row.
        final String oldName = item.getText();
        final long identifier = item.getIdentifier();
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(listLesson.activity);
        dialogBuilder.title(R.string.edit_sub);
        dialogBuilder.customView(dialogView, true);
        dialogBuilder.positiveText(R.string.update_sub);
        dialogBuilder.onPositive(new SaveListener(this, editText, checkBox, oldName, identifier));
        dialogBuilder.show();
        // Returning false reports the click as not consumed.
        return false;
    }
}

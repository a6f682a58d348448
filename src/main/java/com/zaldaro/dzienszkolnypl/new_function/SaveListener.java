/*
 * Handles the positive button of the edit dialog built by SubjectEditor, holding that dialog's
 * field and checkbox together with the row's old name and identifier. On click it swaps the list
 * listener for a ReloadListener on a fresh async query, then either runs SaveSubjectTransaction
 * or, when the name is empty and the box is unticked, only shows a toast.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.new_function.items.LetterItem;

class SaveListener implements MaterialDialog.SingleButtonCallback {
    final EditText editText;
    final CheckBox checkBox;
    final String oldName;
    final long identifier;
    final SubjectEditor subjectEditor;

    SaveListener(SubjectEditor subjectEditor, EditText editText, CheckBox checkBox, String oldName, long identifier) {
        this.subjectEditor = subjectEditor;
        this.editText = editText;
        this.checkBox = checkBox;
        this.oldName = oldName;
        this.identifier = identifier;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The old listener is removed first, so only the new ReloadListener updates the adapter
        // once the transaction changes the Realm.
        subjectEditor.listLesson.subjectResults.removeAllChangeListeners();
        (subjectEditor.listLesson.subjectResults = subjectEditor.listLesson.realm.where(LetterItem.class).findAllAsync())
                .addChangeListener(new ReloadListener(this));
        String newName = editText.getText().toString();
        // A ticked box proceeds even with an empty name, because the transaction then deletes
        // instead of renaming.
        if (newName.length() > 0 || checkBox.isChecked()) {
            subjectEditor.listLesson.realm.executeTransaction(new SaveSubjectTransaction(this, newName));
        } else
            Toast.makeText(subjectEditor.listLesson.activity, R.string.info_sub_2, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Refreshes ListLesson's list after an edit, reaching the activity through SaveListener and its
 * SubjectEditor. It sorts the delivered results by text, replaces itemAdapter's whole list, and
 * shows info_layout only when there are no results.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import android.view.View;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.new_function.items.LetterItem;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

class ReloadListener implements RealmChangeListener<RealmResults<LetterItem>> {

    final SaveListener saveListener;

    ReloadListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void onChange(RealmResults<LetterItem> items) {
        saveListener.subjectEditor.listLesson.itemAdapter.setNewList(items.sort("text", Sort.ASCENDING));
        if (items.size() > 0) {
            saveListener.subjectEditor.listLesson.findViewById(R.id.info_layout).setVisibility(View.GONE);
        } else saveListener.subjectEditor.listLesson.findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
    }

}

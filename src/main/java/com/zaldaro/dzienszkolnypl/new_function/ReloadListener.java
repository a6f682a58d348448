package com.zaldaro.dzienszkolnypl.new_function;

import android.view.View;
import android.widget.LinearLayout;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.new_function.items.LetterItem;

import io.realm.a0;
import io.realm.d0;
import io.realm.r;

/**
 * Hands the entries to the adapter sorted by name and shows the info layout only when there are
 * none; this is the same logic as the inline listeners in ListLesson.
 */
class ReloadListener implements r<a0<LetterItem>> {

    final SaveListener saveListener;

    ReloadListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void a(a0<LetterItem> element) {
        saveListener.subjectEditor.listLesson.itemAdapter.setNewList(element.a("text", d0.ASCENDING));
        if (element.size() > 0) {
            ((LinearLayout) saveListener.subjectEditor.listLesson.findViewById(R.id.info_layout)).setVisibility(View.GONE);
        } else ((LinearLayout) saveListener.subjectEditor.listLesson.findViewById(R.id.info_layout)).setVisibility(View.VISIBLE);
    }

}

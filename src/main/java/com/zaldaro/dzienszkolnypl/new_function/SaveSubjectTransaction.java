package com.zaldaro.dzienszkolnypl.new_function;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.new_function.items.LetterItem;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * With the checkbox ticked, the subject is removed: the list entries matching the old name, and
 * the database data under that name's subject id. Otherwise a non-empty new name is written under
 * the old identifier, and lessons are renamed from the old name to the new one.
 */
class SaveSubjectTransaction implements Realm.Transaction {
    final SaveListener saveListener;
    final String name2;

    SaveSubjectTransaction(SaveListener saveListener, String name2) {
        this.saveListener = saveListener;
        this.name2 = name2;
    }

    @Override
    public void execute(Realm realmn) {
        LetterItem user = new LetterItem();
        user.withText(saveListener.name);
        // The old identifier is reused, so the renamed item carries the edited entry's id.
        user.withIdentifier(saveListener.ID);
        if (saveListener.checkBox.isChecked()) {
            RealmQuery query = realmn.where(LetterItem.class);
            query.equalTo("text", saveListener.name);
            query.findAll().deleteAllFromRealm();
            saveListener.subjectEditor.listLesson.database.getLastUpdateLesson(saveListener.subjectEditor.listLesson.classId);
            saveListener.subjectEditor.listLesson.database.deleteSubjectData(saveListener.subjectEditor.listLesson.classId,
                    saveListener.subjectEditor.listLesson.database.getSubjectId(saveListener.subjectEditor.listLesson.classId, saveListener.name),
                    saveListener.name);
            // After deletion, any lesson name that still has no subject row gets one again.
            saveListener.subjectEditor.listLesson.syncSubjects();
            Lesson.dataChanged = true;
        } else {
            if (name2.length() > 0) {
                user.withText(name2);
                realmn.copyToRealmOrUpdate(user);
                saveListener.subjectEditor.listLesson.database.renameLesson(saveListener.subjectEditor.listLesson.classId, name2, saveListener.name);
                Lesson.dataChanged = true;
            }
        }
    }

}

/*
 * Applies an edit from SaveListener inside a Realm transaction. With the checkbox ticked it
 * deletes the subject; otherwise it renames it. Either way it updates the Realm list and the
 * database and sets Lesson.dataChanged.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.new_function.items.LetterItem;

import io.realm.Realm;
import io.realm.RealmQuery;

class SaveSubjectTransaction implements Realm.Transaction {
    final SaveListener saveListener;
    final String newName;

    SaveSubjectTransaction(SaveListener saveListener, String newName) {
        this.saveListener = saveListener;
        this.newName = newName;
    }

    @Override
    public void execute(Realm realm) {
        // The item starts with the old name and the stored identifier, so copyToRealmOrUpdate in
        // the rename path overwrites the existing row by its key instead of adding one.
        LetterItem item = new LetterItem();
        item.withText(saveListener.oldName);
        item.withIdentifier(saveListener.identifier);
        if (saveListener.checkBox.isChecked()) {
            // Every Realm row whose text equals the old name is deleted, so duplicates of that
            // name go too. The subject's database data is then removed, and syncSubjects re-adds a
            // subject row for any lesson name still lacking one.
            RealmQuery query = realm.where(LetterItem.class);
            query.equalTo("text", saveListener.oldName);
            query.findAll().deleteAllFromRealm();
            saveListener.subjectEditor.listLesson.database.getLastUpdateLesson(saveListener.subjectEditor.listLesson.classId);
            saveListener.subjectEditor.listLesson.database.deleteSubjectData(saveListener.subjectEditor.listLesson.classId,
                    saveListener.subjectEditor.listLesson.database.getSubjectId(saveListener.subjectEditor.listLesson.classId, saveListener.oldName),
                    saveListener.oldName);
            saveListener.subjectEditor.listLesson.syncSubjects();
            Lesson.dataChanged = true;
        } else {
            // An empty name with the box unticked never reaches here, because SaveListener stops
            // that case with a toast.
            if (newName.length() > 0) {
                item.withText(newName);
                realm.copyToRealmOrUpdate(item);
                saveListener.subjectEditor.listLesson.database.renameLesson(saveListener.subjectEditor.listLesson.classId, newName, saveListener.oldName);
                Lesson.dataChanged = true;
            }
        }
    }

}

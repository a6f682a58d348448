/*
 * Adds the owning class id to a ReplaceAllItem: the constructor takes classId first, passes its
 * other ten arguments to the ReplaceAllItem constructor in the same order, and getClassId returns
 * the stored id.
 */
package com.zaldaro.dzienszkolnypl.data;

/**
 * One row of db_replace_class: the columns of db_replace_all plus the class the row belongs to.
 */
public class ReplaceClassItem extends ReplaceAllItem {

    private int classId;

    public ReplaceClassItem(int classId, String uid, String date, String teacher, String column, String column1, String column2, String column3, String column4, String column5, String column6) {
        super(uid, date, teacher, column, column1, column2, column3, column4, column5, column6);
        this.classId = classId;
    }

    public int getClassId() {
        return classId;
    }
}

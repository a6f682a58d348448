/*
 * Carries one row of db_replace_all: a uid, a date, a teacher and seven text cells named column
 * through column6, all fixed in the constructor. The cells carry no meaning of their own here, so
 * what each one holds depends on the code that fills it.
 */
package com.zaldaro.dzienszkolnypl.data;

public class ReplaceAllItem {

    private String uid;
    private String date;
    private String teacher;
    private String column;
    private String column1;
    private String column2;
    private String column3;
    private String column4;
    private String column5;
    private String column6;
    private int rowId;

    /**
     * The parameter order matches db_replace_all after id. db_replace_class has the same columns
     * plus class_id, which this type has no field for, so class rows lose that value when mapped
     * here.
     */
    public ReplaceAllItem(String uid, String date, String teacher, String column, String column1, String column2, String column3, String column4, String column5, String column6) {
        this.uid = uid;
        this.date = date;
        this.teacher = teacher;
        this.column = column;
        this.column1 = column1;
        this.column2 = column2;
        this.column3 = column3;
        this.column4 = column4;
        this.column5 = column5;
        this.column6 = column6;
    }

    public String getColumn() {
        return column;
    }

    public String getColumn1() {
        return column1;
    }

    public String getColumn2() {
        return column2;
    }

    public String getColumn3() {
        return column3;
    }

    public String getColumn4() {
        return column4;
    }

    public String getColumn5() {
        return column5;
    }

    public String getColumn6() {
        return column6;
    }

    public String getDate() {
        return date;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}

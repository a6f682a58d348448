/*
 * Ties a subject name to its own id and to the id of the class it belongs to. The constructor sets
 * the three values and the getters return them unchanged; nothing checks that subjectId is unique
 * or that classId names an existing class.
 */
package com.zaldaro.dzienszkolnypl.data;

/**
 * This is a read-only subject of a class. toString gives rowId rather than the subject name.
 */
public class SubjectItem {

    private int subjectId;
    private int classId;
    private String subject;
    private int rowId;

    public SubjectItem(int subjectId, int classId, String subject) {
        this.subjectId = subjectId;
        this.classId = classId;
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getClassId() {
        return classId;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}

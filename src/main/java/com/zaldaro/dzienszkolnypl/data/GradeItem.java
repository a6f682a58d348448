/*
 * Holds one grade for a class and subject, set once in the constructor and read through getters.
 * It matches the class_id, subject_id, grade, weight_grade and desc_grade columns of db_grade.
 */
package com.zaldaro.dzienszkolnypl.data;

public class GradeItem {

    private int classId;
    private int subjectId;
    /**
     * The grade and its weight are kept as text, so any code that computes with them must parse
     * them first.
     */
    private String grade;
    private String weightGrade;
    private String descGrade;
    private int rowId;

    public GradeItem(int classId, int subjectId, String grade, String weightGrade, String descGrade) {
        this.classId = classId;
        this.subjectId = subjectId;
        this.grade = grade;
        this.weightGrade = weightGrade;
        this.descGrade = descGrade;
    }

    public int getClassId() {
        return classId;
    }

    public String getGrade() {
        return grade;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getWeightGrade() {
        return weightGrade;
    }

    public String getDescGrade() {
        return descGrade;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}

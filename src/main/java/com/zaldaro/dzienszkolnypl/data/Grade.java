/*
 * Extends GradeItem with two more values: the constructor hands its first five arguments to
 * GradeItem's constructor in the same order and keeps dateAdd and idYearSchool itself.
 * idYearSchool is an Integer, so it may be null.
 */
package com.zaldaro.dzienszkolnypl.data;

/**
 * One row of db_grade: a GradeItem with the day it was added and its school year.
 */
public class Grade extends GradeItem {

    private String dateAdd;
    private Integer idYearSchool;

    public Grade(int classId, Integer subjectId, String grade, String weightGrade, String descGrade, String dateAdd, Integer idYearSchool) {
        super(classId, subjectId, grade, weightGrade, descGrade);
        this.dateAdd = dateAdd;
        this.idYearSchool = idYearSchool;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public Integer getIdYearSchool() {
        return idYearSchool;
    }
}

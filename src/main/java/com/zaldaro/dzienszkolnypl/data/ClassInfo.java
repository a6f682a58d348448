package com.zaldaro.dzienszkolnypl.data;

/**
 * This is a read-only holder. toString gives rowId, not the name, so an adapter that relies on
 * toString will not show the class name.
 */
public class ClassInfo {

    private String uid;
    private String name;
    private int classId;
    private String urlLesson;
    private int rowId;

    public ClassInfo(String uid, String name, int classId, String urlLesson) {
        this.uid = uid;
        this.name = name;
        this.classId = classId;
        this.urlLesson = urlLesson;
    }

    public int getClassId() {
        return classId;
    }

    public String getUrlLesson() {
        return urlLesson;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}

package com.zaldaro.dzienszkolnypl.data;

/**
 * This is read-only after construction. It holds a single notification flag, while db_root_class
 * has separate lesson and replace notification columns.
 */
public class ClassRecord {

    private String uid;
    private boolean active;
    private int classId;
    private String name;
    private boolean notification;
    private String urlLesson;
    private int rowId;

    public ClassRecord(String uid, boolean active, int classId, String name, boolean notification, String urlLesson) {
        this.uid = uid;
        this.active = active;
        this.classId = classId;
        this.name = name;
        this.notification = notification;
        this.urlLesson = urlLesson;
    }

    public int getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getUrlLesson() {
        return urlLesson;
    }

    public boolean isNotification() {
        return notification;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}

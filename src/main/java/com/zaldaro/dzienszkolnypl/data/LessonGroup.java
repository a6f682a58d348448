/*
 * Carries the fifteen settings of one class from the savers to DatabaseHelper.insertClass: the
 * constructor stores each argument as given and the getters return it, with no setters or checks.
 * Both manual savers fill it the same way, with an empty uid, URL and lastUpdateReplace, type
 * "manual_lesson", idClassReplace equal to classId, both notification flags true and typeExtend 0.
 */
package com.zaldaro.dzienszkolnypl.data;

/**
 * One row of db_root_class: a class (timetable), in the column order of SQL_ROOT_CLASS.
 */
public class LessonGroup {

    private String uid;
    private int classId;
    private boolean active;
    private String nameClass;
    private String type;
    private String lastUpdateLesson;
    private String urlClassLesson;
    private String lastUpdateReplace;
    private int idClassReplace;
    private boolean notificationLesson;
    private boolean notificationReplace;
    /**
     * The savers pass 1 or 3 here from TimetableSaveTask's stage count, or the "extend" value of
     * the JSON main info in ManualTimetableSaver.
     */
    private int extend;
    private int typeExtend;
    private int color;
    /**
     * The savers pass the same name as nameClass; TimetableSaveTask strips '?' only in its JSON
     * copy, not here.
     */
    private String viewNameClass;

    /**
     * Fifteen positional parameters, several sharing a type, so two swapped Strings, ints or
     * booleans still compile; keep the argument order in step with the field order above.
     */
    public LessonGroup(String uid, int classId, boolean active, String nameClass, String type, String lastUpdateLesson, String urlClassLesson, String lastUpdateReplace, int idClassReplace, boolean notificationLesson, boolean notificationReplace, int extend, int typeExtend, int color, String viewNameClass) {
        this.uid = uid;
        this.classId = classId;
        this.active = active;
        this.nameClass = nameClass;
        this.type = type;
        this.lastUpdateLesson = lastUpdateLesson;
        this.urlClassLesson = urlClassLesson;
        this.lastUpdateReplace = lastUpdateReplace;
        this.idClassReplace = idClassReplace;
        this.notificationLesson = notificationLesson;
        this.notificationReplace = notificationReplace;
        this.extend = extend;
        this.typeExtend = typeExtend;
        this.color = color;
        this.viewNameClass = viewNameClass;
    }

    public String getUid() {
        return uid;
    }

    public int getClassId() {
        return classId;
    }

    public boolean isActive() {
        return active;
    }

    public String getNameClass() {
        return nameClass;
    }

    public String getType() {
        return type;
    }

    public String getLastUpdateLesson() {
        return lastUpdateLesson;
    }

    public String getUrlClassLesson() {
        return urlClassLesson;
    }

    public String getLastUpdateReplace() {
        return lastUpdateReplace;
    }

    public int getIdClassReplace() {
        return idClassReplace;
    }

    public boolean isNotificationLesson() {
        return notificationLesson;
    }

    public boolean isNotificationReplace() {
        return notificationReplace;
    }

    public int getExtend() {
        return extend;
    }

    public int getTypeExtend() {
        return typeExtend;
    }

    public int getColor() {
        return color;
    }

    public String getViewNameClass() {
        return viewNameClass;
    }
}

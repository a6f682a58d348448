/*
 * A plain value holder: the constructor copies all eight arguments into private fields and the
 * getters hand them back unchanged, with no setters, so an Event does not change after it is
 * built. topic, desc, date and dateAdd are kept exactly as passed, with no parsing or checking.
 */
package com.zaldaro.dzienszkolnypl.data;

/**
 * One row of db_school_test: a test or event of a subject on a date.
 */
public class Event {

    private int classId;
    /**
     * Boxed like color below, so it may be null, unlike the int classId; unboxing a null value
     * throws NullPointerException.
     */
    private Integer subjectId;
    private String topic;
    private String desc;
    private String date;
    private String dateAdd;
    private Integer color;
    private int typeReminder;

    public Event(int classId, Integer subjectId, String topic, String desc, String date, String dateAdd, Integer color, int typeReminder) {
        this.classId = classId;
        this.subjectId = subjectId;
        this.topic = topic;
        this.desc = desc;
        this.date = date;
        this.dateAdd = dateAdd;
        this.color = color;
        this.typeReminder = typeReminder;
    }

    public int getClassId() {
        return classId;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public String getTopic() {
        return topic;
    }

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public Integer getColor() {
        return color;
    }

    public int getTypeReminder() {
        return typeReminder;
    }
}

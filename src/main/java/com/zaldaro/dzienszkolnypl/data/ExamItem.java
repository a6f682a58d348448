package com.zaldaro.dzienszkolnypl.data;

public class ExamItem {

    private int classId;
    private boolean active;
    private String date;
    private String topic;
    private int typeReminder;
    private int rowId;

    /**
     * date is kept as the raw string; it is not parsed or validated here. typeReminder is passed
     * through unchecked.
     */
    public ExamItem(int classId, boolean active, String date, String topic, int typeReminder) {
        this.classId = classId;
        this.active = active;
        this.date = date;
        this.topic = topic;
        this.typeReminder = typeReminder;
    }

    public int getClassId() {
        return classId;
    }

    public int getTypeReminder() {
        return typeReminder;
    }

    public String getDate() {
        return date;
    }

    public String getTopic() {
        return topic;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}

package com.zaldaro.dzienszkolnypl.data;

/**
 * This is a read-only hour label for a class. toString gives rowId rather than the hour text.
 */
public class HourItem {

    private int hourId;
    private int classId;
    private String hour;
    private int rowId;

    public HourItem(int hourId, int classId, String hour) {
        this.hourId = hourId;
        this.classId = classId;
        this.hour = hour;
    }

    public String getHour() {
        return hour;
    }

    public int getHourId() {
        return hourId;
    }

    public int getClassId() {
        return classId;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}

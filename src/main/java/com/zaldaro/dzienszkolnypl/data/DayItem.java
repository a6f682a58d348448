/*
 * Holds one day entry of a class timetable version, with fields set once in the constructor: day
 * id, class id, day name and version label. These mirror the day_id, class_id, day and
 * version_lesson columns of db_lesson_day.
 */
package com.zaldaro.dzienszkolnypl.data;

public class DayItem {

    private int dayId;
    private int classId;
    private String dayName;
    private String versionLesson;
    private int rowId;

    public DayItem(int dayId, int classId, String dayName, String versionLesson) {
        this.dayId = dayId;
        this.classId = classId;
        this.dayName = dayName;
        this.versionLesson = versionLesson;
    }

    public int getDayId() {
        return dayId;
    }

    public String getDayName() {
        return dayName;
    }

    public int getClassId() {
        return classId;
    }

    public String getVersionLesson() {
        return versionLesson;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}

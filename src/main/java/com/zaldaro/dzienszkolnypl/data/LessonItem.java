/*
 * Holds one timetable cell: the lesson text for a class at a given day and hour, two extra text
 * fields and the timetable version label. These match the columns of db_lesson. Values are given
 * only through the constructor and read back through getters.
 */
package com.zaldaro.dzienszkolnypl.data;

public class LessonItem {

    private int classId;
    private int dayId;
    private int hourId;
    private String lesson;
    private String extra1;
    private String extra2;
    private String versionLesson;
    private int rowId;

    /**
     * The arguments follow db_lesson's column order after id: class_id, day_id, hour_id, lesson,
     * extra1, extra2, version_lesson.
     */
    public LessonItem(int classId, int dayId, int hourId, String lesson, String extra1, String extra2, String versionLesson) {
        this.classId = classId;
        this.dayId = dayId;
        this.hourId = hourId;
        this.lesson = lesson;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.versionLesson = versionLesson;
    }

    public int getClassId() {
        return classId;
    }

    public int getDayId() {
        return dayId;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public int getHourId() {
        return hourId;
    }

    public String getLesson() {
        return lesson;
    }

    public String getVersionLesson() {
        return versionLesson;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}

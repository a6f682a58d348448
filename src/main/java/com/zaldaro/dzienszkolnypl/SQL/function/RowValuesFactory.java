package com.zaldaro.dzienszkolnypl.SQL.function;

import android.content.ContentValues;

import com.zaldaro.dzienszkolnypl.data.AccountInfo;
import com.zaldaro.dzienszkolnypl.data.ClassInfo;
import com.zaldaro.dzienszkolnypl.data.ClassRecord;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.Event;
import com.zaldaro.dzienszkolnypl.data.ExamItem;
import com.zaldaro.dzienszkolnypl.data.Grade;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.GradeRecord;
import com.zaldaro.dzienszkolnypl.data.HourItem;
import com.zaldaro.dzienszkolnypl.data.LessonGroup;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.data.ReplaceAllItem;

/**
 * Builds ContentValues rows for the app's SQLite tables, one method per table. Each key is a
 * column name and must match the schema exactly, or the insert or update fails. Every call returns
 * a new object. A null from a getter is stored as NULL.
 */
public class RowValuesFactory {

    public static ContentValues toReminderValues(Event event) {
        ContentValues values = new ContentValues();

        values.put("class_id", event.getClassId());
        values.put("subject_id", event.getSubjectId());
        values.put("topic", event.getTopic());
        values.put("desc", event.getDesc());
        values.put("date", event.getDate());
        values.put("date_add", event.getDateAdd());
        values.put("color", event.getColor());
        values.put("type_reminder", event.getTypeReminder());

        return values;
    }

    public static ContentValues toSemesterValues(ExamItem examItem) {
        ContentValues values = new ContentValues();

        values.put("class_id", examItem.getClassId());
        values.put("active", examItem.isActive());
        // The item's date fills "year", its topic fills "year2" and its reminder type fills
        // "part_semestr". This pairing is the stored layout of a semester row.
        values.put("year", examItem.getDate());
        values.put("year2", examItem.getTopic());
        values.put("part_semestr", examItem.getTypeReminder());

        return values;
    }

    public static ContentValues toGradeValues(Grade grade) {
        ContentValues values = new ContentValues();

        values.put("class_id", grade.getClassId());
        values.put("subject_id", grade.getSubjectId());
        values.put("grade", grade.getGrade());
        values.put("weight_grade", grade.getWeightGrade());
        values.put("desc_grade", grade.getDescGrade());
        values.put("date_add", grade.getDateAdd());
        values.put("id_year_school", grade.getIdYearSchool());

        return values;
    }

    public static ContentValues toSubjectValues(HourItem hourItem) {
        ContentValues values = new ContentValues();

        // The hour id fills "subject_id" and the hour text fills "subject".
        values.put("subject_id", hourItem.getHourId());
        values.put("class_id", hourItem.getClassId());
        values.put("subject", hourItem.getHour());

        return values;
    }

    public static ContentValues toAppStateValues(ClassRecord classRecord) {
        ContentValues values = new ContentValues();

        // Column and getter names differ on every line here. The uid goes to
        // "last_update_replaces", the class id to "default_class", the name to "device_id" and the
        // lesson URL to "pending_date". Change a pairing only on both sides at once.
        values.put("last_update_replaces", classRecord.getUid());
        // Booleans from isActive and isNotification are put as Boolean values, which SQLite stores
        // as 1 or 0.
        values.put("premium", classRecord.isActive());
        values.put("default_class", classRecord.getClassId());
        values.put("device_id", classRecord.getName());
        values.put("pending", classRecord.isNotification());
        values.put("pending_date", classRecord.getUrlLesson());

        return values;
    }

    public static ContentValues toAccountValues(AccountInfo accountInfo) {
        ContentValues values = new ContentValues();

        values.put("uid", accountInfo.getUid());
        values.put("vulcan", accountInfo.isVulcan());
        values.put("url", accountInfo.getUrl());
        values.put("type", accountInfo.getType());
        values.put("urllesson", accountInfo.getUrlLesson());
        values.put("urlreplace", accountInfo.getUrlReplace());
        values.put("status_uid", accountInfo.getStatusUid());
        values.put("expiry_life_uid", accountInfo.getExpiryLifeUid());

        return values;
    }

    public static ContentValues toClassValues(LessonGroup lessonGroup) {
        ContentValues values = new ContentValues();

        values.put("uid", lessonGroup.getUid());
        values.put("class_id", lessonGroup.getClassId());
        values.put("active", lessonGroup.isActive());
        values.put("name_class", lessonGroup.getNameClass());
        values.put("type", lessonGroup.getType());
        values.put("last_update_lesson", lessonGroup.getLastUpdateLesson());
        values.put("url_class_lesson", lessonGroup.getUrlClassLesson());
        values.put("last_update_replace", lessonGroup.getLastUpdateReplace());
        values.put("id_class_replace", lessonGroup.getIdClassReplace());
        values.put("notification_lesson", lessonGroup.isNotificationLesson());
        values.put("notification_replace", lessonGroup.isNotificationReplace());
        values.put("extend", lessonGroup.getExtend());
        values.put("type_extend", lessonGroup.getTypeExtend());
        values.put("color_class", lessonGroup.getColor());
        values.put("view_name_class", lessonGroup.getViewNameClass());

        return values;
    }

    public static ContentValues toLessonSlotValues(LessonItem lessonItem) {
        ContentValues values = new ContentValues();

        // The lesson id, not a class id, is written to "class_id".
        values.put("class_id", lessonItem.getLessonId());
        values.put("day_id", lessonItem.getDayId());
        values.put("hour_id", lessonItem.getHourId());
        values.put("lesson", lessonItem.getLesson());
        values.put("extra1", lessonItem.getExtra1());
        values.put("extra2", lessonItem.getExtra2());
        values.put("version_lesson", lessonItem.getVersionLesson());

        return values;
    }

    public static ContentValues toDayValues(DayItem dayItem) {
        ContentValues values = new ContentValues();

        values.put("day_id", dayItem.getDayId());
        values.put("class_id", dayItem.getClassId());
        values.put("day", dayItem.getDayName());
        values.put("version_lesson", dayItem.getVersionLesson());

        return values;
    }

    public static ContentValues toHourValues(GradeItem gradeItem) {
        ContentValues values = new ContentValues();

        values.put("class_id", gradeItem.getClassId());
        // A GradeItem carries the hour row. The subject id becomes "hour_id", the grade becomes
        // "hour", the weight becomes "hour_m" and the description becomes "version_lesson".
        values.put("hour_id", gradeItem.getSubjectId());
        values.put("hour", gradeItem.getGrade());
        values.put("hour_m", gradeItem.getWeightGrade());
        values.put("version_lesson", gradeItem.getDescGrade());

        return values;
    }

    public static ContentValues toColumnValues(ClassInfo classInfo) {
        ContentValues values = new ContentValues();

        values.put("uid", classInfo.getUid());
        // The name fills "date", the class id fills "column_id" and the lesson URL fills
        // "column_name".
        values.put("date", classInfo.getName());
        values.put("column_id", classInfo.getClassId());
        values.put("column_name", classInfo.getUrlLesson());

        return values;
    }

    /**
     * This uses the same columns as toGradeRecordValues without "class_id", so rows built here
     * carry no class.
     */
    public static ContentValues toGradeRowValues(ReplaceAllItem replaceAllItem) {
        ContentValues values = new ContentValues();

        values.put("uid", replaceAllItem.getUid());
        values.put("date", replaceAllItem.getDate());
        values.put("teacher", replaceAllItem.getTeacher());
        values.put("column", replaceAllItem.getColumn());
        values.put("column1", replaceAllItem.getColumn1());
        values.put("column2", replaceAllItem.getColumn2());
        values.put("column3", replaceAllItem.getColumn3());
        values.put("column4", replaceAllItem.getColumn4());
        values.put("column5", replaceAllItem.getColumn5());
        values.put("column6", replaceAllItem.getColumn6());

        return values;
    }

    public static ContentValues toGradeRecordValues(GradeRecord gradeRecord) {
        ContentValues values = new ContentValues();

        values.put("class_id", gradeRecord.getClassId());
        values.put("uid", gradeRecord.getUid());
        values.put("date", gradeRecord.getDate());
        values.put("teacher", gradeRecord.getTeacher());
        values.put("column", gradeRecord.getColumn());
        values.put("column1", gradeRecord.getColumn1());
        values.put("column2", gradeRecord.getColumn2());
        values.put("column3", gradeRecord.getColumn3());
        values.put("column4", gradeRecord.getColumn4());
        values.put("column5", gradeRecord.getColumn5());
        values.put("column6", gradeRecord.getColumn6());

        return values;
    }
}

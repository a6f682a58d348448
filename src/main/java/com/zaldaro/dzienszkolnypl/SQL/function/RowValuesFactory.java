/*
 * Turns the app's data objects into ContentValues, the column-name to value map that Android's
 * SQLite insert and update calls accept. Each static method creates a new map, copies one getter
 * per column into it under a fixed key, and returns it. Nothing is kept between calls, so the
 * methods can be called in any order and from any thread. The key strings are used as column
 * names, so they must match the columns of the table each map is written to.
 */
package com.zaldaro.dzienszkolnypl.SQL.function;

import android.content.ContentValues;

import com.zaldaro.dzienszkolnypl.data.AccountInfo;
import com.zaldaro.dzienszkolnypl.data.DayItem;
import com.zaldaro.dzienszkolnypl.data.Event;
import com.zaldaro.dzienszkolnypl.data.Grade;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.LessonGroup;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.data.ReplaceAllItem;
import com.zaldaro.dzienszkolnypl.data.ReplaceClassItem;
import com.zaldaro.dzienszkolnypl.data.ReplaceColumnItem;
import com.zaldaro.dzienszkolnypl.data.RootRecord;
import com.zaldaro.dzienszkolnypl.data.SubjectItem;
import com.zaldaro.dzienszkolnypl.data.YearSchoolItem;

/**
 * Holds only static converters and no fields, so it is used without creating an instance.
 */
public class RowValuesFactory {

    /**
     * Builds the row for an Event: class and subject ids, topic, description, date, the date it
     * was added, color and reminder type. Which put overload runs is fixed by each getter's
     * declared type, so the stored value's type follows the getter.
     */
    public static ContentValues toSchoolTestValues(Event event) {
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

    /**
     * Row for a YearSchoolItem. The active flag goes in as a Boolean, and the two year values and
     * the semester part are copied as their getters return them.
     */
    public static ContentValues toSemesterValues(YearSchoolItem yearSchoolItem) {
        ContentValues values = new ContentValues();

        values.put("class_id", yearSchoolItem.getClassId());
        values.put("active", yearSchoolItem.isActive());
        values.put("year", yearSchoolItem.getYear());
        values.put("year2", yearSchoolItem.getYear2());
        values.put("part_semestr", yearSchoolItem.getPartSemestr());

        return values;
    }

    /**
     * Row for a Grade. It links the grade to a class, a subject and, through id_year_school, a
     * school year, and stores the grade's value, weight, description and added date.
     */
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

    /**
     * Row for a subject: its own subject id, the class it belongs to, and the subject name.
     */
    public static ContentValues toSubjectValues(SubjectItem subjectItem) {
        ContentValues values = new ContentValues();

        values.put("subject_id", subjectItem.getSubjectId());
        values.put("class_id", subjectItem.getClassId());
        values.put("subject", subjectItem.getSubject());

        return values;
    }

    /**
     * Row for a RootRecord: the last replacement update, the premium and pending flags, the
     * default class, the device id and the pending date.
     */
    public static ContentValues toRootValues(RootRecord rootRecord) {
        ContentValues values = new ContentValues();

        values.put("last_update_replaces", rootRecord.getLastUpdateReplaces());
        // Booleans from isPremium and isPending are put as Boolean values, which SQLite stores
        // as 1 or 0.
        values.put("premium", rootRecord.isPremium());
        values.put("default_class", rootRecord.getDefaultClass());
        values.put("device_id", rootRecord.getDeviceId());
        values.put("pending", rootRecord.isPending());
        values.put("pending_date", rootRecord.getPendingDate());

        return values;
    }

    /**
     * Row for an AccountInfo. The vulcan flag is put as a Boolean, and url, urllesson and
     * urlreplace are copied as given.
     */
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

    /**
     * Row for a LessonGroup, the widest map here with fifteen keys. The color getter feeds the key
     * color_class, and active plus the two notification flags go in as Booleans.
     */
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

    /**
     * Row for one lesson slot, located by class, day and hour ids. It also holds the lesson text,
     * two extra fields and version_lesson.
     */
    public static ContentValues toLessonSlotValues(LessonItem lessonItem) {
        ContentValues values = new ContentValues();

        values.put("class_id", lessonItem.getClassId());
        values.put("day_id", lessonItem.getDayId());
        values.put("hour_id", lessonItem.getHourId());
        values.put("lesson", lessonItem.getLesson());
        values.put("extra1", lessonItem.getExtra1());
        values.put("extra2", lessonItem.getExtra2());
        values.put("version_lesson", lessonItem.getVersionLesson());

        return values;
    }

    /**
     * Row for a day. The name from getDayName is stored under the key day, next to the day and
     * class ids and version_lesson.
     */
    public static ContentValues toDayValues(DayItem dayItem) {
        ContentValues values = new ContentValues();

        values.put("day_id", dayItem.getDayId());
        values.put("class_id", dayItem.getClassId());
        values.put("day", dayItem.getDayName());
        values.put("version_lesson", dayItem.getVersionLesson());

        return values;
    }

    /**
     * Fills the hour-row keys from a GradeItem: hour_id takes getSubjectId, hour takes getGrade,
     * hour_m takes getWeightGrade and version_lesson takes getDescGrade. Each stored value
     * therefore has the type those getters return.
     */
    public static ContentValues toHourValues(GradeItem gradeItem) {
        ContentValues values = new ContentValues();

        values.put("class_id", gradeItem.getClassId());
        values.put("hour_id", gradeItem.getSubjectId());
        values.put("hour", gradeItem.getGrade());
        values.put("hour_m", gradeItem.getWeightGrade());
        values.put("version_lesson", gradeItem.getDescGrade());

        return values;
    }

    /**
     * Row for a ReplaceColumnItem: a column id and name tied to a uid and a date.
     */
    public static ContentValues toColumnValues(ReplaceColumnItem replaceColumnItem) {
        ContentValues values = new ContentValues();

        values.put("uid", replaceColumnItem.getUid());
        values.put("date", replaceColumnItem.getDate());
        values.put("column_id", replaceColumnItem.getColumnId());
        values.put("column_name", replaceColumnItem.getColumnName());

        return values;
    }

    /**
     * This uses the same columns as toReplaceClassValues without "class_id", so rows built here
     * carry no class.
     */
    public static ContentValues toReplaceAllValues(ReplaceAllItem replaceAllItem) {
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

    /**
     * Row for a ReplaceClassItem: class_id first, then the same ten keys that toReplaceAllValues
     * writes, from uid and date through column6.
     */
    public static ContentValues toReplaceClassValues(ReplaceClassItem replaceClassItem) {
        ContentValues values = new ContentValues();

        values.put("class_id", replaceClassItem.getClassId());
        values.put("uid", replaceClassItem.getUid());
        values.put("date", replaceClassItem.getDate());
        values.put("teacher", replaceClassItem.getTeacher());
        values.put("column", replaceClassItem.getColumn());
        values.put("column1", replaceClassItem.getColumn1());
        values.put("column2", replaceClassItem.getColumn2());
        values.put("column3", replaceClassItem.getColumn3());
        values.put("column4", replaceClassItem.getColumn4());
        values.put("column5", replaceClassItem.getColumn5());
        values.put("column6", replaceClassItem.getColumn6());

        return values;
    }
}

/*
 * Keeps the SQLite table definitions as strings that begin with the table name and end with the
 * column list, so callers must put CREATE TABLE or similar in front to run them. Every table has
 * an autoincrement integer id as its primary key. No foreign keys are declared; tables are linked
 * only by the values they share in columns such as class_id, uid and version_lesson.
 */
package com.zaldaro.dzienszkolnypl.data;

public class SqlSchema {

    /**
     * Each piece ends with a comma except the last column before the closing parenthesis. Dropping
     * one merges two column definitions. A missing leading space, as before year, does no harm
     * after a comma.
     */
    public static String SQL_YEAR_SCHOOL = "db_year_school (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " class_id INTEGER," +
            " active BOOL," +
            "year TEXT," +
            "year2 TEXT," +
            "part_semestr INTEGER" +
            " )";

    /**
     * Dates here are TEXT, so sorting and comparing them depend on the string format they are
     * stored in.
     */
    public static String SQL_SCHOOL_TEST = "db_school_test (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " class_id INTEGER," +
            " subject_id INTEGER," +
            " topic TEXT," +
            "desc TEXT," +
            "date TEXT," +
            "date_add TEXT," +
            "color INTEGER," +
            "type_reminder INTEGER" +
            " )";

    /**
     * grade and weight_grade are TEXT, matching GradeItem's String fields. GradeItem carries no
     * date_add or id_year_school.
     */
    public static String SQL_GRADE = "db_grade (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " class_id INTEGER," +
            " subject_id INTEGER," +
            " grade TEXT," +
            "weight_grade TEXT," +
            "desc_grade TEXT," +
            "date_add TEXT," +
            "id_year_school INTEGER" +
            " )";

    /**
     * subject_id is stored apart from the autoincrement id, so a subject's number within a class
     * is not its row key.
     */
    public static String SQL_SUBJECT = "db_subject (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " class_id INTEGER," +
            " subject_id INTEGER," +
            " subject TEXT" +
            " )";

    /**
     * BOOL columns such as start_service get NUMERIC affinity in SQLite, so flags are stored as
     * numbers like 0 and 1.
     */
    public static String SQL_LOG_SERVICE = "db_log_service (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " start_service BOOL," +
            "date TEXT," +
            "date_last_update TEXT" +
            " )";

    public static String SQL_LOG = "db_log (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " date_update TEXT" +
            " )";

    public static String SQL_ROOT = "db_root (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " last_update_replaces TEXT," +
            " premium BOOL," +
            " default_class INTEGER," +
            " device_id TEXT," +
            "pending BOOL," +
            "pending_date TEXT" +
            " )";

    public static String SQL_ROOT_UID = "db_root_uid (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " uid TEXT," +
            " vulcan BOOL," +
            " url TEXT," +
            " type TEXT," +
            " urllesson TEXT," +
            " urlreplace TEXT," +
            " status_uid INTEGER," +
            " expiry_life_uid TEXT" +
            " )";

    /**
     * last_update_lesson is declared without a type, so SQLite keeps whatever value is stored,
     * with no affinity conversion.
     */
    public static String SQL_ROOT_CLASS = "db_root_class (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " uid TEXT," +
            " class_id INTEGER," +
            " active BOOL," +
            " name_class TEXT," +
            " type TEXT," +
            " last_update_lesson," +
            " url_class_lesson TEXT," +
            " last_update_replace TEXT," +
            " id_class_replace INTEGER," +
            " notification_lesson BOOL," +
            " notification_replace BOOL," +
            " extend INTEGER," +
            "type_extend INTEGER," +
            "color_class INTEGER," +
            "view_name_class TEXT" +
            " )";

    /**
     * The column order after id matches the LessonItem constructor. class_id and version_lesson
     * also appear in db_lesson_day and db_lesson_hour, which lets the days, hours and cells of one
     * timetable version be selected together.
     */
    public static String SQL_LESSON = "db_lesson (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " class_id INTEGER," +
            " day_id INTEGER," +
            " hour_id INTEGER," +
            " lesson TEXT," +
            " extra1 TEXT," +
            " extra2 TEXT," +
            " version_lesson TEXT" +
            " )";

    public static String SQL_LESSON_DAY = "db_lesson_day (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " class_id INTEGER," +
            " day_id INTEGER," +
            " day TEXT," +
            "version_lesson TEXT" +
            " )";

    public static String SQL_LESSON_HOUR = "db_lesson_hour (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " class_id INTEGER," +
            " hour_id INTEGER," +
            " hour TEXT," +
            "hour_m TEXT," +
            "version_lesson TEXT" +
            " )";

    /**
     * Each row holds one column_id and its column_name for a uid and date.
     */
    public static String SQL_REPLACE = "db_replace (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " uid TEXT," +
            " date TEXT," +
            " column_id INTEGER," +
            " column_name TEXT" +
            " )";

    /**
     * The columns after id match ReplaceAllItem's fields in constructor order.
     */
    public static String SQL_REPLACE_ALL = "db_replace_all (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " uid TEXT," +
            " date TEXT," +
            " teacher TEXT," +
            " column TEXT," +
            " column1 TEXT," +
            " column2 TEXT," +
            " column3 TEXT," +
            " column4 TEXT," +
            " column5 TEXT," +
            " column6 TEXT" +
            " )";

    /**
     * This has the same columns as db_replace_all with class_id added after id, so rows can be
     * filtered by class as well as by uid.
     */
    public static String SQL_REPLACE_CLASS = "db_replace_class (" +
            " id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " class_id INTEGER," +
            " uid TEXT," +
            " date TEXT," +
            " teacher TEXT," +
            " column TEXT," +
            " column1 TEXT," +
            " column2 TEXT," +
            " column3 TEXT," +
            " column4 TEXT," +
            " column5 TEXT," +
            " column6 TEXT" +
            " )";

}

/*
 * Keeps the app's school data in one SQLite database: classes, timetable days, hours and lesson
 * slots, replace rows, subjects, grades, school tests, school years, uid entries and a root row.
 * Most public methods follow the same cycle: take the database from getWritableDatabase, run one
 * or a few raw SQL statements or a RowValuesFactory insert, copy the rows into lists, arrays, maps
 * or JSON, and close the database before returning. Reads mostly use SELECT * and pick values by
 * column position, so the column order of each SqlSchema table is part of how these methods work.
 * Rows are scoped by class_id, and grade reads are also limited to the class's active school year
 * in db_year_school.
 */
package com.zaldaro.dzienszkolnypl.data;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zaldaro.dzienszkolnypl.SQL.function.RowValuesFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {

    public	DatabaseHelper(Context context)
    {
        // The name picks the database file. The number 17 is the schema version: an install with
        // an older version goes through onUpgrade the next time the database is opened, and a
        // fresh install goes through onCreate.
        super(context, "db_dzienszkolny", null, 17);
    }

    /**
     * Each method closes the database when it ends. Inside a save task's transaction that close
     * only drops the reference taken here, so the database and the transaction stay open.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The helper hands back its cached database object, so every method in this class works on
        // the same connection object.
        SQLiteDatabase db = super.getWritableDatabase();
        if (db.inTransaction())
            db.acquireReference();
        return db;
    }

    /**
     * Runs only when the stored version is below 17. The CREATE TABLE IF NOT EXISTS statements add
     * any table an older install lacks and leave existing tables and their rows alone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_SCHOOL_TEST);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_YEAR_SCHOOL);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_GRADE);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_SUBJECT);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_LOG);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_LOG_SERVICE);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_ROOT);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_ROOT_UID);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_ROOT_CLASS);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_LESSON);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_LESSON_DAY);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_LESSON_HOUR);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_REPLACE);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_REPLACE_ALL);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_REPLACE_CLASS);

		// A table created above, or by an earlier upgrade, already has hour_m.
		if (newVersion>oldVersion) {
			// LIMIT 0 returns no rows but still gives the column list, which is all getColumnIndex
			// needs to tell whether hour_m exists.
			Cursor cursor = db.rawQuery("SELECT * FROM db_lesson_hour LIMIT 0", null);
			if (cursor.getColumnIndex("hour_m") == -1)
				db.execSQL("ALTER TABLE db_lesson_hour ADD COLUMN hour_m INTEGER DEFAULT 0");
			cursor.close();
		}

		// Each statement in onCreate uses IF NOT EXISTS, so calling it after the tables above
		// already exist has no effect.
		onCreate(db);
    }

    /**
     * Used for a brand new database file. It builds the same fifteen tables that onUpgrade makes
     * sure of, so both paths end with the same set of tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_SCHOOL_TEST);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_YEAR_SCHOOL);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_GRADE);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_SUBJECT);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_LOG);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_LOG_SERVICE);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_ROOT);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_ROOT_UID);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_ROOT_CLASS);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_LESSON);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_LESSON_DAY);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_LESSON_HOUR);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_REPLACE);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_REPLACE_ALL);
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqlSchema.SQL_REPLACE_CLASS);

    }

	// Removes all stored uids when every class was added manually
	public boolean clearManualUids()
	{
		// Starts as true, so an empty db_root_class also counts as all manual and clears every
		// uid. Column 5 holds the class type; the first type without the substring manual stops
		// the scan and keeps the uids.
		boolean isClearUID = true;
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_root_class;";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				String type = cursor.getString(5);
				if(!type.contains("manual"))
				{
					isClearUID = false;
					break;
				}
			} while (cursor.moveToNext());
		}

		if(isClearUID)
		{
			// The uid list is read in full before any delete, so deleteUid never changes the rows
			// being walked. Each helper call takes and closes the database itself.
			ArrayList<String> uidList = getUidList();
			for (String s: uidList)
			{
				deleteUid(s);
			}
		}

		db.close();

		return isClearUID;
	}

	/**
	 * True when at least one db_root_class row has this class_id. The loop only confirms that a
	 * first row exists; it doesn't count matches.
	 */
	public boolean classExists(Integer class_id)
	{
		boolean exist = false;
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_class WHERE class_id= '" + class_id + "';";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				exist = true;
			} while (cursor.moveToNext());
		}
		db.close();

		return exist;
	}

	/**
	 * Stores one db_root_uid row built by RowValuesFactory. SQLiteDatabase.insert returns -1 on a
	 * failed insert instead of throwing, and that result is dropped here.
	 */
	public void insertUid(AccountInfo accountInfo)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_root_uid", String.valueOf(1), RowValuesFactory.toAccountValues(accountInfo));
		db.close();
	}

	/**
	 * Adds one db_year_school row. Which year is active is set only through setActiveYear.
	 */
	public void insertYearSchool(YearSchoolItem yearSchoolItem)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_year_school", String.valueOf(1), RowValuesFactory.toSemesterValues(yearSchoolItem));
		db.close();
	}

	/**
	 * Stores the given text in last_update_lesson for one class. getLastUpdateLesson reads it back
	 * from column 6.
	 */
	public void updateLastLessonUpdate(int class_id, String last_update_lesson)
	{
		String updateQuery = "UPDATE db_root_class SET last_update_lesson = ? " +
				"WHERE class_id = '"+class_id+"';";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery, new Object[]{String.valueOf(last_update_lesson)});
		db.close();
	}

	/**
	 * No WHERE clause, so every row of db_root gets this default_class. getDefaultClass reads
	 * column 3 of the last row back.
	 */
	public void setDefaultClass(Integer id)
	{
		String updateQuery = "UPDATE db_root SET default_class = '" + id + "' ;";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery);
		db.close();
	}

	/**
	 * True when any class row holds this uid. clearManualUids reaches the same data from the other
	 * side, by the type of each class.
	 */
	public boolean hasClassUid(String uid)
	{
		Log.e("isClearUID", uid);

		boolean exist = false;
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_class WHERE uid= ?;";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
		if (cursor.moveToFirst()) {
			do {
				exist = true;
			} while (cursor.moveToNext());
		}
		db.close();

		return exist;
	}

	/**
	 * Turns each db_replace_class row for one date and class into a list of cells from columns 3
	 * to 10. Rows come in numeric order of the column field, so "10" sorts after "9" and not after
	 * "1".
	 */
	public ArrayList<ArrayList<String>> getReplaceRows(String date, int class_id) {

		ArrayList<ArrayList<String>> rows = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_replace_class " +
				"WHERE date = ? AND class_id = '"+class_id+"' " +
				"ORDER BY CAST(column AS INTEGER);";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});
		if (cursor.moveToFirst()) {
			do {

				ArrayList<String> row = new ArrayList<>();

				// last_col tracks the last column already placed in the row and starts at 3. Only
				// gaps between kept columns are filled with empty strings, so an empty column 3 is
				// dropped instead of padded, and empty columns after the last one with data are
				// dropped too.
				int last_col = 3;

				for (int i = 3; i<=10; i++)
				{
					boolean is_there_data = false;

					// A cell counts as data only if one of its characters is an ASCII letter or
					// digit. A cell holding only spaces, dashes or non-ASCII letters is treated as
					// empty.
					for (int k=0; k<cursor.getString(i).length(); k++)
					{
						String is_letter = String.valueOf(cursor.getString(i).charAt(k));

						if(is_letter.matches("[a-zA-Z0-9]+"))
						{
							is_there_data = true;
							break;
						}
					}

					if(is_there_data)
					{
						last_col += 1;

						// Example: columns 3 to 6 hold "1", "", "-", "x". Column 3 is kept and
						// last_col goes back to 3; at column 6 last_col becomes 4, two empty
						// strings fill columns 4 and 5, and the row ends as ["1", "", "", "x"].
						while (last_col < i)
						{
							row.add("");
							last_col += 1;
						}

						row.add(cursor.getString(i));
						last_col = i;
					}

				}

				rows.add(row);

			} while (cursor.moveToNext());
		}
		db.close();

		return rows;
	}

	/**
	 * Removes everything stored for a class: tests, school years, subjects, grades, the class row,
	 * timetable days, hours, lessons and replace rows. Uid rows are left alone.
	 */
	public void deleteClassData(int class_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String deleteQuery = "DELETE FROM db_school_test WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_year_school WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_subject WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_grade WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_root_class WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_lesson WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_lesson_day WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_lesson_hour WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_replace_class WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);

		db.close();
	}

	/**
	 * Unlike deleteClassData, this keeps the class's tests, school years, subjects and grades. It
	 * removes the class row, the timetable and the replace rows.
	 */
	public void deleteClassRecords(int class_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String deleteQuery = "DELETE FROM db_root_class WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_lesson WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_lesson_day WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_lesson_hour WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);
		deleteQuery = "DELETE FROM db_replace_class WHERE class_id = "+class_id+";";
		db.execSQL(deleteQuery);

		db.close();
	}

	/**
	 * Adds one db_root row. Every setter on db_root updates all its rows, and every getter keeps
	 * the last row it reads.
	 */
	public void insertRoot(RootRecord rootRecord)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_root", String.valueOf(1), RowValuesFactory.toRootValues(rootRecord));
		db.close();
	}

	/**
	 * The list holds the constant 1 once for each db_root row, so only its size tells anything.
	 */
	public List<Integer> getRootIds()
	{
		List<Integer> ids = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		// one entry per root row
		if (cursor.moveToFirst()) {
			do {
				int id = 1;

				ids.add(id);

			} while (cursor.moveToNext());
		}
		db.close();

		return ids;
	}

	/**
	 * Removes one hour definition of a class and every lesson placed in that hour. hour_id is
	 * bound as a string parameter, while class_id is built into the SQL text.
	 */
	public void deleteHourLessons(int class_id, String hour_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String deleteQuery = "DELETE FROM db_lesson_hour WHERE class_id = '" + class_id + "'" +
				" AND hour_id = ?;";

		db.execSQL(deleteQuery, new Object[]{String.valueOf(hour_id)});

		deleteQuery = "DELETE FROM db_lesson WHERE class_id = '" + class_id + "'" +
				" AND hour_id = ?;";

		db.execSQL(deleteQuery, new Object[]{String.valueOf(hour_id)});

		db.close();
	}

	/**
	 * No WHERE clause, so all db_root rows get the same value. getLastUpdateReplaces reads column
	 * 1 back.
	 */
	public void setLastUpdateReplaces(String last_update_replaces)
	{
		String updateQuery = "UPDATE db_root SET last_update_replaces = ? ;";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery, new Object[]{String.valueOf(last_update_replaces)});
		db.close();
	}

	/**
	 * Lessons are matched by their name text, and the test and subject rows by the subject id.
	 * Grades for the subject are not touched here.
	 */
	public void deleteSubjectData(int class_id, Integer subject_id, String name_subject)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		String deleteQuery = "DELETE FROM db_lesson WHERE class_id = '" + class_id + "'" +
				" AND lesson = ?;";

		db.execSQL(deleteQuery, new Object[]{String.valueOf(name_subject)});

		deleteQuery = "DELETE FROM db_school_test WHERE class_id = '" + class_id + "'" +
				" AND subject_id = '" + subject_id + "';";

		db.execSQL(deleteQuery);

		deleteQuery = "DELETE FROM db_subject WHERE class_id = '" + class_id + "'" +
				" AND id = '" + subject_id + "';";

		db.execSQL(deleteQuery);

		db.close();
	}

	/**
	 * Deletes one grade by its row id inside the class. The active school year plays no part.
	 */
	public void deleteGrade(int class_id, int id)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		String deleteQuery = "DELETE FROM db_grade WHERE class_id = '" + class_id + "'" +
				" AND id = '" + id + "';";

		db.execSQL(deleteQuery);

		db.close();
	}

	/**
	 * Deletes one school test by its row id inside the class.
	 */
	public void deleteSchoolTest(int class_id, int id)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		String deleteQuery = "DELETE FROM db_school_test WHERE class_id = '" + class_id + "'" +
				" AND id = '" + id + "';";

		db.execSQL(deleteQuery);

		db.close();
	}

	/**
	 * Deletes every db_year_school row of the class with this year and year2, across all parts of
	 * that year.
	 */
	public void deleteYearSchool(int class_id, String name_year, String name_year2)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		String deleteQuery = "DELETE FROM db_year_school WHERE class_id = '" + class_id + "'" +
				" AND year = ? AND year2 = ?;";

		db.execSQL(deleteQuery, new Object[]{String.valueOf(name_year), String.valueOf(name_year2)});

		db.close();
	}

	/**
	 * Keeps only the timetable days written with this_version. Rows whose version_lesson is NULL
	 * stay, because NOT applied to a NULL comparison is not true in SQL.
	 */
	public void deleteOldDays(Integer class_id, String this_version)
	{
		String deleteQuery = "DELETE FROM db_lesson_day WHERE NOT version_lesson= ?" +
				" AND class_id= '"+class_id+"';";

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteQuery, new Object[]{String.valueOf(this_version)});
		db.close();
	}

	/**
	 * Same version rule as deleteOldDays, applied to db_lesson_hour.
	 */
	public void deleteOldHours(Integer class_id, String this_version)
	{
		String deleteQuery = "DELETE FROM db_lesson_hour WHERE NOT version_lesson= ?" +
				" AND class_id= '"+class_id+"';";

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteQuery, new Object[]{String.valueOf(this_version)});
		db.close();
	}

	/**
	 * Same version rule as deleteOldDays, applied to db_lesson.
	 */
	public void deleteOldLessons(Integer class_id, String this_version)
	{
		String deleteQuery = "DELETE FROM db_lesson WHERE NOT version_lesson= ?" +
				" AND class_id= '"+class_id+"';";

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteQuery, new Object[]{String.valueOf(this_version)});
		db.close();
	}

	/**
	 * True when the class has an hour row with this exact hour_m. Only the row count is used, so
	 * the ORDER BY has no effect on the result.
	 */
	public boolean hasHourM(int classId, String hour_m)
	{
		boolean exist = false;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_hour WHERE class_id = '" + String.valueOf(classId) + "'" +
				" AND hour_m = ? ORDER BY cast(hour_m as int) ASC;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(hour_m)});

		Log.e("count_er", String.valueOf(cursor.getCount()));

		if (cursor.getCount()>0)
			exist = true;

		db.close();

		return exist;
	}

	/**
	 * True when the class has two or more hour rows. A single hour gives false.
	 */
	public boolean hasMultipleHours(int classId)
	{
		boolean exist = false;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_hour WHERE class_id = '" + String.valueOf(classId) + "'" +
				" ORDER BY cast(hour_m as int) ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);

		Log.e("count_er", String.valueOf(cursor.getCount()));

		if (cursor.getCount()>=2)
			exist = true;

		db.close();

		return exist;
	}

	/**
	 * Looks for a replace row by class, date and column value. All three are bound as text
	 * parameters.
	 */
	public boolean hasReplaceClass(String class_id, String date, String column)
	{
		boolean exist = false;
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_replace_class WHERE class_id= ?" +
				" AND (date= ? AND column= ?);";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(class_id), String.valueOf(date),
				String.valueOf(column)});
		if (cursor.moveToFirst()) {
			do {
				exist = true;
			} while (cursor.moveToNext());
		}
		db.close();

		return exist;
	}

	/**
	 * Same check as hasReplaceClass, but on db_replace_all and keyed by uid.
	 */
	public boolean hasReplaceAll(String uid, String date, String column)
	{
		boolean exist = false;
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_replace_all WHERE uid= ? "+
				" AND date= ? AND column= ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid), String.valueOf(date),
				String.valueOf(column)});
		if (cursor.moveToFirst()) {
			do {
				exist = true;
			} while (cursor.moveToNext());
		}
		db.close();

		return exist;
	}

	/**
	 * Returns, in hour_m order, arrays of [hour_id, hour text as stored, start hours, start
	 * minutes, end hours, end minutes].
	 */
	public ArrayList<String[]> getHourRanges(int class_id)
	{
		ArrayList<String[]> hours_content = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_hour WHERE class_id = '" + String.valueOf(class_id) + "'" +
				" ORDER BY cast(hour_m as int) ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {

				// Spaces are removed before splitting, so "8:00 - 8:45" gives "8","00","8","45".
				// The text must hold a dash with a colon on each side; without them the index
				// reads throw ArrayIndexOutOfBoundsException.
				String hour = cursor.getString(3).replaceAll(" ", "");
				String[] times = hour.split("-");

				String start = times[0];
				String end = times[1];

				String[] startParts = start.split(":");
				String[] endParts = end.split(":");

				String cell_time_hours_b = startParts[0];
				String cell_time_minutes_b = startParts[1];
				String cell_time_hours_d = endParts[0];
				String cell_time_minutes_d = endParts[1];

				hours_content.add(new String[]{cursor.getString(2), cursor.getString(3),
				cell_time_hours_b, cell_time_minutes_b, cell_time_hours_d, cell_time_minutes_d});

			} while (cursor.moveToNext());
		}
		db.close();

		return hours_content;
	}

	/**
	 * Reads columns 1, 2, 3 and 5 of every hour row of every class, in the order the table returns
	 * them.
	 */
	public ArrayList<String[]> getAllHourRows()
	{
		ArrayList<String[]> hourRows = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_hour;";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {

				hourRows.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3),
						cursor.getString(5)});

			} while (cursor.moveToNext());
		}
		db.close();

		return hourRows;
	}

	/**
	 * Collects each distinct lesson name (column 4) of a class in first-seen order. Names with no
	 * ASCII letter or digit, such as an empty string, are skipped.
	 */
	public ArrayList<String> getLessonNames(int class_id) {

		ArrayList<String> lessonNames = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson WHERE class_id = '" + String.valueOf(class_id) + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);if (cursor.moveToFirst()) {
			do {

				String lessonName = cursor.getString(4);

				boolean contain_lesson = false;

				for (int i=0; i<lessonName.length(); i++)
				{
					String is_letter = String.valueOf(lessonName.charAt(i));

					if(is_letter.matches("[a-zA-Z0-9]+"))
					{
						contain_lesson = true;
						break;
					}
				}


				if (contain_lesson)
				{
					if (!lessonNames.contains(lessonName))
						lessonNames.add(lessonName);
				}

			} while (cursor.moveToNext());
		}
		db.close();

		return lessonNames;
	}

	/**
	 * The hour texts (column 3) of a class in hour_m order, duplicates kept.
	 */
	public ArrayList<String> getHourTexts(int class_id) {
		ArrayList<String> values = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_hour WHERE class_id = '" + String.valueOf(class_id) + "'" +
				" ORDER BY cast(hour_m as int) ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				String record = cursor.getString(3);
				values.add(record);


			} while (cursor.moveToNext());
		}
		db.close();

		return values;
	}

	/**
	 * The hour_id (column 2) of the class's hour with the largest hour_m; 0 when the class has no
	 * hours. Any exception is printed and the value stays as it was.
	 */
	public int getLastHourId(Integer class_id)
	{
		int value = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM db_lesson_hour WHERE class_id = '" + class_id + "'" +
				" ORDER BY cast(hour_m as int) ASC;";
		Cursor c = db.rawQuery(selectQuery, null);
		try {
			if (c.getCount() > 0)
			{
				c.moveToLast();
				value = c.getInt(2);
			}

		}catch (Exception e)
		{
			System.out.println(e.getMessage());
		}finally
		{
			db.close();
		}

		return value;
	}

	/**
	 * Adds one db_subject row. getSubjectId and hasSubject later find it by its name.
	 */
	public void insertSubject(SubjectItem subjectItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_subject", String.valueOf(1), RowValuesFactory.toSubjectValues(subjectItem));
		db.close();
	}

	/**
	 * Stores an int colour code for one class. getClassColor reads column 14 back, with 5 as the
	 * default for a missing class.
	 */
	public void setClassColor(int class_id, int color) {
		String updateQuery = "UPDATE db_root_class SET color_class = '" + color + "' " +
				"WHERE class_id = '"+class_id+"';";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery);
		db.close();
	}

	/**
	 * Sets the display name that the summaries read from column 15.
	 */
	public void updateClassViewName(int class_id, String class_name) {
		String updateQuery = "UPDATE db_root_class SET view_name_class = ? " +
				"WHERE class_id = '"+class_id+"';";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery, new Object[]{String.valueOf(class_name)});
		db.close();
	}

	/**
	 * Writes pending and pending_date to every db_root row. getPendingDate reads column 6 back.
	 */
	public void updatePending(int pending_value, String pending_date) {
		String updateQuery = "UPDATE db_root SET pending = '" + pending_value + "', " +
				"pending_date = ?;";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery, new Object[]{String.valueOf(pending_date)});
		db.close();
	}

	// LISTS
	public ArrayList<String> getClassNamesByUid(String uid) {

		// The name_class values (column 4) of every class tied to this uid, in table order.
		ArrayList<String> names = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_root_class WHERE uid = ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
		if (cursor.moveToFirst()) {
			do {

				names.add(cursor.getString(4));

			} while (cursor.moveToNext());
		}
		db.close();

		return names;
	}

	/**
	 * Each array holds columns 3 to 8 of a db_root_uid row and then the uid from column 1 last.
	 * getUidDetails builds one array in the same layout.
	 */
	public ArrayList<String[]> getUidRows()
	{
		ArrayList<String[]> rows = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_uid;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				rows.add(new String[]{cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),
						cursor.getString(7), cursor.getString(8), cursor.getString(1)});

			} while (cursor.moveToNext());
		}
		db.close();

		return rows;
	}

	/**
	 * Arrays of [class_id, active, view_name_class] for every class in class_id order. active
	 * comes from getInt, so a NULL is 0.
	 */
	public ArrayList<String[]> getClassSummaries()
	{
		ArrayList<String[]> ids = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_class ORDER BY class_id ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {

			do {

				int class_id = cursor.getInt(2);
				int active = cursor.getInt(3);
				String view_name_class = cursor.getString(15);

				System.out.println(class_id + " || " + active + " || " + view_name_class);

				ids.add(new String[]{String.valueOf(class_id), String.valueOf(active)
						, view_name_class});

			} while (cursor.moveToNext());

		}
		db.close();

		return ids;
	}

	/**
	 * Arrays of [class_id, name_class, type, color_class, view_name_class] for classes with active
	 * = 1 only, in class_id order.
	 */
	public ArrayList<String[]> getActiveClassDetails()
	{
		ArrayList<String[]> ids = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_class WHERE active = '1' ORDER BY class_id ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {

			do {

				String class_id = cursor.getString(2);
				String name_class = cursor.getString(4);
				String type = cursor.getString(5);
				String color_class = cursor.getString(14);
				String view_name_class = cursor.getString(15);


				ids.add(new String[]{class_id, name_class
						, type, color_class, view_name_class});

			} while (cursor.moveToNext());

		}
		db.close();

		return ids;
	}

	/**
	 * Null when the class has no row. Otherwise [name_class, notification_lesson,
	 * notification_replace, color_class, view_name_class] from the last matching row.
	 */
	public String[] getClassDetails(int class_id)
	{

		String[] details = null;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_root_class WHERE class_id = '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				String name_class = cursor.getString(4);
				String notification_lesson = cursor.getString(10);
				String notification_replace = cursor.getString(11);
				String color_class = cursor.getString(14);
				String view_name_class = cursor.getString(15);

				details = new String[]{name_class, notification_lesson,
						notification_replace, color_class, view_name_class};
			} while (cursor.moveToNext());
		}

		db.close();

		return details;
	}

	/**
	 * Arrays of [column 2, topic, date, color, id] for each test of the class. updateSchoolTest
	 * writes topic, date and color, which this method reads from columns 3, 5 and 7.
	 */
	public ArrayList<String[]> getSchoolTests(int class_id) {
		ArrayList<String[]> tests = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_school_test WHERE class_id = '" + String.valueOf(class_id) + "';";
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				String test_subject = cursor.getString(2);
				String test_topic = cursor.getString(3);
				String date_test = cursor.getString(5);
				String color_test = cursor.getString(7);
				String id = cursor.getString(0);

				tests.add(new String[]{test_subject, test_topic, date_test, color_test, id});

			} while (cursor.moveToNext());
		}
		db.close();

		return tests;
	}

	/**
	 * Ids of classes that are active with notification_lesson set to 1, in ascending order.
	 */
	public ArrayList<Integer> getNotificationLessonClassIds()
	{
		ArrayList<Integer> ids = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_class " +
				"WHERE notification_lesson = '1' AND active = '1' ORDER BY class_id ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {

			do {

				ids.add(cursor.getInt(2));
				System.out.println(String.valueOf(cursor.getInt(2)));

			} while (cursor.moveToNext());

		}
		db.close();

		return ids;
	}

	/**
	 * Maps subject id (column 0) to subject name (column 3). If two rows share an id, the later
	 * row wins.
	 */
	public HashMap<Integer, String> getSubjectMap(int class_id) {
		HashMap<Integer, String> subjectMap = new HashMap<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_subject WHERE class_id = '" + String.valueOf(class_id) + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do
			{

				subjectMap.put(cursor.getInt(0), cursor.getString(3));

			} while (cursor.moveToNext());
		}
		db.close();

		return subjectMap;
	}

	/**
	 * Subject names of a class sorted by name, duplicates kept.
	 */
	public ArrayList<String> getSubjectNames(int class_id)
	{
		ArrayList<String> names = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_subject WHERE class_id = '" + String.valueOf(class_id) + "' ORDER BY subject ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do
			{

				names.add(cursor.getString(3));

			} while (cursor.moveToNext());
		}
		db.close();

		return names;
	}

	/**
	 * True when the class has any subject row. The ORDER BY has no effect on the count.
	 */
	public boolean hasSubjects(int class_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_subject WHERE class_id = '" + String.valueOf(class_id) + "' ORDER BY subject ASC;";

		boolean exist = db.rawQuery(selectQuery, null).getCount() > 0;

		db.close();

		return exist;
	}

	/**
	 * Subject ids as strings, sorted the same way as getSubjectNames, so the two lists line up by
	 * index as long as no two subjects share a name.
	 */
	public ArrayList<String> getSortedSubjectIds(int class_id)
	{
		ArrayList<String> ids = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_subject WHERE class_id = '" + String.valueOf(class_id) + "' ORDER BY subject ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do
			{

				ids.add(cursor.getString(0));

			} while (cursor.moveToNext());
		}
		db.close();

		return ids;
	}

	/**
	 * Uses the caller's open database and leaves closing it to the caller, so it can run inside
	 * the grade queries before they close. Returns the id of the last active year row, or null
	 * when none is active.
	 */
	public Integer queryActiveYearId(SQLiteDatabase db, int class_id) {
		Integer id = null;

		String selectQuery = "SELECT  * FROM db_year_school WHERE class_id = '" + class_id + "' " +
				"AND active = '1';";

		Cursor years_cursor = db.rawQuery(selectQuery, null);

		if (years_cursor.moveToFirst()) {
			do
			{
				id = years_cursor.getInt(0);
			} while (years_cursor.moveToNext());
		}

		return id;
	}

	/**
	 * The class type from column 5. The result is "all" when the class has no row.
	 */
	public String getClassType(int class_id)
	{
		String type = "all";
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root_class WHERE class_id= '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				type = cursor.getString(5);

			} while (cursor.moveToNext());
		}
		db.close();

		return type;
	}

	/**
	 * The uid from column 1 of the class row. A missing class gives an empty string.
	 */
	public String getClassUid(int class_id)
	{
		String uid = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root_class WHERE class_id = '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				uid = cursor.getString(1);

			} while (cursor.moveToNext());
		}
		db.close();

		return uid;
	}

	/**
	 * True only when the class exists and its active column equals 1.
	 */
	public boolean isClassActive(int class_id)
	{
		boolean active = false;
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_class WHERE class_id= '" + class_id + "' AND active = 1 ;";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				active = true;
			} while (cursor.moveToNext());
		}
		db.close();

		return active;
	}

	/**
	 * The view_name_class value from column 15. A missing class gives an empty string.
	 */
	public String getClassViewName(int class_id)
	{
		String view_class_name = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root_class WHERE class_id= '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				view_class_name = cursor.getString(15);

			} while (cursor.moveToNext());
		}
		db.close();

		return view_class_name;
	}

	/**
	 * The query matches the exact name, and a row counts only if its stored name has an ASCII
	 * letter or digit. A matching name made only of other characters gives false.
	 */
	public boolean hasSubject(int class_id, String name_subject)
	{
		boolean hasSubject = false;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_subject WHERE class_id = '" + String.valueOf(class_id) + "'" +
				" AND subject = ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name_subject)});
		if (cursor.moveToFirst())
		{
			do {

				String subject = cursor.getString(3);
				boolean has_letter = false;

				for (int i=0; i<subject.length(); i++)
				{
					String is_letter = String.valueOf(subject.charAt(i));

					if(is_letter.matches("[a-zA-Z0-9]+"))
					{
						has_letter = true;
						break;
					}
				}

				if (has_letter)
				{
					hasSubject = true;
					break;
				}

			} while (cursor.moveToNext());
		}
		db.close();

		return hasSubject;
	}

	/**
	 * The id of the last subject row with this exact name, or null when none matches.
	 */
	public Integer getSubjectId(int class_id, String subject) {

		Integer id = null;
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_subject WHERE class_id = '" + String.valueOf(class_id) + "' " +
				"AND subject = ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(subject)});

		if (cursor.moveToFirst()) {
			do {

				id = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		db.close();

		return id;
	}

	/**
	 * The subject name for an id inside a class, or null when there is no such row.
	 */
	public String getSubjectName(int class_id, int subject_id) {

		String name = null;
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_subject WHERE class_id = '" + String.valueOf(class_id) + "' " +
				"AND id = '" + String.valueOf(subject_id) + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				name = cursor.getString(3);
			} while (cursor.moveToNext());
		}
		db.close();

		return name;
	}

	/**
	 * Only grades of the class's active year are returned. When no year is active, the id is null
	 * and the SQL compares against the text 'null', so grades stored with a numeric year id are
	 * not selected.
	 */
	public ArrayList<String[]> getGradeRows(int class_id, int subject_id)
	{
		ArrayList<String[]> gradeRows = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_grade WHERE class_id = '" + String.valueOf(class_id) + "' " +
				"AND subject_id = '" + String.valueOf(subject_id) + "' " +
				"AND id_year_school = '"+queryActiveYearId(db, class_id)+"';";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Log.e("gradesMore", String.valueOf(subject_id));
				// Each array is [grade, weight, description, date added, id], all read as text.
				String grade = cursor.getString(3);
				String weight_grade = cursor.getString(4);
				String desc_grade = cursor.getString(5);
				String date_add = cursor.getString(6);
				String id = cursor.getString(0);

				gradeRows.add(new String[]{grade, weight_grade, desc_grade, date_add, id});
			} while (cursor.moveToNext());
		}
		db.close();

		return gradeRows;
	}

	/**
	 * Returns [simple average, weighted average, count] as text for one subject in the active
	 * year. Rows whose grade text fails isValidGrade count toward none of the three.
	 */
	public String[] getGradeAverages(int class_id, int subject_id) {

		String[] results;
		float averageSimple = 0;
		float averageWeight = 0;
		float countRecords = 0;
		float countWeight = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_grade WHERE class_id = '" + String.valueOf(class_id) + "' " +
				"AND subject_id = '" + String.valueOf(subject_id) + "' " +
				"AND id_year_school = '"+queryActiveYearId(db, class_id)+"';";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {

				if (isValidGrade(cursor.getString(3))) {
					// convertGrade receives both the text and the column read as a float. For a
					// plain grade such as "5" it returns that float, and for a letter it ignores
					// it.
					float partialGradeValue = convertGrade(cursor.getString(3), cursor.getFloat(3));

					// The weight (column 4) is added to the divisor and multiplies the value.
					// Example: "5" with weight 2 and "c" with weight 1 give values 5 and 4, a
					// simple average of 4.5 and a weighted one of (10 + 4) / 3 ≈ 4.67.
					countWeight += cursor.getFloat(4);
					averageSimple += partialGradeValue;
					averageWeight += (partialGradeValue * cursor.getFloat(4));
					countRecords += 1;
				}

			} while (cursor.moveToNext());
		}

		averageSimple = averageSimple / countRecords;
		averageWeight = averageWeight / countWeight;

		// String.format uses the default locale, so the decimal separator can be a comma. The
		// example above comes out as 4.50, 4.67 and 2.
		results = new String[]{String.format("%.2f", averageSimple),
				String.format("%.2f", averageWeight), String.format("%.0f", countRecords)};

		db.close();

		return results;
	}

	// Accepts grades 1-6 (optionally with + or -) and letter grades A-F in either case
	public boolean isValidGrade(String grade)
	{
		// Matching is exact and case-sensitive for the digits. Surrounding spaces, "0", "7" or
		// "6++" all fail, and such grades are left out of the averages.
		switch (grade)
		{
			case "1": case "1-": case "1+":
			case "2": case "2-": case "2+":
			case "3": case "3-": case "3+":
			case "4": case "4-": case "4+":
			case "5": case "5-": case "5+":
			case "6": case "6-": case "6+":
			case "A": case "a":
			case "B": case "b":
			case "C": case "c":
			case "D": case "d":
			case "E": case "e":
			case "F": case "f":
				return true;
			default:
				return false;
		}
	}

	// Minus lowers the numeric value by 0.25, plus raises it by 0.5; letters map to F=1 ... A=6
	public float convertGrade(String grade, float value)
	{
		// The value argument matters only for numeric grades. For "4-" it must already be 4, so
		// that 3.75 comes out.
		switch (grade)
		{
			case "1-": case "2-": case "3-": case "4-": case "5-": case "6-":
				return value - 0.25F;
			case "1+": case "2+": case "3+": case "4+": case "5+": case "6+":
				return value + 0.5F;
			case "F": case "f":
				return 1.0F;
			case "E": case "e":
				return 2.0F;
			case "D": case "d":
				return 3.0F;
			case "C": case "c":
				return 4.0F;
			case "B": case "b":
				return 5.0F;
			case "A": case "a":
				return 6.0F;
			default:
				return value;
		}
	}

	/**
	 * Counts the active-year grades of a class per subject id, with the id kept as text from
	 * column 2. A subject with no grades has no key.
	 */
	public HashMap<String, Integer> getGradeCounts(int class_id) {

		HashMap<String, Integer> counts = new HashMap<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_grade WHERE class_id = '" + String.valueOf(class_id) + "' " +
				"AND id_year_school = '"+queryActiveYearId(db, class_id)+"';";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				String subject_id = cursor.getString(2);
				if (counts.containsKey(subject_id)) {
					// The first grade for a subject stores 1; each further one replaces the count
					// with count + 1.
					counts.put(subject_id, (counts.get(subject_id) + 1));
				} else
					counts.put(subject_id, 1);
			} while (cursor.moveToNext());
		}
		db.close();

		return counts;
	}

	/**
	 * Distinct subject ids that have active-year grades, in the order they first appear. It shares
	 * its year filter with getGradeCounts.
	 */
	public ArrayList<String> getGradedSubjectIds(int class_id) {

		ArrayList<String> subjectIds = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_grade WHERE class_id = '" + String.valueOf(class_id) + "' " +
				"AND id_year_school = '"+queryActiveYearId(db, class_id)+"';";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				String subject_id = cursor.getString(2);
				if (!subjectIds.contains(subject_id))
				{
					subjectIds.add(subject_id);
				}
			} while (cursor.moveToNext());
		}
		db.close();

		return subjectIds;
	}

	/**
	 * Distinct values of column 2 of the class's tests, in first-seen order.
	 */
	public ArrayList<String> getTestSubjects(int class_id)
	{
		ArrayList<String> tests = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_school_test WHERE class_id = '" + String.valueOf(class_id) + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {

				String test_subject = cursor.getString(2);

				if (!tests.contains(test_subject)) {

					tests.add(test_subject);
				}

			} while (cursor.moveToNext());
		}

		db.close();

		return tests;
	}

	/**
	 * Distinct dates (column 2) of db_replace rows for one uid, in first-seen order.
	 */
	public ArrayList<String> getReplaceDates(String uid)
	{

		ArrayList<String> dates = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_replace WHERE uid= ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
		if (cursor.moveToFirst()) {
			do {


					if (!dates.contains(cursor.getString(2)))
						dates.add(cursor.getString(2));


			} while (cursor.moveToNext());
		}
		db.close();

		return dates;
	}

	/**
	 * Column 4 of every db_replace row for the uid. Unlike getReplaceDates, duplicates are kept.
	 */
	public ArrayList<String> getReplaceValues(String uid)
	{

		ArrayList<String> columnNames = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_replace WHERE uid= ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
		if (cursor.moveToFirst()) {
			do {

				columnNames.add(cursor.getString(4));

			} while (cursor.moveToNext());
		}
		db.close();

		return columnNames;
	}

	/**
	 * The day_id values of a class in the order the table returns them, since the query has no
	 * ORDER BY.
	 */
	public ArrayList<Integer> getDayIds(int class_id)
	{
		ArrayList<Integer> ids = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_day WHERE class_id = '" + String.valueOf(class_id) + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {

				ids.add(cursor.getInt(2));

			} while (cursor.moveToNext());
		}
		db.close();

		return ids;
	}

	/**
	 * The hour_id values of a class sorted by hour_m, the same order as getHourTexts and
	 * getHourRanges.
	 */
	public ArrayList<Integer> getHourIds(int class_id)
	{
		ArrayList<Integer> ids = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_hour WHERE class_id = '" + String.valueOf(class_id) + "' ORDER BY cast(hour_m as int) ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {

				ids.add(cursor.getInt(2));

			} while (cursor.moveToNext());
		}
		db.close();

		return ids;
	}

	/**
	 * Arrays of [class_id, active, name_class, type, last_update_lesson, notification_lesson,
	 * notification_replace] for every class.
	 */
	public ArrayList<String[]> getAllClassSummaries()
	{
		ArrayList<String[]> ids = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_class ORDER BY class_id ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {

			do {

				int class_id = cursor.getInt(2);
				int active = cursor.getInt(3);
				String name_class = cursor.getString(4);
				String type = cursor.getString(5);
				String last_update_lesson = cursor.getString(6);
				// String.valueOf turns a NULL column into the text "null" here, while the other
				// text fields stay null.
				String notification_lesson = String.valueOf(cursor.getString(10));
				String notification_replace = String.valueOf(cursor.getString(11));

				ids.add(new String[]{String.valueOf(class_id), String.valueOf(active)
						, name_class, type, last_update_lesson, notification_lesson, notification_replace});

			} while (cursor.moveToNext());

		}
		db.close();

		return ids;
	}

	/**
	 * Same layout as getClassSummaries, restricted to active classes.
	 */
	public ArrayList<String[]> getActiveClassSummaries()
	{
		ArrayList<String[]> ids = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_class WHERE active = '1' " +
				" ORDER BY class_id ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {

			do {

				int class_id = cursor.getInt(2);
				int active = cursor.getInt(3);
				String view_name_class = cursor.getString(15);

				ids.add(new String[]{String.valueOf(class_id), String.valueOf(active)
						, view_name_class});

				System.out.println(String.valueOf(class_id) + " || " + String.valueOf(active) + " || " + view_name_class);

			} while (cursor.moveToNext());

		}

		db.close();

		return ids;
	}


	/**
	 * Active classes whose type is exactly normal_all or official_all; other types are left out.
	 */
	public List<Integer> getActiveNormalClassIds()
	{
		List<Integer> ids = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_class WHERE active = '1' " +
				"AND (type = 'normal_all' OR type = 'official_all') " +
				" ORDER BY class_id ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {

			do {

				ids.add(cursor.getInt(2));

			} while (cursor.moveToNext());

		}

		db.close();

		return ids;
	}

	/**
	 * Column 3 of the last db_root_uid row with this uid, or an empty string when there is none.
	 */
	public String getUidName(String uid) {
		String name = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root_uid WHERE uid= ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
		if (cursor.moveToFirst()) {
			do {

				name = cursor.getString(3);

			} while (cursor.moveToNext());
		}
		db.close();

		return name;
	}

	/**
	 * Same layout as one getUidRows entry; null when the uid is not stored.
	 */
	public String[] getUidDetails(String uid) {
		String[] details = null;
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root_uid WHERE uid= ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
		if (cursor.moveToFirst()) {
			do {

				details = new String[]{cursor.getString(3),
				cursor.getString(4), cursor.getString(5), cursor.getString(6),
				cursor.getString(7), cursor.getString(8), cursor.getString(1)};

			} while (cursor.moveToNext());
		}
		db.close();

		return details;
	}

	/**
	 * Distinct column 3 values of db_replace_all for a date and uid, in first-seen order. This is
	 * the same key list that getReplaceAllGrid builds, so index i here matches group i there.
	 */
	public List<String> getReplaceAllNames(String date, String uid) {

		List<String> teachers = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_replace_all WHERE date = ? AND uid = ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(uid)});
		if (cursor.moveToFirst()) {
			do {

				boolean teacher_add = true;

				for (int i=0; i<teachers.size(); i++)
				{
					if (teachers.get(i).equals(cursor.getString(3)))
					{
						teacher_add = false;
					}
				}

				if (teacher_add)
					teachers.add(cursor.getString(3));

			} while (cursor.moveToNext());
		}
		db.close();

		return teachers;
	}

	/**
	 * Arrays of [extra1, extra2] for every lesson row in one class, day and hour slot.
	 */
	public ArrayList<String[]> getLessonExtras(int class_id, int day_id, int hour_id) {

		ArrayList<String[]> extras = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson WHERE class_id = '" + String.valueOf(class_id) + "'" +
				" AND (day_id = '"+String.valueOf(day_id)+"' AND hour_id = '"+String.valueOf(hour_id)+"');";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				String extra1 = cursor.getString(5);
				String extra2 = cursor.getString(6);

				extras.add(new String[]{extra1, extra2});

			} while (cursor.moveToNext());
		}
		db.close();

		return extras;
	}

	/**
	 * Arrays of [hour_id, lesson, extra1, extra2] for every lesson row in the slot, as text.
	 */
	public ArrayList<String[]> getLessonsForSlot(int class_id, int day_id, int hour_id) {

		ArrayList<String[]> lessons = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson WHERE class_id = '" + String.valueOf(class_id) + "'" +
				" AND (day_id = '"+String.valueOf(day_id)+"' AND hour_id = '"+String.valueOf(hour_id)+"');";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				String lesson_hour_id = cursor.getString(3);
				String lesson = cursor.getString(4);
				String extra1 = cursor.getString(5);
				String extra2 = cursor.getString(6);

				lessons.add(new String[]{lesson_hour_id, lesson, extra1, extra2});

			} while (cursor.moveToNext());
		}
		db.close();

		return lessons;
	}

	/**
	 * Groups db_replace_all rows by column 3, in the order each value first appears. Index i of
	 * rowGrid belongs to index i of teachers. Each group holds rows padded the same way as
	 * getReplaceRows, starting at column 3, so the key itself is the first cell.
	 */
	public ArrayList<ArrayList<ArrayList<String>>> getReplaceAllGrid(String date, String uid) {

		ArrayList<ArrayList<ArrayList<String>>> rowGrid = new ArrayList<>();

		ArrayList<String> teachers = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_replace_all " +
				"WHERE date = ? AND uid = ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(uid)});
		if (cursor.moveToFirst()) {
			do {


				boolean add_item = true;

				// teachers never holds duplicates, so a row joins at most one existing group
				// here. add_item stays true only for a key not seen before.
				for (int i=0; i<teachers.size(); i++)
				{
					if (teachers.get(i).equals(cursor.getString(3)))
					{
						// This cell scan repeats getReplaceRows: an ASCII letter or digit marks a
						// cell, and gaps after the first kept cell are padded. A change to that
						// rule must be made in both copies below and in getReplaceRows.
						ArrayList<String> row = new ArrayList<>();
						int last_col = 3;

						for (int j = 3; j<=10; j++)
						{

							boolean is_there_data = false;

							for (int k=0; k<cursor.getString(j).length(); k++)
							{
								String is_letter = String.valueOf(cursor.getString(j).charAt(k));

								if(is_letter.matches("[a-zA-Z0-9]+"))
								{
									is_there_data = true;
									break;
								}
							}

							if(is_there_data)
							{
								last_col += 1;

								while (last_col < j)
								{
									row.add("");
									last_col += 1;
								}
								row.add(cursor.getString(j));
								last_col = j;
							}

						}
						rowGrid.get(i).add(row);
						add_item = false;


					}
				}

				if (add_item)
				{
					// The group's key is stored as raw text. If that text has no ASCII letter or
					// digit, the row starts with the next column that has data.
					teachers.add(cursor.getString(3));
					rowGrid.add(new ArrayList<ArrayList<String>>());

					ArrayList<String> row = new ArrayList<>();
					int last_col = 3;

					for (int j = 3; j<=10; j++)
					{

						boolean is_there_data = false;

						for (int k=0; k<cursor.getString(j).length(); k++)
						{
							String is_letter = String.valueOf(cursor.getString(j).charAt(k));

							if(is_letter.matches("[a-zA-Z0-9]+"))
							{
								is_there_data = true;
								break;
							}
						}

						if(is_there_data)
						{
							last_col += 1;

							while (last_col < j)
							{
								row.add("");
								last_col += 1;
							}
							row.add(cursor.getString(j));
							last_col = j;
						}

					}
					// The group just added is the last one and matches the key just appended to
					// teachers.
					rowGrid.get(rowGrid.size()-1).add(row);
				}

			} while (cursor.moveToNext());
		}
		db.close();

		return rowGrid;
	}

	// Returns false when the slot has a row with an empty lesson and empty extras
	public boolean isLessonEmpty(int class_id, int day_id, int hour_id) {

		// Only exact empty strings match. A slot whose lesson or extras are NULL finds no row and
		// stays true.
		boolean is_lesson_free = true;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_lesson WHERE class_id='" + class_id + "' AND day_id ='" +
				day_id + "' AND hour_id='" + hour_id + "' AND lesson = '' AND extra1 = '' AND extra2 = '';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				is_lesson_free = false;
				break;

			} while (cursor.moveToNext());
		}
		db.close();

		return is_lesson_free;
	}

	/**
	 * True when the slot has no lesson row at all, whatever the row holds. An exception from the
	 * query is printed and leaves the result at true.
	 */
	public boolean isSlotFree(int class_id, int day_id, int hour_id) {
		boolean is_slot_free = true;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson WHERE class_id = '" + String.valueOf(class_id) + "'" +
				" AND day_id = '"+String.valueOf(day_id)+"' AND hour_id = '"+String.valueOf(hour_id)+"';";

		try {
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.getCount()>0)
			{
				is_slot_free = false;
			}

		}catch (Exception e)
		{
			e.printStackTrace();
		}
		db.close();

		return is_slot_free;
	}

	/**
	 * Maps hour_id to hour text. HashMap keeps no order, so the hour_m sort plays no part in the
	 * result.
	 */
	public HashMap<Integer, String> getHourMap(int class_id) {
		HashMap<Integer, String> hourMap = new HashMap<>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_hour WHERE class_id = '" + String.valueOf(class_id) + "'" +
				" ORDER BY cast(hour_m as int) ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do
			{

				hourMap.put(cursor.getInt(2), cursor.getString(3));

			} while (cursor.moveToNext());
		}
		db.close();

		return hourMap;
	}

	/**
	 * The hour text of the class's hour with the largest hour_m, or an empty string when the class
	 * has no hours.
	 */
	public String getLastHourText(int class_id)
	{
		String hour = "";

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_hour WHERE class_id = '" + String.valueOf(class_id) + "'" +
				" ORDER BY cast(hour_m as int) ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToLast())
		{
			hour = cursor.getString(3);
		}
		db.close();

		return hour;
	}

	/**
	 * The hour_id of the class's hour with the smallest hour_m, or null when it has none.
	 */
	public Integer getFirstHourId(int class_id)
	{
		Integer hour_id = null;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_hour WHERE class_id = '" + String.valueOf(class_id) + "'" +
				" ORDER BY cast(hour_m as int) ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
		{
			hour_id = cursor.getInt(2);
		}
		db.close();

		return hour_id;
	}

	/**
	 * One object with the class row's fields as strings, keyed by the column names used in the
	 * schema. An unknown class gives an empty object.
	 */
	public JSONObject getClassJson(Integer class_id)
	{
		JSONObject jsonObject = new JSONObject();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_root_class WHERE class_id = '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				try {
					jsonObject.put("uid", cursor.getString(1));
					jsonObject.put("class_id", cursor.getString(2));
					jsonObject.put("active", cursor.getString(3));
					jsonObject.put("name_class", cursor.getString(4));
					jsonObject.put("type", cursor.getString(5));
					jsonObject.put("last_update_lesson", cursor.getString(6));
					jsonObject.put("url_class_lesson", cursor.getString(7));
					jsonObject.put("last_update_replace", cursor.getString(8));
					jsonObject.put("class_id_replace", cursor.getString(9));
					jsonObject.put("notification_lesson", cursor.getString(10));
					jsonObject.put("notification_replace", cursor.getString(11));
					jsonObject.put("extend", cursor.getString(12));
					jsonObject.put("type_extend", cursor.getString(13));
					jsonObject.put("color_class", cursor.getString(14));
					jsonObject.put("view_name_class", cursor.getString(15));

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} while (cursor.moveToNext());
		}
		db.close();

		return jsonObject;
	}

	/**
	 * One object per timetable day of the class, all values as strings. A put that throws is
	 * printed, and that day is left out.
	 */
	public JSONArray getLessonDaysJson(Integer class_id)
	{
		JSONArray jsonArray = new JSONArray();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_day WHERE class_id = '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("class_id", cursor.getString(1));
					jsonObject.put("day_id", cursor.getString(2));
					jsonObject.put("day", cursor.getString(3));
					jsonObject.put("version_lesson", cursor.getString(4));
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} while (cursor.moveToNext());
		}
		db.close();

		return jsonArray;
	}

	/**
	 * Hour objects in hour_m order with class_id, hour_id, hour and version_lesson. hour_m itself
	 * is not included.
	 */
	public JSONArray getHourJson(Integer class_id)
	{
		JSONArray jsonArray = new JSONArray();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson_hour WHERE class_id = '" + class_id + "'" +
				" ORDER BY cast(hour_m as int) ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("class_id", cursor.getString(1));
					jsonObject.put("hour_id", cursor.getString(2));
					jsonObject.put("hour", cursor.getString(3));
					jsonObject.put("version_lesson", cursor.getString(4));
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} while (cursor.moveToNext());
		}
		db.close();

		return jsonArray;
	}

	/**
	 * One object per lesson row of the class, holding its slot, texts and version_lesson.
	 */
	public JSONArray getLessonJson(Integer class_id)
	{
		JSONArray jsonArray = new JSONArray();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_lesson WHERE class_id = '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("class_id", cursor.getString(1));
					jsonObject.put("day_id", cursor.getString(2));
					jsonObject.put("hour_id", cursor.getString(3));
					jsonObject.put("lesson", cursor.getString(4));
					jsonObject.put("extra1", cursor.getString(5));
					jsonObject.put("extra2", cursor.getString(6));
					jsonObject.put("version_lesson", cursor.getString(7));
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} while (cursor.moveToNext());
		}
		db.close();

		return jsonArray;
	}

	/**
	 * An empty array when the class has no row. Otherwise [extend, type_extend] from columns 12
	 * and 13, with NULL read as 0.
	 */
	public Integer[] getClassExtend(int class_id)
	{
		Integer[] extend = {};

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_class WHERE class_id = '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				extend = new Integer[]{cursor.getInt(12), cursor.getInt(13)};
			} while (cursor.moveToNext());
		}
		db.close();

		return extend;
	}

	/**
	 * Column 3 of the last db_root row, or null when the table is empty.
	 */
	public Integer getDefaultClass() {
		Integer default_class = null;

		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				default_class = cursor.getInt(3);

			} while (cursor.moveToNext());
		}
		db.close();

		return default_class;
	}

	/**
	 * Column 1 of the last db_root row. A read error is printed and the result stays an empty
	 * string.
	 */
	public String getLastUpdateReplaces() {
		String last_update_replaces = "";

		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root;";

		Cursor cursor = db.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToFirst()) {
				do {

					last_update_replaces = cursor.getString(1);

				} while (cursor.moveToNext());
			}

		}catch (Exception e)
		{
			e.printStackTrace();
		}

		db.close();

		return last_update_replaces;
	}

	/**
	 * Column 6 of the class row, or an empty string when the class doesn't exist.
	 */
	public String getLastUpdateLesson(int class_id) {
		String last_update_lesson = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root_class WHERE class_id = '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				last_update_lesson = cursor.getString(6);
			} while (cursor.moveToNext());
		}
		db.close();

		return last_update_lesson;
	}

	/**
	 * 5 is the fallback colour for a class without a row. A NULL column reads as 0.
	 */
	public Integer getClassColor(int class_id) {
		int color_class = 5;
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM db_root_class WHERE class_id = '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				color_class = cursor.getInt(14);
			} while (cursor.moveToNext());
		}
		db.close();

		return color_class;
	}

	/**
	 * Same lookup as queryActiveYearId, but on its own database reference, which it closes.
	 */
	public Integer getActiveYearId(int class_id) {
		Integer id = null;

		SQLiteDatabase db = this.getWritableDatabase();


		String selectQuery = "SELECT  * FROM db_year_school WHERE class_id = '" + class_id + "' " +
				"AND active = '1';";

		Cursor years_cursor = db.rawQuery(selectQuery, null);

		if (years_cursor.moveToFirst()) {
			do
			{
				id = years_cursor.getInt(0);
			} while (years_cursor.moveToNext());
		}
		db.close();

		return id;
	}

	/**
	 * The default holds three empty strings, but a found year replaces it with a two-element array
	 * ["year/year2", column 5]. Callers can't count on a fixed length.
	 */
	public String[] getActiveYear(int class_id)
	{
		String[] activeYear = {"", "", ""};

		SQLiteDatabase db = this.getWritableDatabase();


		String selectQuery = "SELECT  * FROM db_year_school WHERE class_id = '" + class_id + "' " +
				"AND active = '1';";

		Cursor years_cursor = db.rawQuery(selectQuery, null);

		if (years_cursor.moveToFirst()) {
			do
			{
				activeYear = new String[]{years_cursor.getString(3)+"/"+years_cursor.getString(4), years_cursor.getString(5)};
			} while (years_cursor.moveToNext());
		}
		db.close();

		return activeYear;
	}

	/**
	 * Column 7 of the class row, or null when there is none.
	 */
	public String getClassLessonUrl(int class_id)
	{
		String url = null;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_root_class WHERE class_id = '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				url = cursor.getString(7);
			} while (cursor.moveToNext());
		}
		db.close();

		return url;
	}

	/**
	 * The name_class value from column 4; an empty string for a missing class.
	 */
	public String getClassName(int class_id) {
		String class_name = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root_class WHERE class_id= '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				class_name = cursor.getString(4);

			} while (cursor.moveToNext());
		}
		db.close();

		return class_name;
	}

	/**
	 * Hour ids of lessons on one day where lesson, extra1 and extra2 are all non-null and at least
	 * one is non-empty. Ids may repeat and come in table order.
	 */
	public ArrayList<Integer> getHourIdsForDay(int class_id, int day_id)
	{
		ArrayList<Integer> hourIds = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_lesson WHERE class_id='" + class_id +
				"' AND day_id ='" + day_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				String lesson = cursor.getString(4);
				String extra1 = cursor.getString(5);
				String extra2 = cursor.getString(6);

				if (lesson != null && extra1 != null && extra2 != null)
					if (!lesson.isEmpty() || !extra1.isEmpty() || !extra2.isEmpty())
						hourIds.add(cursor.getInt(3));


			} while (cursor.moveToNext());
		}
		db.close();
		return hourIds;
	}

	/**
	 * Active normal_all or official_all classes with notification_replace set to 1, in class_id
	 * order.
	 */
	public ArrayList<Integer> getNotificationReplaceClassIds()
	{
		ArrayList<Integer> class_ids = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root_class WHERE notification_replace = '1' AND active = '1' " +
				"AND (type = 'normal_all' OR type = 'official_all') " +
				"ORDER BY class_id ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {

				class_ids.add(cursor.getInt(2));
				System.out.println(String.valueOf(cursor.getInt(2)));

			} while (cursor.moveToNext());
		}
		db.close();

		return class_ids;
	}

	/**
	 * Distinct day ids that have lesson rows, sorted ascending after collection.
	 */
	public ArrayList<Integer> getLessonDayIds(int class_id) {
		ArrayList<Integer> day_ids = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_lesson WHERE class_id='" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				int day_id = cursor.getInt(2);

				if (!day_ids.contains(day_id))
					day_ids.add(day_id);

			} while (cursor.moveToNext());
		}
		Collections.sort (day_ids);
		db.close();
		return day_ids;
	}

	/**
	 * The topic and date are bound parameters. The colour and ids are built into the SQL text as
	 * numbers in quotes.
	 */
	public void updateSchoolTest(int class_id, int id, int color, String date_test, String name_test)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String updateQuery = "UPDATE db_school_test SET " +
				"topic = ?, " +
				"date = ?, " +
				"color = '"+String.valueOf(color)+"' " +
				"WHERE class_id = '"+class_id+"' AND id = '"+String.valueOf(id)+"';";
		db.execSQL(updateQuery, new Object[]{String.valueOf(name_test), String.valueOf(date_test)});
		db.close();
	}


	/**
	 * Rewrites the text and hour_m of one hour. Both are bound as strings, and the hour_m sort
	 * casts it back to a number.
	 */
	public void updateHour(int class_id, String id, String hour, String hour_m) {

		SQLiteDatabase db = this.getWritableDatabase();
		String updateQuery = "UPDATE db_lesson_hour SET hour = ?, hour_m = ? " +
				"WHERE class_id = '"+class_id+"' AND hour_id = ?;";
		db.execSQL(updateQuery, new Object[]{String.valueOf(hour), String.valueOf(hour_m), String.valueOf(id)});
		db.close();
	}

	/**
	 * Changes only hour_m, which moves the hour within every hour_m-ordered read.
	 */
	public void updateHourM(int class_id, String id, String hour_m) {

		SQLiteDatabase db = this.getWritableDatabase();
		String updateQuery = "UPDATE db_lesson_hour SET hour_m = ? " +
				"WHERE class_id = '"+class_id+"' AND hour_id = ?;";
		db.execSQL(updateQuery, new Object[]{String.valueOf(hour_m), String.valueOf(id)});
		db.close();
	}

	/**
	 * All three grade fields are stored as text. The weight is read back with getFloat in
	 * getGradeAverages.
	 */
	public void updateGrade(int class_id, int id, String grade, String weight_grade, String desc_grade) {
		SQLiteDatabase db = this.getWritableDatabase();
		String updateQuery = "UPDATE db_grade SET grade = ?, weight_grade = ?, " +
				"desc_grade = ? WHERE class_id = '"+class_id+"' AND id = '"+String.valueOf(id)+"';";
		db.execSQL(updateQuery, new Object[]{String.valueOf(grade), String.valueOf(weight_grade),
				String.valueOf(desc_grade)});
		db.close();
	}

	/**
	 * field_name goes into the SQL text as a column name, so it must name an existing
	 * db_root_class column. The value is written unquoted as a number.
	 */
	public void updateClassField(int class_id, String field_name, int value) {

		SQLiteDatabase db = this.getWritableDatabase();
		String updateQuery = "UPDATE db_root_class SET "+field_name+" = "+value+" WHERE class_id = "+class_id+";";
		db.execSQL(updateQuery);
		System.out.println("UPDATE db_root_class SET "+field_name+" = '"+value+"' WHERE class_id = "+class_id+";");
		db.close();
	}

	/**
	 * Adds one db_school_test row from the given object.
	 */
	public void insertSchoolTest(Event event)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_school_test", String.valueOf(1), RowValuesFactory.toSchoolTestValues(event));
		db.close();
	}

	/**
	 * Adds one db_root_class row. getLastClassId reads back the highest class_id afterwards.
	 */
	public void insertClass(LessonGroup lessonGroup)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_root_class", String.valueOf(1), RowValuesFactory.toClassValues(lessonGroup));
		db.close();
	}

	/**
	 * Adds one db_grade row. It shows up in grade reads only when its year id equals the class's
	 * active year.
	 */
	public void insertGrade(Grade grade) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_grade", String.valueOf(1), RowValuesFactory.toGradeValues(grade));
		db.close();
	}

	/**
	 * Adds one db_lesson_hour row.
	 */
	public void insertLessonHour(GradeItem gradeItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_lesson_hour", String.valueOf(1), RowValuesFactory.toHourValues(gradeItem));
		db.close();
	}

	/**
	 * Adds one lesson slot row to db_lesson.
	 */
	public void insertLesson(LessonItem lessonItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_lesson", String.valueOf(1), RowValuesFactory.toLessonSlotValues(lessonItem));
		db.close();
	}

	/**
	 * Adds one timetable day row to db_lesson_day.
	 */
	public void insertLessonDay(DayItem dayItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_lesson_day", String.valueOf(1), RowValuesFactory.toDayValues(dayItem));
		db.close();
	}

	/**
	 * Adds one db_replace row.
	 */
	public void insertReplace(ReplaceColumnItem replaceColumnItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_replace", String.valueOf(1), RowValuesFactory.toColumnValues(replaceColumnItem));
		db.close();
	}

	/**
	 * Adds one db_replace_class row, which getReplaceRows reads.
	 */
	public void insertReplaceClass(ReplaceClassItem replaceClassItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_replace_class", String.valueOf(1), RowValuesFactory.toReplaceClassValues(replaceClassItem));
		db.close();
	}

	/**
	 * Adds one db_replace_all row, which getReplaceAllGrid and getReplaceAllNames read.
	 */
	public void insertReplaceAll(ReplaceAllItem replaceAllItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("db_replace_all", String.valueOf(1), RowValuesFactory.toReplaceAllValues(replaceAllItem));
		db.close();
	}

	/**
	 * Column 6 of the uid's row, which is index 3 in getUidDetails arrays; an empty string when
	 * the uid is unknown.
	 */
	public String getUidReplaceUrl(String uid)
	{
		String url_replace = "";

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_uid WHERE uid= ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
		if (cursor.moveToFirst()) {
			do {

				url_replace = cursor.getString(6);

			} while (cursor.moveToNext());
		}
		db.close();

		return url_replace;
	}

	/**
	 * Every uid from column 1 of db_root_uid, in table order.
	 */
	public ArrayList<String> getUidList()
	{
		ArrayList<String> uid_list = new ArrayList<String>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_uid;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {

				uid_list.add(cursor.getString(1));

			} while (cursor.moveToNext());
		}
		db.close();

		return uid_list;
	}

	/**
	 * Removes the uid row only; classes that hold the uid keep their rows.
	 */
	public void deleteUid(String uid)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		String deleteQuery = "DELETE FROM db_root_uid WHERE uid= ?;";
		db.execSQL(deleteQuery, new Object[]{String.valueOf(uid)});
		db.close();
	}

	/**
	 * Removes every lesson row in one class, day and hour slot. The hour definition stays.
	 */
	public void deleteLesson(Integer class_id, Integer hour_id, Integer day_id)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		String deleteQuery = "DELETE FROM db_lesson WHERE class_id= '" + class_id + "'" +
				" AND hour_id= '"+hour_id+"' AND day_id= '"+day_id+"';";
		db.execSQL(deleteQuery);
		db.close();
	}

	/**
	 * Renames both the lesson rows and the subject row of a class that carry the old name, so the
	 * two keep matching by text.
	 */
	public void renameLesson(int class_id, String this_name, String prev_name)
	{
		String updateQuery = "UPDATE db_lesson SET lesson = ? " +
				"WHERE class_id = '"+class_id+"' AND lesson = ?;";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery, new Object[]{String.valueOf(this_name), String.valueOf(prev_name)});

		updateQuery = "UPDATE db_subject SET subject = ? " +
				"WHERE class_id = '"+class_id+"' AND subject = ?;";

		db.execSQL(updateQuery, new Object[]{String.valueOf(this_name), String.valueOf(prev_name)});

		db.close();
	}

	/**
	 * Runs any SQL text and returns two cursors. Index 0 is the result, or null when there are no
	 * rows or on error; index 1 is a one-row cursor with "Success" or the error message.
	 */
	public ArrayList<Cursor> executeRawQuery(String query)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		String[] columns = new String[] { "mesage" };
		ArrayList<Cursor> cursors;
		cursors = new ArrayList<>( 2 );
		MatrixCursor messageCursor = new MatrixCursor( columns );
		// Both slots are filled with null first, so set() can replace them by index in every path.
		cursors.add( null );
		cursors.add( null );
		try
		{
			// Execute the query
			Cursor c = db.rawQuery( query, null );
			// add value to cursor2
			messageCursor.addRow(new Object[] { "Success" });

			cursors.set(1,messageCursor);
			// An empty result leaves index 0 null; a non-empty one is moved to its first row
			// before being returned. The database is not closed here, because the returned cursor
			// reads from it.
			if (null != c && c.getCount() > 0)
			{
				cursors.set(0,c);
				c.moveToFirst();
			}
			return cursors ;
		}
		catch(SQLException sqlEx)
		{
			Log.d("printing exception", sqlEx.getMessage());
			// if any exceptions are triggered add error message to cursor
			messageCursor.addRow(new Object[] { ""+sqlEx.getMessage() });
			cursors.set(1,messageCursor);
			return cursors;
		}
		catch(Exception ex)
		{

			Log.d("printing exception", ex.getMessage());
			// add other error message that is not sql exception
			messageCursor.addRow(new Object[] { ""+ex.getMessage() });
			cursors.set(1,messageCursor);
			return cursors;
		}
	}

	/**
	 * First clears active on all years of the class, then sets it on the one matching year.
	 * Reversed, the clear would undo the new choice.
	 */
	public void setActiveYear(int class_id, String year, String year2, int part_semestr)
	{
		String updateQuery = "UPDATE db_year_school SET " +
				"active = '0' WHERE class_id = '"+class_id+"';";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(updateQuery);

		// If no row matches year, year2 and part_semestr, the class is left with no active year,
		// and grade reads then find nothing.
		updateQuery = "UPDATE db_year_school SET " +
				"active = '1' WHERE class_id = '"+class_id+"' " +
				"AND year = ? AND year2 = ? AND part_semestr = '"+String.valueOf(part_semestr)+"';";

		db.execSQL(updateQuery, new Object[]{String.valueOf(year), String.valueOf(year2)});

		db.close();
	}

	/**
	 * Deletes only the subject row. Lessons, tests and grades remain, unlike with
	 * deleteSubjectData.
	 */
	public void deleteSubject(int class_id, String name_subject)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		String deleteQuery = "DELETE FROM db_subject WHERE class_id = '" + class_id + "'" +
				" AND subject = ?;";

		db.execSQL(deleteQuery, new Object[]{String.valueOf(name_subject)});

		db.close();
	}

	/**
	 * The hour text for one hour_id, or null when there is none.
	 */
	public String getHourTime(int class_id, int hour_id) {
		String time = null;
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM db_lesson_hour WHERE class_id = '" + String.valueOf(class_id) + "'" +
				" AND hour_id = '"+String.valueOf(hour_id)+"' ORDER BY cast(hour_m as int) ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {

				time = cursor.getString(3);
			} while (cursor.moveToNext());
		}
		db.close();

		return time;
	}

	/**
	 * Returns column 0 of the last test row in table order, which has no ORDER BY. With no tests
	 * moveToLast fails, getInt throws, and the catch gives 1.
	 */
	public Integer getLastTestId(int class_id)
	{
		Integer id_test = 1;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_school_test WHERE class_id = '" + String.valueOf(class_id) + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToLast();
		try {
			id_test = cursor.getInt(0);
		}catch (Exception ex)
		{
			id_test = 1;
		}

		db.close();

		return id_test;
	}

	/**
	 * True when the class has at least one school year row, active or not.
	 */
	public boolean hasYearSchool(int class_id) {
		boolean exist = false;
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM db_year_school WHERE class_id = '" + class_id + "';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				exist = true;
			} while (cursor.moveToNext());
		}
		db.close();

		return exist;
	}

	/**
	 * Column 6 of the last db_root row, or an empty string when the table is empty.
	 */
	public String getPendingDate()
	{
		String pending_date = "";

		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				pending_date = cursor.getString(6);

			} while (cursor.moveToNext());
		}
		db.close();

		return pending_date;
	}

	/**
	 * True when a db_root_uid row with this uid exists.
	 */
	public boolean hasRootUid(String uid) {
		boolean exist = false;
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT * FROM db_root_uid WHERE uid= ?;";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
		if (cursor.moveToFirst()) {
			do {
				exist = true;
			} while (cursor.moveToNext());
		}
		db.close();

		return exist;
	}

	/**
	 * The largest class_id, read from the last row of an ascending sort; 0 when there are no
	 * classes.
	 */
	public int getLastClassId()
	{
		int value = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root_class ORDER BY class_id ASC;";
		Cursor c = db.rawQuery(selectQuery, null);
		try {
			if (c.getCount() > 0)
			{
				c.moveToLast();
				value = c.getInt(2);
			}

		}catch (Exception e)
		{
			System.out.println(e.getMessage());
		}finally
		{
			db.close();
		}

		return value;
	}

	/**
	 * Counts the rows one at a time while walking the cursor; the result is 0 for an empty table.
	 */
	public Integer countClasses()
	{
		Integer count = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root_class;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				count += 1;
			} while (cursor.moveToNext());
		}
		db.close();
		return count;
	}

	/**
	 * Distinct "year/year2" labels of the class, in first-seen order. Parts of one year share a
	 * label.
	 */
	public ArrayList<String> getYearSchoolNames(int class_id) {

		ArrayList<String> yearSchools= new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM db_year_school WHERE class_id = '"+class_id+"';";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do
			{
				String year_name = cursor.getString(3)+"/"+cursor.getString(4);

				if (!yearSchools.contains(year_name))
					yearSchools.add(year_name);

			} while (cursor.moveToNext());
		}
		db.close();
		return yearSchools;
	}

	/**
	 * Ids of classes whose active column is 1, in ascending order.
	 */
	public ArrayList<Integer> getActiveClassIds()
	{
		ArrayList<Integer> active_class_ids = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM db_root_class WHERE active = '1' ORDER BY class_id ASC;";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				active_class_ids.add(cursor.getInt(2));
			} while (cursor.moveToNext());
		}
		db.close();

		return active_class_ids;
	}
}

/*
 * Deletes one class's data on a background thread and then, back on the main thread, picks the
 * next screen. If any classes remain it opens the class manager; otherwise it sets two preference
 * flags and opens ManagerActivity.
 */
package com.zaldaro.dzienszkolnypl.setting_classes.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zaldaro.dzienszkolnypl.ManagerActivity;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.setting_classes.ManagerClasses;

// AsyncTask - usuwa dane do bazy asynchronicznie
public class DeleteLessonTask extends AsyncTask<String, Void, Void> {

    private DatabaseHelper database;
    private Context context;
    private int classId;

    public DeleteLessonTask(Activity activity, int classId) {
        context = activity;
        database = new DatabaseHelper(activity);
        this.classId = classId;
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected Void doInBackground(String... params) {
        // Runs off the main thread, and the class id used here is fixed when the task is built.
        database.deleteClassData(classId);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ManagerActivity.checkDefaultClass(context);
        // A fresh helper counts the remaining classes, and an empty list means the deleted class
        // was the last one.
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        if (databaseHelper.getClassSummaries().size() > 0)
            context.startActivity(new Intent(context.getApplicationContext(), ManagerClasses.class));
        else {
            SharedPreferences temporaryPrefs = context.getSharedPreferences("Temporary", Context.MODE_PRIVATE);
            // apply updates the in-memory preferences at once, so ManagerActivity can read both
            // flags when it starts, even before they reach disk.
            temporaryPrefs.edit().putBoolean("delete", true).apply();
            // Ustawienie zmiennej preferencji ustawien oznajmujacej usuniecie danych
            SharedPreferences lessonsInfoPrefs = context.getSharedPreferences("LessonsInfo", Context.MODE_PRIVATE);
            lessonsInfoPrefs.edit().putBoolean("afterDeleteLastLesson", true).apply();
            context.startActivity(new Intent(context.getApplicationContext(), ManagerActivity.class));

        }
    }
}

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
    private int lessonId;

    public DeleteLessonTask(Activity a, int id) {
        context = a;
        database = new DatabaseHelper(a);
        lessonId = id;
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected Void doInBackground(String... params) {
        // The delete runs off the UI thread, and the screen change in onPostExecute happens only
        // after it finishes.
        database.deleteClassData(lessonId);
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        ManagerActivity.getSelectedTermId(context);
        DatabaseHelper datab = new DatabaseHelper(context);
        // If any classes remain, go back to the class list. Otherwise set both flags so
        // ManagerActivity can tell that the last lesson was removed.
        if (datab.getClassSummaries().size() > 0)
            context.startActivity(new Intent(context.getApplicationContext(), ManagerClasses.class));
        else {
            SharedPreferences sp = context.getSharedPreferences("Temporary", Context.MODE_PRIVATE);
            // apply() writes to disk later, but the new value is already visible in memory to the
            // activity started below.
            sp.edit().putBoolean("delete", true).apply();
            // Ustawienie zmiennej preferencji ustawien oznajmujacej usuniecie danych
            SharedPreferences sp_1 = context.getSharedPreferences("LessonsInfo", Context.MODE_PRIVATE);
            sp_1.edit().putBoolean("afterDeleteLastLesson", true).apply();
            context.startActivity(new Intent(context.getApplicationContext(), ManagerActivity.class));

        }
    }
}

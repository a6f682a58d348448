/*
 * Start-up router that makes sure a root record exists, then opens Lesson when any class is active
 * and Home otherwise. On the Home path, a one-shot "delete" flag in the "Temporary" preferences
 * decides whether the existing task is cleared.
 */
package com.zaldaro.dzienszkolnypl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldaro.dzienszkolnypl.data.RootRecord;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ManagerActivity extends AppCompatActivity {

    /**
     * The seconds and milliseconds are zeroed; for example, 10:15:42.123 becomes 10:15:00.000.
     */
    private static long withoutSeconds(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        // First-run seed. Its timestamp string is the current epoch time in milliseconds with
        // seconds dropped by withoutSeconds.
        if (databaseHelper.getRootIds().size() == 0)
            databaseHelper.insertRoot(new RootRecord("0", false, 0, String.valueOf(withoutSeconds(new Date())), false, "0"));

        SharedPreferences prefs = getSharedPreferences("Temporary", MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();

        if (databaseHelper.getActiveClassSummaries().size() != 0) {
            // Static flag that Lesson can read to know it was opened from here.
            Lesson.launchedFromManager = true;
            // Called so that the default class is valid before Lesson starts.
            checkDefaultClass(this);
            startActivity(new Intent(ManagerActivity.this, Lesson.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else {
            // The flag is reset before Home starts, so it causes a task reset only once each time
            // it is set.
            if (prefs.getBoolean("delete", false)) {
                preferencesEditor.putBoolean("delete", false).apply();
                // NEW_TASK together with CLEAR_TASK discards the existing back stack before Home
                // opens.
                startActivity(new Intent(ManagerActivity.this, Home.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } else {
                startActivity(new Intent(ManagerActivity.this, Home.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }
    }

    /**
     * Returns the first active class id, or 1 when no class is active; a default class that is
     * not active is reset to the first active one.
     */
    static public Integer checkDefaultClass(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        ArrayList<Integer> activeIds = databaseHelper.getActiveClassIds();
        if (activeIds.size() != 0) {
            // For example, active ids [3, 5] with default 7 reset the default to 3. With default 5
            // the default is kept, but 3 is still returned.
            if (!databaseHelper.getActiveClassIds().contains(databaseHelper.getDefaultClass()))
                databaseHelper.setDefaultClass(activeIds.get(0));
            // Returns the first active id even when the default is a different active class.
            return activeIds.get(0);
        } else return 1;
    }
}

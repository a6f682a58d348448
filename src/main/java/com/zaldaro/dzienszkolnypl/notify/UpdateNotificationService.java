/*
 * Static helpers for schedule updates. startSync launches a ScheduleUpdateTask, and getCommonIds
 * intersects a class's hours with one day's lesson hours. cancelNotifications clears the per-class
 * notifications, while notifyUpdate and notifyReplacements each post a notification with a fixed
 * id and log an analytics event through the application's Tracker. Each helper gets its own
 * DatabaseHelper or system service from the Context passed in.
 */
package com.zaldaro.dzienszkolnypl.notify;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.zaldaro.dzienszkolnypl.AnalyticsApplication;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.sync.ScheduleUpdateTask;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class UpdateNotificationService extends IntentService {
    private static Tracker tracker;

    protected UpdateNotificationService() {
        super(null);
    }

    /**
     * Keeps the hour ids from getHourIds that also appear in the day's list, in getHourIds order.
     * pos always equals the list size, so add(pos++) appends. For hourIds [3, 4, 5] and day ids
     * [5, 3] the result is [3, 5], and duplicates in hourIds are kept.
     */
    public static ArrayList<Integer> getCommonIds(Context context, Integer classId, Integer day) {
        ArrayList<Integer> commonLessonHourIds = new ArrayList<>();
        DatabaseHelper db = new DatabaseHelper(context);
        int pos = 0;

        ArrayList<Integer> lessonIds = db.getHourIdsForDay(classId, day);
        ArrayList<Integer> hourIds = db.getHourIds(classId);

        for (Integer hourId : hourIds) {
            if (lessonIds.contains(hourId))
                commonLessonHourIds.add(pos++, hourId);
        }
        return commonLessonHourIds;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        throw new AbstractMethodError();
    }

    public static void startSync(Context context) {
        new ScheduleUpdateTask(context).execute();
    }

    public static void cancelSync(Context context) {
    }

    public static void cancelNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        DatabaseHelper db = new DatabaseHelper(context);
        ArrayList<Integer> classIds = db.getNotificationLessonClassIds();
        for (int i = 0; i < classIds.size(); i++) {
            // A class's notification id is its class id plus 500, so class 7 maps to 507.
            notificationManager.cancel(classIds.get(i) + 500);
        }
    }

    public static void notifyUpdate(Context context, NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 901 means each call replaces the previous update notification.
        notificationManager.notify(901, builder.build());
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();

        // The cast above throws ClassCastException unless the application object is an
        // AnalyticsApplication. The static tracker is reassigned on every call.
        tracker = application.getTracker();
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        event.setCategory("Aktualizacja");
        event.setAction("Zastępstwa dla klasy");
        tracker.send(event.build());
    }

    public static void notifyReplacements(Context context, NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Id 821 differs from 901, so this notification and the update notification can be shown
        // together. The event logged is the same as in notifyUpdate.
        notificationManager.notify(821, builder.build());
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();

        tracker = application.getTracker();
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        event.setCategory("Aktualizacja");
        event.setAction("Zastępstwa dla klasy");
        tracker.send(event.build());
    }
}

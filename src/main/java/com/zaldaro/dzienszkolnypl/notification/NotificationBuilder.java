/*
 * Picks which lesson hour to show in a class's notification and builds the notification for it.
 * The hour ids come from UpdateNotificationService in the order it returns them, and each hour's
 * time and lessons are read through DatabaseHelper. The first hour that passes the time check is
 * formatted and returned as a builder that opens Lesson when tapped.
 */
package com.zaldaro.dzienszkolnypl.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.new_widget.TimetableRemoteViewsFactory;
import com.zaldaro.dzienszkolnypl.new_widget.TimetableWidget;
import com.zaldaro.dzienszkolnypl.notify.UpdateNotificationService;

import org.joda.time.LocalTime;

/**
 * Builds the lesson notification of one class for one day: the hour that has not ended yet
 * (the lesson going on, or else the next one) with its lessons, as in the widget rows.
 */
public class NotificationBuilder {

    /**
     * Returns null when the day has no lesson left, so the caller cancels the notification.
     */
    public static NotificationCompat.Builder build(Context context, int day, Integer classId, int notificationId) {
        DatabaseHelper db = new DatabaseHelper(context);
        // Read once per call, so every hour is compared with the same moment.
        LocalTime now = new LocalTime();

        // The first qualifying hour in the returned order wins, so the order of the ids decides
        // which lesson is shown.
        for (Integer hourId : UpdateNotificationService.getCommonIds(context, classId, day)) {
            String time = db.getHourTime(classId, hourId);
            // isAfter is strict, so at exactly the parsed time the hour still qualifies.
            if (now.isAfter(TimetableRemoteViewsFactory.parseTime(time)))
                continue;

            String text = time;
            for (String[] lesson : db.getLessonsForSlot(classId, day, hourId)) {
                // Each lesson in the slot adds its field 1 after two spaces. The room label and
                // field 3 are added only when field 3 is not empty.
                text += "  " + lesson[1];
                if (!lesson[3].equals(""))
                    text += " " + context.getString(R.string.room_1) + " " + lesson[3];
            }

            Intent intent = new Intent(context, Lesson.class);
            // These flags bring an existing Lesson activity to the front instead of stacking a new
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(db.getClassViewName(classId));
            builder.setContentText(text);
            builder.setSmallIcon(R.drawable.ic_today_white_24dp);
            // The class colour index picks the large icon from noticeIcons.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), TimetableWidget.noticeIcons[db.getClassColor(classId)]));
            // The notification id is used as the request code, so each notification gets its own
            // PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, 0));
            // Rebuilt every minute under the same id, so it alerts only when first posted.
            builder.setOnlyAlertOnce(true);
            return builder;
        }
        return null;
    }
}

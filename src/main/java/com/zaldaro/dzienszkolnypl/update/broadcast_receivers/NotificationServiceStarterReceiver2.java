/*
 * On any broadcast, schedules a repeating wake-up alarm that sends to AlarmReceiver now and then
 * every 1000*60*5 = 300000 ms (five minutes), and starts NotificationIntentService2 directly.
 */
package com.zaldaro.dzienszkolnypl.update.broadcast_receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldaro.dzienszkolnypl.update.notifications.NotificationIntentService2;

import java.util.Calendar;

public final class NotificationServiceStarterReceiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // FLAG_CANCEL_CURRENT with request code 136 replaces an earlier pending broadcast for this
        // intent. NotificationServiceStarterReceiver4 builds the same one, so repeated receipts
        // replace a single alarm.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,136
                ,new Intent(context,AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar=Calendar.getInstance();
        AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),1000*60*5,pendingIntent);
        context.startService(new Intent(context, NotificationIntentService2.class));
    }
}

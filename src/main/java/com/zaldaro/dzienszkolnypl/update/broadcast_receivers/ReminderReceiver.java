/*
 * Extends WakefulBroadcastReceiver, yet both onReceive and the static scheduleReminder have empty
 * bodies, so neither call has any effect.
 */
package com.zaldaro.dzienszkolnypl.update.broadcast_receivers;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class ReminderReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static void scheduleReminder(Context context) {
    }

}

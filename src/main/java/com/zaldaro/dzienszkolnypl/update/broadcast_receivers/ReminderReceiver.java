package com.zaldaro.dzienszkolnypl.update.broadcast_receivers;

import android.content.Context;

public class ReminderReceiver extends b.l.a.a_2 {

    /**
     * The body is empty, so calling this schedules nothing.
     */
    public static void scheduleReminder(Context context) {
    }

}

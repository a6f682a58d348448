/*
 * Receives broadcasts, but its onReceive has an empty body, so every delivered intent is ignored.
 */
package com.zaldaro.dzienszkolnypl.update.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

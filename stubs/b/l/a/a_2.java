// Stand-in for the (WakefulBroadcastReceiver-like) receiver base class of ReminderReceiver and UpdateReceiver.
package b.l.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class a_2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

/*
 * Keeps a background polling thread alive that, once per new minute of the hour, posts or cancels
 * a lesson notification for each class id from the database. In the same minute check it starts a
 * schedule update when the last update is more than 59 minutes old. Each start spawns a thread,
 * and the threads share state through the "Temporary" preferences: the "id_process" counter lets
 * only the newest loop continue, and "timeDelayed" holds the last minute handled. When the task is
 * removed, the service schedules its own restart one second later.
 */
package com.zaldaro.dzienszkolnypl.update.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.notification.NotificationBuilder;
import com.zaldaro.dzienszkolnypl.setting_classes.ManagerClasses;
import com.zaldaro.dzienszkolnypl.sync.ScheduleUpdateTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class NotificationIntentService2 extends Service {

    /**
     * Replaced with a new empty list on every fetchUpdatesIfOnline call.
     */
    public static ArrayList<Integer> notificationIds = new ArrayList<>();
    boolean running=false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try{
            // The loop sleeps between passes, so it runs off the main thread that calls
            // onStartCommand.
            Thread pollingThread=new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.currentThread();
                        {
                            SharedPreferences options=getSharedPreferences("Temporary",Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit=options.edit();
                            // Bumping the stored counter makes older loops fail their while check
                            // and exit after their current pass. Two starts at once bump it in turn,
                            // so only the later one keeps looping.
                            int processId;
                            synchronized (NotificationIntentService2.class) {
                                // With no stored value the default is 1, so the first start stores
                                // and loops on 2.
                                processId=options.getInt("id_process",1);
                                processId=processId+1;
                                edit.putInt("id_process", processId).apply();
                            }
                            // Runs until a newer start of this service bumps "id_process"
                            while (processId==options.getInt("id_process",1)) {
                                    // One timestamp per pass serves both the minute comparison and
                                    // the minute stored afterwards.
                                    LocalTime time = new LocalTime();
                                    // The body runs only when the minute of the hour differs from the value
                                    // stored on the previous pass, not on every 3-second tick.
                                    // With nothing stored yet, 90 is compared.
                                    if (options.getInt("timeDelayed",90) != time.getMinuteOfHour()) {
                                        // Notifications are skipped when
                                        // ManagerClasses.notificationsBlocked is set or
                                        // "noti_lesson" is false (default true). The update check
                                        // below still runs.
                                        if (!ManagerClasses.notificationsBlocked&&options.getBoolean("noti_lesson",true)) {
                                            DatabaseHelper db=new DatabaseHelper(getApplicationContext());
                                            db.updatePending(0, String.valueOf(dateToMillis(new Date())));
                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            ArrayList<Integer> classIds=new DatabaseHelper(getApplicationContext()).getNotificationLessonClassIds();
                                            for (int i = 0; i < classIds.size(); i++) {
                                                LocalDate today=new LocalDate();
                                                // Joda's getDayOfWeek gives 1 for Monday through 7
                                                // for Sunday, so the index is 0 to 6. The id is
                                                // class id + 500, e.g. class 3 gives 503, and notify
                                                // and cancel use it alike, so each class has one
                                                // notification that is replaced or removed.
                                                NotificationCompat.Builder builder = NotificationBuilder.build(
                                                        getApplicationContext(),today.getDayOfWeek()-1
                                                        ,classIds.get(i)
                                                        ,classIds.get(i)+500);
                                                // With "Summer" set, every class's notification is
                                                // cancelled instead of posted.
                                                if(options.getBoolean("Summer",false)){
                                                    builder=null;
                                                }
                                                if (builder != null) {
                                                    notificationManager.notify(classIds.get(i)+500, builder.build());
                                                } else {
                                                    notificationManager.cancel(classIds.get(i)+500);
                                                }
                                            }
                                            edit.putString("lastFire", new LocalTime().toString()).apply();
                                        }
                                        Calendar lastUpdate = Calendar.getInstance();
                                        // The stored value is parsed as epoch milliseconds. A
                                        // non-numeric value throws NumberFormatException, which
                                        // reaches the outer catch and ends this thread's loop.
                                        lastUpdate.setTimeInMillis(Long.parseLong(new DatabaseHelper(getApplicationContext()).getLastUpdateReplaces()));
                                        // convert truncates, so more than 59 means at least 60
                                        // whole minutes. For example, 59 min 59 s gives 59 and no
                                        // fetch.
                                        if (durationBetween(new DateTime(lastUpdate), new DateTime(), TimeUnit.MINUTES) > 59) {
                                            fetchUpdatesIfOnline(getApplicationContext());
                                        }
                                    }
                                // This is stored on every pass, so the minute check passes only on
                                // the first pass after the minute changes.
                                edit.putInt("timeDelayed",time.getMinuteOfHour()).apply();
                                edit.putString("last_work2", time.toString()).apply();
                                // A 3-second sleep means an older loop sees a newer "id_process"
                                // within about one pass and stops.
                                sleep(1000*3);
                                Log.e("created", String.valueOf(time.toString()) +" "+String.valueOf(processId));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            pollingThread.start();
        }catch(Exception e){
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate a killed service. The new onStartCommand bumps
        // "id_process" and starts a fresh loop.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent intent = new Intent(getApplicationContext(), this.getClass());
        intent.setPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // From KITKAT on, set is inexact, so setExact is used there. ELAPSED_REALTIME does not
        // wake the device, so the restart fires at the first awake moment at least 1000 ms from
        // now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmService.setExact(
                    AlarmManager.ELAPSED_REALTIME ,
                    SystemClock.elapsedRealtime() + 1000,
                    pendingIntent);
        else
            alarmService.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 1000,
                    pendingIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("postDelayed", "destroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The round trip through Calendar yields the same instant in milliseconds as the Date holds.
     */
    private static long dateToMillis(Date d)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return calendar.getTimeInMillis();
    }

    /**
     * Gives b minus a in the requested unit, truncated toward zero, and negative when b is before
     * a.
     */
    public static long durationBetween(DateTime a, DateTime b, TimeUnit unit)
    {
        return unit.convert(b.getMillis() - a.getMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Starts ScheduleUpdateTask when mobile or Wi-Fi is connected or connecting.
     */
    public static void fetchUpdatesIfOnline(Context context) {
        notificationIds = new ArrayList<>();
        try {
            boolean is3g = false;
            boolean isWifi = false;

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getNetworkInfo returns null for a network type the device lacks. The resulting
            // exception falls to the catch, which starts the update anyway.
            NetworkInfo.State mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                is3g = true;
            }

            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                isWifi = true;
            }

            if (is3g || isWifi) {
                // If the internet is accessible
                new ScheduleUpdateTask(context).execute();
            }
        } catch (Exception exception)
        {
            exception.printStackTrace();
            new ScheduleUpdateTask(context).execute();
        }
    }

}

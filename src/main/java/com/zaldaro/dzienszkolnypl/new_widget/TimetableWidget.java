/*
 * Draws each timetable widget's header and connects its list to WidgetService. updateWidget shows
 * the class name, the class colour icon and a day name from the same computeIndex the list factory
 * uses, then sets the list adapter, the refresh button and the open-app click. onUpdate runs it
 * for every id, onReceive runs it on the refresh broadcast and then asks the list to reload, and
 * onDeleted drops the saved class of each removed widget.
 */
package com.zaldaro.dzienszkolnypl.new_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zaldaro.dzienszkolnypl.ManagerActivity;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import java.util.ArrayList;

/**
 * Implementation of App Widget functionality.
 */
public class TimetableWidget extends AppWidgetProvider {

    /**
     * Indexed by day index 0 through 6, Monday first, matching getDayOfWeek() - 1 and
     * computeIndex.
     */
    public static Integer[] dayNames = {R.string.pon,
            R.string.wt,
            R.string.sr,
            R.string.czw,
            R.string.pt,
            R.string.sob,
            R.string.niedz};

    /**
     * Extra key under which the list factory stores a tapped row's position.
     */
    public static String positionExtra = "com.commonsware.android.appwidget.lorem.WORD";

    /**
     * Indexed by the class colour from getClassColor; with 12 entries, a colour outside 0 to 11
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] noticeIcons = {R.drawable.ic_red_notif,R.drawable.ic_pink_notif,
                                    R.drawable.ic_purple_notif,R.drawable.ic_deep_purple_notif,
                                    R.drawable.ic_indygo_notif,R.drawable.ic_blue_notif,
                                    R.drawable.ic_light_blue_notif,R.drawable.ic_cyan_notif,
                                    R.drawable.ic_light_green_notif,R.drawable.ic_amber_notif,
                                    R.drawable.ic_orange_notif,R.drawable.ic_grey_notif};


    /**
     * Action of the refresh button's broadcast, matched in onReceive.
     */
    public static String refreshAction = "com.demo.widget.twitter.WIDGET_REFRESH";

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        TimetableWidgetConfigureActivity.loadWidgetClass(context, appWidgetId);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.timetable_widget);

        String selected = TimetableWidgetConfigureActivity.loadWidgetClass(context, appWidgetId);


        DatabaseHelper myDB = new DatabaseHelper(context);


        // With no class saved, name and icon are cleared and today's day name is shown.
        if (!selected.equals(context.getString(R.string.empty_class))){

            if(myDB.classExists(Integer.parseInt(selected))){
                views.setTextViewText(R.id.textView7, myDB.getClassViewName(Integer.parseInt(selected)));
                views.setImageViewResource(R.id.imageView26, noticeIcons[myDB.getClassColor(Integer.parseInt(selected))]);
            }else{
                views.setTextViewText(R.id.textView7, null);
                views.setImageViewBitmap(R.id.imageView26, null);
            }

            ArrayList<Integer> lessonDayIds = myDB.getLessonDayIds(Integer.parseInt(selected));
            Integer index;

            try {
                // Same fallback as the list factory, so header and list show the same day.
                index = TimetableRemoteViewsFactory.computeIndex(context, Integer.parseInt(selected), lessonDayIds, myDB);
            } catch (Exception e) {
                LocalDate dayCalendar = new LocalDate();
                index = dayCalendar.getDayOfWeek()-1;
                e.printStackTrace();
            }

            views.setTextViewText(R.id.textView33, context.getString(TimetableWidget.dayNames[index]));
        }else{
            views.setTextViewText(R.id.textView7, null);
            views.setImageViewBitmap(R.id.imageView26, null);

            LocalDate dayCalendar = new LocalDate();
            int dayIndex = dayCalendar.getDayOfWeek()-1;

            views.setTextViewText(R.id.textView33, context.getString(TimetableWidget.dayNames[dayIndex]));

        }


        Intent adapter = new Intent(context, WidgetService.class);
        adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Intent.filterEquals compares the data URI, so when new LocalTime().getMillisOfSecond() gives a
        // different value the service builds a new factory instead of reusing a cached one.
        adapter.setData(Uri.fromParts("content", String.valueOf(new LocalTime().getMillisOfSecond()), null));

        // The list rows come from WidgetService, which builds a TimetableRemoteViewsFactory from
        // this intent and its widget id.
        views.setRemoteAdapter(appWidgetId, R.id.listViewWidget, adapter);

        Intent refreshIntent = new Intent(context, TimetableWidget.class);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        refreshIntent.setAction(refreshAction);

        // Using the widget id as request code keeps one PendingIntent per widget, so
        // FLAG_UPDATE_CURRENT does not overwrite another widget's id extra.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imageView30, refreshPendingIntent);


        Intent openIntent = new Intent(context, ManagerActivity.class);

        // The same intent opens ManagerActivity from a tap anywhere on the widget and serves as
        // the list's template, into which each row's fill-in extras are merged.
        PendingIntent openPendingIntent = PendingIntent.getActivity(context, 484, openIntent, 0);
        views.setOnClickPendingIntent(R.id.all_widget, openPendingIntent);
        views.setPendingIntentTemplate(R.id.listViewWidget, openPendingIntent);


        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            TimetableWidgetConfigureActivity.clearWidgetClass(context, appWidgetId);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        AppWidgetManager manager = AppWidgetManager.getInstance(context);


        if (intent.getAction().equals("com.example.android.stackwidget.TOAST_ACTION")) {

            int viewIndex = intent.getIntExtra("appWidgetId", 0);
            int clickIndex = intent.getIntExtra("com.example.android.stackwidget.EXTRA_ITEM", 0);

        }else if (intent.getAction().equals(refreshAction)) {

            // Rebuilds the header and adapter, then tells the list its data changed so its rows
            // are fetched again.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            updateWidget(context, appWidgetManager, appWidgetId);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listViewWidget);

        }

        // Still passed on so standard update and delete broadcasts reach onUpdate and onDeleted.
        super.onReceive(context, intent);

    }


}

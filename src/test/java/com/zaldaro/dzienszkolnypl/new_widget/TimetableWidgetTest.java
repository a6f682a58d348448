/*
 * Robolectric tests of the timetable home-screen widget. The widget is configured for an imported
 * class, then its header and list rows are checked as rendered from RemoteViews. It picks up a
 * class rename on refresh, falls back to the next lesson day when today has none, and shows the
 * empty-state row once deleted. Configuring is refused when there are no classes. rows reads the
 * list the way a launcher would, through the list service's factory.
 */
package com.zaldaro.dzienszkolnypl.new_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;

import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.sync.SubstitutionSyncTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimetableWidgetTest {

    /**
     * A fresh folder per test holds the school backend's files, and it is removed afterwards.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    Context context = RuntimeEnvironment.getApplication();

    /** The rows the home screen shows for the widget's list, from the list service the widget names. */
    List<String> rows(int widgetId) {
        // A new service and factory on each call read the database as it is now. The widget id in
        // the intent selects that widget's class.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent(context, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++)
            rows.add(String.join(" ", AppRun.texts(factory.getViewAt(i).apply(context, new FrameLayout(context)))));
        return rows;
    }

    @Test
    public void widgetListsTheDayOfItsClassAndRefreshes() throws Exception {
        AppRun app = new AppRun(SubstitutionSyncTest.weekRoundSchool(temporaryFolder.newFolder()));
        SubstitutionSyncTest.importClass(app);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // The shadow manager tracks this widget id, so getViewFor can render the widget later.
        int widgetId = widgets.createWidget(TimetableWidget.class, R.layout.timetable_widget);

        Activity configure = AppRun.open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, TimetableWidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Tapping widget_row shows the class list, and clicking the first item picks the imported
        // class. That finishes the configure screen with RESULT_OK, which the launcher needs to
        // keep the widget.
        configure.findViewById(R.id.widget_row).performClick();
        ExpandableListView classes = configure.findViewById(R.id.list);
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());

        LocalDate today = LocalDate.now();
        // java.time numbers Monday 1 to Sunday 7, so subtracting 1 gives 0 to 6, the day_id and
        // the SUBJECTS index.
        int day = today.getDayOfWeek().getValue() - 1;
        View widget = widgets.getViewFor(widgetId);
        assertEquals("1a", AppRun.texts(widget).get(0));
        // The second header text is today's weekday name in Polish, compared without regard to
        // case.
        assertTrue(AppRun.texts(widget).get(1).equalsIgnoreCase(today.getDayOfWeek().getDisplayName(TextStyle.FULL, new Locale("pl"))));
        // The room is "sala 1" followed by the day index, so on a Thursday (day 3) it reads "sala
        // 13".
        assertEquals(Arrays.asList("1 Godziny:  23:59 - 23:59 " + SubstitutionSyncTest.SUBJECTS[day] + " sala 1" + day), rows(widgetId));

        new DatabaseHelper(context).updateClassViewName(1, "1a mat-fiz");
        // The class is renamed directly in the database, and the imageView30 button makes the
        // widget redraw its header.
        widget.findViewById(R.id.imageView30).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1a mat-fiz", AppRun.texts(widgets.getViewFor(widgetId)).get(0));

        // A weekday off shows the next lesson day; on a Sunday with Saturday off, Sunday (day 6 of six lesson
        // days) stays.
        int off = day < 6 ? day : 5, shown = day < 6 ? day + 1 : 6;
        // Today's lessons are deleted with raw SQL; rows builds a new factory, so the list
        // reflects the change without a refresh.
        new DatabaseHelper(context).getWritableDatabase().execSQL("DELETE FROM db_lesson WHERE day_id = ?", new Object[]{off});
        assertEquals(Arrays.asList("1 Godziny:  23:59 - 23:59 " + SubstitutionSyncTest.SUBJECTS[shown] + " sala 1" + shown), rows(widgetId));

        // The delete broadcast is sent explicitly to the provider, so it forgets the widget id's
        // class.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(context, TimetableWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        ShadowLooper.idleMainLooper();
        // The one row left is the empty-state row, which holds no text.
        assertEquals(Arrays.asList(""), rows(widgetId));
        app.backend.stop();
    }

    @Test
    public void widgetWithoutClassesIsRefused() throws Exception {
        // A plain AppRun that has imported no class.
        AppRun app = new AppRun();
        app.start();
        Activity configure = AppRun.open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, TimetableWidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        // With no classes, the configure screen finishes at once with RESULT_CANCELED and shows
        // brak_klas, so the launcher drops the widget.
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
        assertEquals(context.getString(R.string.brak_klas), ShadowToast.getTextOfLatestToast());
        app.backend.stop();
    }
}

/*
 * Configuration screen shown when a timetable widget is placed. The user picks a row style with
 * two radio buttons and then taps a class; the tap saves the class id and style under the widget's
 * id, redraws the widget and returns RESULT_OK. The static save, load and clear helpers keep two
 * SharedPreferences files, one for class ids and one for row types, both keyed by "appwidget_"
 * plus the widget id. TimetableWidget and the list factory read them back, and missing entries
 * come back as the empty_class text.
 */
package com.zaldaro.dzienszkolnypl.new_widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.setting_classes.ClassSettingsAdapter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The configuration screen for the {@link TimetableWidget TimetableWidget} AppWidget.
 */
public class TimetableWidgetConfigureActivity extends AppCompatActivity {

    /**
     * Read from the launching intent at the end of onCreate, before any class tap can use it.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Holds the class list adapter built in setupList.
     */
    public static ClassSettingsAdapter adapter;

    /**
     * Class ids and row types live in separate files but use the same key format.
     */
    private static final String PREFS_NAME = "com.zaldaro.dzienszkolnypl.new_widget.TimetableWidget";
    private static final String PREFS_SETTINGS = "com.zaldaro.dzienszkolnypl.new_widget.TimetableWidget2";

    /**
     * Row type saved with the class: "1" or "2" from the radio buttons, "1" if neither is touched.
     */
    String selectedType = "1";

    // Write the class id to the SharedPreferences object for this widget
    static void saveWidgetClass(Context context, int appWidgetId, String text) {

        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREFIX_KEY + appWidgetId, text);
        // apply writes to disk in the background, but the in-memory values change at once, so
        // updateWidget in the same process reads the new class.
        prefs.apply();
    }

    static void saveSelectedType(Context context, int appWidgetId, String text) {

        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        prefs.putString(PREFIX_KEY + appWidgetId, text);
        prefs.apply();
    }

    // Read the row type from the SharedPreferences object for this widget.
    // If there is no preference saved, get the default from a resource
    static String loadSelectedType(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        String type = prefs.getString(PREFIX_KEY + appWidgetId, null);
        if (type != null) {
            return type;
        } else {
            // An unsaved type returns the same text as an unsaved class; the list factory then
            // falls back to type "1".
            return context.getString(R.string.empty_class);
        }
    }

    private void disableHomeUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            // Hides the toolbar's up arrow.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context so Calligraphy's font handling applies to views inflated here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setupList() {
        final DatabaseHelper myDB = new DatabaseHelper(this);

        ExpandableListView classList = findViewById(R.id.list);

        if (classList != null) {
            classList.setDividerHeight(2);
            classList.setGroupIndicator(null);
        }

        // Built from all class summaries plus the default class.
        adapter = new ClassSettingsAdapter(myDB.getAllClassSummaries(), myDB.getDefaultClass());
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter.init(inflater, this);

        if (classList != null) {
            classList.setAdapter(adapter);
            classList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                    // Reloads the summaries and takes the tapped group's entry, whose element 0 is
                    // saved as the class id that is later parsed with Integer.parseInt.
                    String[] classSummary = myDB.getAllClassSummaries().get(groupPosition);


                    // Both values are saved before updateWidget, which reads them back through
                    // loadWidgetClass and the list factory.
                    TimetableWidgetConfigureActivity.saveWidgetClass(TimetableWidgetConfigureActivity.this, widgetId, classSummary[0]);
                    TimetableWidgetConfigureActivity.saveSelectedType(TimetableWidgetConfigureActivity.this, widgetId, selectedType);
                    // It is the responsibility of the configuration activity to update the app widget
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(TimetableWidgetConfigureActivity.this);
                    TimetableWidget.updateWidget(TimetableWidgetConfigureActivity.this, appWidgetManager, widgetId);

                    // Make sure we pass back the original appWidgetId
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    setResult(RESULT_OK, resultValue);
                    finish();

                    // Returning true consumes the tap, so the group is not expanded.
                    return true;
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.layout_config_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        disableHomeUp();

        DatabaseHelper myDB = new DatabaseHelper(TimetableWidgetConfigureActivity.this);
        if (myDB.countClasses() == 0) {
            // finish only schedules closing, so the rest of onCreate still runs.
            finish();
            Toast.makeText(this, R.string.brak_klas, Toast.LENGTH_LONG).show();
        }

        setupList();

        LinearLayout row1 = findViewById(R.id.widget_row2);
        LinearLayout row2 = findViewById(R.id.widget_row);

        final RadioButton rad1 = findViewById(R.id.radioButton5);
        final RadioButton rad2 = findViewById(R.id.radioButton6);

        // Tapping either row checks its radio button.
        row1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rad1.setChecked(true);

            }
        });

        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rad2.setChecked(true);

            }
        });

        // Each listener unchecks the other button, so at most one style stays checked and
        // selectedType follows the last choice.
        rad1.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){

                    rad2.setChecked(false);
                    selectedType = "1";
                }

            }
        });

        rad2.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){

                    rad1.setChecked(false);
                    selectedType = "2";
                }

            }
        });

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

    }


    /**
     * Prefix of every key, used in both preference files.
     */
    private static final String PREFIX_KEY = "appwidget_";

    // Remove the saved class for this widget
    static void clearWidgetClass(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Only the class entry is removed; the row type entry in PREFS_SETTINGS is left as is.
        prefs.remove(PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    // Read the class id from the SharedPreferences object for this widget.
    // If there is no preference saved, get the default from a resource
    static String loadWidgetClass(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String classId = prefs.getString(PREFIX_KEY + appWidgetId, null);
        if (classId != null) {
            return classId;
        } else {
            return context.getString(R.string.empty_class);
        }
    }

}

/*
 * Keeps the lesson hours of the class chosen in Lesson.selectedClass in a list the user can view,
 * add to and edit. On start it clears the default Realm and copies the class's hour rows from
 * DatabaseHelper into it as StatusItem objects. Realm change listeners push each new result set
 * into the RecyclerView adapter and switch the empty-state layout. The floating button opens a
 * dialog whose two time pickers fill the shared startHour, startMinute, endHour and endMinute
 * fields; confirming calls addHour, which writes both a Realm item and a database row.
 * HourEditListener reads and writes the same fields and hourResults when editing. Leaving the
 * screen fills empty day/hour slots with blank lessons and, when Lesson.lessonsChanged is set,
 * starts Lesson again in a cleared task.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.GradeItem;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.zaldaro.dzienszkolnypl.new_function.items.StatusItem;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.LocalTime;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ConfigureHours extends AppCompatActivity {
    FastItemAdapter<StatusItem> hourAdapter;
    Realm realm;
    // The hours whose listener keeps the list in step; held so that the next change removes that
    // listener and not one of a fresh result.
    RealmResults<StatusItem> hourResults;
    DatabaseHelper db;
    /**
     * Set to this in onCreate; used as the context for dialogs and toasts, both here and in
     * HourEditListener.
     */
    Activity activity;
    /**
     * Copied from Lesson.selectedClass once in onCreate; every database query on this screen is
     * scoped by it.
     */
    int classId;
    /**
     * Times picked in the open add or edit dialog. They are null until a picker sets them, and
     * reset to null each time the add dialog opens. HourEditListener also overwrites them with the
     * tapped item's times.
     */
    Integer startHour = null;
    Integer startMinute = null;
    Integer endHour = null;
    Integer endMinute = null;
    /**
     * Rows from getHourRanges. Index 0 is copied as the room text, and indexes 2 to 5 are parsed
     * as start hour, start minute, end hour and end minute.
     */
    ArrayList<String[]> hourList = null;

    private void closeRealm() {
        // close() is only called when realm.isClosed() is false, so calling this again does not close
        // twice.
        if (!this.realm.isClosed()) {
            this.realm.close();
        }
    }

    /**
     * Rebuilds the Realm copy of this class's hours from the database. It first attaches a
     * listener that mirrors results into the adapter, then, in one transaction, empties Realm and
     * inserts one StatusItem per row in the order the rows come back.
     */
    private void syncHours() {
        this.realm.where(StatusItem.class).findAllAsync().removeAllChangeListeners();
        (this.hourResults = this.realm.where(StatusItem.class).findAllAsync()).addChangeListener(new RealmChangeListener<RealmResults<StatusItem>>() {
            @Override
            public void onChange(RealmResults<StatusItem> statusItems) {
                ConfigureHours.this.hourAdapter.setNewList(statusItems);
                if (statusItems.size() > 0) {
                    ConfigureHours.this.findViewById(R.id.info_layout).setVisibility(View.GONE);
                } else {
                    ConfigureHours.this.findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
                }
            }
        });
        // Row order here decides both the identifier and the displayed position number of each
        // item.
        this.hourList = new DatabaseHelper(this).getHourRanges(this.classId);
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // deleteAll removes objects of every Realm class, not only StatusItem, so after
                // the commit the copied hours are the only Realm data.
                realm.deleteAll();
                List<StatusItem> items = new LinkedList<>();
                int i = 0;
                while (i < hourList.size()) {
                    String[] hourRow = hourList.get(i);
                    StatusItem item = new StatusItem();
                    // The identifier is the 0-based index taken before i++, while the subtitle is
                    // the 1-based position taken after it: the first row gets identifier 0 and
                    // subtitle "1", the second 1 and "2".
                    item.withIdentifier(i);
                    // Columns 2 to 5 must be numeric strings; for example "8", "0", "8", "45"
                    // becomes "8:00 - 8:45". A non-numeric value makes parseNumber throw
                    // NumberFormatException inside the transaction.
                    item.withText(ConfigureHours.this.formatTimeRange(hourRow[2], hourRow[3], hourRow[4], hourRow[5]));
                    i++;
                    item.withSubtitle(String.valueOf(i));
                    item.withRoom(hourRow[0]);
                    // time is the start as milliseconds since midnight, the field the sorted
                    // listeners order by; 8:00 gives 8 × 3,600,000 = 28,800,000.
                    item.withTime(new LocalTime(parseNumber(hourRow[2]), parseNumber(hourRow[3])).getMillisOfDay());
                    items.add(item);
                }
                // The insert runs in the same transaction as the delete, so listeners get the old
                // set swapped for the new one in a single change.
                realm.copyToRealm(items);
            }
        });
    }

    // Inserts an empty lesson into every free day/hour slot.
    public void addMissingLessons() {
        // Every day id is paired with every hour id of the class, so 5 days and 8 hours means 40
        // slot checks. Each free slot gets a LessonItem with four empty strings and sets
        // lessonsChanged, which makes onBackPressed restart Lesson.
        ArrayList<Integer> hourIds = this.db.getHourIds(this.classId);
        ArrayList<Integer> dayIds = this.db.getDayIds(this.classId);
        for (int dayId : dayIds) {
            for (int hourId : hourIds) {
                Log.e("countI", String.format("%s, %s", dayIds, hourIds));
                if (this.db.isSlotFree(this.classId, dayId, hourId)) {
                    this.db.insertLesson(new LessonItem(this.classId, dayId, hourId, "", "", "", ""));
                    Lesson.lessonsChanged = true;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Free slots are filled before the check below, so the empty lessons created for a newly
        // added hour also count as a change.
        addMissingLessons();
        // A plain back is taken when nothing changed or when no class exists. Otherwise the flag
        // is cleared first, so the next screen does not restart again, and Lesson is started as
        // the root of a new, cleared task.
        if (!Lesson.lessonsChanged || this.db.countClasses() == 0) {
            super.onBackPressed();
            return;
        }
        Lesson.lessonsChanged = false;
        Intent intent = new Intent(this, Lesson.class);
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_hour_of);
        this.db = new DatabaseHelper(this);
        this.classId = Lesson.selectedClass;
        this.startHour = null;
        this.startMinute = null;
        this.endHour = null;
        this.endMinute = null;
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each opening of the add dialog starts from null times, so values left by an
                // earlier add or edit dialog are not carried over.
                ConfigureHours.this.startHour = null;
                ConfigureHours.this.startMinute = null;
                ConfigureHours.this.endHour = null;
                ConfigureHours.this.endMinute = null;
                View dialogView = ((LayoutInflater) ConfigureHours.this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.add_hour, null);
                final LinearLayout layout = dialogView.findViewById(R.id.geng);
                final EditText startField = dialogView.findViewById(R.id.editText4);
                final EditText endField = dialogView.findViewById(R.id.editText6);
                // The picker opens when the field gains focus, not on click. Cancel, set and
                // dismiss all move focus to layout, so the field can gain focus again and reopen
                // the picker.
                startField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        Log.e("Check_focus", String.valueOf(hasFocus));
                        if (hasFocus) {
                            // Opens in 24-hour mode at 8:00; the interval call sets steps of 1
                            // hour, 5 minutes and 60 seconds.
                            TimePickerDialog timePicker = TimePickerDialog.newInstance(null, 8, 0, true);
                            timePicker.setAccentColor("#0091EA");
                            timePicker.setTimeInterval(1, 5, 60);
                            timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    layout.requestFocus();
                                }
                            });
                            timePicker.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    LocalTime start = new LocalTime(hourOfDay, minute);
                                    // The end defaults to 45 minutes after the start, so 8:00
                                    // gives 8:45 and 23:30 wraps to 0:15. Both fields and all four
                                    // shared values are set together.
                                    LocalTime end = start.plusMinutes(45);
                                    ConfigureHours.this.startHour = start.getHourOfDay();
                                    ConfigureHours.this.startMinute = start.getMinuteOfHour();
                                    ConfigureHours.this.endHour = end.getHourOfDay();
                                    ConfigureHours.this.endMinute = end.getMinuteOfHour();
                                    startField.setText(start.toString("H:mm"));
                                    endField.setText(end.toString("H:mm"));
                                    layout.requestFocus();
                                }
                            });
                            timePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    layout.requestFocus();
                                    // The keyboard toggle is wrapped in try/catch, so a failure
                                    // there only prints a stack trace and the dialog stays usable.
                                    try {
                                        ((InputMethodManager) ConfigureHours.this.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            timePicker.show(ConfigureHours.this.getSupportFragmentManager(), "Timepickerdialog");
                        }
                    }
                });
                endField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            // Opens at the last chosen end time, or at 8:45 when no start or end
                            // has been picked since the dialog opened.
                            int eHour = 8;
                            if (ConfigureHours.this.endHour != null) {
                                eHour = ConfigureHours.this.endHour;
                            }
                            int eMinute = 45;
                            if (ConfigureHours.this.endMinute != null) {
                                eMinute = ConfigureHours.this.endMinute;
                            }
                            TimePickerDialog timePicker = TimePickerDialog.newInstance(null, eHour, eMinute, true);
                            timePicker.setAccentColor("#0091EA");
                            timePicker.setTimeInterval(1, 5, 60);
                            timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    layout.requestFocus();
                                }
                            });
                            timePicker.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    // Only the end changes here; the start values stay as the
                                    // start picker left them.
                                    LocalTime end = new LocalTime(hourOfDay, minute);
                                    ConfigureHours.this.endHour = end.getHourOfDay();
                                    ConfigureHours.this.endMinute = end.getMinuteOfHour();
                                    endField.setText(end.toString("H:mm"));
                                    layout.requestFocus();
                                }
                            });
                            timePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    layout.requestFocus();
                                    try {
                                        ((InputMethodManager) ConfigureHours.this.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            timePicker.show(ConfigureHours.this.getSupportFragmentManager(), "Timepickerdialog");
                        }
                    }
                });
                // activity is assigned later in onCreate, but this code runs only on a click,
                // after onCreate has finished.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(ConfigureHours.this.activity);
                builder.title("Dodaj godzinę");
                builder.customView(dialogView, true);
                builder.positiveText(R.string.add_sub);
                builder.negativeText(R.string.cancel_sub);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                        // Only the start field is checked. Its text is set by the start picker,
                        // which fills all four time values in the same step, and addHour needs all
                        // four to be non-null.
                        if (startField.getText().toString().length() > 0) {
                            ConfigureHours.this.addHour(ConfigureHours.this.startHour, ConfigureHours.this.startMinute, ConfigureHours.this.endHour, ConfigureHours.this.endMinute);
                        } else {
                            Toast.makeText(ConfigureHours.this.activity, R.string.info_sub2, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.show();
            }
        });
        this.activity = this;
        setSupportActionBar(findViewById(R.id.toolbar));
        this.hourAdapter = new FastItemAdapter<>();
        // A tap on an hour opens HourEditListener's edit dialog, which works directly on this
        // activity's fields and Realm.
        this.hourAdapter.withOnClickListener(new HourEditListener(this));
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new com.mikepenz.itemanimators.DefaultAnimator<>());
        recyclerView.setAdapter(this.hourAdapter);
        // Realm.init must run before the default configuration is set and before Realm.getDefaultInstance() gives
        // an instance.
        Realm.init(this);
        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
        // If the stored schema does not match the models, the Realm file is deleted instead of
        // migrated; syncHours below rebuilds the data from the database in either case.
        configBuilder.deleteRealmIfMigrationNeeded();
        Realm.setDefaultConfiguration(configBuilder.build());
        this.realm = Realm.getDefaultInstance();
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Clears items left from an earlier session before syncHours copies in this
                // class's hours.
                realm.deleteAll();
            }
        });
        // This listener sorts by "time", so the list shows hours in start-time order until
        // syncHours replaces it.
        this.realm.where(StatusItem.class).findAllAsync().addChangeListener(new RealmChangeListener<RealmResults<StatusItem>>() {
            @Override
            public void onChange(RealmResults<StatusItem> statusItems) {
                ConfigureHours.this.hourAdapter.setNewList(statusItems.sort("time", Sort.ASCENDING));
                if (statusItems.size() > 0) {
                    ConfigureHours.this.findViewById(R.id.info_layout).setVisibility(View.GONE);
                } else {
                    ConfigureHours.this.findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
                }
            }
        });
        // syncHours runs after the listener above is registered, so its insert is reported to both
        // listeners.
        syncHours();
        // The action bar exists because setSupportActionBar ran above. It shows the Up arrow and
        // no title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed so missing slots are filled
        // and the restart logic runs.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened with getDefaultInstance in onCreate, after super.onDestroy has
        // run.
        closeRealm();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The adapter writes its state into the same bundle before the superclass saves the rest.
        this.hourAdapter.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Throws NumberFormatException for null or non-numeric text. Callers pass time parts split out
     * of strings, such as "08" or "5".
     */
    public Integer parseNumber(String s) {
        return Integer.parseInt(s);
    }

    /**
     * Shows the new hour in Realm and inserts a matching lesson-hour row into the database with
     * an hour_id one above the class's highest.
     */
    private void addHour(final Integer startHour, final Integer startMinute, final Integer endHour, final Integer endMinute) {
        // The held result's listeners are removed before a new listener is attached and stored, so
        // repeated adds do not pile up listeners on hourResults.
        this.hourResults.removeAllChangeListeners();
        (this.hourResults = this.realm.where(StatusItem.class).findAllAsync()).addChangeListener(new RealmChangeListener<RealmResults<StatusItem>>() {
            @Override
            public void onChange(RealmResults<StatusItem> statusItems) {
                ConfigureHours.this.hourAdapter.setNewList(statusItems);
                if (statusItems.size() > 0) {
                    ConfigureHours.this.findViewById(R.id.info_layout).setVisibility(View.GONE);
                } else {
                    ConfigureHours.this.findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
                }
            }
        });
        // The new database hour id is one above the class's largest, or 0 if the class has none:
        // ids [0, 1, 2] give 3. getHourIds is queried twice, once for the empty check and once for
        // the max.
        final int hourId = this.db.getHourIds(this.classId).isEmpty() ? 0 : Collections.max(this.db.getHourIds(this.classId)) + 1;
        // This listener fires once: on its first callback, when the async query has loaded, it
        // removes itself and then writes the new item.
        this.realm.where(StatusItem.class).findAllAsync().addChangeListener(new RealmChangeListener<RealmResults<StatusItem>>() {
            @Override
            public void onChange(RealmResults<StatusItem> hourItems) {
                hourItems.removeChangeListener(this);
                long newId = 0;
                try {
                    // The new Realm key follows the last result's identifier. With an empty result
                    // last() throws, and a random value below 1000 is used instead.
                    newId = hourItems.last().getIdentifier() + 1;
                } catch (Exception e) {
                    newId = new Random().nextInt(1000);
                }
                final long id = newId;
                ConfigureHours.this.realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // id is passed as the primary key, so it must not already be used by
                        // another StatusItem.
                        StatusItem item = realm.createObject(StatusItem.class, id);
                        String hourText = ConfigureHours.this.formatTimeRange(startHour, startMinute, endHour, endMinute);
                        item.withText(hourText);
                        item.withTime(new LocalTime(startHour, startMinute).getMillisOfDay());
                        // room stores the database hour id as text. HourEditListener reads it back
                        // to find the row to update or the lessons to delete.
                        item.withRoom(String.valueOf(hourId));
                        // Move the key forward until it is not taken yet.
                        Integer hourKey = ConfigureHours.this.parseStartTime(hourText).getMillisOfDay();
                        // A start of 8:00 gives 28,800,000. If the class already has that key,
                        // 28,800,001 is tried, and so on, so close starts never share a key.
                        while (ConfigureHours.this.db.hasHourM(ConfigureHours.this.classId, String.valueOf(hourKey))) {
                            hourKey = hourKey + 1;
                        }
                        // The database insert runs inside the Realm transaction callback. The row
                        // gets the hour id, the text, the unique key and the class's last lesson
                        // update value.
                        ConfigureHours.this.db.insertLessonHour(new GradeItem(ConfigureHours.this.classId, hourId, hourText, String.valueOf(hourKey), ConfigureHours.this.db.getLastUpdateLesson(ConfigureHours.this.classId)));
                    }
                });
            }
        });
        // The flag is set at once, before the async listener has written anything, so leaving the
        // screen restarts Lesson.
        Lesson.lessonsChanged = true;
    }

    /**
     * String form used for database rows. Each part goes through parseNumber, and LocalTime
     * rejects out-of-range values such as hour 24 or minute 60.
     */
    public String formatTimeRange(String startHour, String startMinute, String endHour, String endMinute) {
        return String.format("%s - %s", new LocalTime(parseNumber(startHour), parseNumber(startMinute)).toString("H:mm"), new LocalTime(parseNumber(endHour), parseNumber(endMinute)).toString("H:mm"));
    }

    public String formatTimeRange(Integer startHour, Integer startMinute, Integer endHour, Integer endMinute) {
        // Integer form used by the dialogs. A null argument fails when unboxed, so all four times
        // must be set before this is called.
        return String.format("%s - %s", new LocalTime(startHour, startMinute).toString("H:mm"), new LocalTime(endHour, endMinute).toString("H:mm"));
    }

    /**
     * Reads the start of an "H:mm - H:mm" text. For "8:05 - 8:50", the spaces are removed, the
     * text is split at "-" to "8:05", then at ":" into hour 8 and minute 5.
     */
    public LocalTime parseStartTime(String range) {
        String[] times = range.replaceAll(" ", "").split("-")[0].split(":");
        return new LocalTime(parseNumber(times[0]), parseNumber(times[1]));
    }
}

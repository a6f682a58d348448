/*
 * Handles a tap on an hour in ConfigureHours by opening an edit dialog filled in from the tapped
 * StatusItem. It parses the item's "H:mm - H:mm" text into the activity's shared start and end
 * fields, which the two time pickers then change the same way the add dialog does. On confirm it
 * either deletes the hour and its lessons, when the checkbox is ticked and db.hasMultipleHours
 * allows it, or saves the new times in Realm under the same identifier and updates the database
 * row found by the stored hour id. Realm, the database helper, the adapter and hourResults all
 * belong to the ConfigureHours instance passed in.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.new_function.items.StatusItem;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.LocalTime;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;


class HourEditListener implements OnClickListener<StatusItem> {
    /**
     * The owning activity. The chosen times and every other piece of state live there, not in this
     * listener.
     */
    final ConfigureHours hours;

    HourEditListener(ConfigureHours hours) {
        this.hours = hours;
    }

    @Override
    public boolean onClick(View v, IAdapter<StatusItem> adapter, final StatusItem item, final int position) {
        View dialogView = ((LayoutInflater) this.hours.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.edit_hour, null);
        final CheckBox checkBox = dialogView.findViewById(R.id.checkBox3);
        // The item text must be two parts joined by "-", each in "H:mm" form; "8:00 - 8:45" gives
        // start 8, 0 and end 8, 45. Any other shape makes the split index or parseNumber throw.
        String[] time = item.getText().replaceAll(" ", "").split("-");
        String[] hourStart = time[0].split(":");
        String[] hourEnd = time[1].split(":");
        // Writing the shared fields here means the pickers and the confirm callback start from
        // this item's times, replacing whatever an earlier dialog left there.
        this.hours.startHour = this.hours.parseNumber(hourStart[0]);
        this.hours.startMinute = this.hours.parseNumber(hourStart[1]);
        this.hours.endHour = this.hours.parseNumber(hourEnd[0]);
        this.hours.endMinute = this.hours.parseNumber(hourEnd[1]);
        final LinearLayout layout = dialogView.findViewById(R.id.geng);
        final EditText startField = dialogView.findViewById(R.id.editText4);
        final EditText endField = dialogView.findViewById(R.id.editText6);
        startField.setText(new LocalTime(this.hours.startHour, this.hours.startMinute).toString("H:mm"));
        endField.setText(new LocalTime(this.hours.endHour, this.hours.endMinute).toString("H:mm"));
        // Focus is parked on the layout so that a picker opens only when the user focuses one of
        // the two fields.
        layout.requestFocus();
        startField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.e("Check_focus", String.valueOf(hasFocus));
                if (hasFocus) {
                    // Opens at the item's start; the 8:00 fallback applies only if the shared
                    // fields are null.
                    int sHour = 8;
                    if (HourEditListener.this.hours.startHour != null) {
                        sHour = HourEditListener.this.hours.startHour;
                    }
                    int sMinute = 0;
                    if (HourEditListener.this.hours.startMinute != null) {
                        sMinute = HourEditListener.this.hours.startMinute;
                    }
                    TimePickerDialog timePicker = TimePickerDialog.newInstance(null, sHour, sMinute, true);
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
                        public void onTimeSet(TimePickerDialog picker, int hourOfDay, int minute, int second) {
                            LocalTime start = new LocalTime(hourOfDay, minute);
                            // Picking a start resets the end to 45 minutes later and drops the
                            // item's old end: 9:10 gives 9:55.
                            LocalTime end = start.plusMinutes(45);
                            HourEditListener.this.hours.startHour = start.getHourOfDay();
                            HourEditListener.this.hours.startMinute = start.getMinuteOfHour();
                            HourEditListener.this.hours.endHour = end.getHourOfDay();
                            HourEditListener.this.hours.endMinute = end.getMinuteOfHour();
                            startField.setText(start.toString("H:mm"));
                            endField.setText(end.toString("H:mm"));
                            layout.requestFocus();
                        }
                    });
                    timePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            layout.requestFocus();
                            try {
                                ((InputMethodManager) HourEditListener.this.hours.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    timePicker.show(HourEditListener.this.hours.getSupportFragmentManager(), "Timepickerdialog");
                }
            }
        });
        endField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Opens at the current end, which is the item's own end unless a picker
                    // changed it, with 8:45 as the fallback.
                    int eHour = 8;
                    if (HourEditListener.this.hours.endHour != null) {
                        eHour = HourEditListener.this.hours.endHour;
                    }
                    int eMinute = 45;
                    if (HourEditListener.this.hours.endMinute != null) {
                        eMinute = HourEditListener.this.hours.endMinute;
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
                        public void onTimeSet(TimePickerDialog picker, int hourOfDay, int minute, int second) {
                            // Only the end moves; the start stays as parsed from the item or as
                            // picked.
                            LocalTime end = new LocalTime(hourOfDay, minute);
                            HourEditListener.this.hours.endHour = end.getHourOfDay();
                            HourEditListener.this.hours.endMinute = end.getMinuteOfHour();
                            endField.setText(end.toString("H:mm"));
                            layout.requestFocus();
                        }
                    });
                    timePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            layout.requestFocus();
                            try {
                                ((InputMethodManager) HourEditListener.this.hours.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    timePicker.show(HourEditListener.this.hours.getSupportFragmentManager(), "Timepickerdialog");
                }
            }
        });
        // These values are captured from the item now, for use later in the confirm callback.
        // hourId is the hour id that ConfigureHours.addHour stored as the room.
        final String oldText = item.getText();
        final String subtitle = item.getSubtitle();
        final String hourId = item.getRoom();
        final long identifier = item.getIdentifier();
        // Only a positive button is set on this dialog.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.hours.activity);
        builder.title("Edytuj godzinę");
        builder.customView(dialogView, true);
        builder.positiveText(R.string.update_sub);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                // Listeners on the held result are removed before the write, and hourResults then
                // refers to this new sorted query.
                HourEditListener.this.hours.hourResults.removeAllChangeListeners();
                (HourEditListener.this.hours.hourResults = HourEditListener.this.hours.realm.where(StatusItem.class).findAllAsync()).addChangeListener(new RealmChangeListener<RealmResults<StatusItem>>() {
                    @Override
                    public void onChange(RealmResults<StatusItem> items) {
                        // Replaces the earlier listeners with one that sorts by "time", so the
                        // list stays in start-time order after the change.
                        HourEditListener.this.hours.hourAdapter.setNewList(items.sort("time", Sort.ASCENDING));
                        if (items.size() > 0) {
                            HourEditListener.this.hours.findViewById(R.id.info_layout).setVisibility(View.GONE);
                        } else {
                            HourEditListener.this.hours.findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
                        }
                    }
                });
                final String startText = startField.getText().toString();
                // Nothing is written when the start field is empty and the box is unticked; that
                // case falls through to the toast after this block.
                if (startText.length() > 0 || checkBox.isChecked()) {
                    HourEditListener.this.hours.realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            StatusItem statusItem = new StatusItem();
                            // Built from the shared fields, which still hold the item's own times
                            // if no picker was used, so confirming without changes rewrites the
                            // same text.
                            String hourText = HourEditListener.this.hours.formatTimeRange(HourEditListener.this.hours.startHour, HourEditListener.this.hours.startMinute, HourEditListener.this.hours.endHour, HourEditListener.this.hours.endMinute);
                            statusItem.withText(hourText);
                            // The old subtitle, identifier and room are kept, so the edited hour
                            // keeps its position number and database hour id.
                            statusItem.withSubtitle(subtitle);
                            statusItem.withIdentifier(identifier);
                            statusItem.withRoom(hourId);
                            statusItem.withDone(true);
                            statusItem.withTime(new LocalTime(HourEditListener.this.hours.startHour, HourEditListener.this.hours.startMinute).getMillisOfDay());
                            // The checkbox deletes the hour instead of updating it.
                            if (checkBox.isChecked()) {
                                // If hasMultipleHours is false, nothing is deleted and only a
                                // toast is shown, from inside the transaction.
                                if (HourEditListener.this.hours.db.hasMultipleHours(HourEditListener.this.hours.classId)) {
                                    RealmQuery<StatusItem> hourQuery = realm.where(StatusItem.class);
                                    // oldText is the text before editing. The query matches it
                                    // against "text", so Realm entries with that text are the ones
                                    // affected.
                                    hourQuery.equalTo("text", oldText);
                                    hourQuery.findAll().deleteAllFromRealm();
                                    // Deletes the database lessons tied to this hour's id.
                                    HourEditListener.this.hours.db.deleteHourLessons(HourEditListener.this.hours.classId, hourId);
                                    Lesson.lessonsChanged = true;
                                    return;
                                }
                                Toast.makeText(HourEditListener.this.hours.activity, R.string.p_ch, Toast.LENGTH_SHORT).show();
                            } else if (startText.length() > 0) {
                                // copyToRealmOrUpdate replaces the stored item that has the same
                                // primary key, so the entry is overwritten in place and no new one
                                // is added.
                                realm.copyToRealmOrUpdate(statusItem);
                                Integer hourKey = HourEditListener.this.hours.parseStartTime(hourText).getMillisOfDay();
                                // The key search works as in addHour: the start in milliseconds is
                                // raised by 1 until the class has no such key; 8:00 tries
                                // 28,800,000 first.
                                while (HourEditListener.this.hours.db.hasHourM(HourEditListener.this.hours.classId, String.valueOf(hourKey))) {
                                    hourKey = hourKey + 1;
                                }
                                // Updates the row found by the hour id, not by the old text, so
                                // the database row is found even when the time text changed.
                                HourEditListener.this.hours.db.updateHour(HourEditListener.this.hours.classId, hourId, hourText, String.valueOf(hourKey));
                                Lesson.lessonsChanged = true;
                            }
                        }
                    });
                    // The return skips the toast below, which is only for the case where neither a
                    // start time nor the checkbox was given.
                    return;
                }
                Toast.makeText(HourEditListener.this.hours.activity, R.string.info_sub_3, Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
        // Returning false reports the click to FastAdapter as not consumed.
        return false;
    }
}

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


/**
 * Click handler for the hour list. It opens a dialog that edits or deletes the clicked hour, using
 * the screen's shared time fields.
 */
class HourEditListener implements OnClickListener<StatusItem> {
    final ConfigureHours hours;

    HourEditListener(ConfigureHours hours2) {
        this.hours = hours2;
    }

    @Override
    public boolean onClick(View v, IAdapter<StatusItem> adapter, final StatusItem item, final int i) {
        View promptsView = ((LayoutInflater) this.hours.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.edit_hour, null);
        final CheckBox checkBox = promptsView.findViewById(R.id.checkBox3);
        // The item text must have the form "H:mm - H:mm". A missing "-" or ":" throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String[] time = item.getText().replaceAll(" ", "").split("-");
        String[] hourStart = time[0].split(":");
        String[] hourEnd = time[1].split(":");
        // The fields are overwritten with the clicked hour, so confirming unchanged pickers saves
        // the same times again.
        this.hours.startHour = this.hours.parseHour(hourStart[0]);
        this.hours.startMinute = this.hours.parseHour(hourStart[1]);
        this.hours.endHour = this.hours.parseHour(hourEnd[0]);
        this.hours.endMinute = this.hours.parseHour(hourEnd[1]);
        final LinearLayout layout = promptsView.findViewById(R.id.geng);
        final EditText editText = promptsView.findViewById(R.id.editText4);
        final EditText editText2 = promptsView.findViewById(R.id.editText6);
        editText.setText(new LocalTime(this.hours.startHour, this.hours.startMinute).toString("H:mm"));
        editText2.setText(new LocalTime(this.hours.endHour, this.hours.endMinute).toString("H:mm"));
        // Focus starts on the layout so neither field opens its picker as soon as the dialog
        // appears.
        layout.requestFocus();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.e("Check_focus", String.valueOf(b));
                if (b) {
                    // Falls back to 8:00 only if a field is null. Here the fields were just filled
                    // from the item.
                    int sHour = 8;
                    if (HourEditListener.this.hours.startHour != null) {
                        sHour = HourEditListener.this.hours.startHour;
                    }
                    int sMinute = 0;
                    if (HourEditListener.this.hours.startMinute != null) {
                        sMinute = HourEditListener.this.hours.startMinute;
                    }
                    TimePickerDialog tpd = TimePickerDialog.newInstance(null, sHour, sMinute, true);
                    tpd.setAccentColor("#0091EA");
                    tpd.setTimeInterval(1, 5, 60);
                    tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Moving focus away lets the next tap reopen the picker, since the
                            // listener reacts only to gaining focus.
                            layout.requestFocus();
                        }
                    });
                    tpd.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog picker, int hourOfDay, int minute, int second) {
                            LocalTime start = new LocalTime(hourOfDay, minute);
                            // Picking a new start also replaces the end fields and text, so an end
                            // picked earlier is lost.
                            LocalTime end = start.plusMinutes(45);
                            HourEditListener.this.hours.startHour = start.getHourOfDay();
                            HourEditListener.this.hours.startMinute = start.getMinuteOfHour();
                            HourEditListener.this.hours.endHour = end.getHourOfDay();
                            HourEditListener.this.hours.endMinute = end.getMinuteOfHour();
                            editText.setText(start.toString("H:mm"));
                            editText2.setText(end.toString("H:mm"));
                            layout.requestFocus();
                        }
                    });
                    tpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
                    tpd.show(HourEditListener.this.hours.getSupportFragmentManager(), "Timepickerdialog");
                }
            }
        });
        editText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    int eHour = 8;
                    if (HourEditListener.this.hours.endHour != null) {
                        eHour = HourEditListener.this.hours.endHour;
                    }
                    int eMinute = 45;
                    if (HourEditListener.this.hours.endMinute != null) {
                        eMinute = HourEditListener.this.hours.endMinute;
                    }
                    TimePickerDialog tpd = TimePickerDialog.newInstance(null, eHour, eMinute, true);
                    tpd.setAccentColor("#0091EA");
                    tpd.setTimeInterval(1, 5, 60);
                    tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            layout.requestFocus();
                        }
                    });
                    tpd.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog picker, int hourOfDay, int minute, int second) {
                            LocalTime end = new LocalTime(hourOfDay, minute);
                            HourEditListener.this.hours.endHour = end.getHourOfDay();
                            HourEditListener.this.hours.endMinute = end.getMinuteOfHour();
                            editText2.setText(end.toString("H:mm"));
                            layout.requestFocus();
                        }
                    });
                    tpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
                    tpd.show(HourEditListener.this.hours.getSupportFragmentManager(), "Timepickerdialog");
                }
            }
        });
        // These values are captured from the item now, for use later in the confirm callback.
        // parent is the hour id that ConfigureHours.addHour stored as the room.
        final String preview = item.getText();
        final String room = item.getSubtitle();
        // Passed to the database as the hour's key for deleting and updating.
        final String parent = item.getRoom();
        final long identifier = item.getIdentifier();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.hours.activity);
        builder.title("Edytuj godzinę");
        builder.customView(promptsView, true);
        builder.positiveText(R.string.update_sub);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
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
                final String val = editText.getText().toString();
                // Saving needs either start text or a ticked checkbox. If the box is ticked, it
                // decides the action even when text is present.
                if (val.length() > 0 || checkBox.isChecked()) {
                    HourEditListener.this.hours.realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            StatusItem statusItem = new StatusItem();
                            // Built from the shared fields, which hold either the item's times or
                            // the times picked in this dialog.
                            String hour_str = HourEditListener.this.hours.formatTimeRange(HourEditListener.this.hours.startHour, HourEditListener.this.hours.startMinute, HourEditListener.this.hours.endHour, HourEditListener.this.hours.endMinute);
                            statusItem.withText(hour_str);
                            // The old subtitle, identifier and room are kept, so the edited hour
                            // keeps its position number and database parent.
                            statusItem.withSubtitle(room);
                            statusItem.withIdentifier(identifier);
                            statusItem.withRoom(parent);
                            statusItem.withDone(true);
                            statusItem.withTime(new LocalTime(HourEditListener.this.hours.startHour, HourEditListener.this.hours.startMinute).getMillisOfDay());
                            // The checkbox deletes the hour instead of updating it.
                            if (checkBox.isChecked()) {
                                // Refuses to delete when this is the only hour. A toast is shown
                                // instead and nothing is removed.
                                if (HourEditListener.this.hours.db.hasMultipleHours(HourEditListener.this.hours.classId)) {
                                    RealmQuery<StatusItem> lesson_hours = realm.where(StatusItem.class);
                                    // preview is the text before editing. The query matches it
                                    // against "text", so Realm entries with that text are the ones
                                    // affected.
                                    lesson_hours.equalTo("text", preview);
                                    lesson_hours.findAll().deleteAllFromRealm();
                                    // Deletes the database lessons tied to this hour's parent id.
                                    HourEditListener.this.hours.db.deleteHourLessons(HourEditListener.this.hours.classId, parent);
                                    Lesson.lessonsChanged = true;
                                    // Returns early so the toast shown when deletion is refused is
                                    // skipped.
                                    return;
                                }
                                Toast.makeText(HourEditListener.this.hours.activity, R.string.p_ch, Toast.LENGTH_SHORT).show();
                            } else if (val.length() > 0) {
                                realm.copyToRealmOrUpdate(statusItem);
                                // The key is taken from the new start time and moved past taken
                                // keys in the same way as in ConfigureHours.addHour.
                                Integer hourcontrol = HourEditListener.this.hours.parseStartTime(hour_str).getMillisOfDay();
                                while (HourEditListener.this.hours.db.hasHourM(HourEditListener.this.hours.classId, String.valueOf(hourcontrol))) {
                                    hourcontrol = hourcontrol + 1;
                                }
                                // Updates the row found by the parent id, not by the old text, so
                                // the database row is found even when the time text changed.
                                HourEditListener.this.hours.db.updateHour(HourEditListener.this.hours.classId, parent, hour_str, String.valueOf(hourcontrol));
                                Lesson.lessonsChanged = true;
                            }
                        }
                    });
                    return;
                }
                Toast.makeText(HourEditListener.this.hours.activity, R.string.info_sub_3, Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
        // Returns false after opening the dialog.
        return false;
    }
}

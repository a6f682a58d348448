/*
 * Backs an expandable list of saved classes. Each group row shows one class's icon color, name and
 * type, and expanding it reveals setting rows that getRowTypes picks from the class type. Each
 * child row wires its own click handlers, which write changes through DatabaseHelper, copy them
 * into the shared rows arrays, and start the tasks for timetable update, upload or deletion. Group
 * views are recorded in the static rowViews map so the static animate methods can later fade a
 * row's icon or label to its new value. init must run before the list draws, since both view
 * methods use the inflater and activity it sets.
 */
package com.zaldaro.dzienszkolnypl.setting_classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldaro.dzienszkolnypl.ManagerActivity;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.TextInputLayoutFix;
import com.zaldaro.dzienszkolnypl.add_class.fetch.AddClassState;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.parser.grades.table.TimetableUpdateLoader;
import com.zaldaro.dzienszkolnypl.setting_classes.tasks.DeleteLessonTask;
import com.zaldaro.dzienszkolnypl.setting_classes.tasks.ViewUploadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Group positions index rows directly, and getGroup, getChild and every id method return null or
 * 0, so the list works by position alone, never by id.
 */
public class ClassSettingsAdapter extends BaseExpandableListAdapter {

    /**
     * Set by init and used to inflate every child row; it is null until init runs.
     */
    private LayoutInflater inflater;
    /**
     * Set by init and used for dialogs, toasts, DatabaseHelper instances and tasks; it is also
     * passed to the static animate methods.
     */
    private Activity activity;
    /**
     * Id of the class shown as default: a kind 1 row appears checked when this equals the id in
     * column 0, and the show and default handlers overwrite it.
     */
    private Integer selectedId = null;

    /**
     * One array per class, as the handlers use it: column 0 is the id parsed as int, 1 is the
     * active flag "0" or "1", 2 is the view name, 3 is the type text, 5 is the lesson notification
     * flag and 6 is the replacement notification flag.
     */
    private ArrayList<String[]> rows;

    /**
     * Keeps the given list itself, not a copy, so whoever holds that list sees the handlers'
     * in-place edits of its arrays. Resetting the static editingName here means a flag left from
     * an earlier screen cannot keep getGroupView from recording views.
     */
    public ClassSettingsAdapter(ArrayList<String[]> items, Integer selectedId) {
        rows = items;
        this.selectedId = selectedId;
        editingName = false;
    }

    /**
     * No child objects are kept; getChildView builds each row from its kind code and the group's
     * array.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View row;

        // Picks the layout from the kind code at this child position. For example, a type
        // containing "manual" gives kinds 1, 6, 7, 8, 5, so child 3 is the share row (8). Each
        // case inflates a new row and ignores convertView.
        switch (getRowTypes(groupPosition)[childPosition]) {
            // Kind 0 is the show/hide switch, started from column 1.
            case 0:
                row = inflater.inflate(R.layout.ml_row_enable, parent, false);
                if(Integer.parseInt(rows.get(groupPosition)[1]) == 1) {
                    ((Switch) row.findViewById(R.id.switch1)).setChecked(true);
                }
                // Tapping the row flips its switch, found in the tapped view's subtree. Turning it
                // off is refused with must_one_view while fewer than two classes are active, so at
                // least one stays shown. Setting a switch to the state it already has fires no
                // change callback.
                row.findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Switch show = v.findViewById(R.id.switch1);
                        if(show.isChecked()){
                            if(new DatabaseHelper(activity).getActiveClassSummaries().size() < 2){
                                Toast.makeText(activity, activity.getString(R.string.must_one_view),
                                        Toast.LENGTH_LONG).show();
                                show.setChecked(true);
                            } else {
                                show.setChecked(false);
                            }
                        } else {
                            show.setChecked(true);
                        }
                    }
                });
                // Captured so the change listener can reach this row's switch.
                final View rowView = row;
                ((Switch) row.findViewById(R.id.switch1)).setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning off repeats the at-least-one-active check, because the switch
                        // can also be changed directly and not only through the row tap.
                        if (!isChecked) {
                            if(new DatabaseHelper(activity).getActiveClassSummaries().size() < 2){
                                Toast.makeText(activity, activity.getString(R.string.must_one_view),
                                        Toast.LENGTH_LONG).show();
                                // Re-checking fires this listener again with isChecked true, which
                                // takes the else branch and writes active=1 once more.
                                Switch showSwitch = rowView.findViewById(R.id.switch1);
                                showSwitch.setChecked(true);
                            } else {
                                // Read before the write below, so it holds the state from before
                                // this class was deactivated.
                                boolean isActive = new DatabaseHelper(activity).isClassActive(Integer.parseInt(rows.get(groupPosition)[0]));
                                new DatabaseHelper(buttonView.getContext()).updateClassField(Integer.parseInt(rows.get(groupPosition)[0]), "active", 0);
                                rows.get(groupPosition)[1] = "0";
                                // Dims the group row through the view recorded in rowViews for
                                // this position, to the same 0.5 alpha that getGroupView gives
                                // inactive classes.
                                rowViews.get(groupPosition).setAlpha(0.5f);
                                // When the class was active before the write, setDefaultClass is
                                // called with its id and selectedId is then taken from
                                // ManagerActivity.checkDefaultClass, so the default checkbox
                                // follows that result.
                                if(isActive) {
                                    new DatabaseHelper(buttonView.getContext()).setDefaultClass(Integer.parseInt(rows.get(groupPosition)[0]));
                                    selectedId = ManagerActivity.checkDefaultClass(activity);
                                }
                            }
                        } else {
                            // Turning on writes active=1, sets column 1 and restores full opacity
                            // on the recorded group view.
                            new DatabaseHelper(buttonView.getContext()).updateClassField(Integer.parseInt(rows.get(groupPosition)[0]), "active", 1);
                            rows.get(groupPosition)[1] = "1";
                            rowViews.get(groupPosition).setAlpha(1.0f);
                            // When the write leaves exactly one active class, selectedId is taken
                            // again from checkDefaultClass.
                            if(new DatabaseHelper(activity).getActiveClassSummaries().size() == 1){
                                selectedId = ManagerActivity.checkDefaultClass(activity);
                            }
                        }
                    }
                });
                break;
            // Kind 1 is the default-class checkbox, checked when selectedId matches the class id.
            case 1:
                row = inflater.inflate(R.layout.ml_row_default, parent, false);
                if(selectedId == Integer.parseInt(rows.get(groupPosition)[0])) {
                    ((CheckBox) row.findViewById(R.id.switch1)).setChecked(true);
                }
                // A row tap only checks the box. If it is already checked no change fires, so just
                // selectedId is set and nothing is written.
                row.findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = v.findViewById(R.id.switch1);
                        checkBox.setChecked(true);
                        selectedId = Integer.parseInt(rows.get(groupPosition)[0]);
                    }
                });
                ((CheckBox) row.findViewById(R.id.switch1)).setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Forces the box back on, so a default cannot be cleared by unchecking. An
                        // uncheck therefore runs this listener twice, nested, and writes the same
                        // default twice.
                        buttonView.setChecked(true);
                        new DatabaseHelper(buttonView.getContext()).setDefaultClass(Integer.parseInt(rows.get(groupPosition)[0]));
                        selectedId = Integer.parseInt(rows.get(groupPosition)[0]);
                    }
                });
                break;
            // Kind 2 is the lesson notification checkbox, backed by column 5 and the
            // notification_lesson field.
            case 2:
                row = inflater.inflate(R.layout.ml_row_notlesson, parent, false);
                if(Integer.parseInt(rows.get(groupPosition)[5]) == 1) {
                    ((CheckBox) row.findViewById(R.id.switch1)).setChecked(true);
                }

                // A row tap flips the box, and the change listener below does the write.
                row.findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox show = v.findViewById(R.id.switch1);
                        if(show.isChecked()){
                            show.setChecked(false);
                        } else {
                            show.setChecked(true);
                        }
                    }
                });

                ((CheckBox) row.findViewById(R.id.switch1)).setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes 0 or 1 to the database and copies it into column 5, so a rebuilt
                        // row shows the new state.
                        if (!isChecked) {
                            new DatabaseHelper(buttonView.getContext()).updateClassField(Integer.parseInt(rows.get(groupPosition)[0]), "notification_lesson", 0);
                            rows.get(groupPosition)[5] = "0";
                        } else {
                            new DatabaseHelper(buttonView.getContext()).updateClassField(Integer.parseInt(rows.get(groupPosition)[0]), "notification_lesson", 1);
                            rows.get(groupPosition)[5] = "1";
                        }
                    }
                });
                break;
            // Kind 3 follows the same pattern as kind 2 for replacement notifications, backed by
            // column 6 and notification_replace.
            case 3:
                row = inflater.inflate(R.layout.ml_row_notreplace, parent, false);
                if(Integer.parseInt(rows.get(groupPosition)[6]) == 1) {
                    ((CheckBox) row.findViewById(R.id.switch1)).setChecked(true);
                }

                row.findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox show = v.findViewById(R.id.switch1);
                        if(show.isChecked()){
                            show.setChecked(false);
                        } else {
                            show.setChecked(true);
                        }
                    }
                });

                ((CheckBox) row.findViewById(R.id.switch1)).setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            new DatabaseHelper(buttonView.getContext()).updateClassField(Integer.parseInt(rows.get(groupPosition)[0]), "notification_replace", 0);
                            rows.get(groupPosition)[6] = "0";
                        } else {
                            new DatabaseHelper(buttonView.getContext()).updateClassField(Integer.parseInt(rows.get(groupPosition)[0]), "notification_replace", 1);
                            rows.get(groupPosition)[6] = "1";
                        }
                    }
                });

                break;
            // Kind 4 is the timetable update. Its confirmation dialog is built every time this
            // child view is created, but only the row tap shows it.
            case 4:
                row = inflater.inflate(R.layout.ml_row_update, parent, false);

                final Dialog alertDialog = new Dialog(activity);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                final LayoutInflater dialoginflater = activity.getLayoutInflater();
                View alertView = dialoginflater.inflate(R.layout.dialog_alert2, null);
                alertDialog.setContentView(alertView);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                GradientDrawable backShape = new GradientDrawable();
                backShape.setColor(Color.parseColor("#2b2c39"));
                backShape.setCornerRadius(5);

                Spannable info = new SpannableString(AddClassState.status);
                info.setSpan(new ForegroundColorSpan(Color.parseColor("#80D8FF")), 0, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                alertView.findViewById(R.id.background).setBackgroundDrawable(backShape);

                ((TextView) alertView.findViewById(R.id.edit)).setText(TextUtils.concat(activity.getString(R.string.request_update_timetable)));
                ((TextView) alertView.findViewById(R.id.header)).setText(activity.getString(R.string.update_timetable));

                // Confirm starts TimetableUpdateLoader for this class id and closes the dialog.
                alertView.findViewById(R.id.setting1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new TimetableUpdateLoader(activity, Integer.parseInt(rows.get(groupPosition)[0])).execute();
                        alertDialog.cancel();
                    }
                });

                alertView.findViewById(R.id.settingb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });

                // The dialog opens only when the mobile or Wi-Fi network is connected or
                // connecting; otherwise update_info_internet is shown.
                row.findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo.State mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                            NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

                            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                                alertDialog.show();
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.update_info_internet), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any failure in the lookup ends here, such as getNetworkInfo
                            // returning null for a network type the device lacks, and the dialog
                            // is then shown without the check.
                            e.printStackTrace();
                            try {
                                alertDialog.show();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
                break;
            // Kind 5 is removal; a new confirmation dialog is built on each tap.
            case 5:
                row = inflater.inflate(R.layout.ml_row_remove, parent, false);

                row.findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialogAlert = new Dialog(activity);
                        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        final LayoutInflater dialoginflater = activity.getLayoutInflater();
                        View viewAlert = dialoginflater.inflate(R.layout.delete_class, null);
                        dialogAlert.setContentView(viewAlert);
                        dialogAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        viewAlert.findViewById(R.id.background).setBackgroundDrawable(createCardBackground());

                        viewAlert.findViewById(R.id.setting1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm runs DeleteLessonTask for this class id.
                                new DeleteLessonTask(activity, Integer.parseInt(rows.get(groupPosition)[0])).execute();
                            }
                        });

                        viewAlert.findViewById(R.id.settingb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogAlert.cancel();
                            }
                        });

                        dialogAlert.show();
                    }
                });
                break;
            case 6:
                // Kind 6 is the rename dialog, built anew on each tap.
                row = inflater.inflate(R.layout.ml_row_changename, parent, false);

                row.findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog changeNameDialog = new Dialog(activity);
                        changeNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        final LayoutInflater dialoginflater = activity.getLayoutInflater();
                        View alertView = dialoginflater.inflate(R.layout.change_name_class, null);
                        changeNameDialog.setContentView(alertView);
                        changeNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        alertView.findViewById(R.id.background).setBackgroundDrawable(createCardBackground());

                        final EditText editText = alertView.findViewById(R.id.edit1);
                        // Filters run in array order: forbidden characters are dropped first, then
                        // the 25-character cap applies. For example, pasting 30 characters, two of
                        // them forbidden, into an empty field keeps 28 and then 25.
                        editText.setFilters(new InputFilter[]{forbiddenCharFilter, new InputFilter.LengthFilter(25)});

                        TextInputLayoutFix nameLayout = alertView.findViewById(R.id.layoutMaterial);
                        // The hint shows the class's current name as read from the database.
                        nameLayout.setHint(new DatabaseHelper(activity).getClassViewName(Integer.parseInt(rows.get(groupPosition)[0])));

                        alertView.findViewById(R.id.setting1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty entry is refused with if_name_class, and the dialog
                                // stays open for another try.
                                if(editText.length() == 0){
                                    Toast.makeText(activity, R.string.if_name_class,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // The new name goes to the database, into column 2, and onto
                                    // the visible label through animateNameChange, which finds the
                                    // view recorded in rowViews for this group.
                                    new DatabaseHelper(activity)
                                            .updateClassViewName(Integer.parseInt(rows.get(groupPosition)[0]), editText.getText().toString());
                                    rows.get(groupPosition)[2] = editText.getText().toString();
                                    animateNameChange(activity, groupPosition, editText.getText().toString());

                                    changeNameDialog.cancel();
                                }
                            }
                        });

                        alertView.findViewById(R.id.settingb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                changeNameDialog.cancel();
                            }
                        });

                        changeNameDialog.show();

                        // editingName is cleared only 500 ms after the field loses focus or the
                        // dialog closes, so group views created in that window still leave
                        // rowViews as it was.
                        changeNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // A field still focused here gets no later focus loss, so it is
                                // made to lose focus now and its listener clears editingName.
                                editText.clearFocus();
                                if (!editText.isFocused()){
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            editingName = false;
                                        }
                                    }, 500);
                                }
                            }
                        });

                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus){
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            editingName = false;
                                        }
                                    }, 500);
                                }
                            }
                        });

                        // Set once the dialog is shown. Until it is cleared, getGroupView stops
                        // replacing rowViews entries, so the label that animateNameChange finds is
                        // the one recorded before renaming began.
                        editingName = true;
                    }
                });
                break;
            case 7:
                // Kind 7 is the color picker with twelve swatches.
                row = inflater.inflate(R.layout.ml_row_changecolor, parent, false);

                row.findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog changeColorDialog = new Dialog(activity);
                        changeColorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        final LayoutInflater dialoginflater = activity.getLayoutInflater();
                        View viewAlert = dialoginflater.inflate(R.layout.choose_color_class, null);
                        changeColorDialog.setContentView(viewAlert);
                        changeColorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        viewAlert.findViewById(R.id.background).setBackgroundDrawable(createCardBackground());
                        // Swatch ids in the same order as the icon tables in getGroupView and
                        // animateIconChange, so an index picks the same drawable in both places.
                        // For example, color_3 stores 3, which shows ic_deep_purple_notif.
                        int[] colors = {R.id.color_0, R.id.color_1, R.id.color_2, R.id.color_3, R.id.color_4, R.id.color_5, R.id.color_6, R.id.color_7, R.id.color_8, R.id.color_9, R.id.color_10, R.id.color_11};
                        for (int i = 0; i < 12; i++) {
                            final int colorIndex = i;
                            viewAlert.findViewById(colors[i]).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closes the dialog, stores the index and animates the group
                                    // icon. rows is not touched, because getGroupView reads the
                                    // color from the database each time.
                                    changeColorDialog.cancel();
                                    new DatabaseHelper(activity)
                                            .setClassColor(Integer.parseInt(rows.get(groupPosition)[0]), colorIndex);
                                    animateIconChange(activity, groupPosition, colorIndex);
                                    Log.e("ColorSet", String.format("%s", groupPosition));
                                }
                            });
                        }

                        changeColorDialog.show();
                    }
                });
                break;
            case 8:
                // Kind 8 is the share dialog, which appears for "manual" types. Like kind 4, it is
                // built each time the child view is created.
                row = inflater.inflate(R.layout.ml_row_downuid, parent, false);

                final Dialog uidDialog = new Dialog(activity);
                uidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                final LayoutInflater uidInflater = activity.getLayoutInflater();
                View shareView = uidInflater.inflate(R.layout.share_uid, null);
                uidDialog.setContentView(shareView);
                uidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                GradientDrawable shareBackShape = new GradientDrawable();
                shareBackShape.setColor(Color.parseColor("#2b2c39"));
                shareBackShape.setCornerRadius(5);

                shareView.findViewById(R.id.background).setBackgroundDrawable(shareBackShape);

                Spannable shareInfo = new SpannableString(AddClassState.status);
                shareInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#80D8FF")), 0, shareInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Upload button; ViewUploadTask gets the dialog view along with the class id.
                shareView.findViewById(R.id.getuid).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rate limit: the minute of the last upload is kept as "yyyy-MM-dd HH:mm"
                        // under "safe". A second tap in the same minute only shows try_after. For
                        // example, after a tap at 10:15:02, a tap at 10:15:59 is refused but one
                        // at 10:16:00 goes through.
                        SharedPreferences uidPrefs = activity.getSharedPreferences("uidSafe", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorUid = uidPrefs.edit();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String formattedDate = df.format(new Date());
                        if((!uidPrefs.getString("safe", "").equals(formattedDate))) {
                            new ViewUploadTask(activity, Integer.parseInt(rows.get(groupPosition)[0]), shareView).execute();
                            // The minute is saved right after the task starts, whatever the
                            // upload's later outcome.
                            editorUid.putString("safe", formattedDate).apply();
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.try_after), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // In this layout setting1 only closes the dialog.
                shareView.findViewById(R.id.setting1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uidDialog.cancel();
                    }
                });

                // Same connectivity gate as kind 4, refused with get_info_internet, and the dialog
                // is still shown if the lookup throws.
                row.findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo.State mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                            NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

                            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                                uidDialog.show();
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.get_info_internet), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                uidDialog.show();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
                break;
            // Codes outside 0 to 8 return convertView unchanged, which can be null.
            default:
                row = convertView;
        }
        return row;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A type that getRowTypes does not know gives null, and so the group has no children.
        Integer[] types = getRowTypes(groupPosition);
        return types == null ? 0 : types.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // One group per class array, in list order.
        return rows.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given, so one view can serve different positions over
        // time, and rowViews maps the position it shows now.
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.ml_row, null);
        }
        try {
            int[] colors = {R.drawable.ic_red_notif, R.drawable.ic_pink_notif, R.drawable.ic_purple_notif, R.drawable.ic_deep_purple_notif, R.drawable.ic_indygo_notif, R.drawable.ic_blue_notif, R.drawable.ic_light_blue_notif, R.drawable.ic_cyan_notif, R.drawable.ic_light_green_notif, R.drawable.ic_amber_notif, R.drawable.ic_orange_notif, R.drawable.ic_grey_notif};
            // Skipped while a rename is in progress, so the label that animateNameChange finds is
            // the view recorded before the dialog opened.
            if(!editingName) {
                rowViews.put(groupPosition, view);
            }
            Log.e("GroupView", String.format("%s, %s, %s", "dw", groupPosition, view));

            // Inactive classes, whose column 1 is 0, are drawn at half opacity. Both branches set
            // alpha because a reused view may carry the other state.
            if (Integer.parseInt(rows.get(groupPosition)[1]) == 0) {
                view.setAlpha(0.5f);
            } else {
                view.setAlpha(1.0f);
            }

            ((ImageView) view.findViewById(R.id.imageView9)).setImageResource(colors[new DatabaseHelper(activity).getClassColor(Integer.parseInt(rows.get(groupPosition)[0]))]);
            ((TextView) view.findViewById(R.id.label)).setText(new DatabaseHelper(activity).getClassViewName(Integer.parseInt(rows.get(groupPosition)[0])));
            // Type label checks the same words as getRowTypes except "manual", in the order all,
            // lesson, replace. For example, a type containing both "lesson" and "replace" shows
            // normal_lesson, and one matching none, such as "manual", is shown as it is.
            String type = rows.get(groupPosition)[3];
            type = type.contains("all") ? activity.getString(R.string.all_lesson) : type.contains("lesson") ? activity.getString(R.string.normal_lesson) : type.contains("replace") ? activity.getString(R.string.replace_lesson) : type;
            ((TextView) view.findViewById(R.id.type)).setText(type);
        } catch (Exception e) {
            // Any failure, such as a color index outside the twelve entries or a non-numeric
            // column, shows error_app and still returns the partly filled view.
            e.printStackTrace();
            Toast.makeText(this.activity, this.activity.getString(R.string.error_app), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Every id is 0, so combined ids are 0 as well.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    /**
     * Together with isChildSelectable, this marks no row as selectable; child rows react only
     * through their own click listeners.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Returns false even when rows is empty.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Stable ids cannot be promised, because every id is 0.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * Must be called before the list first draws, since getGroupView and getChildView dereference
     * both fields.
     */
    public void init(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    // Child row kinds shown for a class, chosen by its type; null for unknown types
    public Integer[] getRowTypes(int groupPosition) {
        // Order matters: "all" wins over "manual", and "manual" over "lesson". For example, a type
        // containing both "manual" and "lesson" gets share row 8 in place of update row 4.
        String type = rows.get(groupPosition)[3];
        return type.contains("all") ? new Integer[]{1, 6, 7, 4, 5} : (type.contains("manual") ? new Integer[]{1, 6, 7, 8, 5} : (type.contains("lesson") ? new Integer[]{1, 6, 7, 4, 5} : (type.contains("replace") ? new Integer[]{1, 6, 7, 4, 5} : null)));
    }

    /**
     * Drops every character of forbiddenChars from an inserted chunk, so typing "#" is blocked and
     * pasting "a#" keeps "a". Returning null accepts the input unchanged.
     */
    private InputFilter forbiddenCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            // Checks each character of the inserted range start to end against forbiddenChars.
            for (int i = start; i < end; i++)
                if (forbiddenChars.indexOf(source.charAt(i)) < 0) kept.append(source.charAt(i));
            // Only a shorter result means a character was removed, and returning the builder then
            // replaces the whole inserted range.
            if (kept.length() < end - start) {
                return kept;
            }
            return null;
        }
    };

    /**
     * Read when the filter runs, not when the filter is created, so it is set by the time the
     * filter uses it even though it is declared later.
     */
    private String forbiddenChars = "~#^|$%&*!\"";

    /**
     * Static, so it outlives any one adapter. It is true from opening a rename dialog until 500 ms
     * after its field loses focus or the dialog closes.
     */
    static boolean editingName = false;

    /**
     * Makes a new dark card background with corner radius 5 for each dialog that uses it.
     */
    private Drawable createCardBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#2b2c39"));
        shape.setCornerRadius(5);
        return shape;
    }

    /**
     * Static map keyed by group position. It is shared by all adapter instances and read by the
     * static animate methods. ManagerClasses.onDestroy drops the views of its own screen.
     */
    public static HashMap<Integer, View> rowViews = new HashMap<Integer, View>();

    /**
     * Fades the group icon out, swaps the drawable when the hide animation ends, then fades it in.
     * colorId indexes the same twelve-entry table as getGroupView. A position with no entry in
     * rowViews fails inside the try and shows error_app.
     */
    public static void animateIconChange(final Context context, int viewPos, final int colorId){
        try {
            final int[] colors = {R.drawable.ic_red_notif, R.drawable.ic_pink_notif, R.drawable.ic_purple_notif, R.drawable.ic_deep_purple_notif, R.drawable.ic_indygo_notif, R.drawable.ic_blue_notif, R.drawable.ic_light_blue_notif, R.drawable.ic_cyan_notif, R.drawable.ic_light_green_notif, R.drawable.ic_amber_notif, R.drawable.ic_orange_notif, R.drawable.ic_grey_notif};
            final Animation animHide = AnimationUtils.loadAnimation(context, R.anim.color_class2);
            final Animation animShow = AnimationUtils.loadAnimation(context, R.anim.color_class);
            final ImageView imageView = ClassSettingsAdapter.rowViews.get(viewPos).findViewById(R.id.imageView9);

            animHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageView.setImageResource(colors[colorId]);
                    imageView.startAnimation(animShow);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            imageView.startAnimation(animHide);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.error_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the same hide, swap and show sequence on the group label, but the hide starts after 400
     * ms, so the caller's dialog cancel, which comes right after this call, runs first.
     */
    public static void animateNameChange(final Context context, int viewPos, final String name){
        try {
            final Animation animHideNT = AnimationUtils.loadAnimation(context, R.anim.color_class2_2);
            final Animation animShowNT = AnimationUtils.loadAnimation(context, R.anim.color_class_2);
            // The label is looked up now, at call time, so it is the view recorded for viewPos
            // when the rename was confirmed.
            final TextView textView = ClassSettingsAdapter.rowViews.get(viewPos).findViewById(R.id.label);

            animHideNT.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    textView.setText(name);
                    textView.startAnimation(animShowNT);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // new Handler() binds to the calling thread's looper, here the UI thread running the
            // click handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    textView.startAnimation(animHideNT);
                }
            }, 400);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.error_app), Toast.LENGTH_SHORT).show();
        }
    }
}

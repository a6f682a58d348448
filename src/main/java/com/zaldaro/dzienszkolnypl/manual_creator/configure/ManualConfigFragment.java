/*
 * Builds the settings page of a manual timetable creator. It reads the number of lessons, lesson
 * length, first-lesson start and standard break from text fields, checks them, and lets the user
 * lengthen chosen breaks in a dialog. The inflated view and the key inputs are kept in static
 * fields, so static readers such as readDayChecks, readSwitchStates and buildLessonTimes can be
 * called from elsewhere once onCreateView has run. updateBreakList fills breakLessons with one
 * break per gap between lessons, and buildLessonTimes walks those breaks to compute each lesson's
 * start and end. The long-break dialog writes checked gaps back into breakLessons and redraws
 * itself through refreshBreakList.
 */
package com.zaldaro.dzienszkolnypl.manual_creator.configure;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualCreator;
import com.github.clans.fab.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

public class ManualConfigFragment extends Fragment {
    /**
     * Filled by readSwitchStates with keys 0 to 2, one per switch, each holding the opposite of
     * that switch's checked state.
     */
    public static HashMap<Integer, Boolean> switchStates;
    /**
     * The view inflated by the most recent onCreateView; the static readers and most methods look
     * up children through it, so they depend on onCreateView having run first.
     */
    static View rootView;
    static EditText maxHours;
    static EditText remainLesson;
    static EditText startLesson;
    /**
     * Break minutes between lessons: index i is the gap after lesson i, so it holds maxHours minus
     * one entries; null until updateBreakList builds it.
     */
    static ArrayList<Integer> breakLessons;
    static ArrayList<Boolean> dayChecks = new ArrayList();
    /**
     * Number of extra break rows currently in the writer layout; the add button raises it up to 3
     * and each row's delete button lowers it.
     */
    public static Integer breakCount = 0;
    EditText standardBreak;
    EditText additionalBreak;
    FloatingActionButton daysFab;
    FloatingActionButton maxFab;
    FloatingActionButton durationFab;
    FloatingActionButton firstFab;
    FloatingActionButton shortFab;
    FloatingActionButton longFab;
    CheckBox dayBox1;
    CheckBox dayBox2;
    CheckBox dayBox3;
    CheckBox dayBox4;
    CheckBox dayBox5;
    CheckBox dayBox6;
    CheckBox dayBox7;
    /**
     * Values last seen by updateBreakList, used to decide whether breakLessons must be rebuilt;
     * null makes the next comparison differ.
     */
    Integer lastStandardBreak = null;
    Integer lastMaxHours = null;
    String lastStartLesson = null;
    /**
     * Hex color strings: onCreateView seeds three, and each deleted break row appends its button's
     * color.
     */
    ArrayList<String> colors = new ArrayList();

    public ManualConfigFragment() {
    }

    /**
     * Replaces dayChecks with a fresh seven-entry list, index 0 to 6 matching checkboxes t1 to t7.
     * It reads the views through rootView rather than the dayBox fields, so it works without
     * initDayBoxes having run.
     */
    public static ArrayList<Boolean> readDayChecks() {
        dayChecks = new ArrayList();
        dayChecks.add(0, ((CheckBox)rootView.findViewById(R.id.t1)).isChecked());
        dayChecks.add(1, ((CheckBox)rootView.findViewById(R.id.t2)).isChecked());
        dayChecks.add(2, ((CheckBox)rootView.findViewById(R.id.t3)).isChecked());
        dayChecks.add(3, ((CheckBox)rootView.findViewById(R.id.t4)).isChecked());
        dayChecks.add(4, ((CheckBox)rootView.findViewById(R.id.t5)).isChecked());
        dayChecks.add(5, ((CheckBox)rootView.findViewById(R.id.t6)).isChecked());
        dayChecks.add(6, ((CheckBox)rootView.findViewById(R.id.t7)).isChecked());
        return dayChecks;
    }


    /**
     * A checked switch maps to false and an unchecked one to true; ls1, ss2 and ns3 give keys 0, 1
     * and 2, and a new map replaces switchStates on each call.
     */
    public static HashMap<Integer, Boolean> readSwitchStates() {
        switchStates = new HashMap();
        if (((SwitchCompat)rootView.findViewById(R.id.ls1)).isChecked()) {
            switchStates.put(0, false);
        } else {
            switchStates.put(0, true);
        }

        if (((SwitchCompat)rootView.findViewById(R.id.ss2)).isChecked()) {
            switchStates.put(1, false);
        } else {
            switchStates.put(1, true);
        }

        if (((SwitchCompat)rootView.findViewById(R.id.ns3)).isChecked()) {
            switchStates.put(2, false);
        } else {
            switchStates.put(2, true);
        }

        return switchStates;
    }

    /**
     * Writes a formatted line to standard output; here it traces computed times.
     */
    private static void printFormatted(String pattern, Object... args) {
        System.out.println(String.format(pattern, args));
    }

    /**
     * Returns one [start, end] pair per lesson, each an Integer[] that the dialogs read as hour at
     * [0] and minute at [1]. The start text must contain a colon, or startParts[1] throws before
     * anything is built. With maxHours 3, three pairs are built and breakLessons must hold at
     * least two entries.
     */
    public static ArrayList<ArrayList<Integer[]>> buildLessonTimes() {
        ArrayList<ArrayList<Integer[]>> lessonList = new ArrayList();
        ArrayList<Integer[]> firstPair = new ArrayList();
        // Splits the "HH:mm" text that the time picker writes: startParts[0] is the hour and
        // startParts[1] the minute.
        String[] startParts = startLesson.getText().toString().split(":");
        Log.e("Error", startParts[1]);
        // The current date only carries the time; only hour and minute are read back, so a lesson
        // running past midnight wraps, e.g. 23:30 plus 45 minutes gives 0:15.
        DateTime lessonStart = (new DateTime()).withHourOfDay(Integer.parseInt(startParts[0])).withMinuteOfHour(Integer.parseInt(startParts[1])).withSecondOfMinute(0);
        firstPair.add(new Integer[]{lessonStart.getHourOfDay(), lessonStart.getMinuteOfHour()});
        printFormatted("First %s, %s", lessonStart.getHourOfDay(), lessonStart.getMinuteOfHour());
        // With start 8:00 and a lesson length of 45, the first pair is [8,0] and [8,45].
        AbstractDateTime lessonEnd = lessonStart.plusMinutes(Integer.valueOf(remainLesson.getText().toString()).intValue());
        firstPair.add(new Integer[]{lessonEnd.getHourOfDay(), lessonEnd.getMinuteOfHour()});
        printFormatted("First %s, %s", lessonEnd.getHourOfDay(), lessonEnd.getMinuteOfHour());
        lessonList.add(firstPair);

        // Each further lesson is derived from the previous pair's end. With start 8:00, 45-minute
        // lessons, breaks of 10 and maxHours 3, this gives 8:55 to 9:40 and then 9:50 to 10:35.
        for(int i = 1; i < Integer.parseInt(maxHours.getText().toString()); ++i) {
            try {
                ArrayList nextPair = new ArrayList();
                // Index 1 of the previous pair is its end time. If an iteration throws, its pair
                // is not added, and later iterations, which read entry i-1, throw as well, so the
                // list ends early.
                Integer[] previousEnd = lessonList.get(i - 1).get(1);
                // The next lesson starts after the previous lesson's end plus the break before it
                DateTime nextStart = (new DateTime()).withHourOfDay(previousEnd[0].intValue()).withMinuteOfHour(previousEnd[1].intValue()).withSecondOfMinute(0)
                        .plusMinutes(breakLessons.get(i - 1).intValue());
                nextPair.add(new Integer[]{nextStart.getHourOfDay(), nextStart.getMinuteOfHour()});
                printFormatted("Next %s, %s", nextStart.getHourOfDay(), nextStart.getMinuteOfHour());
                AbstractDateTime nextEnd = nextStart.plusMinutes(Integer.parseInt(remainLesson.getText().toString()));
                nextPair.add(new Integer[]{nextEnd.getHourOfDay(), nextEnd.getMinuteOfHour()});
                printFormatted("First %s, %s", nextEnd.getHourOfDay(), nextEnd.getMinuteOfHour());
                lessonList.add(nextPair);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return lessonList;

    }

    private void setupMaxHoursFocus() {
        rootView.findViewById(R.id.max_hours).setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    /**
     * Binds the six help buttons and gives each a listener that passes its own title and
     * description strings to ManualCreator.showTutorial; the listeners call getString, so the
     * fragment must be attached when they are clicked.
     */
    public void initFabs(View v) {
        daysFab = v.findViewById(R.id.sc_days);
        maxFab = v.findViewById(R.id.sc_max);
        durationFab = v.findViewById(R.id.sc_duration);
        firstFab = v.findViewById(R.id.sc_first);
        shortFab = v.findViewById(R.id.sc_short);
        longFab = v.findViewById(R.id.sc_long);
        this.daysFab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ManualCreator.showTutorial(ManualConfigFragment.this.getString(R.string.sc_fab_days_t), ManualConfigFragment.this.getString(R.string.sc_fab_days_d));
            }
        });
        this.maxFab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ManualCreator.showTutorial(ManualConfigFragment.this.getString(R.string.sc_fab_max_t), ManualConfigFragment.this.getString(R.string.sc_fab_max_d));
            }
        });
        this.durationFab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ManualCreator.showTutorial(ManualConfigFragment.this.getString(R.string.sc_fab_duration_t), ManualConfigFragment.this.getString(R.string.sc_fab_duration_d));
            }
        });
        this.firstFab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ManualCreator.showTutorial(ManualConfigFragment.this.getString(R.string.sc_fab_first_t), ManualConfigFragment.this.getString(R.string.sc_fab_first_d));
            }
        });
        this.shortFab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ManualCreator.showTutorial(ManualConfigFragment.this.getString(R.string.sc_fab_short_t), ManualConfigFragment.this.getString(R.string.sc_fab_short_d));
            }
        });
        this.longFab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ManualCreator.showTutorial(ManualConfigFragment.this.getString(R.string.sc_fab_long_t), ManualConfigFragment.this.getString(R.string.sc_fab_long_d));
            }
        });
    }

    /**
     * Looks the boxes up through rootView, so it must run after inflation; onCreateView calls it
     * right after inflating.
     */
    public void initDayBoxes() {
        dayBox1 = rootView.findViewById(R.id.t1);
        dayBox2 = rootView.findViewById(R.id.t2);
        dayBox3 = rootView.findViewById(R.id.t3);
        dayBox4 = rootView.findViewById(R.id.t4);
        dayBox5 = rootView.findViewById(R.id.t5);
        dayBox6 = rootView.findViewById(R.id.t6);
        dayBox7 = rootView.findViewById(R.id.t7);

        // At least one day has to stay checked
        CompoundButton.OnCheckedChangeListener dayListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

                // If this change unchecked the last checked box, the box is checked again. That
                // fires the listener once more, and with one day now counted the recursion stops.
                if (noDaysChecked()){
                    buttonView.setChecked(true);
                }

            }
        };
        dayBox1.setOnCheckedChangeListener(dayListener);
        dayBox2.setOnCheckedChangeListener(dayListener);
        dayBox3.setOnCheckedChangeListener(dayListener);
        dayBox4.setOnCheckedChangeListener(dayListener);
        dayBox5.setOnCheckedChangeListener(dayListener);
        dayBox6.setOnCheckedChangeListener(dayListener);
        dayBox7.setOnCheckedChangeListener(dayListener);
    }

    /**
     * Rebuilds breakLessons with every gap set to the standard break. An empty or non-numeric
     * field makes parseInt throw, which is caught and printed, leaving breakLessons and the last
     * values unchanged, possibly null.
     */
    public void updateBreakList() {
        try {
        Integer breakCur = Integer.parseInt(standardBreak.getText().toString());
            Integer maxHoursCur = Integer.parseInt(maxHours.getText().toString());
            final String startLessonCur = startLesson.getText().toString();

            // A rebuild resets every gap to the standard length, discarding long breaks marked in
            // the dialog; when nothing has changed, those marks are kept.
            if (breakCur != lastStandardBreak || maxHoursCur != lastMaxHours || !startLessonCur.equals(lastStartLesson)) {
                lastStandardBreak = Integer.parseInt(standardBreak.getText().toString());
                lastMaxHours = Integer.parseInt(maxHours.getText().toString());
                lastStartLesson = startLesson.getText().toString();
                breakLessons = new ArrayList();

                // With maxHours 5 and a standard break of 10, this yields [10, 10, 10, 10], one
                // entry per gap.
                for (int i = 0; i < lastMaxHours - 1; ++i) {
                    breakLessons.add(i, lastStandardBreak);
                }
            }

        } catch (Exception e){
            e.printStackTrace();
       }

    }

    /**
     * Uses the fields set by initDayBoxes, so it needs that method to have run; it returns true
     * only when none of the seven boxes is checked.
     */
    public boolean noDaysChecked(){

        int daysChecked = 0;

        if (dayBox1.isChecked()){ daysChecked++; }
        if (dayBox2.isChecked()){ daysChecked++; }
        if (dayBox3.isChecked()){ daysChecked++; }
        if (dayBox4.isChecked()){ daysChecked++; }
        if (dayBox5.isChecked()){ daysChecked++; }
        if (dayBox6.isChecked()){ daysChecked++; }
        if (dayBox7.isChecked()){ daysChecked++; }

        return daysChecked == 0;
    }

    /**
     * Static state outlives any one fragment instance, so it is reset here: a new view starts with
     * no break list, no added break rows, a zero row count and a fresh colors list.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mc_configure, container, false);
        this.getActivity();
        breakLessons = null;
        lastMaxHours = null;
        lastStartLesson = null;
        colors = new ArrayList();
        dayChecks = new ArrayList();
        breakCount = 0;
        // Both helpers look up children of rootView, so they must follow its inflation.
        initFabs(rootView);
        initDayBoxes();
        maxHours = rootView.findViewById(R.id.max_hours);
        remainLesson = rootView.findViewById(R.id.remain_lesson);
        startLesson = rootView.findViewById(R.id.start_lesson);
        standardBreak = rootView.findViewById(R.id.standard_break);
        additionalBreak = rootView.findViewById(R.id.additional_break);
        SwitchCompat lessonSwitch = rootView.findViewById(R.id.ls1);
        // Consumes every touch so the user cannot toggle this switch
        lessonSwitch.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setupMaxHoursFocus();
        // Three colors seed the list that deleted break rows add to.
        colors.add("#689F38");
        colors.add("#AFB42B");
        colors.add("#FBC02D");
        breakCount = 0;
        FloatingActionButton endFab = rootView.findViewById(R.id.endf);
        endFab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only after the base fields pass validation, without the additional-break field,
                // are the breaks refreshed and the pager moved to page index 1.
                if (validateInputs(false)) {
                    ManualConfigFragment.this.updateBreakList();
                    ManualCreator.viewPager.setCurrentItem(1, true);
                }
            }
        });
        additionalBreak.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // A positive number shows the addit view at full opacity; an empty field or a value of
            // zero or less dims it to 0.3.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals("")) {
                    ManualConfigFragment.rootView.findViewById(R.id.addit).setAlpha(0.3F);
                } else if (Integer.parseInt(s.toString()) > 0) {
                    ManualConfigFragment.rootView.findViewById(R.id.addit).setAlpha(1.0F);
                } else {
                    ManualConfigFragment.rootView.findViewById(R.id.addit).setAlpha(0.3F);
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Starts dimmed until the watcher sees a positive value.
        rootView.findViewById(R.id.addit).setAlpha(0.3F);
        startLesson.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens a 24-hour picker preset to 8:00 that moves in 1-hour,
                // 5-minute and 60-second steps; the field itself is never typed into.
                if (hasFocus) {
                    Calendar.getInstance();
                    TimePickerDialog tpd = TimePickerDialog.newInstance(null, 8, 0, true);
                    tpd.setAccentColor("#0091EA");
                    tpd.setTimeInterval(1, 5, 60);
                    tpd.setOnCancelListener(new OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            ManualConfigFragment.startLesson.clearFocus();
                        }
                    });
                    tpd.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                            // Zero-padding turns 8 and 5 into "08:05", the colon format
                            // buildLessonTimes splits.
                            String hourText = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                            String minuteText = minute < 10 ? "0" + minute : minute + "";
                            ManualConfigFragment.startLesson.setText(hourText + ":" + minuteText);
                            // Clearing focus lets a later tap focus the field again and reopen the
                            // picker; focus then moves to the standard break field.
                            ManualConfigFragment.startLesson.clearFocus();
                            ManualConfigFragment.this.standardBreak.requestFocus();
                        }
                    });
                    tpd.setOnDismissListener(new OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            ManualConfigFragment.startLesson.clearFocus();
                            ManualConfigFragment.this.standardBreak.requestFocus();

                            try {
                                // Toggles the soft keyboard for the newly focused field; any
                                // failure is caught and printed so dismissal still completes.
                                InputMethodManager imm = (InputMethodManager)ManualConfigFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    tpd.show(ManualConfigFragment.this.getActivity().getSupportFragmentManager(), "Timepickerdialog");
                }

            }
        });
        FloatingActionButton longBreak = rootView.findViewById(R.id.long_break);
        longBreak.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Requires every field, including additionalBreak, to be filled, then opens the
                // dialog for that many minutes in the accent color.
                if (validateInputs(true)) {
                    showLongBreakDialog(Integer.parseInt(additionalBreak.getText().toString()), Color.parseColor("#FFD740"));
                }
            }
        });
        FloatingActionButton addBreakFab = rootView.findViewById(R.id.addbreak);
        addBreakFab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Up to three rows can be added, and the current count picks which of three row
                // layouts is inflated.
                if (breakCount < 3) {
                    final LinearLayout writer = rootView.findViewById(R.id.writer);
                    View breakView;
                    if (breakCount == 0) {
                        breakView = inflater.inflate(R.layout.mc_addbreak, null);
                    } else if (breakCount == 1) {
                        breakView = inflater.inflate(R.layout.mc_addbreak2, null);
                    } else {
                        breakView = inflater.inflate(R.layout.mc_addbreak3, null);
                    }

                    MaterialEditText breakInput = breakView.findViewById(R.id.additional_break);
                    final View finalBreakView = breakView;
                    breakInput.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // Same dimming rule as the main additional-break field, applied to this
                        // row's setting view.
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s.toString().equals("")) {
                                finalBreakView.findViewById(R.id.setting).setAlpha(0.3F);
                            } else if (Integer.parseInt(s.toString()) > 0) {
                                finalBreakView.findViewById(R.id.setting).setAlpha(1.0F);
                            } else {
                                finalBreakView.findViewById(R.id.setting).setAlpha(0.3F);
                            }

                        }

                        public void afterTextChanged(Editable s) {
                        }
                    });
                    FloatingActionButton deleteFab = breakView.findViewById(R.id.website);
                    breakView.findViewById(R.id.setting).setAlpha(0.3F);
                    // Consumes every touch so the setting view cannot be operated directly.
                    breakView.findViewById(R.id.setting).setOnTouchListener(new OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    finalBreakView.findViewById(R.id.long_break).setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            EditText rowBreak = finalBreakView.findViewById(R.id.additional_break);
                            String additional = rowBreak.getText().toString();
                            // Validates the base fields but checks this row's own break text
                            // separately, since validateInputs only knows the first
                            // additional-break field.
                            if (validateInputs(false) && !additional.equals("")) {
                                showLongBreakDialog(Integer.parseInt(additional), Color.parseColor("#FFD740"));
                            }

                        }
                    });
                    deleteFab.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // Returns the row's color to the list as "#RRGGBB"; the mask drops
                            // alpha, so 0xFF689F38 becomes "#689F38".
                            colors.add(String.format("#%06X", 0xFFFFFF & deleteFab.getColorNormal()));
                            writer.removeView(finalBreakView);
                            breakCount--;
                        }
                    });
                    // The delete button takes the underline color of the row's input, which is
                    // what is pushed back into colors on delete.
                    deleteFab.setColorNormal(breakInput.getUnderlineColor());
                    deleteFab.setColorPressed(breakInput.getUnderlineColor());
                    writer.addView(breakView);
                    breakCount++;
                } else {
                    // A fourth row is refused with a short message.
                    Toast.makeText(rootView.getContext(), ManualConfigFragment.this.getString(R.string.limit_break), Toast.LENGTH_SHORT).show();
                }

            }
        });
        return rootView;
    }


    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Picks one of three strings by count: above 4 uses minute_1, 2 to 4 uses minute_2, and 1 or
     * less uses minute_3; for example 5, 3 and 1 map to minute_1, minute_2 and minute_3.
     */
    public String formatMinutes(Integer count) {
        if (count > 4) {
            return count + " " + getString(R.string.minute_1);
        } else {
            return count > 1 ? count + " " + getString(R.string.minute_2) : count + " " + getString(R.string.minute_3);
        }
    }

    /**
     * Shows a dialog listing every gap between lessons with the times around it; a checked gap
     * gets the given minutes, so the user can lengthen chosen breaks.
     */
    public void showLongBreakDialog(int minutes, int color) {
        final Dialog dialog = new Dialog(getContext());
        // Window features must be requested before setContentView, so this order is required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View viewDialog = inflater.inflate(R.layout.ml_longbreak, null);
        dialog.setContentView(viewDialog);

        try {
            // Clears the window background so only the rounded shape set below is visible; a
            // failure here is printed and the dialog is still shown.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        FloatingActionButton cancelButton = viewDialog.findViewById(R.id.next);
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#2b2c39"));
        shape.setCornerRadius(5.0F);
        viewDialog.findViewById(R.id.background).setBackgroundDrawable(shape);
        // Times depend on breakLessons, so it is refreshed first; if the inputs are unchanged,
        // earlier marks survive.
        updateBreakList();
        final ArrayList<ArrayList<Integer[]>> hours = buildLessonTimes();
        final LinearLayout breakList = viewDialog.findViewById(R.id.lineartab);
        TextView transcript = viewDialog.findViewById(R.id.transcript);
        transcript.setText(formatMinutes(minutes));
        ((TextView)viewDialog.findViewById(R.id.transcript)).setTextColor(color);

        // One row per gap, so a day of n lessons has n minus one rows.
        for(int i = 0; i < hours.size() - 1; ++i) {
            View breakRow = inflater.inflate(R.layout.ml_breaktemplate, null);
            final ArrayList<TextView> breakTabs = new ArrayList();
            breakTabs.add(0, breakRow.findViewById(R.id.textView81));
            breakTabs.add(1, breakRow.findViewById(R.id.textView85));
            TextView breakLength = breakRow.findViewById(R.id.textView80);
            breakLength.setText(formatMinutes(breakLessons.get(i)));

            // End of the lesson before the break, then start of the lesson after it
            for(int side = 0; side < 2; ++side) {
                // With side 0 the end of lesson i is read, and with side 1 the start of lesson
                // i+1, via the 1-side index into each pair.
                String hour = String.valueOf(hours.get(i + side).get(1 - side)[0]);
                String minute = String.valueOf(hours.get(i + side).get(1 - side)[1]);
                // Pads single-digit minutes, so 5 becomes "05".
                if (minute.length() == 1) {
                    minute = "0"+minute;
                }
                printFormatted("Check %s, %s", hour, minute);
                // The minute is padded to two digits and drawn raised at 55% size right after the
                // hour, so 8:05 shows as "8" followed by a small "05". SPAN_EXCLUSIVE_EXCLUSIVE
                // keeps text typed at either edge out of the span.
                SpannableStringBuilder time = new SpannableStringBuilder(hour + minute);
                time.setSpan(new SuperscriptSpan(), hour.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                time.setSpan(new RelativeSizeSpan(0.55F), hour.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                breakTabs.get(side).setText(time);

            }

            CheckBox breakBox = breakRow.findViewById(R.id.checkBox5);
            // A gap already set to these minutes is shown checked. A gap holding some other
            // non-standard length is shown checked and locked. A standard gap is unchecked and can
            // be changed.
            if (breakLessons.get(i) == minutes) {
                breakBox.setChecked(true);
            } else if (breakLessons.get(i) != lastStandardBreak) {
                breakBox.setChecked(true);
                breakBox.setEnabled(false);
            } else {
                breakBox.setChecked(false);
                breakBox.setEnabled(true);
            }

            final int index = i;
            breakBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                // Toggling stores either these minutes or the standard length for this gap, then
                // redraws every row, because later lesson times shift. The label is set on the
                // freshly built row at the same index.
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        breakLessons.set(index, minutes);
                        refreshBreakList(viewDialog, inflater, minutes);
                        ((TextView)breakList.getChildAt(index).findViewById(R.id.textView73)).setText(getString(R.string.add_break));
                    } else {
                        breakLessons.set(index, lastStandardBreak);
                        refreshBreakList(viewDialog, inflater, minutes);
                        ((TextView)breakList.getChildAt(index).findViewById(R.id.textView73)).setText(getString(R.string.normal_break));
                    }

                }
            });
            breakList.addView(breakRow);
        }

        // The dialog is shown only after all rows are built.
        dialog.show();
    }

    /**
     * Redraws the dialog's rows from the current breakLessons without calling updateBreakList, so
     * marks are kept. Each row's listener calls back into this method, so every toggle rebuilds
     * the whole list.
     */
    public void refreshBreakList(View viewDialog, LayoutInflater inflater, final int minutes) {
        ArrayList<ArrayList<Integer[]>> hours = buildLessonTimes();
        final LinearLayout breakList = viewDialog.findViewById(R.id.lineartab);
        // Clears the old rows before new ones are added, so indices in the list line up with gap
        // indices again.
        breakList.removeAllViewsInLayout();

        for(int i = 0; i < hours.size() - 1; ++i) {
            View breakRow = inflater.inflate(R.layout.ml_breaktemplate, null);
            final ArrayList<TextView> breakTabs = new ArrayList();
            breakTabs.add(0, breakRow.findViewById(R.id.textView81));
            breakTabs.add(1, breakRow.findViewById(R.id.textView85));
            TextView breakLength = breakRow.findViewById(R.id.textView80);
            // Here the length uses minute_4 for every count instead of formatMinutes.
            breakLength.setText(breakLessons.get(i) + " " + getString(R.string.minute_4));

            for (int side = 0; side < 2; ++side) {
                String hour = String.valueOf(hours.get(i + side).get(1 - side)[0]);
                String minute = String.valueOf(hours.get(i + side).get(1 - side)[1]);
                if (minute.length() == 1) {
                    minute = "0" + minute;
                }
                printFormatted("Check %s, %s", hour, minute);
                SpannableStringBuilder time = new SpannableStringBuilder(hour + minute);
                time.setSpan(new SuperscriptSpan(), hour.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                time.setSpan(new RelativeSizeSpan(0.55F), hour.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                breakTabs.get(side).setText(time);

            }
            CheckBox breakBox = breakRow.findViewById(R.id.checkBox5);
            // Same three-way rule as in showLongBreakDialog: matching gaps are checked, other
            // non-standard gaps are locked, and standard gaps are free.
            if (breakLessons.get(i) == minutes) {
                breakBox.setChecked(true);
            } else if (breakLessons.get(i) != lastStandardBreak) {
                breakBox.setChecked(true);
                breakBox.setEnabled(false);
            } else {
                breakBox.setChecked(false);
                breakBox.setEnabled(true);
            }

            final int index = i;
            breakBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        breakLessons.set(index, minutes);
                        refreshBreakList(viewDialog, inflater, minutes);
                        ((TextView) breakList.getChildAt(index).findViewById(R.id.textView73)).setText(getString(R.string.add_break));
                    } else {
                        breakLessons.set(index, lastStandardBreak);
                        refreshBreakList(viewDialog, inflater, minutes);
                        ((TextView) breakList.getChildAt(index).findViewById(R.id.textView73)).setText(getString(R.string.normal_break));
                    }

                }
            });
            breakList.addView(breakRow);
        }

    }

    /**
     * Every field is checked before returning, so each one's error is set or cleared in a single
     * pass instead of stopping at the first failure. maxHours must be 2 to 23 and the others only
     * non-empty; the additional-break field is checked only when asked.
     */
    public boolean validateInputs(boolean withAdditionalBreak) {
        ArrayList<Boolean> isValid = new ArrayList();
        // An empty field is reported before any parse, so parseInt below only sees non-empty text.
        if(maxHours.length() < 1) {
            maxHours.setError(this.getString(R.string.error_1));
            isValid.add(false);
        } else if(Integer.parseInt(maxHours.getText().toString()) < 2) {
            maxHours.setError(this.getString(R.string.error_7));
            isValid.add(false);
        } else if(Integer.parseInt(maxHours.getText().toString()) > 23) {
            maxHours.setError(this.getString(R.string.error_2));
            isValid.add(false);
        } else {
            maxHours.setError(null);
            isValid.add(true);
        }

        if(remainLesson.length() < 1) {
            remainLesson.setError(this.getString(R.string.error_3));
            isValid.add(false);
        } else {
            remainLesson.setError(null);
            isValid.add(true);
        }

        if(startLesson.length() < 1) {
            startLesson.setError(this.getString(R.string.error_4));
            isValid.add(false);
        } else {
            startLesson.setError(null);
            isValid.add(true);
        }

        if(standardBreak.length() < 1) {
            standardBreak.setError(this.getString(R.string.error_5));
            isValid.add(false);
        } else {
            standardBreak.setError(null);
            isValid.add(true);
        }

        // Only the main long-break button passes true; the next button and the added rows leave
        // this field unchecked.
        if(withAdditionalBreak) {
            if(additionalBreak.length() < 1) {
                additionalBreak.setError(this.getString(R.string.error_6));
                isValid.add(false);
            } else {
                additionalBreak.setError(null);
                isValid.add(true);
            }
        }

        // True only when no check recorded a failure.
        return !isValid.contains(false);
    }
}

/*
 * Builds a timetable grid with one row per lesson time and one column per enabled day, then walks
 * the user through filling it in three stages: lessons (0), rooms (1) and teachers (2). A palette
 * tap or a typed entry goes to fillNextSlot, which finds the first free cell of the first
 * unfinished stage and hands it to placeButton. placeButton adds the view, marks the cell and
 * calls advanceCursor, which relabels the header, prepares the input, scrolls and enables or
 * disables Next. All state is static and shared, and onCreateView resets it. populateTables must
 * run after layout so the grid and state lists exist.
 */
package com.zaldaro.dzienszkolnypl.manual_creator.configure;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualCreator;
import com.zaldaro.dzienszkolnypl.manual_creator.function.OnScroll;
import com.zaldaro.dzienszkolnypl.manual_creator.function.OnScrollHori;
import com.zaldaro.dzienszkolnypl.manual_creator.function.ViewGroup;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Every field is static, so the state outlives one fragment instance and other fragments can call
 * the static methods. onCreateView reassigns root, activity and the lists each time the view is
 * created.
 */
public class WriteTableFragment extends Fragment {
    /**
     * Countdown that picks the palette layout for each lesson button in addLessonButtons. It must
     * be 15 before that loop starts, and onCreateView sets it so.
     */
    static Integer buttonCounter = 15;
    /**
     * Index into buttonLayouts chosen for the lesson button being built.
     */
    static Integer buttonIndex;
    /**
     * Seven day labels in the same order as the day checks read from ManualConfigFragment. They
     * are reached through dayIndices, never by grid column directly.
     */
    public static String[] dayNames;
    /**
     * One entry per grid row. Each entry is a list of Integer[] pairs {hour, minute}, read by
     * formatHours and formatHoursSpanned.
     */
    public static ArrayList<ArrayList<Integer[]>> hourRanges;
    /**
     * Indexed [stage][row][day]. A value is true when that stage has an entry in the cell, or for
     * every cell of a stage switched off, so the scans pass over it.
     */
    static ArrayList<ArrayList<ArrayList<Boolean>>> slotStates = new ArrayList<>();
    /**
     * Indexed [row][day]. A value is true for cells holding an empty lesson placed with
     * overrideOccupied. Every stage's scan skips these, so such cells never get a room or teacher.
     */
    static ArrayList<ArrayList<Boolean>> occupiedCells = new ArrayList<>();
    /**
     * Maps scan position to stage number. It is filled with 0, 1, 2, so scans go lessons, then
     * rooms, then teachers.
     */
    static ArrayList<Integer> stageIndices = new ArrayList<>();
    /**
     * True per stage once a scan finds no free cell, or from the start when the stage is switched
     * off. Removing an entry sets it back to false so the stage is scanned again.
     */
    static ArrayList<Boolean> stageDone = new ArrayList<>();
    static ArrayList<Boolean> stageInitial = new ArrayList<>();
    /**
     * False until the first fillNextSlot or advanceCursor call builds the state lists. That first
     * call does nothing else.
     */
    static boolean initialized = false;
    /**
     * Two pairs of scroll views. Each view mirrors its partner's offset through the listeners in
     * onCreateView, so scrollToCell only needs to move the primary ones.
     */
    static OnScroll primaryVerticalScroll;
    static OnScroll secondaryVerticalScroll;
    static OnScrollHori primaryHorizontalScroll;
    static OnScrollHori secondaryHorizontalScroll;
    /**
     * Maps grid column to weekday position, from enabledDayIndices. Column d is labelled
     * dayNames[dayIndices.get(d)].
     */
    public static ArrayList<Integer> dayIndices;
    static ViewGroup groupContainer;
    static LayoutInflater templateInflater;
    /**
     * Last room typed for each lesson, keyed by the text of the lesson button in the cell.
     * showSelection prefills the input from it when the same lesson appears in a later cell.
     */
    static HashMap<String, String> roomTexts = new HashMap<>();
    /**
     * Last teacher typed for each lesson, keyed and used like roomTexts.
     */
    static HashMap<String, String> teacherTexts = new HashMap<>();
    /**
     * Per-view guards so each hint is queued at most once. This matters because the matching
     * preference flag is only cleared after a delay or a tap, and calls in between would otherwise
     * queue it again.
     */
    static boolean roomInfoPending = true;
    static boolean keyboardInfoPending = true;
    static boolean teacherInfoPending = true;
    static boolean suggestInfoPending = true;
    /**
     * Stage of the cell the cursor points at. Lesson palette buttons only place while it is 0.
     */
    static Integer currentStage = 0;
    /**
     * Set true by lesson and teacher selections. This makes the first room selection afterwards
     * force numeric input, while later room cells keep whatever type the close button chose.
     */
    static boolean inputTypeNeedsSet = true;
    /**
     * Mirrors the Next button state. The end-of-step hint only moves to page 3 when this is true.
     */
    static boolean nextEnabled = false;
    static boolean keyboardHidden = true;
    /**
     * Tracks the close button's animated visibility, so show and hide animations run only when the
     * state actually changes.
     */
    static boolean closeButtonShown = false;

    /**
     * Each time the page becomes visible, this shows the step tutorial and calls advanceCursor. On
     * the first call that only builds the state lists. Later calls re-scan for the next free cell,
     * relabel and update Next, and they scroll only once a placement has set pendingDayIndex.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            ManualCreator.showTutorial(getString(R.string.complete_lesson), getString(R.string.complete_lesson_info));
            advanceCursor(0, 0, 0, false);
        }
    }

    /**
     * Setup scroller
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final android.view.ViewGroup container, Bundle savedInstanceState) {
        // root, inflater and activity are stored statically because every static method reaches
        // views through them. They are replaced each time the view is created.
        root = inflater.inflate(R.layout.mc_writetable, container, false);
        this.inflater = inflater;
        activity = getActivity();
        roomTexts = new HashMap<>();
        teacherTexts = new HashMap<>();
        SharedPreferences preferences = activity.getSharedPreferences("ManualLesson", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();

        // Resets all ManualLesson hint flags to true, so each hint can appear once per created
        // view. The creator_info state_info flag still decides whether a hint is actually drawn.
        edit.putBoolean("infoTeacher", true).apply();
        edit.putBoolean("infoRoom", true).apply();
        edit.putBoolean("infoKeyboard", true).apply();
        edit.putBoolean("infoSugest", true).apply();
        edit.putBoolean("infoEnd", true).apply();

        templateInflater = inflater;
        // Clears the per-stage state. initialized false makes the next fillNextSlot call from
        // populateTables rebuild the lists, occupiedCells included.
        slotStates = new ArrayList<>();
        stageIndices = new ArrayList<>();
        stageDone = new ArrayList<>();
        initialized = false;

        // Restarts the palette layout rotation at the first layout.
        buttonCounter = 15;

        dayNames = new String[]{getString(R.string.pon), getString(R.string.wt), getString(R.string.sr), getString(R.string.czw), getString(R.string.pt), getString(R.string.sob), getString(R.string.niedz)};

        primaryVerticalScroll = root.findViewById(R.id.s1);
        secondaryVerticalScroll = root.findViewById(R.id.s2);
        primaryHorizontalScroll = root.findViewById(R.id.h2);
        secondaryHorizontalScroll = root.findViewById(R.id.h3);
        lessonTable = root.findViewById(R.id.tabLesson);
        hoursTable = root.findViewById(R.id.tabHours);
        daysTable = root.findViewById(R.id.tabDays);
        groupContainer = root.findViewById(R.id.group);
        // Next starts dimmed until advanceCursor finds no free cell left.
        root.findViewById(R.id.next).setAlpha(0.4f);
        cellViews = new ArrayList<>();
        // Each listener copies its view's offset to the partner view so the two stay aligned in
        // that direction.
        secondaryVerticalScroll.setOnScrollUpAndDownListener(new OnScroll.VertScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                primaryVerticalScroll.setScrollY(secondaryVerticalScroll.getScrollY());
            }
        });

        primaryVerticalScroll.setOnScrollUpAndDownListener(new OnScroll.VertScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                secondaryVerticalScroll.setScrollY(primaryVerticalScroll.getScrollY());
            }
        });

        primaryHorizontalScroll.setOnScrollUpAndDownListener(new OnScrollHori.HoriScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                secondaryHorizontalScroll.setScrollX(primaryHorizontalScroll.getScrollX());
            }
        });

        secondaryHorizontalScroll.setOnScrollUpAndDownListener(new OnScrollHori.HoriScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                primaryHorizontalScroll.setScrollX(secondaryHorizontalScroll.getScrollX());
            }
        });

        // Submit path for typed entries. Non-empty text is wrapped in a room-style button and
        // passed to fillNextSlot. For rooms and teachers, placeButton ignores this view and builds
        // its own from the text field.
        root.findViewById(R.id.imageView21).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((EditText) root.findViewById(R.id.editText2)).getText().toString();

                // Only an exactly empty string is rejected with a toast; whitespace-only text
                // passes.
                if (!text.equals("")) {
                    View button = WriteTableFragment.inflater.inflate(R.layout.material_button_room, null);
                    ActionProcessButton entryButton = button.findViewById(R.id.btnSend);
                    entryButton.setText(text);
                    fillNextSlot(button, false);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.wrong_entry), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ((EditText) root.findViewById(R.id.editText2)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search or Done actions, or an Enter key-down, submit the same way as the add
                // icon. Returning true consumes the event; other actions return false and fall
                // through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    String text = ((EditText) root.findViewById(R.id.editText2)).getText().toString();

                    if (!text.equals("")) {
                        View button = WriteTableFragment.inflater.inflate(R.layout.material_button_room, null);
                        ActionProcessButton entryButton = button.findViewById(R.id.btnSend);
                        entryButton.setText(text);
                        fillNextSlot(button, false);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.wrong_entry), Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                return false;
            }
        });

        final ImageView addButton = root.findViewById(R.id.imageView21);
        // Pressed feedback only: the icon dims on touch down and is restored on up, cancel or
        // outside. Returning false lets the click listener still fire.
        addButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        addButton.setAlpha(0.3f);
                        break;

                    case MotionEvent.ACTION_UP:
                        addButton.setAlpha(1f);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        addButton.setAlpha(1f);
                        break;

                    case MotionEvent.ACTION_OUTSIDE:
                        addButton.setAlpha(1f);
                        break;
                }
                return false;
            }
        });

        // Re-arms the once-per-view hint guards and the input-type flag. Clearing pendingDayIndex
        // stops advanceCursor from scrolling before the first placement.
        roomInfoPending = true;
        keyboardInfoPending = true;
        teacherInfoPending = true;
        suggestInfoPending = true;
        inputTypeNeedsSet = true;
        currentStage = 0;
        pendingDayIndex = null;

        final FloatingActionButton closeButton = root.findViewById(R.id.closes);
        // Toggles the field between numeric and text input, with a two-part press animation. The
        // keyboard is hidden first, and 300 ms later it is forced back and the hint changed to
        // match the new type.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final View view = activity.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (view != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                animateClose(closeButton);

                // Any type other than number switches to number, so a first tap while in text mode
                // gives numeric input.
                if (((EditText) root.findViewById(R.id.editText2)).getInputType() == InputType.TYPE_CLASS_NUMBER)
                    ((EditText) root.findViewById(R.id.editText2)).setInputType(InputType.TYPE_CLASS_TEXT);
                else
                    ((EditText) root.findViewById(R.id.editText2)).setInputType(InputType.TYPE_CLASS_NUMBER);

                // view was captured before hiding, so the keyboard is re-shown only if something
                // had focus at the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (((EditText) root.findViewById(R.id.editText2)).getInputType() != InputType.TYPE_CLASS_NUMBER)
                            ((EditText) root.findViewById(R.id.editText2)).setHint(activity.getString(R.string.number_room_sign));
                        else
                            ((EditText) root.findViewById(R.id.editText2)).setHint(activity.getString(R.string.number_room));

                        if (view != null)
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }, 300);
            }
        });

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass. The visible frame's bottom shrinks while the keyboard
                // is up, so screen height minus that bottom estimates the keyboard height.
                Rect r = new Rect();

                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                double keypadHeight = screenHeight - r.bottom;

                // keyboardHidden is set false while the keyboard takes more than 15% of the root
                // view, and true otherwise. E.g. root height 2000 px and visible frame bottom 1200
                // px: 800 > 300, so false. showLessonInput and the wait loop in showNextStageInfo
                // read the flag with this meaning.
                if (keypadHeight > screenHeight * 0.15) {
                    keyboardHidden = false;
                } else {
                    keyboardHidden = true;
                }
            }
        });

        return root;
    }

    /**
     * Show next stage info
     */
    public static void showNextStageInfo() {
        // Shows the end-of-step hint on Next once per view. infoEnd is cleared right after the
        // waiting thread starts, so the repeated calls from setNextButtonState do nothing.
        final SharedPreferences preferences = activity.getSharedPreferences("ManualLesson", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = preferences.edit();
        boolean info = preferences.getBoolean("infoEnd", true);

        if (info) {
            // The keyboard is dismissed first because the hint waits for the layout listener to
            // turn keyboardHidden true.
            root.findViewById(R.id.editText2).clearFocus();
            final View view = activity.getCurrentFocus();

            if (view != null) {
                final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // Polls keyboardHidden every 300 ms on a background thread and posts the hint to the
            // UI thread once. The loop keeps running until the flag becomes true.
            new Thread() {
                public void run() {
                    try {
                        boolean waiting = true;
                        Thread thread = Thread.currentThread();
                        // Wait until the keyboard is hidden before showing the hint
                        while (waiting) {
                            if (keyboardHidden) {
                                waiting = false;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TapTarget showcaseBuilder = TapTarget.forView(activity.findViewById(R.id.next), activity.getString(R.string.next_stage), activity.getString(R.string.next_stage_info));
                                        showcaseBuilder.titleTextSize(32);
                                        showcaseBuilder.descriptionTextSize(15);
                                        showcaseBuilder.targetCircleColor(R.color.amber_800);
                                        showcaseBuilder.outerCircleColor(R.color.amber_800);
                                        showcaseBuilder.drawShadow(true);
                                        showcaseBuilder.cancelable(true);
                                        showcaseBuilder.tintTarget(true);

                                        TapTargetView.showFor(activity, showcaseBuilder, new TapTargetView.Listener() {
                                            @Override
                                            public void onTargetClick(TapTargetView showcasePresenter) {
                                                super.onTargetClick(showcasePresenter);
                                                // Tapping the target continues to page 3 only if
                                                // every cell is still filled at that moment.
                                                if (nextEnabled)
                                                    ManualCreator.viewPager.setCurrentItem(3, true);
                                            }
                                        });

                                    }
                                });
                            }
                            // The sleep also follows the pass that posts the hint. The loop then
                            // ends because waiting is false.
                            Thread.sleep(300);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }.start();

            edit.putBoolean("infoEnd", false).apply();
        }
    }

    /**
     * Calculates list of days should show
     */
    public static ArrayList<Integer> enabledDayIndices() {
        // Example: checks true for the first five positions only give [0, 1, 2, 3, 4]. An empty or
        // all-false list gives no day columns.
        ArrayList<Integer> days = new ArrayList<>();
        ArrayList<Boolean> dayChecks = ManualConfigFragment.readDayChecks();

        for (int i = 0; i < dayChecks.size(); i++) {
            if (dayChecks.get(i)) {
                days.add(i);
            }
        }
        return days;
    }

    /**
     * Returns infoKeyboard as read at entry. The hint on the close button appears after 200 ms
     * when state_info is on. infoKeyboard is cleared after that delay whether or not the hint
     * showed.
     */
    public static boolean showKeyboardInfo() {
        SharedPreferences preferences = activity.getSharedPreferences("ManualLesson", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = preferences.edit();
        boolean info = preferences.getBoolean("infoKeyboard", true);

        if (info) {
            if (keyboardInfoPending) {
                keyboardInfoPending = false;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                float density = activity.getResources().getDisplayMetrics().density;
                Float factor = 12 * density;
                int margin = factor.intValue();
                params.setMargins(margin, margin, margin, margin);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences preferences = activity.getSharedPreferences("creator_info", Context.MODE_PRIVATE);
                        boolean info = preferences.getBoolean("state_info", true);

                        if (info) {
                            TapTarget showcaseBuilder = TapTarget.forView(activity.findViewById(R.id.closes), activity.getString(R.string.entry_keyboard), activity.getString(R.string.entry_keyboard_info));
                            showcaseBuilder.titleTextSize(32);
                            showcaseBuilder.descriptionTextSize(15);
                            showcaseBuilder.targetCircleColor(R.color.amber_800);
                            showcaseBuilder.outerCircleColor(R.color.amber_800);
                            showcaseBuilder.drawShadow(true);
                            showcaseBuilder.cancelable(true);
                            showcaseBuilder.tintTarget(true);

                            TapTargetView.showFor(activity, showcaseBuilder, new TapTargetView.Listener() {
                                @Override
                                public void onTargetClick(TapTargetView showcasePresenter) {
                                    super.onTargetClick(showcasePresenter);

                                }
                            });
                        }
                        edit.putBoolean("infoKeyboard", false).apply();
                    }
                }, 200);
            }
        }
        return info;
    }

    /**
     * Gate for the room input: it returns true while infoRoom is set, and showRoomInput then keeps
     * the writer hidden. On the first call it hides the keyboard. After 200 ms it either shows a
     * non-cancelable hint, whose tap clears infoRoom and calls showRoomInput again, or does that
     * directly when state_info is off. Calls in between get true and change nothing, since
     * roomInfoPending is already false.
     */
    public static boolean showRoomInfo() {
        SharedPreferences preferences = activity.getSharedPreferences("ManualLesson", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = preferences.edit();
        boolean info = preferences.getBoolean("infoRoom", true);

        if (info) {
            if (roomInfoPending) {
                roomInfoPending = false;
                root.findViewById(R.id.editText2).clearFocus();
                final View view = activity.getCurrentFocus();

                if (view != null) {
                    final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                float density = activity.getResources().getDisplayMetrics().density;
                Float factor = 12 * density;
                int margin = factor.intValue();
                params.setMargins(margin, margin, margin, margin);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences preferences = activity.getSharedPreferences("creator_info", Context.MODE_PRIVATE);
                        boolean info = preferences.getBoolean("state_info", true);

                        if (info) {
                            TapTarget showcaseBuilder = TapTarget.forView(activity.findViewById(R.id.textView382), activity.getString(R.string.entry_room), activity.getString(R.string.entry_room_info));
                            showcaseBuilder.titleTextSize(32);
                            showcaseBuilder.descriptionTextSize(15);
                            showcaseBuilder.targetCircleColor(R.color.amber_800);
                            showcaseBuilder.outerCircleColor(R.color.amber_800);
                            showcaseBuilder.drawShadow(false);
                            showcaseBuilder.cancelable(false);
                            showcaseBuilder.tintTarget(false);

                            TapTargetView.showFor(activity, showcaseBuilder, new TapTargetView.Listener() {
                                @Override
                                public void onTargetClick(TapTargetView showcasePresenter) {
                                    super.onTargetClick(showcasePresenter);
                                    edit.putBoolean("infoRoom", false).apply();

                                    // The second pass now reads infoRoom as false, so the writer
                                    // appears, and the keyboard hint follows.
                                    showRoomInput();
                                    showKeyboardInfo();
                                }
                            });
                        } else {
                            edit.putBoolean("infoRoom", false).apply();
                            showRoomInput();
                            showKeyboardInfo();
                        }
                    }
                }, 200);
            }
        }
        return info;
    }

    /**
     * Hint for a room or teacher prefilled from an earlier cell with the same lesson, once per
     * view. The keyboard is hidden only when the hint will show. infoSugest is cleared after 200
     * ms even when state_info suppresses the hint.
     */
    public static void showSuggestInfo() {
        SharedPreferences preferences = activity.getSharedPreferences("ManualLesson", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = preferences.edit();
        final SharedPreferences creatorPreferences = activity.getSharedPreferences("creator_info", Context.MODE_PRIVATE);
        boolean info = preferences.getBoolean("infoSugest", true);

        if (info) {
            if (suggestInfoPending) {
                suggestInfoPending = false;
                root.findViewById(R.id.editText2).clearFocus();
                final View view = activity.getCurrentFocus();

                if (view != null) {
                    boolean stateInfo = creatorPreferences.getBoolean("state_info", true);
                    if (stateInfo) {
                        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                float density = activity.getResources().getDisplayMetrics().density;
                Float factor = 12 * density;
                int margin = factor.intValue();
                params.setMargins(margin, margin, margin, margin);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean stateInfo = creatorPreferences.getBoolean("state_info", true);

                        if (stateInfo) {
                            TapTarget showcaseBuilder = TapTarget.forView(activity.findViewById(R.id.checkBox), activity.getString(R.string.sugest_entry), activity.getString(R.string.sugest_entry_info));
                            showcaseBuilder.titleTextSize(32);
                            showcaseBuilder.descriptionTextSize(15);
                            showcaseBuilder.targetCircleColor(R.color.amber_800);
                            showcaseBuilder.outerCircleColor(R.color.amber_800);
                            showcaseBuilder.drawShadow(true);
                            showcaseBuilder.cancelable(true);
                            showcaseBuilder.tintTarget(true);

                            TapTargetView.showFor(activity, showcaseBuilder, new TapTargetView.Listener() {
                                @Override
                                public void onTargetClick(TapTargetView showcasePresenter) {
                                    super.onTargetClick(showcasePresenter);
                                }
                            });
                        }
                        edit.putBoolean("infoSugest", false).apply();
                    }
                }, 200);
            }
        }
    }

    /**
     * Same gate as showRoomInfo, but for the teacher input, with a 500 ms delay and no keyboard
     * hint afterwards. The keyboard is hidden only when state_info allows the hint.
     */
    public static boolean showTeacherInfo() {
        SharedPreferences preferences = activity.getSharedPreferences("ManualLesson", Context.MODE_PRIVATE);
        final SharedPreferences creatorPreferences = activity.getSharedPreferences("creator_info", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = preferences.edit();
        boolean info = preferences.getBoolean("infoTeacher", true);

        if (info) {
            if (teacherInfoPending) {
                teacherInfoPending = false;
                root.findViewById(R.id.editText2).clearFocus();
                final View view = activity.getCurrentFocus();

                if (view != null) {
                    boolean stateInfo = creatorPreferences.getBoolean("state_info", true);

                    if (stateInfo) {
                        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                float density = activity.getResources().getDisplayMetrics().density;
                Float factor = 12 * density;
                int margin = factor.intValue();
                params.setMargins(margin, margin, margin, margin);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean stateInfo = creatorPreferences.getBoolean("state_info", true);

                        if (stateInfo) {
                            TapTarget showcaseBuilder = TapTarget.forView(activity.findViewById(R.id.textView382), activity.getString(R.string.entry_teachers), activity.getString(R.string.entry_teachers_info));
                            showcaseBuilder.titleTextSize(32);
                            showcaseBuilder.descriptionTextSize(15);
                            showcaseBuilder.targetCircleColor(R.color.amber_800);
                            showcaseBuilder.outerCircleColor(R.color.amber_800);
                            showcaseBuilder.drawShadow(false);
                            showcaseBuilder.cancelable(false);
                            showcaseBuilder.tintTarget(false);

                            TapTargetView.showFor(activity, showcaseBuilder, new TapTargetView.Listener() {
                                @Override
                                public void onTargetClick(TapTargetView showcasePresenter) {
                                    super.onTargetClick(showcasePresenter);
                                    edit.putBoolean("infoTeacher", false).apply();
                                    showTeacherInput();
                                }
                            });
                        } else {
                            edit.putBoolean("infoTeacher", false).apply();
                            showTeacherInput();
                        }
                    }
                }, 500);
            }
        }
        return info;
    }

    /**
     * Stage 0 layout: the writer panel is hidden and relativeLayout3 shown, so lessons come from
     * palette taps rather than typing.
     */
    public static void showLessonInput() {
        root.findViewById(R.id.writer).setVisibility(View.GONE);
        root.findViewById(R.id.relativeLayout3).setVisibility(View.VISIBLE);
        ((EditText) root.findViewById(R.id.editText2)).setHint(activity.getString(R.string.name_lesson));

        // keyboardHidden false means the keyboard is up, so it is hidden here.
        if (!keyboardHidden)
            hideKeyboard(activity);
    }

    /**
     * The writer becomes visible only once showRoomInfo reports its hint done. The hint text
     * follows the current input type, and entries are capped at 4 characters.
     */
    public static void showRoomInput() {
        boolean info = showRoomInfo();

        if (!info) {
            root.findViewById(R.id.writer).setVisibility(View.VISIBLE);
            root.findViewById(R.id.relativeLayout3).setVisibility(View.GONE);

            if (((EditText) root.findViewById(R.id.editText2)).getInputType() == InputType.TYPE_CLASS_NUMBER)
                ((EditText) root.findViewById(R.id.editText2)).setHint(activity.getString(R.string.number_room));
            else
                ((EditText) root.findViewById(R.id.editText2)).setHint(activity.getString(R.string.number_room_sign));

            ((EditText) root.findViewById(R.id.editText2)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        }
    }

    /**
     * Teacher entries are capped at 2 characters and forced to upper case by AllCaps, once
     * showTeacherInfo's hint is done.
     */
    public static void showTeacherInput() {
        boolean info = showTeacherInfo();

        if (!info) {
            root.findViewById(R.id.writer).setVisibility(View.VISIBLE);
            root.findViewById(R.id.relativeLayout3).setVisibility(View.GONE);
            ((EditText) root.findViewById(R.id.editText2)).setHint(activity.getString(R.string.name_teacher));
            ((EditText) root.findViewById(R.id.editText2)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(2), new InputFilter.AllCaps()});
        }
    }

    /**
     * Returns the container id inside a grid cell that holds the given stage's button. Lookups
     * always go through a cell view, so the id resolves within that cell. Unknown stages fall back
     * to the lesson container.
     */
    public static Integer buttonLayoutFor(Integer stage) {
        switch (stage) {
            case 0:
                return R.id.l1;
            case 1:
                return R.id.s2;
            case 2:
                return R.id.n3;
            default:
                return R.id.l1;
        }
    }

    /**
     * Places the button of the given stage into the given cell
     */
    public static void placeButton(final Integer stage, final Integer row, final Integer day, final View view, boolean scrollToStart, boolean overrideOccupied) {
        // Records this column so advanceCursor can tell whether the next free cell is in the same
        // day when it picks a scroll target.
        pendingDayIndex = day;
        // Lessons use the caller's view as it is. Rooms and teachers ignore it and inflate their
        // own button from the text field.
        if (stage == 0) {
            showLessonInput();
            Button removeButton = view.findViewById(R.id.btnSend);
            // Tapping a placed lesson removes it. The cell becomes free for stage 0, any
            // empty-lesson mark is cleared, stage 0 reopens and the cursor moves back. The handler
            // keeps its own copies of stage, row, day and view, so it removes this exact cell's
            // entry.
            if (removeButton != null)
                removeButton.setOnClickListener(new View.OnClickListener() {
                    Integer clickedStage = stage;
                    Integer clickedRow = row;
                    Integer clickedDay = day;
                    View placed = view;

                    @Override
                    public void onClick(View v) {
                        slotStates.get(clickedStage).get(clickedRow).set(clickedDay, false);
                        occupiedCells.get(clickedRow).set(clickedDay, false);
                        stageDone.set(0, false);
                        FrameLayout btnLayout = cellViews.get(clickedRow).get(clickedDay).findViewById(buttonLayoutFor(clickedStage));
                        btnLayout.removeView(placed);

                        // True when the removed lesson sat in the last row; that skips
                        // advanceCursor's same-column scroll. Example: with 8 rows, removing from
                        // row 7 passes true.
                        if (hourRanges.size() - 1 == row)
                            advanceCursor(clickedStage, clickedRow, clickedDay, true);
                        else
                            advanceCursor(clickedStage, clickedRow, clickedDay, false);
                    }
                });

            ((FrameLayout) cellViews.get(row).get(day).findViewById(buttonLayoutFor(stage))).addView(view);


        } else if (stage == 1) {
            // The room button's remove handler clears only the room entry. occupiedCells is left
            // untouched, so the lesson in the cell stays.
            showRoomInput();
            final View roomView = templateInflater.inflate(R.layout.material_button_room, null);
            Button removeButton = roomView.findViewById(R.id.btnSend);
            removeButton.setOnClickListener(new View.OnClickListener() {
                Integer clickedStage = stage;
                Integer clickedRow = row;
                Integer clickedDay = day;

                @Override
                public void onClick(View v) {
                    slotStates.get(clickedStage).get(clickedRow).set(clickedDay, false);
                    stageDone.set(1, false);
                    FrameLayout btnLayout = cellViews.get(clickedRow).get(clickedDay).findViewById(buttonLayoutFor(clickedStage));
                    btnLayout.removeView(roomView);
                    advanceCursor(clickedStage, clickedRow, clickedDay, false);
                }
            });

            // The lesson already in this cell gives the roomTexts key. If the lesson container has
            // no btnSend, the lookup throws and is caught, so the room is still placed but not
            // remembered.
            Button lessonButton = cellViews.get(row).get(day).findViewById(buttonLayoutFor(0)).findViewById(R.id.btnSend);

            try {
                roomTexts.put(lessonButton.getText().toString(), ((EditText) root.findViewById(R.id.editText2)).getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            removeButton.setText(((EditText) root.findViewById(R.id.editText2)).getText().toString());
            ((FrameLayout) cellViews.get(row).get(day).findViewById(buttonLayoutFor(stage))).addView(roomView);
            ((EditText) root.findViewById(R.id.editText2)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        } else if (stage == 2) {
            // The teacher filter is applied here as well, because showTeacherInput skips it while
            // the teacher hint is still pending.
            showTeacherInput();
            ((EditText) root.findViewById(R.id.editText2)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(2), new InputFilter.AllCaps()});
            final View teacherView = templateInflater.inflate(R.layout.material_button_teacher, null);
            Button removeButton = teacherView.findViewById(R.id.btnSend);
            removeButton.setOnClickListener(new View.OnClickListener() {
                Integer clickedStage = stage;
                Integer clickedRow = row;
                Integer clickedDay = day;

                @Override
                public void onClick(View v) {
                    slotStates.get(clickedStage).get(clickedRow).set(clickedDay, false);
                    stageDone.set(2, false);
                    FrameLayout btnLayout = cellViews.get(clickedRow).get(clickedDay).findViewById(buttonLayoutFor(clickedStage));
                    btnLayout.removeView(teacherView);
                    advanceCursor(clickedStage, clickedRow, clickedDay, false);
                }
            });

            Button lessonButton = cellViews.get(row).get(day).findViewById(buttonLayoutFor(0)).findViewById(R.id.btnSend);
            try {
                teacherTexts.put(lessonButton.getText().toString(), ((EditText) root.findViewById(R.id.editText2)).getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            removeButton.setText(((EditText) root.findViewById(R.id.editText2)).getText().toString());
            ((FrameLayout) cellViews.get(row).get(day).findViewById(buttonLayoutFor(stage))).addView(teacherView);
        }
        // Marking the cell filled is what makes the following advanceCursor scan move past it.
        slotStates.get(stage).get(row).set(day, true);
        // Only empty-lesson placements pass true, which takes the cell out of the room and teacher
        // stages as well.
        if (overrideOccupied)
            occupiedCells.get(row).set(day, true);
        advanceCursor(stage, row, day, scrollToStart);
    }

    /**
     * Fills button layouts and vertical/horizontal tables, also pointers to views and 3D slot states array
     */
    public static void populateTables() {
        // Must run after onCreateView and after EntryClassFragment's group is filled. Lesson names
        // are read from there and sorted case-insensitively, so "algebra" precedes "Biology".
        fillButtonLayouts();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < EntryClassFragment.groupContainer.getChildCount(); i++) {
            names.add(((TextView) EntryClassFragment.groupContainer.getChildAt(i).findViewById(R.id.btnSend)).getText().toString());
        }

        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        addLessonButtons(groupContainer, inflater, names);
        // The grid row count comes from the lesson times, and each row gets a header cell showing
        // its time range.
        hourRanges = ManualConfigFragment.buildLessonTimes();

        // Add hour rows
        for (int i = 0; i < hourRanges.size(); i++) {
            View hoursRow = inflater.inflate(R.layout.template_tabhours, null);
            final TextView tv = hoursRow.findViewById(R.id.hourTab);
            tv.setText(formatHoursSpanned(hourRanges.get(i)));
            hoursTable.addView(hoursRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }

        secondaryVerticalScroll.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        // Each day column takes the measured width minus the hour column. Example: 1080 px
        // measured and a 200 px hour column give 880 px, so one day fills the visible width.
        int columnWidth = root.findViewById(R.id.measureLayout).getMeasuredWidth()
                - secondaryVerticalScroll.getMeasuredWidth();
        dayIndices = enabledDayIndices();
        View dayRow = inflater.inflate(R.layout.template_empty_tablerow, null);

        // Add day header cells
        for (int i = 0; i < dayIndices.size(); i++) {
            // Header cells get the same width as grid cells so the header lines up with the
            // columns.
            View dayCell = inflater.inflate(R.layout.template_empty_textview, null);
            final TextView tv = dayCell.findViewById(R.id.dayET);
            android.view.ViewGroup.LayoutParams lp = tv.getLayoutParams();
            lp.width = columnWidth;
            tv.setLayoutParams(lp);
            tv.setText(dayNames[dayIndices.get(i)]);
            ((TableRow) dayRow.findViewById(R.id.trEmpty)).addView(dayCell);
        }
        daysTable.addView(dayRow);

        // Create slot grid and add to UI
        for (int h = 0; h < hourRanges.size(); h++) {
            View lessonRow = inflater.inflate(R.layout.template_empty_tablerow, null);
            TableRow row = lessonRow.findViewById(R.id.trEmpty);
            ArrayList<View> rowCells = new ArrayList<>();
            for (int d = 0; d < dayIndices.size(); d++) {
                View cell = inflater.inflate(R.layout.template_empty_field, null);
                LinearLayout container = cell.findViewById(R.id.reField);
                android.view.ViewGroup.LayoutParams cellParams = container.getLayoutParams();
                cellParams.width = columnWidth;
                container.setLayoutParams(cellParams);
                row.addView(cell);
                rowCells.add(cell);
            }
            lessonTable.addView(lessonRow);
            // cellViews[row][column] keeps each cell so placement and scrolling can reach its
            // stage containers. createStateGrid also takes its shape from this list.
            cellViews.add(rowCells);
        }
        // With initialized false from onCreateView, this call only builds the state lists and
        // never places the blank view. Exceptions are logged so the table still shows.
        try {
            fillNextSlot(new View(root.getContext()), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both horizontal scroll views are given the number of day columns.
        primaryHorizontalScroll.setFeatureItems(dayIndices.size());
        secondaryHorizontalScroll.setFeatureItems(dayIndices.size());
    }

    /**
     * Scroll to cell
     */
    public static void scrollToCell(Integer row, Integer day) {
        // Clamp the row index to the last existing row
        if (cellViews.size() <= row)
            row = row - 1;

        // Assumes equal row heights, using the first cell's height. Example: after the clamp, row
        // 8 of 8 becomes 7; with 150 px cells, row 3 scrolls to 450 px, animated over 200 ms.
        int cellHeight = cellViews.get(0).get(0).getMeasuredHeight();
        int vertPos = row * cellHeight;
        ObjectAnimator.ofInt(primaryVerticalScroll, "scrollY", vertPos).setDuration(200).start();

        // The horizontal target is the cell's left edge within its row, so that column starts at
        // the view's left side.
        int scrollX = cellViews.get(row).get(day).getLeft();
        ObjectAnimator.ofInt(primaryHorizontalScroll, "scrollX", scrollX).setDuration(200).start();
    }

    /**
     * Returns the header label for what the current stage asks for. Unknown stages show the lesson
     * label.
     */
    public static String typeLabel(Integer stageIndex) {
        switch (stageIndex) {
            case 0:
                return activity.getString(R.string.i_lessons);
            case 1:
                return activity.getString(R.string.i_rooms);
            case 2:
                return activity.getString(R.string.teacher);
            default:
                return activity.getString(R.string.i_lessons);
        }
    }


    /**
     * The hide animation ends by setting alpha to 0 because a view animation does not keep its end
     * state. Showing resets alpha to 1 first. A null button is ignored.
     */
    public static void setCloseButtonVisible(boolean visible) {
        final FloatingActionButton closeButton = root.findViewById(R.id.closes);

        if (closeButton != null) {
            if (visible) {
                if (!closeButtonShown) {
                    closeButton.setAlpha(1f);
                    Animation scaleUp = AnimationUtils.loadAnimation(activity, R.anim.button_show);
                    closeButton.startAnimation(scaleUp);
                    closeButtonShown = true;
                }
            } else {
                if (closeButtonShown) {
                    Animation scaleDown = AnimationUtils.loadAnimation(activity, R.anim.button_hide);
                    scaleDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            closeButton.setAlpha(0f);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    closeButton.startAnimation(scaleDown);
                    closeButtonShown = false;
                }
            }
        }
    }

    /**
     * Updates the header labels for the cell and prepares the input for its stage. A stage whose
     * switch is on in stageSkipped gets the labels only. Exceptions inside the try, such as a
     * missing lesson button, are logged and leave the input as it was.
     */
    public static void showSelection(Integer stage, Integer row, Integer day, boolean scrollToStart) {
        ((TextView) root.findViewById(R.id.types)).setText(typeLabel(stage));
        ((TextView) root.findViewById(R.id.hours)).setText(formatHours(hourRanges.get(row)));
        ((TextView) root.findViewById(R.id.days)).setText(dayNames[dayIndices.get(day)]);

        View selectedCell = cellViews.get(row).get(day);
        View stageContainer = selectedCell.findViewById(buttonLayoutFor(0));
        Button lessonButton = stageContainer.findViewById(R.id.btnSend);
        EditText inputText = root.findViewById(R.id.editText2);

        try {
            // Lesson stage: the keyboard goes away, the palette is shown and the close button
            // hidden. inputTypeNeedsSet is re-armed for the next room stage.
            if (stage == 0 && !stageSkipped.get(0)) {
                inputText.clearFocus();
                final View view = activity.getCurrentFocus();
                if (view != null) {
                    final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                showLessonInput();
                setCloseButtonVisible(false);
                inputTypeNeedsSet = true;

            } else if (stage == 1 && !stageSkipped.get(1)) {
                // If an earlier cell with the same lesson got a room, that room is suggested and
                // the suggestion hint shown; otherwise the field is cleared.
                String lesson = lessonButton.getText().toString();
                if (roomTexts.containsKey(lesson)) {
                    showSuggestInfo();
                    inputText.setText(String.valueOf(roomTexts.get(lesson)));
                } else {
                    inputText.setText("");
                }

                // Forces numeric input only on entering the room stage. Later room cells keep a
                // type chosen with the close button, which is visible only in this stage.
                if (inputTypeNeedsSet) {
                    if (inputText.getInputType() == InputType.TYPE_CLASS_TEXT) {
                        final View view = activity.getCurrentFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (view != null)
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                        inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    inputTypeNeedsSet = false;
                }

                setCloseButtonVisible(true);
                showRoomInput();

            } else if (stage == 2 && !stageSkipped.get(2)) {
                String lesson = lessonButton.getText().toString();
                if (teacherTexts.containsKey(lesson)) {
                    showSuggestInfo();
                    inputText.setText(String.valueOf(teacherTexts.get(lesson)));
                } else {
                    inputText.setText("");
                }


                // Teachers always use text input. The keyboard is hidden before switching away
                // from numeric.
                if (inputText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                    final View view = activity.getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (view != null)
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    inputText.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    inputText.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                setCloseButtonVisible(false);
                showTeacherInput();
                // Re-arms the numeric switch for the next room selection.
                inputTypeNeedsSet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advance internal placement cursor to the next available slot
     */
    public static void advanceCursor(Integer stageIndex, Integer slotIndex, Integer dayIndex, boolean scrollToStart) {
        // Runs the same scan as fillNextSlot but only moves the cursor. For the first stage not
        // done, it walks columns left to right and rows top to bottom within each, stopping at the
        // first cell neither filled in that stage nor occupied. A stage with no such cell is
        // marked done, and the next stage is scanned. stageIndex, slotIndex and dayIndex describe
        // the cell just changed and only steer scrolling.
        if (initialized) {
            boolean placed = false;
            int stageSize = stageDone.size();
            for (int s = 0; s < stageSize; s++) {
                if (!stageDone.get(s)) {
                    boolean allPlaced = true;
                    boolean missing = true;
                    for (int d = 0; d < dayIndices.size(); d++) {
                        int slotSize = slotStates.get(s).size();
                        for (int h = 0; h < slotSize; h++) {
                            // missing lets only the first match act. The inner loop keeps
                            // iterating without effect, and the outer loops break on placed.
                            if (missing && !slotStates.get(s).get(h).get(d) && !occupiedCells.get(h).get(d)) {

                                // True only when the first free cell is the bottom-right of a
                                // stage that is not the last; the scan order means every other
                                // cell of that stage is then filled or occupied. The view then
                                // returns to the top-left. Example: 5 days, 8 rows, stage 0, free
                                // cell (7, 4) gives true.
                                boolean finalDone = d == dayIndices.size() - 1 && h == hourRanges.size() - 1 && s < stageDone.size() - 1;
                                showSelection(stageIndices.get(s), h, d, finalDone);
                                currentStage = stageIndices.get(s);

                                if (finalDone) {
                                    scrollToCell(0, 0);
                                } else if (pendingDayIndex != null) {
                                    if (pendingDayIndex != d) {
                                        if (slotStates.get(s).size() - 1 == h && d < dayIndices.size() - 1) {
                                            scrollToCell(0, d + 1);
                                        } else if (h - 1 >= 0) {
                                            scrollToCell(h - 1, d);
                                        } else {
                                            scrollToCell(h, d);
                                        }
                                    } else {
                                        // Same column: the view scrolls one row past the changed
                                        // cell, or to the next column's top when that cell was in
                                        // the last row. scrollToStart true suppresses this.
                                        // Example: a change at row 2, day 0 scrolls to row 3, day
                                        // 0.
                                        if (!scrollToStart) {
                                            if (slotStates.get(stageIndex).size() - 1 == slotIndex && dayIndex < dayIndices.size() - 1) {
                                                scrollToCell(0, dayIndex + 1);
                                            } else {
                                                scrollToCell(slotIndex + 1, dayIndex);
                                            }
                                        }
                                    }
                                }
                                placed = true;
                                missing = false;
                                allPlaced = false;
                            }
                        }
                        if (placed)
                            break;
                    }
                    if (allPlaced && !stageDone.get(s))
                        stageDone.set(s, true);
                    if (placed)
                        break;
                } else {
                    boolean last = s == stageDone.size();
                }
            }
            // Next is enabled only when no stage has a free cell left.
            if (placed)
                setNextButtonState(false);
            else
                setNextButtonState(true);

        } else {
            // Builds the per-stage lists from the stage switches, as fillNextSlot does, but leaves
            // occupiedCells as it is.
            stageIndices = new ArrayList<>();
            stageDone = new ArrayList<>();
            slotStates = new ArrayList<>();
            stageSkipped = ManualConfigFragment.readSwitchStates();

            for (int t = 0; t < 3; t++) {
                stageIndices.add(t);
                stageDone.add(stageSkipped.get(t));
                stageInitial.add(stageSkipped.get(t));
                slotStates.add(createStateGrid(stageSkipped.get(t)));
            }
            initialized = true;
        }

    }

    /**
     * When nothing has focus, getCurrentFocus returns null. The resulting exception is swallowed,
     * so the call then does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * lessonTable holds the grid cells, hoursTable one row per lesson time and daysTable the
     * single day header row.
     */
    static TableLayout lessonTable, hoursTable, daysTable;
    static LayoutInflater inflater;
    public static Activity activity;
    /**
     * The fragment's root view. Every static method finds views through it, so they all need
     * onCreateView to have run.
     */
    static View root;
    /**
     * Layout ids for lesson buttons. fillButtonLayouts puts in 15, and addLessonButtons appends
     * one more per lesson.
     */
    static ArrayList<Integer> buttonLayouts;

    /**
     * Fills the list of lesson button layouts
     */
    public static void fillButtonLayouts() {
        // Recreated on each call, so indices 0 to 14 map to these 15 layouts in order.
        buttonLayouts = new ArrayList<>();
        buttonLayouts.add(R.layout.material_button);
        buttonLayouts.add(R.layout.material_button2);
        buttonLayouts.add(R.layout.material_button3);
        buttonLayouts.add(R.layout.material_button4);
        buttonLayouts.add(R.layout.material_button5);
        buttonLayouts.add(R.layout.material_button6);
        buttonLayouts.add(R.layout.material_button7);
        buttonLayouts.add(R.layout.material_button8);
        buttonLayouts.add(R.layout.material_button9);
        buttonLayouts.add(R.layout.material_button10);
        buttonLayouts.add(R.layout.material_button11);
        buttonLayouts.add(R.layout.material_button12);
        buttonLayouts.add(R.layout.material_button13);
        buttonLayouts.add(R.layout.material_button14);
        buttonLayouts.add(R.layout.material_button15);
    }

    /**
     * Add user-configured lessons to the button layout
     */
    public static void addLessonButtons(final ViewGroup target, final LayoutInflater inflater, ArrayList<String> lessons) {

        // The first palette entry places an empty lesson with overrideOccupied true. Unlike lesson
        // buttons, it is not limited to stage 0 and places in whatever stage the scan finds first.
        View emptyButtonView = inflater.inflate(R.layout.material_button_empty, null);
        Button paletteButton = emptyButtonView.findViewById(R.id.btnSend);

        paletteButton.setText(activity.getString(R.string.empty_lesson));
        paletteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    View emptyButton = inflater.inflate(R.layout.material_button_empty, null);
                    ActionProcessButton button = emptyButton.findViewById(R.id.btnSend);
                    button.setText(activity.getString(R.string.empty_lesson));
                    fillNextSlot(emptyButton, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        target.addView(emptyButtonView);

        for (final String lesson : lessons) {
            // Trace from 15: lessons 1 to 14 get indices 0 to 13 while the counter falls to 1.
            // Lesson 15 takes the else branch with index 15, and lesson 16 gets index 1 as the
            // count restarts from 14.
            if (buttonCounter > 1) {
                buttonIndex = 15 - buttonCounter;
                buttonCounter = buttonCounter - 1;
            } else {
                buttonCounter = 14;
                buttonIndex = 15;
            }

            // Appended before inflating, so index 15 already exists when the else branch first
            // picks it.
            buttonLayouts.add(R.layout.material_button);

            final View buttonView = inflater.inflate(buttonLayouts.get(buttonIndex), null);

            Animation social_button = AnimationUtils.loadAnimation(root.getContext(), R.anim.social_button);
            Animation social_button2 = AnimationUtils.loadAnimation(root.getContext(), R.anim.social_button2);

            // Copied to a final local so the click handler inflates the same layout as the palette
            // button.
            final int index = buttonIndex;
            paletteButton = buttonView.findViewById(R.id.btnSend);

            paletteButton.setText(lesson);
            paletteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // Lesson buttons act only in stage 0; taps in the room or teacher stages
                        // do nothing.
                        if (currentStage == 0) {
                            View placedView = inflater.inflate(buttonLayouts.get(index), null);
                            ActionProcessButton button = placedView.findViewById(R.id.btnSend);
                            button.setText(lesson);
                            fillNextSlot(placedView, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            target.addView(buttonView);
        }
    }

    /**
     * Stage switches from ManualConfigFragment, keyed 0 to 2. A true value means that stage starts
     * done with every cell marked filled.
     */
    public static HashMap<Integer, Boolean> stageSkipped;
    /**
     * Grid cell views as [row][column], filled by populateTables. Every state grid takes its shape
     * from this list.
     */
    public static ArrayList<ArrayList<View>> cellViews;

    /**
     * Creates a grid of the size of the cell table filled with the given value
     */
    public static ArrayList<ArrayList<Boolean>> createStateGrid(boolean defaultValue) {
        // Example: 8 rows and 5 columns give 8 lists of 5 values. Before populateTables fills
        // cellViews, the result is an empty list.
        ArrayList<ArrayList<Boolean>> states = new ArrayList<>();

        for (int h = 0; h < cellViews.size(); h++) {
            ArrayList<Boolean> row = new ArrayList<>();
            for (int d = 0; d < cellViews.get(h).size(); d++) {
                row.add(d, defaultValue);
            }
            states.add(row);
        }

        return states;
    }

    /**
     * Formats list of hours to string
     */
    public static String formatHours(ArrayList<Integer[]> times) {


        // Example: [[8, 0], [8, 45]] gives "8:00 - 8:45". Minutes under 10 get a leading zero,
        // hours get none, and an empty list gives an empty string.
        String resultHours = "";

        for (Integer[] item : times) {
            String mins = String.valueOf(item[1]);
            if (mins.length() == 1)
                mins = "0" + mins;
            String time = item[0] + ":" + mins;

            if (resultHours.length() > 0) {
                resultHours += " - " + time;
            } else {
                resultHours += time;
            }
        }

        return resultHours;
    }

    /**
     * Fill next available slot with a view
     */
    public static void fillNextSlot(View view, boolean overrideOccupied) {
        // Places the view into the first cell found by the scan described at advanceCursor, then
        // returns; placeButton marks the cell and moves the cursor. When no stage has a free cell,
        // nothing is placed. Before initialization, the call only builds the state lists and drops
        // the view.
        if (initialized) {
            boolean placed = false;
            for (int s = 0; s < stageDone.size(); s++) {

                if (!stageDone.get(s)) {
                    boolean allPlaced = true;
                    boolean missing = true;
                    for (int d = 0; d < dayIndices.size(); d++) {

                        int slotSize = slotStates.get(s).size();
                        for (int h = 0; h < slotSize; h++) {
                            if (missing && !slotStates.get(s).get(h).get(d) && !occupiedCells.get(h).get(d)) {
                                // Passed on as scrollToStart. For a stage's bottom-right cell,
                                // this makes the follow-up advanceCursor skip its same-column
                                // scroll.
                                boolean finalDone = d == dayIndices.size() - 1
                                        && h == slotStates.get(s).size() - 1
                                        && s < stageDone.size() - 1;
                                placeButton(stageIndices.get(s), h, d, view, finalDone, overrideOccupied);
                                placed = true;
                                missing = false;
                                allPlaced = false;
                            }
                        }
                        if (placed)
                            break;
                    }
                    if (allPlaced && !stageDone.get(s))
                        stageDone.set(s, true);
                    if (placed)
                        return;

                } else {
                    boolean last = s == stageDone.size();
                }
            }
        } else {
            stageIndices = new ArrayList<>();
            stageDone = new ArrayList<>();
            slotStates = new ArrayList<>();
            // occupiedCells is rebuilt only here, all false, with the same shape as cellViews.
            occupiedCells = createStateGrid(false);
            stageSkipped = ManualConfigFragment.readSwitchStates();
            // A true switch value marks the stage done and, through createStateGrid, every cell
            // filled, so that stage is never offered. stageSkipped must hold keys 0, 1 and 2, or
            // get would unbox null.
            for (int t = 0; t < 3; t++) {
                stageIndices.add(t);
                stageDone.add(stageSkipped.get(t));
                stageInitial.add(stageSkipped.get(t));
                slotStates.add(createStateGrid(stageSkipped.get(t)));

            }
            initialized = true;
        }
    }

    /**
     * Called after every cursor move, so it runs often. Only the first enable per view can queue
     * the end hint.
     */
    public static void setNextButtonState(boolean enabled) {
        FloatingActionButton next = root.findViewById(R.id.next);
        TextView nextDesc = root.findViewById(R.id.types6);

        // Enabling hides the keyboard. It then either queues the end-of-step hint or, with hints
        // off, clears infoEnd so the hint never shows later.
        if (enabled) {
            root.findViewById(R.id.editText2).clearFocus();
            final View view = activity.getCurrentFocus();
            if (view != null) {
                final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            SharedPreferences preferences = activity.getSharedPreferences("creator_info", Context.MODE_PRIVATE);
            boolean info = preferences.getBoolean("state_info", true);

            if (info) {
                showNextStageInfo();
            } else {
                activity.getSharedPreferences("ManualLesson", Context.MODE_PRIVATE).edit().putBoolean("infoEnd", false).apply();
            }
            root.findViewById(R.id.next).setAlpha(1f);
            root.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ManualCreator.viewPager.setCurrentItem(3, true);
                }
            });
            // Colours and icon are the same in both states. Only alpha, the click listener,
            // nextEnabled and the label's alpha differ.
            next.setColorNormal(Color.parseColor("#64DD17"));
            next.setColorPressed(Color.parseColor("#76FF03"));
            next.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_done_white_24dp));
            nextEnabled = true;
            nextDesc.setAlpha(1f);
            nextDesc.setText(activity.getString(R.string.next_stage));
        } else {
            // A no-op listener replaces the page-3 listener, so a dimmed Next ignores taps.
            root.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
            root.findViewById(R.id.next).setAlpha(0.35f);
            next.setColorNormal(Color.parseColor("#64DD17"));
            next.setColorPressed(Color.parseColor("#76FF03"));
            next.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_done_white_24dp));
            nextEnabled = false;
            nextDesc.setAlpha(0.35f);
            nextDesc.setText(activity.getString(R.string.next_stage));
        }
    }

    /**
     * Column of the last placement, set by placeButton and cleared in onCreateView. While it is
     * null, advanceCursor does not scroll except for the finalDone case.
     */
    static Integer pendingDayIndex = null;


    /**
     * Plays capture_button_back, then, when it ends, capture_button with the damped interpolator,
     * so the two run strictly in sequence.
     */
    public void animateClose(final FloatingActionButton button) {
        final Animation captureGrow = AnimationUtils.loadAnimation(getContext(), R.anim.capture_button_back);
        final Animation bounceBack = AnimationUtils.loadAnimation(getContext(), R.anim.capture_button);
        bounceBack.setInterpolator(new DampedOscillator(0.2, 20));
        captureGrow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.startAnimation(bounceBack);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        button.startAnimation(captureGrow);

    }

    /**
     * Format list of hours as superscript spanned string
     */
    public static SpannedString formatHoursSpanned(ArrayList<Integer[]> times) {

        // Example: [[8, 0], [8, 45]] gives " 800 - 845", with "00" and "45" raised as superscript
        // at 60% size and no colon. The first time gets a leading space.
        SpannedString resultHours = new SpannedString("");

        for (Integer[] item : times) {
            String mins = String.valueOf(item[1]);
            if (mins.length() == 1)
                mins = "0" + mins;
            Spannable time = new SpannableString(item[0] + mins);
            time.setSpan(new SuperscriptSpan(), String.valueOf(item[0]).length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            time.setSpan(new RelativeSizeSpan(0.6f), String.valueOf(item[0]).length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (resultHours.length() > 0) {

                // TextUtils.concat returns a SpannedString when any part is Spanned. time always
                // is, so the cast holds.
                resultHours = (SpannedString) TextUtils.concat(resultHours, " - ", time);
            } else {
                resultHours = (SpannedString) TextUtils.concat(resultHours, " ", time);
            }
        }

        return resultHours;
    }

    /**
     * f(t) = 1 - e^(-t/damping) * cos(frequency * t). It starts at 0, overshoots and rings down to
     * 1. With damping 0.2 and frequency 20, t ≈ 0.157 gives about 1.46, and t = 1 gives about
     * 0.997.
     */
    class DampedOscillator implements Interpolator {
        /**
         * The defaults are always replaced, since the constructor sets both fields.
         */
        double damping = 1.0, frequency = 10.0;

        DampedOscillator(double damp, double freq) {
            damping = damp;
            frequency = freq;
        }

        public float getInterpolation(float input) {
            return (float) (-1 * Math.pow(Math.E, -input / damping) * Math.cos(frequency * input) + 1);
        }
    }
}

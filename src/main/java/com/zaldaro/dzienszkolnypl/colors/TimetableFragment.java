/*
 * Builds and edits one day of a class timetable from database rows. onCreateView reads the day
 * number from the fragment arguments, looks up the selected class's palette colour and display
 * name, then calls loadTimetable. loadTimetable fills two TableLayouts: a side column of time
 * ranges and a table of lesson rows, where each row holds a time cell, a column of lesson names
 * and a column of extra details. In edit mode a tap on a lesson row opens showLessonEditor;
 * confirming hands the kept rows to saveLessons, which rebuilds that row's two columns in place
 * and replaces the slot's database records. Static fields carry the current views and colours
 * between the build loop and the static style helpers, so each divider helper must run only after
 * its field holds the new view.
 */
package com.zaldaro.dzienszkolnypl.colors;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaldaro.dzienszkolnypl.ColorPalette;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragmet który wyświetla plan lekcji
 */

public class TimetableFragment extends Fragment {

    /**
     * Assigned in onCreateView. Every new* factory and the editor dialog take their context from
     * it, so none of them may run before onCreateView has set it.
     */
    public static View rootView;
    /**
     * Display name of the selected class, shown after the lessons caption in the header.
     * loadTimetable may shorten it, and the shortened value stays for later calls.
     */
    static String className = "";
    /**
     * Day number passed to loadTimetable and bound into every row's click handler, read from the
     * "section_number" argument.
     */
    static int section_number;
    /**
     * Colour resolved from shade 0 of the class's palette entry. It colours the class name in the
     * header and the first of two extras cells.
     */
    static int lessonColor;
    /**
     * These three hold the views being built for the current slot. The static style*Divider
     * helpers act on them rather than on parameters, so they must be reassigned before each helper
     * call.
     */
    static private LinearLayout lessonColumn;
    static private LinearLayout otherColumn;
    static private TextView hourView;
    /**
     * Opened at the start of loadTimetable and closed at its end. showLessonEditor and saveLessons
     * open their own local helpers instead of using this field.
     */
    DatabaseHelper db;
    /**
     * lessons holds the header row and one row per slot. hours holds the matching side column of
     * time ranges. Both are new tables on every loadTimetable call.
     */
    TableLayout lessons;
    TableLayout hours;


    /**
     * Android recreates fragments through a public no-argument constructor, so any input must come
     * through the arguments bundle, as section_number does.
     */
    public TimetableFragment() {
    }

    /**
     * Funkcja która tworzy widok wraz fragmentem planu lekcji
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container. The fragment manager attaches the returned
        // view.
        rootView = inflater.inflate(R.layout.fragment_lesson, container, false);
        // The fragment must be created with an arguments bundle that holds an int under
        // "section_number". getArguments() returns null when no bundle was set, and the call on it
        // then throws.
        section_number = getArguments().getInt("section_number");
        DatabaseHelper db = new DatabaseHelper(getActivity());
        // Lesson.selectedClass is used as the class for the colour, the name and the timetable, so
        // it must be set before this fragment is shown.
        int classColor = db.getClassColor(Lesson.selectedClass);

        // Resources.getColor(int, Theme) exists from API 23. Older versions fall back to the
        // one-argument form, and both yield the same packed colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lessonColor = getResources().getColor(ColorPalette.getColor(classColor, 0), null);

        } else {
            lessonColor = getResources().getColor(ColorPalette.getColor(classColor, 0));
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getResources().getColor(ColorPalette.getColor(classColor, 1), null);
        } else {
            getResources().getColor(ColorPalette.getColor(classColor, 1));
        }
       // Must be read before loadTimetable, which puts it into the header caption.
       className = db.getClassViewName(Lesson.selectedClass);
        // All rows are built into rootView before it is returned, so the timetable is complete on
        // the first draw.
        loadTimetable(rootView.getContext(), rootView, Lesson.selectedClass, section_number);
        return rootView;
    }

    /**
     * Funkcja która ustawia pionowy układ kolumny lekcji z tłem
     * @param layout Obiekt zawierający lekcje danego dzwonka
     */
    private static void styleLessonColumn(LinearLayout layout) {
        // Weight 1 gives the lesson column the row's spare width. The time cell and the extras
        // column use weight 0 and keep their content width.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.parseColor("#21222a"));
    }

    /**
     * Funkcja która ustawia gradient rozciągający się na wszystkie elementy planu lekcji w poziomie
     * @param height wysokość gradientu
     */
    private static void styleHourDivider(int height) {
        // Weight 0 keeps the divider at its content width, lined up above the time cells of the
        // rows below.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, height, 0);
        hourView.setLayoutParams(params);
        // The comparison is made in pixels, so callers must pass a value already run through dpToPx.
        // Only a height of exactly dpToPx(10) selects the top-divider gradient.
        if (height == dpToPx(10)) {
            hourView.setBackgroundResource(R.drawable.gradient);
        } else {
            hourView.setBackgroundResource(R.drawable.gradient2);
        }
    }

    /**
     * Funkcja która ustawia gradient rozciągający się przy lekcjach pionowo
     * @param height wysokość gradientu
     */
    private static void styleLessonDivider(int height) {
        // Mirrors styleHourDivider for the static lessonColumn, but with weight 1 so the top
        // gradient spans the whole lesson column. Any other height gets gradient3.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, height, 1);
        lessonColumn.setLayoutParams(params);
        if (height == dpToPx(10)) {
            lessonColumn.setBackgroundResource(R.drawable.gradient);
        } else {
            lessonColumn.setBackgroundResource(R.drawable.gradient3);
        }
    }

    /**
     * Each factory builds a bare view with rootView's context. Styling and layout parameters are
     * applied afterwards by the callers.
     */
    protected TextView newTextView() {
        return (new TextView(rootView.getContext()));
    }

    /**
     * Used on the single header cell placed in the hours table. INVISIBLE keeps its space in the
     * layout, unlike GONE.
     */
    protected void setCellVisibility(TextView view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Funkcja która ustawia pionowy układ z tłem dla dodatkowych informacji
     * @param layout Obiekt zawierający dodatkowe informacje
     */
    private static void styleOtherColumn(LinearLayout layout) {
        // Weight 0 makes the extras column as wide as its widest block, so the lesson column keeps
        // the rest of the row.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.parseColor("#21222a"));

    }

    protected TableLayout newTableLayout() {
        return (new TableLayout(rootView.getContext()));
    }

    /**
     * Funkcja która ustawia poziomy, wyśrodkowany układ elementów
     * @param layout Obiekt zawierający elementy
     */
    private static void styleOtherRow(LinearLayout layout) {
        // Full column width with centred gravity puts each lesson's block of extras in the middle
        // of the extras column.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(params);

        layout.setGravity(Gravity.CENTER);
    }

    /**
     * Funkcja która ustawia padding dla godzin
     * @param text godziny
     */
    @SuppressLint("RtlHardcoded")
    private static void styleTextHours(TextView text) {
        // Identical to styleTextHoursDimmed except for alpha, 0.9 here and 0.35 there.
        // loadTimetable chooses between them from db.isLessonEmpty for the slot.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        text.setTextSize(20);
        text.setLayoutParams(params);
        text.setGravity(Gravity.RIGHT);
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setAlpha(0.9f);
        // dpToPx scales by density divided by 1.5, so at density 3.0 the left padding of 35
        // becomes 70 px, not the 105 px a plain dp value would give.
        text.setPadding(dpToPx(35), dpToPx(0), dpToPx(20), dpToPx(5));
    }

    /**
     * Funkcja która ustawia padding dla przyciemnionych godzin
     * @param text Przyciemniona godzina
     */
    @SuppressLint("RtlHardcoded")
    private static void styleTextHoursDimmed(TextView text) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        text.setTextSize(20);
        text.setLayoutParams(params);
        text.setGravity(Gravity.RIGHT);
        text.setTextColor(Color.parseColor("#ffffff"));
        // Only this alpha differs from styleTextHours.
        text.setAlpha(0.35f);
        text.setPadding(dpToPx(35), dpToPx(0), dpToPx(20), dpToPx(5));
    }

    /**
     * Funkcja która ustawia padding dla połączonych lekcji
     * @param text Lekcje danego dnia i dzwonka
     */
    private static void styleTextLesson(TextView text) {
        // Weight 0 keeps each name at its content width inside the vertical lesson column.
        // loadTimetable also limits each name to one line.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
        text.setTextSize(16);
        text.setLayoutParams(params);
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setPadding(dpToPx(20), dpToPx(5), dpToPx(20), dpToPx(5));
    }

    /**
     * Funkcja która ustawia wygląd godziny w bocznej kolumnie godzin
     * @param text godzina
     */
    @SuppressLint("RtlHardcoded")
    private static void styleTextHourColumn(TextView text) {
        // Sets no colour or alpha, unlike styleTextHours. loadTimetable sets the colour to white
        // afterwards and then replaces this padding per cell.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        text.setTextSize(20);
        text.setLayoutParams(params);
        text.setGravity(Gravity.RIGHT);
        text.setPadding(dpToPx(35), dpToPx(0), dpToPx(30), dpToPx(5));

    }

    /**
     * Funkcja która ustawia padding w jednym elemencie dodatkowych informacji
     * @param text dodatkowa informacja
     */
    private static void styleTextOther(TextView text) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER);
        // A LengthFilter also applies to text set in code, so any extra longer than 5 characters
        // is shown cut: for example, "ABCDEFG" shows as "ABCDE".
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setLayoutParams(params);
        text.setAlpha(0.95f);
        text.setPadding(dpToPx(15), dpToPx(5), dpToPx(15), dpToPx(5));

    }

    /**
     * Funkcja która ustawia padding w jednym elemencie dodatkowych informacji
     * @param text dodatkowa informacja
     */
    @SuppressLint("RtlHardcoded")
    private static void styleTextOtherRight(TextView text) {
        // Used when a lesson shows two extras. This cell, in the class colour, is right-aligned
        // and the next is left-aligned. Both take weight 1, so they split the row and meet near
        // its centre with only 4 and 2 padding between them.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        text.setTextSize(16);
        text.setGravity(Gravity.RIGHT);
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        text.setTextColor(lessonColor);
        text.setLayoutParams(params);
        text.setAlpha(0.95f);
        text.setPadding(dpToPx(15), dpToPx(5), dpToPx(4), dpToPx(5));

    }

    /**
     * Funkcja która ustawia padding w jednym elemencie dodatkowych informacji
     * @param text dodatkowa informacja
     */
    @SuppressLint("RtlHardcoded")
    private static void styleTextOtherLeft(TextView text) {
        // Pair of styleTextOtherRight. It is white instead of the class colour and keeps the small
        // padding on the left so the two values sit close together.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        text.setTextSize(16);
        text.setGravity(Gravity.LEFT);
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setLayoutParams(params);
        text.setAlpha(0.95f);
        text.setPadding(dpToPx(2), dpToPx(5), dpToPx(15), dpToPx(5));

    }

    /**
     * Same pattern as the other factories: a bare row with rootView's context.
     */
    protected TableRow newTableRow() {
        return (new TableRow(rootView.getContext()));
    }

    /**
     * Funkcja która ustawia obsługę kliknięcia i dotyku wiersza lekcji
     * @param row     TableRow danego dnia i i dzwonka
     * @param hour    numer dzwonka
     * @param day     numer dnia
     * @param classId identyfikator klasy
     */
    protected void bindRowClick(final TableRow row, final int hour, final int day,
                                final int classId) {

        // Lesson.editMode is read at click time, not at bind time, so the listener can be bound
        // once and still follow later changes of the mode.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Lesson.editMode) {
                    showLessonEditor(row, hour, day, classId);
                }
            }
        });

        // While in edit mode, dims the row to half opacity on press and restores full opacity on
        // release, cancel or outside touch. Outside edit mode it does nothing.
        row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Lesson.editMode) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.e("event", "up");
                            row.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_UP:
                            Log.e("event", "up");
                            row.setAlpha(1);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            Log.e("event", "up");
                            row.setAlpha(1);
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            Log.e("event", "up");
                            row.setAlpha(1);
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the row's normal click handling
                // still runs and the click listener above fires.
                return false;
            }
        });
    }

    /**
     * Thin wrappers over single View calls. loadTimetable routes most of its view work through
     * these and the similar helpers below.
     */
    protected void setRowParams(TableRow row, TableRow.LayoutParams params) {
        row.setLayoutParams(params);
    }

    protected void setViewParams(TextView view, TableRow.LayoutParams params) {
        view.setLayoutParams(params);
    }

    protected void setLinearParams(LinearLayout layout, TableRow.LayoutParams params) {
        layout.setLayoutParams(params);
    }

    protected void setTableParams(TableLayout layout, TableRow.LayoutParams params) {
        layout.setLayoutParams(params);
    }

    protected void setTableBackground(TableLayout layout, int color) {
        layout.setBackgroundColor(color);
    }

    protected void setViewBackground(TextView view, int color) {
        view.setBackgroundColor(color);
    }

    protected void addCellToTable(TableLayout layout, TextView view) {
        layout.addView(view);
    }

    protected void addCellToRow(TableRow row, TextView view) {
        row.addView(view);
    }

    protected void addRowToTable(TableLayout layout, TableRow row, TableLayout.LayoutParams params) {
        layout.addView(row, params);
    }

    protected void addLayoutToRow(TableRow row, LinearLayout layout) {
        row.addView(layout);
    }

    protected void addChildLayout(LinearLayout layout, LinearLayout child) {
        layout.addView(child);
    }

    protected void addBlockToRow(TableRow row, LinearLayout layout) {
        row.addView(layout);
    }

    protected void setRowPadding(TableRow row, int left, int top, int right, int bottom) {
        row.setPadding(left, top, right, bottom);
    }

    protected void setViewPadding(TextView view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    protected void setSpannableText(TextView view, Spannable text) {
        view.setText(text);
    }

    protected void setLinearOrientation(LinearLayout layout, int orientation) {
        layout.setOrientation(orientation);
    }

    /**
     * Funkcja która tworzy tabelę z lekcjami
     *
     * @param context   kontekst aplikacji
     * @param view      view danego planu lekcji
     * @param classId   Identyfikator klasy
     * @param dayNumber numer dnia
     */

    public void loadTimetable(Context context, View view, int classId, final int dayNumber) {
        // size and m drive the header loops, and q indexes the lessons within a slot.
        Log.e("Start", String.valueOf(dayNumber));
        db = new DatabaseHelper(getActivity());
        int size, k, m, q = 0;
        // One time-range string per slot, starting at the class's first slot. Its size decides how
        // many slot rows are built.
        ArrayList<String> hourTexts = db.getHourTexts(classId);
        TableRow.LayoutParams paramsComponent;
        // classExtend[0] counts the fields each lesson uses. The header is built only for values 1
        // to 3, and each lesson gets classExtend[0] - 1 extras cells.
        Integer classExtend[] = db.getClassExtend(classId);
        Integer firstHour = db.getFirstHourId(classId);
        lessons = newTableLayout();
        // The lessons table fills its parent. The hours table below wraps its width, so it stays
        // as narrow as its widest time.
        TableRow.LayoutParams paramsTable = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        setTableParams(lessons, paramsTable);
        hours = newTableLayout();
        TableRow.LayoutParams paramsTableB = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        setTableParams(hours, paramsTableB);
        setTableBackground(hours, Color.parseColor("#1e1f26"));
        // The first lessonRow is the header row of captions. The same variable is reused for every
        // slot row later.
        TableRow lessonRow = newTableRow();
        TableRow.LayoutParams paramsRow = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        setRowParams(lessonRow, paramsRow);
        // Captions for time, lessons and rooms, indexed by m as 0, 1 and 2 in the header loop.
        String captions[] = {context.getString(R.string.i_hours), context.getString(R.string.i_lessons), context.getString(R.string.i_rooms)};
        // With only one field per lesson there is no extras column, so the third caption is blank
        // while its cell still takes space.
        if (classExtend[0] == 1) {
            captions = new String[]{context.getString(R.string.i_hours), context.getString(R.string.i_lessons), ""};
        }
        // Loaded from the assets on each call and applied to every text cell built here.
        Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "robotoregular.ttf");

        TextView cell;
        TableRow timesRow;
        LinearLayout innerLayout;
        // When classExtend[0] is outside 1 to 3 this block is skipped, and the header row is still
        // added to lessons, empty.
        if (classExtend[0] <= 3 && classExtend[0] > 0) {
            // Pass k = 0 makes three visible caption cells in the header row. Pass k = 1 makes one
            // invisible cell in the hours table; it has the same text and padding, so it reserves
            // the header's height above the time column.
            for (k = 0; k < 2; k++) {
                size = 0;
                if (k == 0) {
                    size = 3;
                } else if (k == 1) {
                    size = 1;
                }
                for (m = 0; m < size; m++) {
                    cell = newTextView();
                    if (size == 3) {
                        if (m == 1) {
                            // Only the lessons caption takes weight 1, so it stretches over the
                            // lesson column below it.
                            TableRow.LayoutParams paramsComponentIn = new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
                            setViewParams(cell, paramsComponentIn);
                        } else {
                            paramsComponent = new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
                            setViewParams(cell, paramsComponent);
                        }

                    } else {
                        paramsComponent = new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        setViewParams(cell, paramsComponent);
                        setCellVisibility(cell, View.INVISIBLE);
                    }


                    if (m == 0) {
                        setCellGravity(cell, Gravity.RIGHT);

                    } else if (m == 1) {
                        setCellGravity(cell, Gravity.LEFT);
                        setViewBackground(cell, Color.parseColor("#21222a"));

                    } else if (m == 2) {
                        setCellGravity(cell, Gravity.CENTER);
                        setViewBackground(cell, Color.parseColor("#21222a"));
                    }
                    if (m == 1) {
                        // Names of up to 7 characters are kept whole. Longer ones are cut to their
                        // first 6 characters, for example "ABCDEFGH" becomes "ABCDEF". The cut is
                        // written back into the static className.
                        if (className.length() > 7) {
                            className = className.substring(0, 6);
                        }
                        // For a caption of length 6 and a class name of length 4, the text is 12
                        // characters long and the colour span covers indexes 6 to 12: the two
                        // spaces and the name.
                        SpannableString text = new SpannableString(captions[m] + "  " + className);
                        text.setSpan(new ForegroundColorSpan(lessonColor), captions[m].length(), text.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setSpannableText(cell, text);
                        // Keeps the caption and class name on one line instead of wrapping them
                        // under each other.
                        makeSingleLine(cell);

                    } else {
                        setCellText(cell, captions[m]);
                    }setViewPadding(cell, dpToPx(20), dpToPx(25), dpToPx(20), dpToPx(25));
                    // The 25 top and bottom padding set the header height. The invisible cell in
                    // hours gets the same padding, so both tables start their slot rows at the
                    // same height.
                    setCellTextColor(cell, Color.WHITE);
                    setCellTextSize(cell, 18);
                    setCellTypeface(cell, fontRegular);
                    // Only the k = 1 cell goes into hours. All k = 0 cells go into the header row.
                    if (k == 1) {
                        addCellToTable(hours, cell);
                    } else {
                        addCellToRow(lessonRow, cell);
                    }
                }
            }
        }

        // Added even when the header loop was skipped, so lessons always starts with this row.
        addRowToTable(lessons, lessonRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        // Slot numbers run from the class's first slot for hourTexts.size() slots. The list index
        // is i - firstHour; for example, a first slot of 1 with 8 entries gives slots 1 to 8 read
        // from indexes 0 to 7.
        for (int i = firstHour; i < hourTexts.size() + firstHour; i++) {
            // Each slot adds a divider row to lessons on the first slot only, then one lesson row
            // to lessons and one times row to hours.
            lessonRow = newTableRow();
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            setRowParams(lessonRow, params);
            hourView = newTextView();
            lessonColumn = newLinearLayout();
            otherColumn = newLinearLayout();
            // First slot only: a divider row of three views, each dpToPx(10) high. That height
            // makes each divider helper pick the top gradient.
            if (i == firstHour) {
                styleHourDivider(dpToPx(10));
                styleLessonDivider(dpToPx(10));
                styleOtherDivider(dpToPx(10));
                addCellToRow(lessonRow, hourView);
                addLayoutToRow(lessonRow, lessonColumn);
                addLayoutToRow(lessonRow, otherColumn);
                addRowToTable(lessons, lessonRow, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
            lessonRow = newTableRow();
            params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            setRowParams(lessonRow, params);
            // The first slot gets 8 top padding instead of 16, because the divider row above it
            // already adds space.
            if (i == firstHour) {
                setRowPadding(lessonRow, 0, dpToPx(8), 0, dpToPx(18));
            } else {
                setRowPadding(lessonRow, 0, dpToPx(16), 0, dpToPx(18));
            }
            // Stays null when the slot's string is null. TextView shows null text as empty, so
            // such a slot gets blank time cells.
            SpannableStringBuilder hourText = null;
            if ((hourTexts.get(i - firstHour)) != null) {
                // Formatted once and reused for every time cell of this slot, both here and in the
                // times row.
                hourText = formatTimeRange(hourTexts.get(i - firstHour));
            }
            hourView = newTextView();
            // Every slot's cells get the same ids, so these ids do not single out one slot.
            setViewId(hourView, R.id.lesson_new_hour);
            // The brighter style is used when isLessonEmpty returns true for this class, day and
            // slot, and the dimmed one otherwise.
            if (db.isLessonEmpty(classId, dayNumber, i)) {
                styleTextHours(hourView);
            } else {
                styleTextHoursDimmed(hourView);
            }
            setCellSpannable(hourView, hourText);
            setCellTypeface(hourView, fontRegular);
            // Each entry is one lesson record for this slot. Index 1 is the name shown in the
            // lesson column.
            ArrayList<String[]> slotLessons = db.getLessonsForSlot(classId, dayNumber, i);
            lessonColumn = newLinearLayout();
            setLayoutId(lessonColumn, R.id.lesson_new_lesson);
            styleLessonColumn(lessonColumn);
            // One name cell per lesson. A slot with no lessons leaves the column empty but still
            // adds the row.
            for (q = 0; q < slotLessons.size(); q++) {
                cell = newTextView();
                styleTextLesson(cell);
                setCellText(cell, slotLessons.get(q)[1]);
                setCellTypeface(cell, fontRegular);
                limitToOneLine(cell);
                addViewToLayout(lessonColumn, cell);
            }

            // DODATEK

            otherColumn = newLinearLayout();
            setLayoutId(otherColumn, R.id.lesson_new_other);
            styleOtherColumn(otherColumn);
            // Read per slot and indexed by the same q as slotLessons, so entry q gives the extras
            // for lesson q.
            ArrayList<String[]> slotExtras = db.getLessonExtras(classId, dayNumber, i);
            // Builds one extras block per lesson, each with classExtend[0] - 1 cells. slotExtras
            // must therefore have at least as many entries as slotLessons, each with that many
            // values.
            for (q = 0; q < slotLessons.size(); q++) {
                innerLayout = newLinearLayout();
                setLayoutId(innerLayout, R.id.lesson_new_other_in);
                styleOtherRow(innerLayout);
                // For example, classExtend[0] = 3 gives two cells, m = 0 styled right and m = 1
                // styled left; 2 gives one centred cell; 1 gives none, leaving empty blocks.
                for (m = 0; m < classExtend[0] - 1; m++) {
                    cell = newTextView();
                    switch (classExtend[0] - 1) {
                        case 2:
                            if (m == 0) {
                                styleTextOtherRight(cell);
                            } else if (m == 1) {
                                styleTextOtherLeft(cell);
                            }
                            break;
                        case 1:
                            styleTextOther(cell);
                            break;
                    }
                    // Cells added for values outside these cases keep the bare TextView defaults
                    // apart from text and typeface.
                    setCellText(cell, slotExtras.get(q)[m]);
                    setCellTypeface(cell, fontRegular);
                    addViewToLayout(innerLayout, cell);
                }
                addChildLayout(otherColumn, innerLayout);
            }
            // The child order time cell, lesson column, extras column is relied on by saveLessons,
            // which reads children 1 and 2 of this row.
            addCellToRow(lessonRow, hourView);
            addBlockToRow(lessonRow, lessonColumn);
            addBlockToRow(lessonRow, otherColumn);

            // DODANIE ROW


            timesRow = newTableRow();
            params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            setRowParams(timesRow, params);
            // The first slot's times row gets 18 top padding instead of 8, taking the place of the
            // divider row the lessons table has.
            if (i == firstHour) {
                setRowPadding(timesRow, dpToPx(0), dpToPx(18), dpToPx(0), dpToPx(18));
            } else {
                setRowPadding(timesRow, dpToPx(0), dpToPx(8), dpToPx(0), dpToPx(18));
            }
            paramsComponent = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            innerLayout = newLinearLayout();
            setLinearParams(innerLayout, paramsComponent);
            setLinearOrientation(innerLayout, LinearLayout.VERTICAL);
            // The slot's time is repeated once per lesson, so the side column has as many lines as
            // the lesson column beside it.
            for (q = 0; q < slotLessons.size(); q++) {
                cell = newTextView();
                styleTextHourColumn(cell);
                setCellSpannable(cell, hourText);
                setCellTypeface(cell, fontRegular);
                setCellTextColor(cell, Color.parseColor("#ffffff"));
                // The first repeated time gets 10 top padding and later ones none. Both replace
                // the padding set by styleTextHourColumn, including its 30 right padding.
                if (q == 0) {
                    setViewPadding(cell, dpToPx(35), dpToPx(10), dpToPx(20), 0);
                } else {
                    setViewPadding(cell, dpToPx(35), 0, dpToPx(20), 0);
                }
                addViewToLayout(innerLayout, cell);
            }
            // Only the lesson row is clickable. It receives the slot number i, which
            // showLessonEditor uses as the hour.
            bindRowClick(lessonRow, i, dayNumber, classId);
            addBlockToRow(timesRow, innerLayout);
            addRowToTable(hours, timesRow, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            addRowToTable(lessons, lessonRow, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        // Closed before the tables are attached, since every value has already been read into
        // views.
        db.close();
        ((LinearLayout) view.findViewById(R.id.toHours)).addView(hours);
        ((FrameLayout) view.findViewById(R.id.toLesson)).addView(lessons);
        // lesho becomes visible only after both tables have been attached.
        view.findViewById(R.id.lesho).setVisibility(View.VISIBLE);
        Log.e("End", String.valueOf(dayNumber));
    }

    /**
     * Used for the lesson, extras and per-lesson block layouts.
     */
    protected LinearLayout newLinearLayout() {
        return (new LinearLayout(rootView.getContext()));
    }

    protected void setCellTextSize(TextView view, int size) {
        view.setTextSize(size);
    }

    /**
     * Metoda która przelicza wymiary na piksele ekranu
     * @param dp wymiar
     * @return wymiar w pikselach
     */
    public static int dpToPx(int dp) {
        // Scales a size given against a 1.5 density baseline into pixels for this screen,
        // truncating toward zero. For example, dpToPx(10) gives 20 px at density 3.0 and 10 px at
        // density 1.5, and dpToPx(5) at density 2.0 gives 6.67, cut to 6.
        return (int) (dp / 1.5f * Resources.getSystem().getDisplayMetrics().density);
    }

    protected void setCellGravity(TextView view, int gravity) {
        view.setGravity(gravity);
    }

    /**
     * Works on the static otherColumn, so otherColumn must be assigned the new layout before this
     * is called. A height of exactly dpToPx(10) selects the top-divider gradient.
     */
    private static void styleOtherDivider(int height) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, height, 0);
        otherColumn.setLayoutParams(params);
        if (height == dpToPx(10)) {
            otherColumn.setBackgroundResource(R.drawable.gradient);
        } else {
            otherColumn.setBackgroundResource(R.drawable.gradient3);
        }
    }

    protected void limitToOneLine(TextView view) {
        view.setMaxLines(1);
    }

    protected void setCellTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    protected void makeSingleLine(TextView view) {
        view.setSingleLine(true);
    }

    protected void setViewId(TextView view, Integer id) {
        view.setId(id);
    }

    protected void setLayoutId(LinearLayout layout, Integer id) {
        layout.setId(id);
    }

    /**
     * Funkcja która ustawia wyświetlanie godziny lekcji
     * @param timeRange Godzina wraz initami
     * @return Godzina wraz initami sformatowane
     */
    public static SpannableStringBuilder formatTimeRange(String timeRange) {
        // Shows an "H:MM - H:MM" range with each minute part raised and at 60% size and the colon
        // dropped. For example, "8:00 - 8:45" becomes 8, raised 00, " - ", 8, raised 45.
        SpannableStringBuilder builder;
        try {
            // Only the first two pieces are read, so anything after a second "-" is ignored here.
            String parts[] = timeRange.split("-");
            String startTime[] = parts[0].replaceAll(" ", "").split(":");
            String endTime[] = parts[1].replaceAll(" ", "").split(":");

            // A side without a colon has no index 1 and throws, which sends the input to the
            // fallback below.
            SpannableString startMinutes = new SpannableString(startTime[1]);
            SpannableString endMinutes = new SpannableString(endTime[1]);

            startMinutes.setSpan(new SuperscriptSpan(), 0, startMinutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            startMinutes.setSpan(new RelativeSizeSpan(0.6f), 0, startMinutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            endMinutes.setSpan(new SuperscriptSpan(), 0, endMinutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            endMinutes.setSpan(new RelativeSizeSpan(0.6f), 0, endMinutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder = new SpannableStringBuilder(TextUtils.concat(startTime[0], startMinutes, " - ", endTime[0], endMinutes));

        } catch (Exception e) {
            e.printStackTrace();
            String[] split = timeRange.split("-");
            ArrayList<String> startTime = null;
            ArrayList<String> endTime = null;
            // The first piece becomes the start and each later piece overwrites the end, so the
            // end is the last piece. For example, "8:00-8:45-9:00" ends with "9:00".
            for (String piece : split) {
                if (startTime == null) {
                    startTime = new ArrayList<>(Arrays.asList(piece.replaceAll(" ", "").split(":")));
                } else {
                    endTime = new ArrayList<>(Arrays.asList(piece.replaceAll(" ", "").split(":")));
                }
            }
            // When the start has both hour and minute parts, they are joined without a colon. The
            // minute texts are then located in the result to place the spans. Input whose start
            // or end has no colon, or that has no end, is shown unchanged and unstyled.
            if (startTime.size() != 1 && endTime != null && endTime.size() != 1) {
                builder = new SpannableStringBuilder(startTime.get(0) + startTime.get(1) + " - " + endTime.get(0) + endTime.get(1));
                // The start minutes are found at their first match in the joined text and styled
                // there.
                Matcher m = Pattern.compile(startTime.get(1)).matcher(builder);
                if (m.find()) {
                    builder.setSpan(new SuperscriptSpan(), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new RelativeSizeSpan(0.6f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                int start = 0;
                int end = 0;
                m = Pattern.compile(endTime.get(1)).matcher(builder);
                // The end minutes take the last match, since they are placed at the end of the
                // joined text.
                while (m.find()) {
                    start = m.start();
                    end = m.end();
                }
                // If nothing matched, start and end both stay 0 and the spans cover no text.
                builder.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new RelativeSizeSpan(0.6f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder = new SpannableStringBuilder(timeRange);
            }
        }
        return builder;
    }

    /**
     * Funkcja która pokazuje alert o edycji lekcji
     *
     * @param row Wiersz z lekcjami danego dzwonka
     * @param hour Dzwonek
     * @param day dzień
     * @param classId id klasy
     */
    public void showLessonEditor(final TableRow row, final Integer hour, final Integer day, final Integer classId) {
        // Opens an editor for one slot. Each lesson becomes an editable row, the add button
        // appends blank rows, and confirm saves the rows that have text.
        final Dialog dialog = new Dialog(rootView.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final DatabaseHelper db = new DatabaseHelper(getActivity());
        // The same field count as loadTimetable. Values 1 to 3 choose the row layout; any other
        // value leaves the row view null.
        final Integer extend = db.getClassExtend(classId)[0];
        final ArrayList<String[]> lessons = db.getLessonsForSlot(classId, day, hour);
        // Inflated without a parent. The dialog's window supplies the container.
        View dialogView = inflater.inflate(R.layout.dialog_alert4, null);
        // editRows is the list saved on confirm and shrinks as rows are deleted. rowViews
        // keeps every row at its original index, so each delete button still finds its own row
        // after earlier rows are gone.
        final ArrayList<View> editRows = new ArrayList<>();
        final ArrayList<View> rowViews = new ArrayList<>();
        dialog.setContentView(dialogView);
        // A transparent window background lets the rounded drawable on R.id.background show as the
        // dialog's shape.
        dialog.getWindow().
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#2b2c39"));
        // The corner radius is given in pixels and is not scaled by dpToPx.
        gradientDrawable.setCornerRadius(5);

        dialogView.findViewById(R.id.background).setBackgroundDrawable(gradientDrawable);
        TextView hoursText = (dialogView.findViewById(R.id.hours));
        // Shows this slot's time range in the same format as the timetable.
        hoursText.setText(formatTimeRange(db.getHourTime(classId, hour)));
        final TableLayout positionHour = dialogView.findViewById(R.id.positionHour);
        // Prefills fields 1 to extend of each existing record: name, then teacher, then room.
        for (int j = 0; j < lessons.size(); j++) {
            View rowView = null;
            if (extend == 3) {
                rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_3, null);
                ((EditText) rowView.findViewById(R.id.lesson)).setText(lessons.get(j)[1]);
                ((EditText) rowView.findViewById(R.id.teacher)).setText(lessons.get(j)[2]);
                ((EditText) rowView.findViewById(R.id.room)).setText(lessons.get(j)[3]);
            } else if (extend == 2) {
                rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_2, null);
                ((EditText) rowView.findViewById(R.id.lesson)).setText(lessons.get(j)[1]);
                ((EditText) rowView.findViewById(R.id.teacher)).setText(lessons.get(j)[2]);
            } else if (extend == 1) {
                rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_1, null);
                ((EditText) rowView.findViewById(R.id.lesson)).setText(lessons.get(j)[1]);
            }
            editRows.add(j, rowView);
            rowViews.add(j, rowView);
            if (rowView != null) {
                // finalJ gives the delete listener this row's fixed index in rowViews.
                final int finalJ = j;
                ((FloatingActionButton) rowView.findViewById(R.id.settingb)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Removing a view that is no longer a child does nothing here, and any
                        // exception from these calls is only logged.
                        try {
                            positionHour.removeView(rowViews.get(finalJ));
                            editRows.remove(rowViews.get(finalJ));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            positionHour.addView(rowView);
        }
        ((FloatingActionButton) dialogView.findViewById(R.id.add_position)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new blank row uses the same layout choice as the prefilled rows and is
                // appended to both the table and editRows.
                View rowView = null;
                if (extend == 3) {
                    rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_3, null);

                } else if (extend == 2) {
                    rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_2, null);

                } else if (extend == 1) {
                    rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_1, null);
                }
                positionHour.addView(rowView);
                editRows.add(rowView);
                if (rowView != null) {
                    // New rows are deleted by their own view reference, so they need no index.
                    final View finalRowView = rowView;
                    ((FloatingActionButton) rowView.findViewById(R.id.settingb)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            positionHour.removeView(finalRowView);
                            editRows.remove(finalRowView);

                        }
                    });
                }
            }
        });
        ((FloatingActionButton) dialogView.findViewById(R.id.false_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without writing anything to the database or the timetable row.
                dialog.cancel();
            }
        });
        ((FloatingActionButton) dialogView.findViewById(R.id.true_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // lessonRows holds full lesson entries (slot, name, teacher, room). extraRows holds
                // the extras shown beside each lesson (teacher, room), with blanks for fields the
                // class does not use.
                ArrayList<String[]> lessonRows = new ArrayList<>();
                ArrayList<String[]> extraRows = new ArrayList<>();
                // Reads every row still in editRows, in order, including added blank rows.
                for (int n = 0; n < editRows.size(); n++) {
                    // lessonRow[0] holds the slot number as text. Fields the class does not use
                    // stay null.
                    String lessonRow[] = new String[4];
                    String extraRow[] = new String[2];
                    if (extend == 3) {
                        lessonRow[0] = String.valueOf(hour);
                        lessonRow[1] = ((EditText) editRows.get(n).findViewById(R.id.lesson)).getText().toString();
                        lessonRow[2] = ((EditText) editRows.get(n).findViewById(R.id.teacher)).getText().toString();
                        lessonRow[3] = ((EditText) editRows.get(n).findViewById(R.id.room)).getText().toString();
                        extraRow[0] = lessonRow[2];
                        extraRow[1] = lessonRow[3];
                    } else if (extend == 2) {
                        lessonRow[0] = String.valueOf(hour);
                        lessonRow[1] = ((EditText) editRows.get(n).findViewById(R.id.lesson)).getText().toString();
                        lessonRow[2] = ((EditText) editRows.get(n).findViewById(R.id.teacher)).getText().toString();
                        extraRow[0] = lessonRow[2];
                        extraRow[1] = "";

                    } else if (extend == 1) {
                        lessonRow[0] = String.valueOf(hour);
                        lessonRow[1] = ((EditText) editRows.get(n).findViewById(R.id.lesson)).getText().toString();
                        extraRow[0] = "";
                        extraRow[1] = "";

                    }
                    // A row is kept only if one of its fields holds an ASCII letter or digit. For
                    // example, a row whose name is "-" and other fields are blank is dropped,
                    // while "Mat" is kept.
                    Boolean hasText = false;
                    // copyOfRange(1, extend + 1) covers fields 1 to extend. For extend 2 that is
                    // name and teacher, so the null room is never checked.
                    for (String item : Arrays.copyOfRange(lessonRow, 1, extend + 1)) {
                        for (int h = 0; h < item.length(); h++) {
                            if (String.valueOf(item.charAt(h)).matches("[a-zA-Z0-9]+")) {
                                hasText = true;
                                break;
                            }
                        }
                        if (hasText) {
                            break;
                        }
                    }
                    if (hasText) {
                        lessonRows.add(lessonRow);
                        extraRows.add(extraRow);
                    }
                }
                // If every row was dropped, one blank lesson is saved so the slot still gets a
                // record, shown as an empty line.
                if (lessonRows.size() == 0) {
                    lessonRows.add(new String[]{"", "", "", ""});
                    extraRows.add(new String[]{"", ""});
                }
                // saveLessons both updates the row and closes the dialog, so nothing further is
                // needed here.
                saveLessons(lessonRows, extraRows, row, day, hour, extend, classId, dialog);
                return;
            }
        });

        dialog.show();
    }

    /**
     * Metoda, która obsługuje dodawanie lekcji
     *
     * @param lessonRows  lekcja nie treści (Nazwa lekcji)
     * @param extraRows   lekcja treść (Nauczyciel id i sala)
     * @param row         Tablica (lekcji wraz dzwonkiem)
     * @param day         Dzień
     * @param hour        godziny
     * @param extendCount Ile ma lekcji
     * @param classId     identyfikator klasy
     * @param dialog      Wyświetlanie dialogu
     */
    public void saveLessons(ArrayList<String[]> lessonRows, ArrayList<String[]> extraRows, TableRow
            row, Integer day, Integer hour, Integer extendCount, Integer classId, Dialog dialog) {
        // Opens its own helper. The row's views are rebuilt first, then the slot's records are
        // replaced.
        DatabaseHelper db = new DatabaseHelper(getActivity());
        Integer classExtend[] = db.getClassExtend(classId);
        Typeface fontRegular = Typeface.createFromAsset(getContext().getAssets(), "robotoregular.ttf");
        TextView cell;
        int k;
        // Child 1 of a lesson row is the lesson column, in the order loadTimetable adds it.
        LinearLayout column = (LinearLayout) row.getChildAt(1);
        // The columns are rebuilt in place, so the rest of the timetable is not reloaded.
        column.removeAllViews();
        // Each name cell gets the same size, colour, padding and one-line limit as the cells
        // loadTimetable builds.
        for (k = 0; k < lessonRows.size(); k++) {
            cell = new TextView(getContext());
            cell.setTextSize(16);
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
            cell.setLayoutParams(params);
            cell.setTextColor(Color.parseColor("#ffffff"));
            cell.setText(lessonRows.get(k)[1]);
            cell.setTypeface(fontRegular);
            cell.setMaxLines(1);
            cell.setPadding(dpToPx(20), dpToPx(5), dpToPx(20), dpToPx(5));
            column.addView(cell);
        }
        // Child 2 is the extras column and is rebuilt the same way.
        column = (LinearLayout) row.getChildAt(2);
        column.removeAllViews();

        for (k = 0; k < lessonRows.size(); k++) {
            LinearLayout innerLayout = new LinearLayout(getContext());
            innerLayout.setId(R.id.lesson_new_other_in);
            styleOtherRow(innerLayout);
            // Uses the same cell count and styles as loadTimetable. Each extraRows entry needs at
            // least classExtend[0] - 1 values.
            for (int t = 0; t < classExtend[0] - 1; t++) {
                cell = new TextView(getContext());
                switch (classExtend[0] - 1) {
                    case 2:
                        if (t == 0) {
                            styleTextOtherRight(cell);
                        } else if (t == 1) {
                            styleTextOtherLeft(cell);
                        }
                        break;
                    case 1:
                        styleTextOther(cell);
                        break;
                }
                setCellText(cell, extraRows.get(k)[t]);
                setCellTypeface(cell, fontRegular);
                addViewToLayout(innerLayout, cell);
            }
            column.addView(innerLayout);
        }
        // Read before the delete and stamped on every new record of this slot.
        String update = db.getLastUpdateLesson(classId);
        // The slot's records are removed and re-inserted from lessonRows, so the rows are replaced
        // as a whole rather than updated one by one.
        db.deleteLesson(classId, hour, day);
        for (k = 0; k < lessonRows.size(); k++) {
            // Fields 1 to 3 map to the record. For extend below 3 the unused fields are null,
            // while the blank fallback row passes empty strings.
            LessonItem lessonItem = new LessonItem(classId, day, hour, lessonRows.get(k)[1], lessonRows.get(k)[2], lessonRows.get(k)[3], update);
            db.insertLesson(lessonItem);
        }
        // Closed only after the views and the database have been updated.
        dialog.cancel();
    }

    protected void addViewToLayout(LinearLayout layout, TextView view) {
        layout.addView(view);
    }

    protected void setCellText(TextView view, String text) {
        view.setText(text);
    }

    protected void setCellTypeface(TextView view, Typeface typeface) {
        view.setTypeface(typeface);
    }

    /**
     * With null text, as for a slot with no time string, the cell shows nothing.
     */
    protected void setCellSpannable(TextView view, SpannableStringBuilder text) {
        view.setText(text);
    }

}

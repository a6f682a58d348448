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
     * Static, so the last created fragment's view supplies the context for every new view made by
     * the helper methods. It is set in onCreateView before loadTimetable runs.
     */
    public static View rootView;
    static String roomT = "";
    static int section_number;
    static int lessonColor;
    static private LinearLayout lessonL;
    static private LinearLayout otherL;
    static private TextView hourL;
    DatabaseHelper db;
    TableLayout lessons;
    TableLayout hours;


    public TimetableFragment() {
    }

    /**
     * Funkcja która tworzy widok wraz fragmentem planu lekcji
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson, container, false);
        // The arguments must carry "section_number". It is used as the day number for every query
        // on this page.
        section_number = getArguments().getInt("section_number");
        DatabaseHelper db = new DatabaseHelper(getActivity());
        int s = db.getClassColor(Lesson.selectedClass);

        // Theme-aware getColor exists from API 23 (M). Older versions use the single-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lessonColor = getResources().getColor(ColorPalette.getColor(s, 0), null);

        } else {
            lessonColor = getResources().getColor(ColorPalette.getColor(s, 0));
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getResources().getColor(ColorPalette.getColor(s, 1), null);
        } else {
            getResources().getColor(ColorPalette.getColor(s, 1));
        }
       // Read into the static field before loadTimetable, which shows it in the lesson header.
       roomT = db.getClassViewName(Lesson.selectedClass);
        loadTimetable(rootView.getContext(), rootView, Lesson.selectedClass, section_number);
        return rootView;
    }

    /**
     * Funkcja która ustawia pionowy układ kolumny lekcji z tłem
     * @param layout Obiekt zawierający lekcje danego dzwonka
     */
    private static void styleLessonColumn(LinearLayout layout) {
        // Weight 1 lets the lesson column take the width left over by the hour and extras columns.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.parseColor("#21222a"));
    }

    /**
     * Funkcja która ustawia gradient rozciągający się na wszystkie elementy planu lekcji w poziomie
     * @param x wysokość gradientu
     */
    private static void styleHourDivider(int x) {
        TableRow.LayoutParams paramsA = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, x, 0);
        hourL.setLayoutParams(paramsA);
        // The comparison is made in pixels, so callers must pass a value already run through toDp.
        // Only a height of exactly toDp(10) selects the top-divider gradient.
        if (x == toDp(10)) {
            hourL.setBackgroundResource(R.drawable.gradient);
        } else {
            hourL.setBackgroundResource(R.drawable.gradient2);
        }
    }

    /**
     * Funkcja która ustawia gradient rozciągający się przy lekcjach pionowo
     * @param x wysokość gradientu
     */
    private static void styleLessonDivider(int x) {
        TableRow.LayoutParams paramsB = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, x, 1);
        lessonL.setLayoutParams(paramsB);
        if (x == toDp(10)) {
            lessonL.setBackgroundResource(R.drawable.gradient);
        } else {
            lessonL.setBackgroundResource(R.drawable.gradient3);
        }
    }

    protected TextView newTextView() {
        return (new TextView(rootView.getContext()));
    }

    protected void setCellVisibility(TextView view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Funkcja która ustawia pionowy układ z tłem dla dodatkowych informacji
     * @param layout Obiekt zawierający dodatkowe informacje
     */
    private static void styleHorizontalDivider(LinearLayout layout) {
        // Weight 0 keeps the extras column at its content width.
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
    private static void styleButtonStart(LinearLayout layout) {
        // Full width and centred, so one or two extras sit in the middle of the column.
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
        // Sizes are in sp. Height matches the row so the right-aligned time lines up with the
        // lessons beside it.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        text.setTextSize(20);
        text.setLayoutParams(params);
        text.setGravity(Gravity.RIGHT);
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setAlpha(0.9f);
        text.setPadding(toDp(35), toDp(0), toDp(20), toDp(5));
    }

    /**
     * Funkcja która ustawia padding dla przyciemnionych godzin
     * @param text Przyciemniona godzina
     */
    @SuppressLint("RtlHardcoded")
    private static void styleTextHoursSmall(TextView text) {
        // Same layout as styleTextHours; only the alpha differs, 0.35 instead of 0.9.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        text.setTextSize(20);
        text.setLayoutParams(params);
        text.setGravity(Gravity.RIGHT);
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setAlpha(0.35f);
        text.setPadding(toDp(35), toDp(0), toDp(20), toDp(5));
    }

    /**
     * Funkcja która ustawia padding dla połączonych lekcji
     * @param text Lekcje danego dnia i dzwonka
     */
    private static void styleTextLesson(TextView text) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
        text.setTextSize(16);
        text.setLayoutParams(params);
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setPadding(toDp(20), toDp(5), toDp(20), toDp(5));
    }

    /**
     * Funkcja która ustawia wygląd godziny w bocznej kolumnie godzin
     * @param text godzina
     */
    @SuppressLint("RtlHardcoded")
    private static void styleTextHourAvailable(TextView text) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        text.setTextSize(20);
        text.setLayoutParams(params);
        text.setGravity(Gravity.RIGHT);
        text.setPadding(toDp(35), toDp(0), toDp(30), toDp(5));

    }

    /**
     * Funkcja która ustawia padding w jednym elemencie dodatkowych informacji
     * @param text dodatkowa informacja
     */
    private static void styleTextHourOnline(TextView text) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER);
        // TextView applies input filters inside setText, so every extra value set later is cut to
        // its first 5 characters.
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setLayoutParams(params);
        text.setAlpha(0.95f);
        text.setPadding(toDp(15), toDp(5), toDp(15), toDp(5));

    }

    /**
     * Funkcja która ustawia padding w jednym elemencie dodatkowych informacji
     * @param text dodatkowa informacja
     */
    @SuppressLint("RtlHardcoded")
    private static void styleTextHourOnlineRight(TextView text) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        text.setTextSize(16);
        text.setGravity(Gravity.RIGHT);
        // Same 5-character cut as the single-cell style. The text takes the class colour read in
        // onCreateView, so lessonColor must be set before this runs.
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        text.setTextColor(lessonColor);
        text.setLayoutParams(params);
        text.setAlpha(0.95f);
        text.setPadding(toDp(15), toDp(5), toDp(4), toDp(5));

    }

    /**
     * Funkcja która ustawia padding w jednym elemencie dodatkowych informacji
     * @param text dodatkowa informacja
     */
    @SuppressLint("RtlHardcoded")
    private static void styleTextHourOnlineLeft(TextView text) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        text.setTextSize(16);
        text.setGravity(Gravity.LEFT);
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setLayoutParams(params);
        text.setAlpha(0.95f);
        text.setPadding(toDp(2), toDp(5), toDp(15), toDp(5));

    }

    protected TableRow newTableRow() {
        return (new TableRow(rootView.getContext()));
    }

    /**
     * Funkcja która ustawia obsługę kliknięcia i dotyku wiersza lekcji
     * @param row         TableRow danego dnia i i dzwonka
     * @param description numer dzwonka
     * @param day         numer dnia
     * @param clas        identyfikator klasy
     */
    protected void bindRowClick(final TableRow row, final int description, final int day,
                                final int clas) {

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Lesson.editMode) {
                    showLessonEditor(row, description, day, clas);
                }
            }
        });

        // Dims the row to half opacity while pressed and restores it on release, cancel or outside
        // touch.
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
                // Returns false so the touch is not consumed and the click listener still fires.
                return false;
            }
        });
    }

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
     * @param id_class  Identyfikator klasy
     * @param dayNumber numer dnia
     */

    public void loadTimetable(Context context, View view, int id_class, final int dayNumber) {
        Log.e("Start", String.valueOf(dayNumber));
        db = new DatabaseHelper(getActivity());
        int size, k, m, q = 0;
        ArrayList<String> hourM = db.getHourTexts(id_class);
        TableRow.LayoutParams paramsComponent;
        Integer classExtend[] = db.getClassExtend(id_class);
        Integer realHour = db.getFirstHourId(id_class);
        lessons = newTableLayout();
        TableRow.LayoutParams paramsTable = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        setTableParams(lessons, paramsTable);
        hours = newTableLayout();
        TableRow.LayoutParams paramsTableB = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        setTableParams(hours, paramsTableB);
        setTableBackground(hours, Color.parseColor("#1e1f26"));
        TableRow startButton = newTableRow();
        TableRow.LayoutParams paramsRow = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        setRowParams(startButton, paramsRow);
        String values[] = {context.getString(R.string.i_hours), context.getString(R.string.i_lessons), context.getString(R.string.i_rooms)};
        // classExtend[0] gives the number of fields per lesson: 1 for the name only, 2 adds a
        // teacher, 3 adds a room. With only the name there is no extras column, so its header is
        // left blank.
        if (classExtend[0] == 1) {
            values = new String[]{context.getString(R.string.i_hours), context.getString(R.string.i_lessons), ""};
        }
        Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "robotoregular.ttf");

        TextView lesson;
        TableRow row;
        LinearLayout noHours;
        // The header is built only for 1 to 3 fields per lesson. Outside that range the first row
        // added to the lessons table is empty.
        if (classExtend[0] <= 3 && classExtend[0] > 0) {
            // Pass k == 0 builds the three header cells of the lessons table. Pass k == 1 builds
            // one invisible cell in the hours table with the same padding and text size, so both
            // tables start their slot rows at the same height.
            for (k = 0; k < 2; k++) {
                size = 0;
                if (k == 0) {
                    size = 3;
                } else if (k == 1) {
                    size = 1;
                }
                for (m = 0; m < size; m++) {
                    lesson = newTextView();
                    if (size == 3) {
                        // Only the middle header cell has weight 1, so it absorbs the spare width
                        // like the lesson column below it.
                        if (m == 1) {
                            TableRow.LayoutParams paramsComponentIn = new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
                            setViewParams(lesson, paramsComponentIn);
                        } else {
                            paramsComponent = new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
                            setViewParams(lesson, paramsComponent);
                        }

                    } else {
                        paramsComponent = new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                        setViewParams(lesson, paramsComponent);
                        // INVISIBLE rather than GONE, so the cell still takes up its height.
                        setCellVisibility(lesson, View.INVISIBLE);
                    }


                    if (m == 0) {
                        setCellGravity(lesson, Gravity.RIGHT);

                    } else if (m == 1) {
                        setCellGravity(lesson, Gravity.LEFT);
                        setViewBackground(lesson, Color.parseColor("#21222a"));

                    } else if (m == 2) {
                        setCellGravity(lesson, Gravity.CENTER);
                        setViewBackground(lesson, Color.parseColor("#21222a"));
                    }
                    if (m == 1) {
                        // Names of up to 7 characters are kept whole. Longer ones are cut to their
                        // first 6 characters, for example "ABCDEFGH" becomes "ABCDEF". The cut is
                        // written back into the static roomT.
                        if (roomT.length() > 7) {
                            roomT = roomT.substring(0, 6);
                        }
                        SpannableString text = new SpannableString(values[m] + "  " + roomT);
                        // The colour span starts right after the label, so it covers the two
                        // spaces and the class name.
                        text.setSpan(new ForegroundColorSpan(lessonColor), values[m].length(), text.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setSpannableText(lesson, text);
                        makeSingleLine(lesson);

                    } else {
                        setCellText(lesson, values[m]);
                    }setViewPadding(lesson, toDp(20), toDp(25), toDp(20), toDp(25));
                    setCellTextColor(lesson, Color.WHITE);
                    setCellTextSize(lesson, 18);
                    setCellTypeface(lesson, fontRegular);
                    if (k == 1) {
                        addCellToTable(hours, lesson);
                    } else {
                        addCellToRow(startButton, lesson);
                    }
                }
            }
        }

        addRowToTable(lessons, startButton, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        // Slot numbers run from the class's first slot for hourM.size() slots. The list index is i
        // - realHour; for example, a first slot of 1 with 8 entries gives slots 1 to 8 read from
        // indexes 0 to 7.
        for (int i = realHour; i < hourM.size() + realHour; i++) {
            startButton = newTableRow();
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            setRowParams(startButton, params);
            // These three static fields are the targets of the divider style methods called below,
            // so they must be replaced here before those calls.
            hourL = newTextView();
            lessonL = newLinearLayout();
            otherL = newLinearLayout();
            // Before the first slot only, a 10-unit gradient row is added across all three
            // columns.
            if (i == realHour) {
                styleHourDivider(toDp(10));
                styleLessonDivider(toDp(10));
                styleOnlineDivider(toDp(10));
                addCellToRow(startButton, hourL);
                addLayoutToRow(startButton, lessonL);
                addLayoutToRow(startButton, otherL);
                addRowToTable(lessons, startButton, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
            startButton = newTableRow();
            params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            setRowParams(startButton, params);
            if (i == realHour) {
                setRowPadding(startButton, 0, toDp(8), 0, toDp(18));
            } else {
                setRowPadding(startButton, 0, toDp(16), 0, toDp(18));
            }
            SpannableStringBuilder editText = null;
            // A null time is passed on as null text, which TextView shows as empty.
            if ((hourM.get(i - realHour)) != null) {
                editText = formatTimeRange(hourM.get(i - realHour));
            }
            hourL = newTextView();
            setViewId(hourL, R.id.lesson_new_hour);
            // True gives the 0.9-alpha time style and false the 0.35-alpha one.
            if (db.isLessonEmpty(id_class, dayNumber, i)) {
                styleTextHours(hourL);
            } else {
                styleTextHoursSmall(hourL);
            }
            setCellSpannable(hourL, editText);
            setCellTypeface(hourL, fontRegular);
            // Each entry holds the slot number at index 0, the lesson name at 1, the teacher at 2
            // and the room at 3.
            ArrayList<String[]> gistsV = db.getLessonsForSlot(id_class, dayNumber, i);
            lessonL = newLinearLayout();
            setLayoutId(lessonL, R.id.lesson_new_lesson);
            styleLessonColumn(lessonL);
            for (q = 0; q < gistsV.size(); q++) {
                lesson = newTextView();
                styleTextLesson(lesson);
                setCellText(lesson, gistsV.get(q)[1]);
                setCellTypeface(lesson, fontRegular);
                limitToOneLine(lesson);
                addViewToLayout(lessonL, lesson);
            }

            // DODATEK

            otherL = newLinearLayout();
            setLayoutId(otherL, R.id.lesson_new_other);
            styleHorizontalDivider(otherL);
            ArrayList<String[]> otherV = db.getLessonExtras(id_class, dayNumber, i);
            // Builds one extras block per lesson, each with classExtend[0] - 1 cells. otherV must
            // therefore have at least as many entries as gistsV, each with that many values.
            for (q = 0; q < gistsV.size(); q++) {
                noHours = newLinearLayout();
                setLayoutId(noHours, R.id.lesson_new_other_in);
                styleButtonStart(noHours);
                for (m = 0; m < classExtend[0] - 1; m++) {
                    lesson = newTextView();
                    // With two extras, the first cell is right-aligned in the class colour and the
                    // second left-aligned, so they sit together in the middle. With one extra, it
                    // is centred.
                    switch (classExtend[0] - 1) {
                        case 2:
                            if (m == 0) {
                                styleTextHourOnlineRight(lesson);
                            } else if (m == 1) {
                                styleTextHourOnlineLeft(lesson);
                            }
                            break;
                        case 1:
                            styleTextHourOnline(lesson);
                            break;
                    }
                    setCellText(lesson, otherV.get(q)[m]);
                    setCellTypeface(lesson, fontRegular);
                    addViewToLayout(noHours, lesson);
                }
                addChildLayout(otherL, noHours);
            }
            // The child order hour, lessons, extras is relied on by saveLessons, which reads
            // children 1 and 2.
            addCellToRow(startButton, hourL);
            addBlockToRow(startButton, lessonL);
            addBlockToRow(startButton, otherL);

            // DODANIE ROW


            row = newTableRow();
            params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            setRowParams(row, params);
            if (i == realHour) {
                setRowPadding(row, toDp(0), toDp(18), toDp(0), toDp(18));
            } else {
                setRowPadding(row, toDp(0), toDp(8), toDp(0), toDp(18));
            }
            paramsComponent = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            noHours = newLinearLayout();
            setLinearParams(noHours, paramsComponent);
            setLinearOrientation(noHours, LinearLayout.VERTICAL);
            // Adds one time label per lesson in the slot, so the side hours column grows by the
            // same number of lines as the lessons column. A slot with no lessons adds no label.
            for (q = 0; q < gistsV.size(); q++) {
                lesson = newTextView();
                styleTextHourAvailable(lesson);
                setCellSpannable(lesson, editText);
                setCellTypeface(lesson, fontRegular);
                setCellTextColor(lesson, Color.parseColor("#ffffff"));
                if (q == 0) {
                    setViewPadding(lesson, toDp(35), toDp(10), toDp(20), 0);
                } else {
                    setViewPadding(lesson, toDp(35), 0, toDp(20), 0);
                }
                addViewToLayout(noHours, lesson);
            }
            // Only the slot row in the lessons table opens the editor; rows in the side hours
            // table do not.
            bindRowClick(startButton, i, dayNumber, id_class);
            addBlockToRow(row, noHours);
            addRowToTable(hours, row, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            addRowToTable(lessons, startButton, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        // No database calls follow in this method; the rest only attaches the built tables.
        db.close();
        ((LinearLayout) view.findViewById(R.id.toHours)).addView(hours);
        ((FrameLayout) view.findViewById(R.id.toLesson)).addView(lessons);
        // Shown only after both tables are attached, so nothing appears half-built.
        view.findViewById(R.id.lesho).setVisibility(View.VISIBLE);
        Log.e("End", String.valueOf(dayNumber));
    }

    protected LinearLayout newLinearLayout() {
        return (new LinearLayout(rootView.getContext()));
    }

    protected void setCellTextSize(TextView view, int size) {
        view.setTextSize(size);
    }

    /**
     * Metoda która przelicza wymiary na piksele ekranu
     * @param pixel wymiar
     * @return wymiar w pikselach
     */
    public static int toDp(int pixel) {
        // Scales a size given against a 1.5 density baseline into pixels for this screen,
        // truncating toward zero. For example, toDp(10) gives 20 px at density 3.0 and 10 px at
        // density 1.5, and toDp(5) at density 2.0 gives 6.67, cut to 6.
        return (int) (pixel / 1.5f * Resources.getSystem().getDisplayMetrics().density);
    }

    protected void setCellGravity(TextView view, int gravity) {
        view.setGravity(gravity);
    }

    /**
     * Works on the static otherL, so otherL must be assigned the new layout before this is called.
     * A height of exactly toDp(10) selects the top-divider gradient.
     */
    private static void styleOnlineDivider(int x) {
        TableRow.LayoutParams paramsC = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, x, 0);
        otherL.setLayoutParams(paramsC);
        if (x == toDp(10)) {
            otherL.setBackgroundResource(R.drawable.gradient);
        } else {
            otherL.setBackgroundResource(R.drawable.gradient3);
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
     * @param editText Godzina wraz initami
     * @return Godzina wraz initami sformatowane
     */
    public static SpannableStringBuilder formatTimeRange(String editText) {
        // Expects "H:MM - H:MM". Spaces are stripped and the hour text stays full size, while each
        // minute part is raised and drawn at 60% size. For example, "8:00 - 8:45" becomes 8
        // followed by a small raised 00, " - ", then 8 with a small raised 45.
        SpannableStringBuilder sb;
        try {
            String split1[] = editText.split("-");
            String hours[] = split1[0].replaceAll(" ", "").split(":");
            String hours2[] = split1[1].replaceAll(" ", "").split(":");

            SpannableString ss1 = new SpannableString(hours[1]);
            SpannableString ss2 = new SpannableString(hours2[1]);

            ss1.setSpan(new SuperscriptSpan(), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss1.setSpan(new RelativeSizeSpan(0.6f), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss2.setSpan(new SuperscriptSpan(), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss2.setSpan(new RelativeSizeSpan(0.6f), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb = new SpannableStringBuilder(TextUtils.concat(hours[0], ss1, " - ", hours2[0], ss2));

        } catch (Exception e) {
            e.printStackTrace();
            // Fallback when the input does not match the expected form. The first piece split on
            // "-" is the start, and each later piece overwrites the end, so only the last one
            // counts.
            String[] split = editText.split("-");
            ArrayList<String> hours = null;
            ArrayList<String> hours2 = null;
            for (String peice : split) {
                if (hours == null) {
                    hours = new ArrayList<>(Arrays.asList(peice.replaceAll(" ", "").split(":")));
                } else {
                    hours2 = new ArrayList<>(Arrays.asList(peice.replaceAll(" ", "").split(":")));
                }
            }
            // When the start has both hour and minute parts, they are joined without a colon. The
            // minute texts are then located in the result to place the spans. Input whose start
            // or end has no colon, or that has no end, is shown unchanged and unstyled.
            if (hours.size() != 1 && hours2 != null && hours2.size() != 1) {
                sb = new SpannableStringBuilder(hours.get(0) + hours.get(1) + " - " + hours2.get(0) + hours2.get(1));
                // The minute text is used as a regular expression, which is only a literal match
                // while it contains no special characters such as digits alone.
                Matcher m = Pattern.compile(hours.get(1)).matcher(sb);
                if (m.find()) {
                    sb.setSpan(new SuperscriptSpan(), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new RelativeSizeSpan(0.6f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                int start = 0;
                int end = 0;
                m = Pattern.compile(hours2.get(1)).matcher(sb);
                // Takes the last match, not the first, because the end minutes can equal text
                // found earlier. For example, in "800 - 900" the first "00" belongs to the start
                // time.
                while (m.find()) {
                    start = m.start();
                    end = m.end();
                }
                sb.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new RelativeSizeSpan(0.6f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sb = new SpannableStringBuilder(editText);
            }
        }
        return sb;
    }

    /**
     * Funkcja która pokazuje alert o edycji lekcji
     *
     * @param row Wiersz z lekcjami danego dzwonka
     * @param i Dzwonek i
     * @param day dzień
     * @param clas id klasy
     */
    public void showLessonEditor(final TableRow row, final Integer i, final Integer day, final Integer clas) {
        final Dialog dialog = new Dialog(rootView.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final DatabaseHelper db = new DatabaseHelper(getActivity());
        final Integer lessonsNumber = db.getClassExtend(clas)[0];
        final ArrayList<String[]> lessons = db.getLessonsForSlot(clas, day, i);
        View inflate = inflater.inflate(R.layout.dialog_alert4, null);
        // showLessons is the list saved on confirm and shrinks as rows are deleted. showLessons2
        // keeps every row at its original index, so each delete button still finds its own row
        // after earlier rows are gone.
        final ArrayList<View> showLessons = new ArrayList<>();
        final ArrayList<View> showLessons2 = new ArrayList<>();
        dialog.setContentView(inflate);
        dialog.getWindow().
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#2b2c39"));
        gradientDrawable.setCornerRadius(5);

        inflate.findViewById(R.id.background).setBackgroundDrawable(gradientDrawable);
        TextView hour = (inflate.findViewById(R.id.hours));
        hour.setText(formatTimeRange(db.getHourTime(clas, i)));
        final TableLayout positionHour = inflate.findViewById(R.id.positionHour);
        for (int j = 0; j < lessons.size(); j++) {
            View add = null;
            if (lessonsNumber == 3) {
                add = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_3, null);
                ((EditText) add.findViewById(R.id.lesson)).setText(lessons.get(j)[1]);
                ((EditText) add.findViewById(R.id.teacher)).setText(lessons.get(j)[2]);
                ((EditText) add.findViewById(R.id.room)).setText(lessons.get(j)[3]);
            } else if (lessonsNumber == 2) {
                add = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_2, null);
                ((EditText) add.findViewById(R.id.lesson)).setText(lessons.get(j)[1]);
                ((EditText) add.findViewById(R.id.teacher)).setText(lessons.get(j)[2]);
            } else if (lessonsNumber == 1) {
                add = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_1, null);
                ((EditText) add.findViewById(R.id.lesson)).setText(lessons.get(j)[1]);
            }
            showLessons.add(j, add);
            showLessons2.add(j, add);
            if (add != null) {
                final int finalJ = j;
                ((FloatingActionButton) add.findViewById(R.id.settingb)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A second delete of the same row removes nothing from either the table or
                        // the list.
                        try {
                            positionHour.removeView(showLessons2.get(finalJ));
                            showLessons.remove(showLessons2.get(finalJ));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            positionHour.addView(add);
        }
        ((FloatingActionButton) inflate.findViewById(R.id.add_position)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View add = null;
                if (lessonsNumber == 3) {
                    add = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_3, null);

                } else if (lessonsNumber == 2) {
                    add = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_2, null);

                } else if (lessonsNumber == 1) {
                    add = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_1, null);
                }
                positionHour.addView(add);
                showLessons.add(add);
                if (add != null) {
                    final View finalAdd = add;
                    ((FloatingActionButton) add.findViewById(R.id.settingb)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            positionHour.removeView(finalAdd);
                            showLessons.remove(finalAdd);

                        }
                    });
                }
            }
        });
        ((FloatingActionButton) inflate.findViewById(R.id.false_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        ((FloatingActionButton) inflate.findViewById(R.id.true_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values holds full lesson entries (slot, name, teacher, room). Values2 holds the
                // extras shown beside each lesson (teacher, room), with blanks for fields the
                // class does not use.
                ArrayList<String[]> Values = new ArrayList<>();
                ArrayList<String[]> Values2 = new ArrayList<>();
                for (int n = 0; n < showLessons.size(); n++) {
                    String lesson[] = new String[4];
                    String lesson2[] = new String[2];
                    if (lessonsNumber == 3) {
                        lesson[0] = String.valueOf(i);
                        lesson[1] = ((EditText) showLessons.get(n).findViewById(R.id.lesson)).getText().toString();
                        lesson[2] = ((EditText) showLessons.get(n).findViewById(R.id.teacher)).getText().toString();
                        lesson[3] = ((EditText) showLessons.get(n).findViewById(R.id.room)).getText().toString();
                        lesson2[0] = lesson[2];
                        lesson2[1] = lesson[3];
                    } else if (lessonsNumber == 2) {
                        lesson[0] = String.valueOf(i);
                        lesson[1] = ((EditText) showLessons.get(n).findViewById(R.id.lesson)).getText().toString();
                        lesson[2] = ((EditText) showLessons.get(n).findViewById(R.id.teacher)).getText().toString();
                        lesson2[0] = lesson[2];
                        lesson2[1] = "";

                    } else if (lessonsNumber == 1) {
                        lesson[0] = String.valueOf(i);
                        lesson[1] = ((EditText) showLessons.get(n).findViewById(R.id.lesson)).getText().toString();
                        lesson2[0] = "";
                        lesson2[1] = "";

                    }
                    Boolean isLetter = false;
                    for (String item : Arrays.copyOfRange(lesson, 1, lessonsNumber + 1)) {
                        for (int h = 0; h < item.length(); h++) {
                            if (String.valueOf(item.charAt(h)).matches("[a-zA-Z0-9]+")) {
                                isLetter = true;
                                break;
                            }
                        }
                        if (isLetter) {
                            break;
                        }
                    }
                    if (isLetter) {
                        Values.add(lesson);
                        Values2.add(lesson2);
                    }
                }
                // When no entry is kept, one all-blank lesson is saved, so the slot still holds a
                // row.
                if (Values.size() == 0) {
                    Values.add(new String[]{"", "", "", ""});
                    Values2.add(new String[]{"", ""});
                }
                saveLessons(Values, Values2, row, day, i, lessonsNumber, clas, dialog);
                return;
            }
        });

        dialog.show();
    }

    /**
     * Metoda, która obsługuje dodawanie lekcji
     *
     * @param array1  lekcja nie treści (Nazwa lekcji)
     * @param array2  lekcja treść (Nauczyciel id i sala)
     * @param row     Tablica (lekcji wraz dzwonkiem)
     * @param day     Dzień
     * @param hour    godziny
     * @param length  Ile ma lekcji
     * @param clas    identyfikator klasy
     * @param dialog  Wyświetlanie dialogu
     */
    public void saveLessons(ArrayList<String[]> array1, ArrayList<String[]> array2, TableRow
            row, Integer day, Integer hour, Integer length, Integer clas, Dialog dialog) {
        DatabaseHelper db = new DatabaseHelper(getActivity());
        Integer hours[] = db.getClassExtend(clas);
        Typeface fontRegular = Typeface.createFromAsset(getContext().getAssets(), "robotoregular.ttf");
        TextView lesson;
        int k;
        // Child 1 is the lessons column and child 2 the extras column, matching the order rows are
        // built in loadTimetable.
        LinearLayout lessonss = (LinearLayout) row.getChildAt(1);
        lessonss.removeAllViews();
        for (k = 0; k < array1.size(); k++) {
            // This styling matches styleTextLesson plus limitToOneLine and must be kept in step
            // with them, so edited rows look like loaded ones.
            lesson = new TextView(getContext());
            lesson.setTextSize(16);
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
            lesson.setLayoutParams(params);
            lesson.setTextColor(Color.parseColor("#ffffff"));
            lesson.setText(array1.get(k)[1]);
            lesson.setTypeface(fontRegular);
            lesson.setMaxLines(1);
            lesson.setPadding(toDp(20), toDp(5), toDp(20), toDp(5));
            lessonss.addView(lesson);
        }
        lessonss = (LinearLayout) row.getChildAt(2);
        lessonss.removeAllViews();

        for (k = 0; k < array1.size(); k++) {
            LinearLayout noHours = new LinearLayout(getContext());
            noHours.setId(R.id.lesson_new_other_in);
            styleButtonStart(noHours);
            // Uses the same cell count and styles as loadTimetable. Each array2 entry needs at
            // least hours[0] - 1 values.
            for (int t = 0; t < hours[0] - 1; t++) {
                lesson = new TextView(getContext());
                switch (hours[0] - 1) {
                    case 2:
                        if (t == 0) {
                            styleTextHourOnlineRight(lesson);
                        } else if (t == 1) {
                            styleTextHourOnlineLeft(lesson);
                        }
                        break;
                    case 1:
                        styleTextHourOnline(lesson);
                        break;
                }
                setCellText(lesson, array2.get(k)[t]);
                setCellTypeface(lesson, fontRegular);
                addViewToLayout(noHours, lesson);
            }
            lessonss.addView(noHours);
        }
        // Read before the delete, so the reinserted lessons carry the class's existing update
        // stamp.
        String update = db.getLastUpdateLesson(clas);
        // Delete then insert replaces the whole slot. Lessons removed in the dialog are therefore
        // dropped from storage.
        db.deleteLesson(clas, hour, day);
        for (k = 0; k < array1.size(); k++) {
            LessonItem lessonItem = new LessonItem(clas, day, hour, array1.get(k)[1], array1.get(k)[2], array1.get(k)[3], update);
            db.insertLesson(lessonItem);
        }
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

    protected void setCellSpannable(TextView view, SpannableStringBuilder text) {
        view.setText(text);
    }

}

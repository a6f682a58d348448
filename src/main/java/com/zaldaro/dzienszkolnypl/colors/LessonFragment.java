/*
 * Builds one day's timetable screen for the selected class. onCreateView reads the class color and
 * view name from DatabaseHelper into static fields and starts a LessonLoader. The loader's
 * doInBackground assembles two TableLayouts with one lesson row and one times row per hour id from
 * getHourIds, and its onPostExecute attaches them to the root layout and may start the pulse on
 * one hour's image. While Lesson.editMode is set, a tap on a lesson row opens showLessonDialog,
 * which edits that slot's lessons and picks names through showSubjectEditor. On confirm it hands
 * the rows to saveLessons, which redraws the row's columns in place and rewrites the slot through
 * DatabaseHelper.
 */
package com.zaldaro.dzienszkolnypl.colors;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.zaldaro.dzienszkolnypl.ColorPalette;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.LessonItem;
import com.github.clans.fab.FloatingActionButton;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Day view of the timetable for one section of Lesson.selectedClass; showLessonDialog receives the
 * section number as the day. The static fields are shared by every instance. Each onCreateView and
 * each loader run overwrites them, so they always describe the most recently built fragment. The
 * style helpers below read accentColor and the three column statics from there.
 */
public class LessonFragment extends Fragment {

    /**
     * Replaced with fresh views for every hour in doInBackground; setHourGradient,
     * setLessonGradient and setOtherGradient act on whatever views these hold when called, so the
     * assignment has to come before those calls.
     */
    private static LinearLayout lessonColumn, otherColumn;
    private static TextView lessonHourView;
    /**
     * Read by the loader for the second line of the middle caption, so onCreateView sets it before
     * calling execute.
     */
    static String className = "";

    /**
     * The loader's view factories, getRootContext and showLessonDialog take their context from
     * this static, not from the loader's own root field.
     */
    public static View rootView;
    /**
     * Used by doInBackground to inflate lesson_frag_hour once per hour.
     */
    public static LayoutInflater inflater;
    static int sectionNumber;
    /**
     * Resolved from ColorPalette.getColor(classColor, 0); colors the class name under the middle
     * caption and the text of styleRightCell cells.
     */
    static int accentColor;

    /**
     * The section number travels in the argument Bundle under section_number, which onCreateView
     * reads back.
     */
    public static LessonFragment newInstance(int sectionNumber) {
        LessonFragment fragment = new LessonFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LessonFragment.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_lesson, container, false);
        // getArguments() returns null for a fragment whose arguments were never set, so this line
        // depends on the fragment being made by newInstance.
        sectionNumber = getArguments().getInt("section_number");
        DatabaseHelper database = new DatabaseHelper(getActivity());
        // The stored class color is passed to ColorPalette.getColor with slot 0, and the returned
        // resource id is resolved to accentColor below.
        int classColor = database.getClassColor(Lesson.selectedClass);
        // From API 23 getColor takes a Theme argument, passed here as null; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            accentColor = getResources().getColor(ColorPalette.getColor(classColor, 0),null);
            getResources().getColor(ColorPalette.getColor(classColor, 1),null);
        } else {
            accentColor = getResources().getColor(ColorPalette.getColor(classColor, 0));
            getResources().getColor(ColorPalette.getColor(classColor, 1));
        }
        className = database.getClassViewName(Lesson.selectedClass);
        // execute runs onPreExecute on this thread and doInBackground on a worker; the tables only
        // appear once onPostExecute attaches them, so the view returned here starts without them.
        new LessonLoader(rootView.getContext(), rootView, Lesson.selectedClass, sectionNumber).execute();
        return  rootView;
    }

    /**
     * height is in pixels; comparing it with dpToPx(10) picks the gradient drawable for the 10 dp
     * spacer height and gradient2 for any other. The comparison works because dpToPx gives the
     * same result for the same input. Weight 0 keeps the hour cell at its wrapped width.
     */
    private static void setHourGradient(int height) {
        TableRow.LayoutParams lh = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, height, 0f);
        lessonHourView.setLayoutParams(lh);
        if(height == dpToPx(10)) {
            lessonHourView.setBackgroundResource(R.drawable.gradient);
        }
        else {
            lessonHourView.setBackgroundResource(R.drawable.gradient2);
        }
    }

    /**
     * Weight 1 lets the lesson column take the row's free width; the 10 dp spacer height gets
     * gradient, any other height gradient3.
     */
    private static void setLessonGradient(int height) {
        TableRow.LayoutParams lh = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, height, 1f);
        lessonColumn.setLayoutParams(lh);
        if(height == dpToPx(10)) {
            lessonColumn.setBackgroundResource(R.drawable.gradient);
        }
        else {
            lessonColumn.setBackgroundResource(R.drawable.gradient3);
        }
    }

    /**
     * Weight 0, so the extras column keeps its wrapped width next to the stretched lesson column.
     */
    private static void setOtherGradient(int height) {
        TableRow.LayoutParams lh = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, height, 0f);
        otherColumn.setLayoutParams(lh);
        if(height == dpToPx(10)) {
            otherColumn.setBackgroundResource(R.drawable.gradient);
        }
        else {
            otherColumn.setBackgroundResource(R.drawable.gradient3);
        }
    }

    /**
     * Column of lesson names: weight 1 takes the remaining width of the TableRow, and the
     * background uses the same color string as captions 1 and 2 in doInBackground.
     */
    private static void styleVerticalColumn(LinearLayout layout)
    {
        TableRow.LayoutParams ll = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(ll);
        layout.setBackgroundColor(Color.parseColor("#21222a"));
    }
    /**
     * Differs from styleVerticalColumn only in weight 0, so the extras column is only as wide as
     * its cells.
     */
    private static void styleColumnPlain(LinearLayout layout)
    {
        TableRow.LayoutParams ll = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0f);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(ll);
        layout.setBackgroundColor(Color.parseColor("#21222a"));
    }
    /**
     * One horizontal, centered line of extras cells per lesson, as wide as the extras column.
     */
    private static void styleRow(LinearLayout layout)
    {
        TableRow.LayoutParams ll = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(ll);
        layout.setGravity(Gravity.CENTER);
    }

    /**
     * Used for the first of two extras: accent-colored, right-aligned text with 15 units of left
     * and 4 of right padding through dpToPx, so it sits against the left-aligned second cell.
     */
    @SuppressLint("RtlHardcoded")
    private static void styleRightCell(TextView cell)
    {
        TableRow.LayoutParams lessonTable = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        cell.setTextSize(16);
        cell.setGravity(Gravity.RIGHT);
        // TextView.setText also runs the filters, so any text set after this call is cut to 7
        // characters: a 9-character value shows only its first 7. Callers style a cell before
        // setting its text, which keeps that order working.
        cell.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 7 ) } );
        cell.setTextColor(accentColor);
        cell.setLayoutParams(lessonTable);
        cell.setAlpha((float) 0.95);
        cell.setPadding(dpToPx(15),dpToPx(5),dpToPx(4),dpToPx(5));
    }

    /**
     * Used for the second of two extras: white, left-aligned, with the wide padding on the right,
     * mirroring styleRightCell.
     */
    @SuppressLint("RtlHardcoded")
    private static void styleLeftCell(TextView cell)
    {
        TableRow.LayoutParams lessonTable = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        cell.setTextSize(16);
        cell.setGravity(Gravity.LEFT);
        cell.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 7 ) } );
        cell.setTextColor(Color.parseColor("#ffffff"));
        cell.setLayoutParams(lessonTable);
        cell.setAlpha((float) 0.95);
        cell.setPadding(dpToPx(2),dpToPx(5),dpToPx(15),dpToPx(5));
    }

    /**
     * Used when a lesson has exactly one extra: centered, equal side padding, weight 0.
     */
    private static void styleShortCell(TextView cell)
    {
        TableRow.LayoutParams lessonTable = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
        cell.setTextSize(16);
        cell.setGravity(Gravity.CENTER);
        cell.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 7 ) } );
        cell.setTextColor(Color.parseColor("#ffffff"));
        cell.setLayoutParams(lessonTable);
        cell.setAlpha((float) 0.95);
        cell.setPadding(dpToPx(15),dpToPx(5),dpToPx(15),dpToPx(5));
    }
    /**
     * Lesson name text has no gravity and no length filter; callers limit it to one line instead.
     */
    private static void styleLessonText(TextView cell)
    {
        TableRow.LayoutParams lessonTable = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
        cell.setTextSize(16);
        cell.setLayoutParams(lessonTable);
        cell.setTextColor(Color.parseColor("#ffffff"));
        cell.setPadding(dpToPx(20),dpToPx(5),dpToPx(20),dpToPx(5));
    }
    /**
     * Time cells in the times column: MATCH_PARENT height and right gravity; the caller sets the
     * text color.
     */
    @SuppressLint("RtlHardcoded")
    private static void styleHourCell(TextView cell)
    {
        TableRow.LayoutParams lessonTable = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 0);
        cell.setTextSize(20);
        cell.setLayoutParams(lessonTable);
        cell.setGravity(Gravity.RIGHT);
        cell.setPadding(dpToPx(0),dpToPx(0),dpToPx(30),dpToPx(5));
    }
    /**
     * Sets no layout params, so the hour label keeps the ones from lesson_frag_hour; text shows at
     * 0.9 alpha.
     */
    @SuppressLint("RtlHardcoded")
    private static void styleHour(TextView cell)
    {
        cell.setTextSize(20);
        cell.setGravity(Gravity.RIGHT);
        cell.setTextColor(Color.parseColor("#ffffff"));
        cell.setAlpha((float) 0.9);
        cell.setPadding(dpToPx(0),dpToPx(0),dpToPx(20),dpToPx(5));
    }

    /**
     * Same text size, gravity, color and padding as styleHour but at 0.35 alpha.
     */
    @SuppressLint("RtlHardcoded")
    private static void styleDimmedHour(TextView cell)
    {
        TableRow.LayoutParams lessonTable = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 0);
        cell.setTextSize(20);
        cell.setGravity(Gravity.RIGHT);
        cell.setTextColor(Color.parseColor("#ffffff"));
        cell.setAlpha((float) 0.35);
        cell.setPadding(dpToPx(0),dpToPx(0),dpToPx(20),dpToPx(5));
    }
    /**
     * Scales by density / 1.5 and truncates: at density 3.0, 10 gives 20 px; at 2.0, 5 gives 6
     * (6.67 cut down). The result is two thirds of the usual dp conversion, and it reads the
     * system display metrics, so it needs no context.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp / 1.5f * (displayMetrics.density ));
        return px;
    }

    /**
     * These three instance wrappers are what saveLessons uses to fill the rebuilt columns.
     */
    protected void addTextToLayout(LinearLayout layout, TextView view) {
        layout.addView(view);
    }

    protected void setTextOf(TextView view, String text) {
        view.setText(text);
    }

    protected void setTypefaceOf(TextView view, Typeface typeface) {
        view.setTypeface(typeface);
    }

    /**
     * One loader per onCreateView, carrying the class and day to draw. AsyncTask runs
     * onPreExecute, doInBackground and onPostExecute in that order, and imageViews only exists
     * once onPreExecute has run. Being an inner class, its click listener can call the fragment's
     * showLessonDialog.
     */
    public class LessonLoader extends AsyncTask<String, Void, Void> {
        /**
         * Used to fetch the caption strings and to open the database; views are created from the
         * static rootView's context instead.
         */
        Context context;
        /**
         * classId is the class (Lesson.selectedClass from onCreateView); sectionNumber is the
         * day.
         */
        int classId, sectionNumber;
        View root;
        /**
         * Hour id to the highlight ImageView of that hour's lesson row; created in onPreExecute,
         * filled in doInBackground, published to Lesson.hourImageViews in onPostExecute.
         */
        HashMap<Integer, ImageView> imageViews;
        /**
         * headerTable receives the caption row, the first-hour spacer and every lesson row and is
         * attached to R.id.toLesson; contentTable receives the hidden caption copy and every times
         * row and is attached to R.id.toHours.
         */
        TableLayout headerTable, contentTable;
        /**
         * Null until onPostExecute finds this day highlighted; ShadowRestartListener reads it
         * after each pulse.
         */
        Integer selectedHour = null;
        /**
         * Opened in the constructor and closed at the end of doInBackground; onPostExecute makes
         * no database calls after that.
         */
        DatabaseHelper database;
        /**
         * rootView is kept as root, which onPostExecute uses to find the two containers the tables
         * go into.
         */
        public LessonLoader(Context context, View rootView, int classId, int sectionNumber) {
            this.context=context;
            this.classId = classId;
            this.sectionNumber = sectionNumber;
            this.root = rootView;
            database = new DatabaseHelper(context);
        }
        @SuppressLint("RtlHardcoded")
        @Override
        protected Void doInBackground(String... params) {
            // THREAD_PRIORITY_BACKGROUND is 10 and THREAD_PRIORITY_MORE_FAVORABLE is -1, so the
            // worker runs at 9, one step more favorable than plain background.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            // Hour id to its time-interval text; every id returned by getHourIds needs an entry
            // here, as the value goes straight into formatHours.
            HashMap<Integer, String> hours = database.getHourMap(classId);
            // classExtend[0] is the number of text fields per lesson: 1 is the name only, 2 adds
            // one extras value, 3 adds two. Each lesson row gets classExtend[0] - 1 extras cells.
            // The caption row is only built for values 1 to 3.
            Integer[] classExtend = database.getClassExtend(classId);
            Integer firstHour = database.getFirstHourId(classId);
            // Both tables are built on the worker thread and only attached to the screen in
            // onPostExecute.
            headerTable = newTableLayout();
            setTableLayoutParams(headerTable, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            contentTable = newTableLayout();
            setTableLayoutParams(contentTable, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
            setTableBackground(contentTable, Color.parseColor("#1e1f26"));
            TableRow header = newTableRow();
            centerRowContent(header);
            setRowLayoutParams(header, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            // Captions for the hour, lesson and extras columns, in that order; index 1 later gets
            // the class name on a second line.
            String[] descriptions = {context.getString(R.string.i_hours), context.getString(R.string.i_lessons), context.getString(R.string.i_rooms)};
            // With a value of 1 there are no extras cells, so the third caption is blank, but its
            // view is still added and the header keeps three cells.
            if(classExtend[0] == 1) {
                descriptions = new String[]{context.getString(R.string.i_hours), context.getString(R.string.i_lessons),""};
            }
            // Loaded once per run and set on every caption, hour label, lesson cell, extras cell
            // and time cell.
            Typeface typeface = Typeface.createFromAsset(getRootContext().getAssets(), "robotoregular.ttf");
            if (classExtend[0] <= 3 && classExtend[0] > 0) {
                // Pass j == 0 builds the three captions in the header row. Pass j == 1 builds one
                // INVISIBLE copy of the middle caption, the two-line one that sets the header row's
                // height, in contentTable. INVISIBLE, unlike GONE, keeps the view's size, so the
                // times column starts at the same height as the lesson rows.
                for (int j = 0; j < 2; j++) {
                    int loops = 0;
                    if (j == 0) {
                        loops = 3;
                    }
                    if (j == 1) {
                        loops = 1;
                    }
                    // i starts at j, so pass 0 covers i = 0, 1 and 2 and pass 1 covers only i = 1.
                    for (int i = j; i < j + loops; i++) {
                        TextView caption = newTextView();
                        // In the header row only caption 1 has weight 1, so the lessons caption
                        // stretches like the lesson column below it while captions 0 and 2 keep
                        // their wrapped width.
                        if (loops == 3) {
                            if (i == 1) {
                                setViewLayoutParams(caption, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
                            } else {
                                setViewLayoutParams(caption, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0));
                            }
                        } else {
                            setViewLayoutParams(caption, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                            setVisibilityOf(caption, View.INVISIBLE);
                        }
                        // Caption 0 aligns right over the hour labels; captions 1 and 2 get the
                        // same background color string as the lesson and extras columns.
                        switch (i) {
                            case 0:
                                setGravityOf(caption, Gravity.RIGHT);
                                break;
                            case 1:
                                setGravityOf(caption, Gravity.LEFT);
                                setViewBackground(caption, Color.parseColor("#21222a"));
                                break;
                            case 2:
                                setGravityOf(caption, Gravity.CENTER);
                                setViewBackground(caption, Color.parseColor("#21222a"));
                                break;
                        }
                        if (i == 1) {
                            // Worked example: a 7-character caption and a 2-character class name
                            // make a 10-character text, and both spans run from 7 to 10, covering
                            // the newline and the name, which show in accentColor at 0.75 size.
                            Spannable wordToSpan = new SpannableString(descriptions[i] + "\n" + className);
                            wordToSpan.setSpan(new ForegroundColorSpan(accentColor), descriptions[i].length(), wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            wordToSpan.setSpan(new RelativeSizeSpan(0.75f), descriptions[i].length(), wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            setSpannedText(caption, wordToSpan);
                            setLineSpacingText(caption);
                            // The two-line caption takes 16 units of vertical padding against 25
                            // for the one-line captions, and setTwoLines caps it at the caption
                            // plus the class name.
                            setViewPadding(caption,dpToPx(20),dpToPx(16),dpToPx(20),dpToPx(16));
                            setTwoLines(caption);
                        } else {
                            setPlainText(caption, descriptions[i]);
                            setViewPadding(caption,dpToPx(20),dpToPx(25),dpToPx(20),dpToPx(25));
                        }
                        setTextColorOf(caption, Color.WHITE);
                        setTextSizeSp(caption, 16);
                        setTextFont(caption, typeface);
                        if (j == 1) {
                            addTextToTable(contentTable, caption);
                        } else {
                            addTextToRow(header, caption);
                        }
                    }
                }
            }

            // Added even when classExtend[0] is outside 1 to 3, in which case the header row holds
            // no captions.
            addRowToTable(headerTable, header, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

            // Each hour id adds one lesson row to headerTable and one times row to contentTable in
            // the same iteration, so both tables list hours in getHourIds order.
            for (final int entry : database.getHourIds(classId)) {
                TableRow row = newTableRow();

                setRowLayoutParams(row, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                // The three statics get fresh views before the gradient helpers read them; only
                // for the first hour does this row go into headerTable, as a 10 dp spacer above
                // the first lesson row.
                lessonHourView = newTextView();
                lessonColumn = newLinearLayout();
                otherColumn = newLinearLayout();
                // firstHour is unboxed for this comparison, so getFirstHourId must not return null.
                if (entry == firstHour) {
                    setHourGradient(dpToPx(10));
                    setLessonGradient(dpToPx(10));
                    setOtherGradient(dpToPx(10));
                    addTextToRow(row, lessonHourView);
                    addColumnToRow(row, lessonColumn);
                    addColumnToRow(row, otherColumn);
                    addRowToTable(headerTable, row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                }
                // The first hour's lesson row sits below the 10 dp spacer and gets 8 units of top
                // padding; later rows get 16, and every row gets 18 at the bottom.
                TableRow lesson = newTableRow();
                setRowLayoutParams(lesson, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                if (entry == firstHour){
                    setRowPadding(lesson,0,dpToPx(8),0,dpToPx(18));
                }
                else{
                    setRowPadding(lesson,0,dpToPx(16),0,dpToPx(18));
                }

                // One formatted interval serves the hour label and every time cell of this hour;
                // for example 08:00 - 08:45 becomes 0800 - 0845 with 00 and 45 raised and shrunk.
                SpannableStringBuilder builder = formatHours(hours.get(entry));
                // Inflated without a parent so it can be added to the lesson row below; its
                // ImageView is the one the highlight pulse runs on.
                View hourView = inflater.inflate(R.layout.lesson_frag_hour, null);
                ImageView imageView = hourView.findViewById(R.id.imageView33);
                // Keyed by hour id so onPostExecute can look up the image of Lesson.highlightHour.
                imageViews.put(entry, imageView);
                // From here on lessonHourView points at the inflated label, not at the spacer view
                // made above.
                lessonHourView = hourView.findViewById(R.id.lesson_new_hour);
                // When isLessonEmpty returns true the label gets the 0.9-alpha style, otherwise
                // the 0.35-alpha one.
                if(database.isLessonEmpty(classId, sectionNumber, entry))
                    styleHour(lessonHourView);
                else
                    styleDimmedHour(lessonHourView);
                setStyledText(lessonHourView, builder);
                setTextFont(lessonHourView, typeface);
                // Each entry is one lesson in this slot and index 1 is the name shown;
                // showLessonDialog reads indexes 2 and 3 of the same call as teacher and room.
                ArrayList<String[]> lessons = database.getLessonsForSlot(classId, sectionNumber, entry);
                lessonColumn = newLinearLayout();
                setLayoutId(lessonColumn, R.id.lesson_new_lesson);
                styleVerticalColumn(lessonColumn);
                // One single-line TextView per lesson, stacked vertically; with no lessons the
                // column stays empty.
                for (int i=0;i<lessons.size();i++){
                    TextView lessonText = newTextView();
                    styleLessonText(lessonText);
                    setPlainText(lessonText, lessons.get(i)[1]);
                    setTextFont(lessonText, typeface);
                    setSingleLine(lessonText);
                    addTextToColumn(lessonColumn, lessonText);
                }

                otherColumn = newLinearLayout();
                setLayoutId(otherColumn, R.id.lesson_new_other);
                styleColumnPlain(otherColumn);
                ArrayList<String[]> extras = database.getLessonExtras(classId, sectionNumber, entry);
                // Iterates over lessons, not extras. extras must hold at least as many rows as
                // lessons, each with at least classExtend[0] - 1 values, or get throws.
                for (int i=0;i<lessons.size();i++){
                    // Every lesson gets one horizontal line in the extras column, even when
                    // classExtend[0] is 1 and the line holds no cells, so otherColumn has as many
                    // lines as there are lessons.
                    LinearLayout layout = newLinearLayout();
                    setLayoutId(layout, R.id.lesson_new_other_in);
                    styleRow(layout);
                    for (int j=0;j<classExtend[0]-1;j++){
                        TextView extra = newTextView();
                        // One extra gets the centered short style; two get the accent right cell
                        // followed by the white left cell. Any other count leaves the cells with
                        // default styling and no 7-character filter.
                        switch (classExtend[0]-1){
                            case 1:
                                styleShortCell(extra);
                                break;
                            case 2:
                                switch (j) {
                                    case 0:
                                        styleRightCell(extra);
                                        break;
                                    case 1:
                                        styleLeftCell(extra);
                                        break;
                                }
                        }
                        // The extras line for lesson i takes its values from extras row i, in
                        // column order j.
                        setPlainText(extra, extras.get(i)[j]);
                        setTextFont(extra, typeface);
                        addTextToColumn(layout, extra);
                    }
                    addLayoutToLayout(otherColumn, layout);
                }
                // Child order matters: hourView at 0, the lesson column at 1, the extras column at
                // 2, because saveLessons finds the columns with getChildAt(1) and getChildAt(2).
                lesson.addView(hourView);
                addLayoutToRow(lesson, lessonColumn);
                addLayoutToRow(lesson, otherColumn);

                TableRow times = newTableRow();
                setRowLayoutParams(times, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                // The first hour gets 18 dp top padding, as much as the spacer row (10 dp) and the
                // first lesson row's padding (8 dp) together; any later hour gets 8 dp.
                if(entry == firstHour)
                    setRowPadding(times, dpToPx(0),dpToPx(18),dpToPx(0),dpToPx(18));
                else
                    setRowPadding(times, dpToPx(0),dpToPx(8),dpToPx(0),dpToPx(18));
                LinearLayout timesColumn = newLinearLayout();
                setLinearLayoutParams(timesColumn, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                setColumnOrientation(timesColumn, LinearLayout.VERTICAL);
                // One time cell per lesson, each repeating the same interval; only the first gets
                // top padding of 10 units.
                for (int i=0;i<lessons.size();i++){
                    TextView time = newTextView();
                    styleHourCell(time);
                    setStyledText(time, builder);
                    setTextFont(time, typeface);
                    setTextColorOf(time, Color.WHITE);
                    switch (i) {
                        case 0:
                            setViewPadding(time, dpToPx(35), dpToPx(10), dpToPx(25), 0);
                            break;
                        default:
                            setViewPadding(time, dpToPx(35), 0, dpToPx(25), 0);
                    }
                    addTextToColumn(timesColumn, time);
                }
                // Only the lesson row gets the edit listeners; the times row in contentTable does
                // not react to taps.
                setRowClickListener(lesson, entry);
                addLayoutToRow(times, timesColumn);
                addRowToTable(contentTable, times, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                addRowToTable(headerTable, lesson, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
            database.close();
            Log.e("End", String.valueOf(sectionNumber));
            return null;
        }
        /**
         * These factories use the static rootView's context, the one the most recent onCreateView
         * set, not root.
         */
        protected LinearLayout newLinearLayout() {
            return new LinearLayout(rootView.getContext());
        }
        protected TableRow newTableRow() {
            return new TableRow(rootView.getContext());
        }
        protected TableLayout newTableLayout() {
            return new TableLayout(rootView.getContext());
        }
        protected TextView newTextView() {
            return new TextView(rootView.getContext());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the calling thread before doInBackground starts, and
            // doInBackground puts into this map, so it has to exist first.
            imageViews = new HashMap<>();
        }

        protected void setLineSpacingText(TextView view) {
            // Adds 2 × density px between lines with multiplier 1; at density 3.0 that is 6 px
            // between the caption and the class name.
            view.setLineSpacing(2 * Resources.getSystem().getDisplayMetrics().density, 1);
        }

        protected void setSingleLine(TextView view) {
            view.setMaxLines(1);
        }

        protected Context getRootContext() {
            return rootView.getContext();
        }

        protected void setTextSizeSp(TextView view, int textSizeSp) {
            view.setTextSize(textSizeSp);
        }

        protected void setVisibilityOf(TextView view, int visibility) {
            view.setVisibility(visibility);
        }

        protected void setGravityOf(TextView view, int gravity) {
            view.setGravity(gravity);
        }

        protected void addColumnToRow(TableRow tableRow, LinearLayout layout) {
            tableRow.addView(layout);
        }

        protected void setTextColorOf(TextView view, int color) {
            view.setTextColor(color);
        }

        @Override
        protected void onPostExecute(Void result) {
            ((LinearLayout) root.findViewById(R.id.toHours)).addView(contentTable);
            ((FrameLayout) root.findViewById(R.id.toLesson)).addView(headerTable);

            root.findViewById(R.id.lesho).setVisibility(View.VISIBLE);
            // Publishes this day's hour-to-image map under its section number, which the lookup
            // just below reads back.
            Lesson.hourImageViews.put(sectionNumber, imageViews);
            // Start the highlight animation on the requested hour of this day
            if(Lesson.highlightEnabled){
                if(Lesson.highlightSection==sectionNumber){
                    // Recorded so ShadowRestartListener can tell whether this hour is still the
                    // highlighted one after each pulse.
                    selectedHour = Lesson.highlightHour;
                    final ImageView imageView = Lesson.hourImageViews.get(sectionNumber).get(Lesson.highlightHour);
                    final Animation animation1 = AnimationUtils.loadAnimation(Lesson.context, R.anim.shadow_fab);
                    // If imageView is null, setVisibility throws inside the try and the catch
                    // prints the message, so no animation starts.
                    try {
                        imageView.setVisibility(View.VISIBLE);
                        // The image runs shadow_fab once; when it ends, ShadowAnimationListener
                        // starts the alternating pulses on the same image.
                        animation1.setAnimationListener(new ShadowAnimationListener(this, imageView));
                        imageView.startAnimation(animation1);
                    }
                    catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            }
        }

        protected void addTextToTable(TableLayout tableLayout, TextView layout) {
            tableLayout.addView(layout);
        }

        protected void addTextToRow(TableRow tableRow, TextView layout) {
            tableRow.addView(layout);
        }

        protected void centerRowContent(TableRow tableRow) {
            tableRow.setGravity(Gravity.CENTER_VERTICAL);
        }

        protected void setViewBackground(TextView viewLesson, int color) {
            viewLesson.setBackgroundColor(color);
        }

        protected void setRowPadding(TableRow row, int l, int t, int r, int b) {
            row.setPadding(l, t, r, b);
        }

        protected void setRowLayoutParams(TableRow tableRow, TableRow.LayoutParams params) {
            tableRow.setLayoutParams(params);
        }

        protected void setViewLayoutParams(TextView textView, TableRow.LayoutParams params) {
            textView.setLayoutParams(params);
        }

        protected void setLinearLayoutParams(LinearLayout layout, TableRow.LayoutParams params) {
            layout.setLayoutParams(params);
        }

        protected void setTableLayoutParams(TableLayout layout, TableRow.LayoutParams params) {
            layout.setLayoutParams(params);
        }

        protected void setTableBackground(TableLayout layout, int color) {
            layout.setBackgroundColor(color);
        }

        protected void addRowToTable(TableLayout layout, TableRow row, TableLayout.LayoutParams params) {
            layout.addView(row, params);
        }

        protected void setViewPadding(TextView view, int l, int t, int r, int b) {
            view.setPadding(l, t, r, b);
        }

        protected void setStyledText(TextView view, SpannableStringBuilder builder) {
            view.setText(builder);
        }

        protected void setPlainText(TextView view, String text) {
            view.setText(text);
        }

        protected void setLayoutId(LinearLayout view, Integer id) {
            view.setId(id);
        }

        protected void addLayoutToLayout(LinearLayout layout, LinearLayout child) {
            layout.addView(child);
        }

        protected void addLayoutToRow(TableRow row, LinearLayout layout) {
            row.addView(layout);
        }

        protected void addTextToColumn(LinearLayout layout, TextView textView) {
            layout.addView(textView);
        }

        protected void setSpannedText(TextView view, Spannable span) {
            view.setText(span);
        }

        protected void setTextFont(TextView view, Typeface font) {
            view.setTypeface(font);
        }

        protected void setColumnOrientation(LinearLayout view, int orientation) {
            view.setOrientation(orientation);
        }

        protected void setTwoLines(TextView view) {
            view.setMaxLines(2);
        }

        /**
         * Both listeners check Lesson.editMode when each event arrives, so outside edit mode a tap
         * neither dims the row nor opens the dialog.
         */
        protected void setRowClickListener(final TableRow row, final int entry) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Lesson.editMode) {
                        // sectionNumber is passed as the day and classId as the class number.
                        showLessonDialog(row, entry, sectionNumber, classId);
                    }
                }
            });

            // Dims the row to 0.4 alpha while pressed and restores it on up, cancel or outside.
            // Returning false leaves the event unconsumed, so the click listener above still
            // receives the tap.
            row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (Lesson.editMode) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                row.setAlpha((float) 0.4);
                                break;
                            case MotionEvent.ACTION_UP:
                                row.setAlpha((float) 1);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                row.setAlpha((float) 1);
                                break;
                            case MotionEvent.ACTION_OUTSIDE:
                                row.setAlpha((float) 1);
                                break;
                        }
                    }
                    return false;
                }
            });
        }
    }

    // Turns "HH:MM - HH:MM" into a range with superscript minutes
    public static SpannableStringBuilder formatHours(String timeInterval) {
        SpannableStringBuilder builder;
        try {
            // Main path: split on '-', strip spaces and split each side on ':'. Only the first two
            // parts are read, so 08:00 - 08:45 - 09:00 formats as 0800 - 0845. A part without ':'
            // throws ArrayIndexOutOfBoundsException here and goes to the catch.
            String[] times = timeInterval.split("-");
            String[] startTime = times[0].replaceAll(" ","").split(":");
            String[] endTime = times[1].replaceAll(" ","").split(":");
            SpannableString start = new SpannableString(startTime[1]);
            SpannableString end = new SpannableString(endTime[1]);
            start.setSpan(new SuperscriptSpan(), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start.setSpan(new RelativeSizeSpan(0.6f), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            end.setSpan(new SuperscriptSpan(), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            end.setSpan(new RelativeSizeSpan(0.6f), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // TextUtils.concat keeps the spans of start and end, so only the minute digits are
            // raised and scaled to 0.6; hours and minutes are joined with no separator.
            builder = new SpannableStringBuilder(TextUtils.concat(startTime[0], start, " - ", endTime[0], end));
        } catch (Exception e) {
            // Fallback for input the main path cannot split. If the first or last part has no ":",
            // or there is no end part, the text comes back unformatted. A null interval throws
            // again here, so callers must pass a string.
            e.printStackTrace();
            String[] parts = timeInterval.split("-");
            ArrayList<String> startTime = null;
            ArrayList<String> endTime = null;
            // Every part after the first overwrites endTime, so the last part becomes the end:
            // 08:00 - 10 - 11:30 fails the main path at 10 and here gives 0800 - 1130.
            for(String s : parts) {
                if(startTime==null) {
                    startTime = new ArrayList<String>(Arrays.asList(s.replaceAll(" ","").split(":")));
                }else{
                    endTime = new ArrayList<String>(Arrays.asList(s.replaceAll(" ","").split(":")));
                }
            }
            if(startTime.size() != 1 && endTime != null && endTime.size() != 1) {
                builder = new SpannableStringBuilder(startTime.get(0)+startTime.get(1)+" - "+endTime.get(0)+endTime.get(1));
                // The start minutes are raised at their first match in the text: in 0800 - 1130,
                // 00 first matches at 2 to 4.
                Pattern p = Pattern.compile("" + startTime.get(1));
                Matcher m = p.matcher(builder);
                if (m.find()) {
                    builder.setSpan(new SuperscriptSpan(), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new RelativeSizeSpan(0.6f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The while loop keeps the last match, so the end minutes are found from the
                // right: 30 in 0800 - 1130 sits at 9 to 11.
                int startIndex = 0;
                int endIndex = 0;
                p = Pattern.compile("" + endTime.get(1));
                m = p.matcher(builder);
                while (m.find()) {
                    startIndex = m.start();
                    endIndex = m.end();
                }
                builder.setSpan(new SuperscriptSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new RelativeSizeSpan(0.6f), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder = new SpannableStringBuilder(timeInterval);
            }
        }
        return builder;
    }
    /**
     * Builds an editor for one hour slot of one class and day, with one editable row per current
     * lesson, an add button, a cancel button and a confirm button. row is the lesson TableRow
     * whose columns saveLessons redraws on confirm.
     */
    public void showLessonDialog(TableRow row, final Integer hour, final Integer day, final Integer classNumber){
        final Dialog dialog = new Dialog(rootView.getContext());
        // Dialog window features have to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final DatabaseHelper dbhelper = new DatabaseHelper(getActivity());
        // extend picks the row layout: the code reads lesson, teacher and room from lesson_row_3,
        // lesson and teacher from lesson_row_2, and only lesson from lesson_row_1.
        final Integer extend = dbhelper.getClassExtend(classNumber)[0];
        final ArrayList<String[]> values = dbhelper.getLessonsForSlot(classNumber, day, hour);
        View dialogView = inflater.inflate(R.layout.dialog_alert4, null);
        dialog.setContentView(dialogView);
        try{
            // A transparent window background leaves only the rounded shape set on R.id.background
            // visible.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(Color.parseColor("#2b2c39"));
        // The corner radius is 5 px, not passed through dpToPx.
        shape.setCornerRadius(5);
        dialogView.findViewById(R.id.background).setBackgroundDrawable(shape);
        // The slot's time is shown in the same raised-minute format as the day view.
        String hours = dbhelper.getHourTime(classNumber, hour);
        ((TextView) dialogView.findViewById(R.id.hours)).setText(LessonFragment.formatHours(hours));
        final TableLayout rowTable = dialogView.findViewById(R.id.positionHour);
        // rowViews keeps each loaded row at its original index for the delete handlers' pos, while
        // editRows is the live list read on confirm; deleting from editRows shifts its indexes, so
        // pos cannot index it.
        final ArrayList<View> rowViews = new ArrayList<>();
        final ArrayList<View> editRows = new ArrayList<>();
        for(int i=0;i<values.size();i++) {
            View rowView = null;
            if (extend == 3) {
                rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_3, null);
                ((EditText) rowView.findViewById(R.id.teacher)).setText(values.get(i)[2]);
                ((EditText) rowView.findViewById(R.id.room)).setText(values.get(i)[3]);
            } else if (extend == 2) {
                rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_2, null);
                ((EditText) rowView.findViewById(R.id.teacher)).setText(values.get(i)[2]);
            } else if (extend == 1) {
                rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_1, null);
            }
            try {
                ((EditText) rowView.findViewById(R.id.lesson)).setText(values.get(i)[1]);
                final View finalRowView = rowView;
                // Focusing the lesson field clears its focus at once and opens showSubjectEditor
                // on it, so the name is picked from the class's subject list.
                rowView.findViewById(R.id.lesson).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            finalRowView.findViewById(R.id.lesson).clearFocus();
                            showSubjectEditor((EditText) finalRowView.findViewById(R.id.lesson));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            editRows.add(i, rowView);
            rowViews.add(i, rowView);
            if (rowView != null) {
                final int pos = i;
                rowView.findViewById(R.id.settingb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Removes the view stored at pos, so earlier deletions do not change
                            // which row this handler removes.
                            rowTable.removeView(rowViews.get(pos));
                            editRows.remove(rowViews.get(pos));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            rowTable.addView(rowView);
        }
        // Rows added here go only into editRows; their delete handler removes the captured view
        // itself, so they need no slot in rowViews.
        FloatingActionButton addButton = dialogView.findViewById(R.id.add_position);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View rowView = null;
                if (extend==3){
                    rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_3, null);
                }
                else if (extend==2){
                    rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_2, null);
                }
                else if (extend==1){
                    rowView = getActivity().getLayoutInflater().inflate(R.layout.lesson_row_1, null);
                }
                if(rowView!=null) {
                    final View finalRowView = rowView;
                    rowView.findViewById(R.id.lesson).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                finalRowView.findViewById(R.id.lesson).clearFocus();
                                showSubjectEditor((EditText) finalRowView.findViewById(R.id.lesson));
                            }
                        }
                    });
                }
                rowTable.addView(rowView);
                editRows.add(rowView);
                if(rowView!=null) {
                    final View finalRowView = rowView;
                    rowView.findViewById(R.id.settingb).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rowTable.removeView(finalRowView);
                            editRows.remove(finalRowView);
                        }
                    });
                }
            }
        });

        dialogView.findViewById(R.id.false_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards every edit, since nothing is written before the confirm button.
                dialog.cancel();
            }
        });


        dialogView.findViewById(R.id.true_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lessonRows hold {hour, name, teacher, room}; extraRows hold {teacher, room} for
                // the extras cells. With extend 1, teacher and room stay null in
                // lessonRow; with extend 2, only room does.
                ArrayList<String[]> lessonRows = new ArrayList<>();
                ArrayList<String[]> extraRows = new ArrayList<>();
                // editRows follows the on-screen order after deletions, with added rows after the
                // loaded ones, so lessons are saved in that order.
                for (int i=0;i<editRows.size();i++){
                    String[] lessonRow = new String[4];
                    String[] extraRow = new String[2];
                    if (extend==3){
                        lessonRow[0] = String.valueOf(hour);
                        lessonRow[1] = ((EditText) editRows.get(i).findViewById(R.id.lesson)).getText().toString();
                        lessonRow[2] = ((EditText) editRows.get(i).findViewById(R.id.teacher)).getText().toString();
                        lessonRow[3] = ((EditText) editRows.get(i).findViewById(R.id.room)).getText().toString();
                        extraRow[0] = lessonRow[2];
                        extraRow[1] = lessonRow[3];
                    }
                    else if (extend==2){
                        lessonRow[0] = String.valueOf(hour);
                        lessonRow[1] = ((EditText) editRows.get(i).findViewById(R.id.lesson)).getText().toString();
                        lessonRow[2] = ((EditText) editRows.get(i).findViewById(R.id.teacher)).getText().toString();
                        extraRow[0] = lessonRow[2];
                        extraRow[1] = "";
                    }
                    else  if (extend==1){
                        lessonRow[0] = String.valueOf(hour);
                        lessonRow[1] = ((EditText) editRows.get(i).findViewById(R.id.lesson)).getText().toString();
                        extraRow[0] = "";
                        extraRow[1] = "";
                    }
                    // A row is kept once any of its extend fields holds an ASCII letter or
                    // digit. The scan stops at the first such character.
                    boolean hasText = false;
                    // Example with extend 3: name '-', teacher 'X1', room '' is kept because of
                    // X1; name '  ', teacher '-', room '' is dropped.
                    for(String value : Arrays.copyOfRange(lessonRow, 1, extend + 1)) {
                        for (int j = 0; j < value.length(); j++) {
                            if (String.valueOf(value.charAt(j)).matches("[a-zA-Z0-9]+")) {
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
                // If every row was dropped, one all-empty row is saved instead, so the slot keeps
                // a single blank lesson in the database and one blank line in the view.
                if (lessonRows.size()==0){
                    lessonRows.add(new String[]{"","","",""});
                    extraRows.add(new String[]{"",""});
                }
                // extend is the value read when the dialog opened; saveLessons reads the class
                // extend again for the extras cells.
                saveLessons(lessonRows,extraRows,row,day,hour,extend,classNumber,dialog);
            }
        });
        dialog.show();
    }

    /**
     * Applies a confirmed edit: first redraws the row's lesson and extras columns with the same
     * styles the loader uses, then calls deleteLesson for the slot and inserts the new lessons.
     * otherValue row i holds the extras text for lessonValue row i.
     */
    public void saveLessons(ArrayList<String[]> lessonValue, ArrayList<String[]> otherValue, TableRow row, Integer day, Integer hour, Integer extendCount, Integer classNumber, Dialog dialog){
        DatabaseHelper dbhelper = new DatabaseHelper(getActivity());
        Integer[] extend = dbhelper.getClassExtend(classNumber);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "robotoregular.ttf");
        // Child 1 is the lesson column and child 2 the extras column, the order in which the
        // loader adds them after the hour view.
        LinearLayout lessonsColumn = (LinearLayout) row.getChildAt(1);
        lessonsColumn.removeAllViews();
        for (int i=0;i<lessonValue.size();i++){
            TextView lessonText = new TextView(getContext());
            styleLessonText(lessonText);
            setTextOf(lessonText, lessonValue.get(i)[1]);
            setTypefaceOf(lessonText, typeface);
            lessonText.setMaxLines(1);
            lessonsColumn.addView(lessonText);
        }
        LinearLayout extrasColumn = (LinearLayout) row.getChildAt(2);
        extrasColumn.removeAllViews();
        for (int i=0;i<lessonValue.size();i++){
            LinearLayout layout = new LinearLayout(getContext());
            layout.setId(R.id.lesson_new_other_in);
            styleRow(layout);
            // otherValue.get(i) must hold extend[0] - 1 values; the two-value rows from
            // showLessonDialog cover extend[0] up to 3.
            for (int j=0;j<extend[0]-1;j++){
                TextView extra = new TextView(getContext());
                switch (extend[0]-1){
                    case 1:
                        styleShortCell(extra);
                        break;
                    case 2:
                        switch (j) {
                            case 0:
                                styleRightCell(extra);
                                break;
                            case 1:
                                styleLeftCell(extra);
                                break;
                        }
                }
                setTextOf(extra, otherValue.get(i)[j]);
                setTypefaceOf(extra, typeface);
                addTextToLayout(layout, extra);
            }
            extrasColumn.addView(layout);
        }
        // The class's last-update value is read before the delete and stored in every new
        // LessonItem.
        String time = dbhelper.getLastUpdateLesson(classNumber);
        // deleteLesson takes the class, hour and day, and runs before the inserts, which add one
        // LessonItem per row in lessonValue order.
        dbhelper.deleteLesson(classNumber,hour,day);
        for (int i=0;i<lessonValue.size();i++){
            LessonItem lessonItem = new LessonItem(classNumber,day,hour,lessonValue.get(i)[1],lessonValue.get(i)[2],lessonValue.get(i)[3],time);
            dbhelper.insertLesson(lessonItem);
        }
        // The dialog closes only after the view and database updates have run.
        dialog.cancel();
    }

    /**
     * Opens a picker of the selected class's subject names for one lesson field and writes the
     * choice back into it. Any exception thrown while building the picker is caught and printed.
     */
    public void showSubjectEditor(EditText editText)
    {
        try
        {
            LayoutInflater layoutInflater = (LayoutInflater) Lesson.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View subjectView = layoutInflater.inflate(R.layout.edit_subject, null);
            // Names come from Lesson.selectedClass, not from the classNumber of the dialog that
            // calls this.
            ArrayList<String> subjectNames = new DatabaseHelper(Lesson.context).getSubjectNames(Lesson.selectedClass);
            final String[] subjects = subjectNames.toArray(new String[subjectNames.size()]);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Lesson.context, android.R.layout.simple_dropdown_item_1line, subjects);
            final MaterialBetterSpinner spinner = subjectView.findViewById(R.id.android_material_design_spinner);
            spinner.setAdapter(adapter);
            final SharedPreferences preferences = Lesson.context.getSharedPreferences("subject_def", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();
            // The last pick is kept under lessons in the subject_def preferences and is offered
            // first only while hasSubject still finds it; otherwise the first subject is. With no
            // subjects, subjects[0] throws, the outer catch prints it, and no picker opens.
            String subject = preferences.getString("lessons", subjects[0]);
            if (new DatabaseHelper(Lesson.context).hasSubject(Lesson.selectedClass, subject))
                spinner.setText(subject);
            else
                spinner.setText(subjects[0]);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(Lesson.context);
            builder.title(R.string.edit_sub23);
            builder.customView(subjectView, true);
            builder.positiveText(R.string.next_ds);
            // The positive button copies the spinner text into the field and saves it as the
            // remembered subject.
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction action) {
                    editText.setText(spinner.getText().toString());
                    // Clearing focus does not reopen the picker, because the focus listener acts
                    // only when focus is gained.
                    editText.clearFocus();
                    editor.putString("lessons", spinner.getText().toString()).apply();
                }
            });
            final MaterialDialog dialog = builder.show();
            // Picking an item does the same as the positive button and also dismisses the dialog,
            // so one tap finishes the choice; the listener is set after show so dialog exists.
            spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    editText.setText(spinner.getText().toString());
                    dialog.dismiss();
                    editText.clearFocus();
                    editor.putString("lessons", spinner.getText().toString()).apply();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

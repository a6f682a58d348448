/*
 * Shows a grid for the selected plan with three cells for each subject that has grades, filled
 * from the three strings getGradeAverages returns for that subject. loadAverages collects the
 * graded subject ids in sorted order together with their arrays. setupGrid lays these out as
 * consecutive three-cell columns, each headed by its subject name through HeaderGridAdapter.
 * GradeAdapter maps each flat grid position back to a subject and a cell index through
 * resolveCell: elements 0 and 1 get a colour from a value scale and a toast on tap, and element 2
 * is shown as plain text on grey.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.new_function.grid.HeaderGridAdapter;
import com.zaldaro.dzienszkolnypl.new_function.grid.HeaderGridAdapter.HeaderItem;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("WeakerAccess")
public class MarksAverage extends AppCompatActivity {

    /**
     * Set true once onCreate has built the grid.
     */
    public static boolean active = false;
    /**
     * Read and cleared by Marks.onResume, which reloads its grid when this is true.
     */
    public static boolean dataChanged = false;
    DatabaseHelper database;
    /**
     * Stays 0 until onCreate copies Lesson.selectedClass.
     */
    int classId = 0;
    private GridView gridView;
    private GradeAdapter cellAdapter;
    /**
     * One header per subject; setupGrid clears it first, so a second call does not duplicate the
     * headers.
     */
    private ArrayList<HeaderItem> headers = new ArrayList<>();
    Activity activity;

    /**
     * Graded subject ids in display order; index i is column i of the grid.
     */
    ArrayList<Integer> subjectIds;
    HeaderGridAdapter gridAdapter;
    /**
     * Flat grid position where each subject's column begins, one entry per subject.
     */
    ArrayList<Integer> columnStarts;
    /**
     * Three cells per subject; GradeAdapter reports this as its count.
     */
    int columnCount = 0;
    /**
     * Maps a subject id to its three strings; the cell index within the column selects the
     * element.
     */
    HashMap<Integer, String[]> averagesBySubject;
    /**
     * Needs classId and database to be set first, since loadAverages queries both.
     */
    private void setupGrid() {
        loadAverages();
        columnStarts = new ArrayList<>();
        Integer columnStart = 0;
        columnStarts.add(columnStart);
        // The loop runs size − 1 times because start 0 is added above; three subjects give starts
        // 0, 3, 6. With no subjects the list still holds [0] and columnCount is 0, so the grid is
        // empty.
        for (int i = 0; i < subjectIds.size() - 1; i++) {
            int lengthOfSubject = 3;
            columnStart += lengthOfSubject;
            columnStarts.add(columnStart);
        }
        columnCount = subjectIds.size() * 3;
        // An id missing from this map gives null as its header text.
        HashMap<Integer, String> subjectMap = database.getSubjectMap(classId);
        if (!headers.isEmpty())
            headers.clear();
        for (int i = 0; i < subjectIds.size(); i++) {
            Log.e("subjectName", String.format("%s, %s", columnStarts.get(i), subjectMap.get(subjectIds.get(i))));
            HeaderItem header = new HeaderItem(columnStarts.get(i), subjectMap.get(subjectIds.get(i)));
            headers.add(header);
        }
        cellAdapter = new GradeAdapter(this);
        gridView = findViewById(R.id.grid);
        gridView.setClickable(false);
        gridAdapter = new HeaderGridAdapter(this, cellAdapter, R.layout.grid_item_header,
                R.id.header_layout, R.id.header);
        gridAdapter.setGridView(gridView);
        gridAdapter.setSections(headers.toArray(new HeaderItem[0]));
        gridView.setAdapter(gridAdapter);
    }

    // Returns the subject id and the cell index within that subject's column.
    public int[] resolveCell(int position) {
        int col = columnForPosition(position);
        // For starts [0, 3, 6] and position 4, the column is 1, so the result is {subjectIds[1], 4
        // − 3 = 1}.
        return new int[]{subjectIds.get(col), position - columnStarts.get(col)};
    }

    // Index of the subject column that contains the given grid position.
    public Integer columnForPosition(int position) {
        int col;
        // The scan runs from the last start downward and stops at the first start not above
        // position: for [0, 3, 6] and position 4, 6 fails and 3 passes, giving column 1. A
        // negative position ends the loop at −1, which is then clamped to 0.
        for (col = columnStarts.size() - 1; col >= 0; col--) {
            if (position >= columnStarts.get(col))
                break;
        }
        if (col < 0)
            col = 0;
        return col;
    }

    /**
     * Keeps only subjects whose id appears among the graded subject ids, in the order of
     * getSortedSubjectIds. Each id is parsed with Integer.parseInt, which throws
     * NumberFormatException on non-numeric text.
     */
    public void loadAverages() {
        averagesBySubject = new HashMap<>();
        subjectIds = new ArrayList<>();
        final ArrayList<String> gradedSubjectIds = database.getGradedSubjectIds(classId);
        // Ids are matched as strings before parsing, so only text that equals a graded id keeps
        // its subject.
        for (String subjectId : database.getSortedSubjectIds(classId))
            if (gradedSubjectIds.contains(subjectId))
                subjectIds.add(Integer.parseInt(subjectId));
        for (int i = 0; i < subjectIds.size(); i++) {
            String[] gradeAverage = database.getGradeAverages(classId, subjectIds.get(i));
            averagesBySubject.put(subjectIds.get(i), gradeAverage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks2);
        // classId must be set before setupGrid, which reads it through loadAverages.
        classId = Lesson.selectedClass;
        database = new DatabaseHelper(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        activity = this;
        setupGrid();
        loadAverages();
        active = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Supplies columnCount cells. Each getView resolves its subject and cell index and fills the
     * card from that subject's array.
     */
    private class GradeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GradeAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Commas are accepted as decimal marks: "3,75" becomes 3.75, falls in [3, 4) and gives
         * #ffb300. Values below 1 or from 6 upward get #689f38. Non-numeric text throws
         * NumberFormatException, which getView's catch absorbs.
         */
        public String colorForAverage(String average) {
            Float value = Float.parseFloat(average.replace(",", "."));
            String color;
            if (value >= 1f && value < 2f)
                color = "#e53935";
            else if (value >= 2f && value < 3f)
                color = "#5e35b1";
            else if (value >= 3f && value < 4f)
                color = "#ffb300";
            else if (value >= 4f && value < 5f)
                color = "#1e88e5";
            else if (value >= 5f && value < 6f)
                color = "#00bfa5";
            else color = "#689f38";
            return color;
        }

        @Override
        public int getCount() {
            return columnCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused across positions, so each branch sets the background, the
            // click listener and both texts itself.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item2, parent, false);
            }
            // Any failure, such as a subject with no array, a shorter array or an unparsable
            // value, is printed, and the cell comes back as inflated or as it was last filled.
            try {
                int[] cell = resolveCell(position);
                String[] averages = averagesBySubject.get(cell[0]);
                Log.e("getView", String.format("%s, %s", position, cell[1]));

                if (cell[1] == 0) {
                    String color = "#455A64";
                    // Text containing NaN keeps the neutral #455A64.
                    if (!averages[0].contains("NaN"))
                        color = colorForAverage(averages[0]);
                    convertView.findViewById(R.id.item_image_content)
                            .setBackgroundColor(Color.parseColor(color));
                    convertView.findViewById(R.id.card).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String label = getString(R.string.av_aryt);
                            String shown = " ";
                            // Only the shown text treats 0,00 like NaN; the colour for 0,00 comes
                            // from colorForAverage, which gives #689f38 for 0.
                            if (!averages[0].contains("NaN") && !averages[0].contains("0,00"))
                                shown += averages[0];
                            else
                                shown += "...";
                            Toast.makeText(activity, label + shown, Toast.LENGTH_SHORT).show();
                        }
                    });
                    ((TextView) convertView.findViewById(R.id.textView41)).setText(R.string.average_a);
                    ((TextView) convertView.findViewById(R.id.textView40))
                            .setText(!averages[0].contains("NaN") && !averages[0].contains("0,00") ? averages[0] : "...");
                } else if (cell[1] == 1) {
                    String color = "#455A64";
                    if (!averages[1].contains("NaN"))
                        color = colorForAverage(averages[1]);
                    convertView.findViewById(R.id.card).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String label = getString(R.string.av_weig);
                            String shown = " ";
                            // This cell shows "..." for NaN only; 0,00 is shown as it is.
                            if (!averages[1].contains("NaN"))
                                shown += averages[1];
                            else
                                shown += "...";
                            Toast.makeText(activity, label + shown, Toast.LENGTH_SHORT).show();
                        }
                    });
                    convertView.findViewById(R.id.item_image_content)
                            .setBackgroundColor(Color.parseColor(color));
                    ((TextView) convertView.findViewById(R.id.textView41)).setText(R.string.average_w);
                    ((TextView) convertView.findViewById(R.id.textView40))
                            .setText(!averages[1].contains("NaN") ? averages[1] : "...");
                } else if (cell[1] == 2) {
                    // A reused average cell brings its colour and toast along; the count cell has
                    // neither.
                    convertView.findViewById(R.id.item_image_content).setBackgroundResource(R.color.grey_600);
                    convertView.findViewById(R.id.card).setOnClickListener(null);
                    ((TextView) convertView.findViewById(R.id.textView41)).setText(R.string.many_ocen);
                    ((TextView) convertView.findViewById(R.id.textView40))
                            .setText(averages[2]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}

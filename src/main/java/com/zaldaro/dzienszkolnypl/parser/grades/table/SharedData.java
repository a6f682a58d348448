/*
 * Holds mutable static state shared by the grades table and timetable code. Nothing here sets or
 * guards the values, so readers see whatever was assigned last. cells, timetable, classId and
 * dayCount stay null until they are assigned.
 */
package com.zaldaro.dzienszkolnypl.parser.grades.table;

import com.zaldaro.dzienszkolnypl.R;

import java.util.ArrayList;

public class SharedData {
    public static int columnCount;
    public static int typeExtend;

    public static ArrayList<ArrayList<ArrayList<String>>> cells;

    public static Integer classId;

    public static String updateStamp = "";
    public static String subtitle = "";

    /**
     * Starts at 0, and hours starts empty, until other code fills them.
     */
    public static Integer firstLessonOffset = 0;

    public static String[][][] timetable;
    public static Integer dayCount;

    public static String[] hours = new String[0];
    /**
     * Seven string resource ids in a fixed order.
     */
    public static Integer[] dayNameIds = new Integer[]{
            R.string.pon,
            R.string.wt,
            R.string.sr,
            R.string.czw,
            R.string.pt,
            R.string.sob,
            R.string.niedz
    };
}

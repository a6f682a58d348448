package com.zaldaro.dzienszkolnypl.parser.grades.table;

import com.zaldaro.dzienszkolnypl.R;

import java.util.ArrayList;

/**
 * Static state shared across screens; nothing here is synchronized.
 */
public class SharedData {
    public static int dayIndex;
    public static int lessonIndex;

    public static ArrayList<ArrayList<ArrayList<String>>> groupedLessons;

    public static Integer classId;

    public static String title = "";
    public static String subtitle = "";

    /**
     * Starts at 0, and weekdayNames starts empty, until other code fills them.
     */
    public static Integer weekIndex = 0;

    public static String[][][] substitutions;
    public static Integer currentLesson;

    public static String[] weekdayNames = new String[0];
    /**
     * Seven resource ids, indexed by day position.
     */
    public static Integer[] dayNameResIds = new Integer[]{
            R.string.pon,
            R.string.wt,
            R.string.sr,
            R.string.czw,
            R.string.pt,
            R.string.sob,
            R.string.niedz
    };
}

/*
 * Holds the state of adding a class as public static fields, so every caller reads and writes one
 * shared copy without creating an instance. ClassFetchTask writes the uid, the service flag, the
 * links, the account type, the status and the date summary. LessonFetchTask later reads the
 * account type and the replacement link, and can rewrite the account type.
 */
package com.zaldaro.dzienszkolnypl.add_class.fetch;

import com.zaldaro.dzienszkolnypl.R;

import java.util.ArrayList;

public class AddClassState {
    public static String[][][] timetableGrid;
    public static ArrayList<ArrayList<String>> lessonRows;
    public static Integer dayCount;
    public static ArrayList<ArrayList<ArrayList<String>>> schedule;
    public static ArrayList<String> hours;
    public static ArrayList<String> addedClassNames;
    public static Integer firstLessonNumber = 0;

    public static String uid = "";
    public static boolean isVulcan = false;

    public static String domain = "";
    public static String accountType = "";

    public static String lessonUrl = "";
    public static String replaceUrl = "";

    /**
     * Holds the status text from the response, or the domain when that text contains "14day". The
     * result dialog shows it.
     */
    public static String status = "";
    public static String dateSummary = "";
    public static String className = "";
    public static String loadedClassName = "";
    public static String lastUpdateLesson = "";
    public static String classUrl = "";
    public static String lastUpdateReplace = "";

    public static int slotCount = 0;
    public static int typeExtend = 0;

    /**
     * Starts as an empty array rather than null, so its length reads 0 before anything fills it.
     */
    public static String[] lessonHours = new String[0];
    /**
     * String resources for the day names, kept in this fixed order.
     */
    public static Integer[] dayNameIds = {
            R.string.pon,
            R.string.wt,
            R.string.sr,
            R.string.czw,
            R.string.pt,
            R.string.sob,
            R.string.niedz
    };
}

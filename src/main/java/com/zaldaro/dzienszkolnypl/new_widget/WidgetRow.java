/*
 * Holds one timetable list row, filled by TimetableRemoteViewsFactory and read in its getViewAt.
 */
package com.zaldaro.dzienszkolnypl.new_widget;

import java.util.ArrayList;

public class WidgetRow {

    public String timeText;
    public ArrayList<String[]> lessons;
    public int position;
    public boolean hasLessons;
    public int colorIndex;
    public boolean isLesson;
    public int type;

}

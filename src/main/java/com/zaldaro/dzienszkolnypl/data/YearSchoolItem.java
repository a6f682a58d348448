/*
 * Describes one school year of a class: the class id, an active flag, two year strings and a
 * semester part number, all fixed by the constructor and read back through getters with no
 * setters.
 */
package com.zaldaro.dzienszkolnypl.data;

public class YearSchoolItem {

    private int classId;
    /**
     * A plain flag; nothing here stops several YearSchoolItem objects for the same class from all
     * being active.
     */
    private boolean active;
    private String year;
    private String year2;
    private int partSemestr;
    private int rowId;

    /**
     * year is kept as the raw string; it is not parsed or validated here. partSemestr is passed
     * through unchecked.
     */
    public YearSchoolItem(int classId, boolean active, String year, String year2, int partSemestr) {
        this.classId = classId;
        this.active = active;
        this.year = year;
        this.year2 = year2;
        this.partSemestr = partSemestr;
    }

    public int getClassId() {
        return classId;
    }

    public int getPartSemestr() {
        return partSemestr;
    }

    public String getYear() {
        return year;
    }

    public String getYear2() {
        return year2;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}

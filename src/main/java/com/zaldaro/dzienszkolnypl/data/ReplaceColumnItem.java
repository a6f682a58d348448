/*
 * Pairs one replacement column, by numeric columnId and display columnName, with the uid and date
 * it belongs to. All four values are set once by the constructor and returned unchanged by the
 * getters; nothing checks that columnId and columnName agree, and date stays a raw string.
 */
package com.zaldaro.dzienszkolnypl.data;

/**
 * This is a read-only holder. toString gives rowId, not the date, so an adapter that relies on
 * toString will not show the column name.
 */
public class ReplaceColumnItem {

    private String uid;
    private String date;
    private int columnId;
    private String columnName;
    private int rowId;

    public ReplaceColumnItem(String uid, String date, int columnId, String columnName) {
        this.uid = uid;
        this.date = date;
        this.columnId = columnId;
        this.columnName = columnName;
    }

    public int getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getDate() {
        return date;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return String.valueOf(rowId);
    }
}

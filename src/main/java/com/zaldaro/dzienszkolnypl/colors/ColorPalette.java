/*
 * Keeps a table of twelve rows, each holding two hex colour strings, and returns one entry by row
 * and column. The array is public, static and not final, so writes from any class change what
 * getColor returns.
 */
package com.zaldaro.dzienszkolnypl.colors;

public class ColorPalette {

   public static String[][] colors = {
            {"#C62828", "#B71C1C"},
            {"#AD1457", "#880E4F"},
            {"#6A1B9A", "#4A148C"},
            {"#4527A0", "#311B92"},
            {"#283593", "#1A237E"},
            {"#1565C0", "#0D47A1"},
            {"#0277BD", "#01579B"},
            {"#00838F", "#006064"},
            {"#558B2F", "#33691E"},
            {"#FF8F00", "#FF6F00"},
            {"#EF6C00", "#E65100"},
            {"#424242", "#212121"},
    };


    /**
     * colorIndex must be 0 to 11 and shade 0 or 1, or the array index throws.
     */
    public static String getColor(int colorIndex, int shade) {
        return colors[colorIndex][shade];
        }

}

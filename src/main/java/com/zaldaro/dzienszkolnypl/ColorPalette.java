/*
 * Table of color resource ids with twelve hue rows, each holding three shades (400, 500, 600).
 */
package com.zaldaro.dzienszkolnypl;

public class ColorPalette {
    public static int[][] colorGrid = {
            {R.color.red_400, R.color.red_500, R.color.red_600},
            {R.color.pink_400, R.color.pink_500, R.color.pink_600},
            {R.color.purple_400, R.color.purple_500, R.color.purple_600},
            {R.color.deep_purple_400, R.color.deep_purple_500, R.color.deep_purple_600},
            {R.color.indygo_400, R.color.indygo_500, R.color.indygo_600},
            {R.color.blue_400, R.color.blue_500, R.color.blue_600},
            {R.color.light_blue_400, R.color.light_blue_500, R.color.light_blue_600},
            {R.color.cyan_400, R.color.cyan_500, R.color.cyan_600},
            {R.color.green_400, R.color.green_500, R.color.green_600},
            {R.color.amber_400, R.color.amber_500, R.color.amber_600},
            {R.color.orange_400, R.color.orange_500, R.color.orange_600},
            {R.color.grey_400, R.color.grey_500, R.color.grey_600},

    };

    /**
     * x picks the hue row (0 to 11) and y the shade (0 to 2). For example, getColor(0, 1) returns
     * R.color.red_500. The result is a resource id, not a color value, and indexes out of range
     * throw ArrayIndexOutOfBoundsException.
     */
    public static int getColor(int x, int y) {
        return ColorPalette.colorGrid[x][y];
    }

}

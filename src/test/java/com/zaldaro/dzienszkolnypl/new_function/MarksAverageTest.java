/*
 * Robolectric tests of MarksAverage, opened from the Marks menu. Each test sets a school year,
 * adds marks through the dialog, then reads the grid's texts: for each subject, its mean, weighted
 * mean and mark count, each followed by a label. Expected numbers use "%.2f" in the default
 * locale, so they match only when the screen formats the same way.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MarksAverageTest {

    @Test
    public void showsTheMeanWeightedMeanAndCountOfASubject() throws Exception {
        ClassStored c = new ClassStored();
        Activity marks = c.openMarks();
        ClassStored.year("2025", "2026");
        // Weights 2, 1 and 1 give a total weight of 4, the divisor of the weighted mean.
        ClassStored.addMark(marks, "matematyka", "5", "2");
        // The plus sign turns 4 into 4.5 in the expected means.
        ClassStored.addMark(marks, "matematyka", "4+", "1");
        ClassStored.addMark(marks, "matematyka", "3", "1");

        // The premium menu item is the one that opens the averages screen.
        shadowOf(marks).clickMenuItem(R.id.premium);
        Activity averages = c.app.follow();
        assertEquals(MarksAverage.class, averages.getClass());
        // 5, 4.5 and 3: mean 12.5 / 3, weighted (10 + 4.5 + 3) / 4.
        assertEquals(Arrays.asList("matematyka", String.format("%.2f", 12.5f / 3), averages.getString(R.string.average_a),
                        String.format("%.2f", 4.375f), averages.getString(R.string.average_w), "3", averages.getString(R.string.many_ocen)),
                AppRun.texts(averages.findViewById(R.id.grid)));
        // A tap on a cell tells its value.
        MarksTest.cell(averages.findViewById(R.id.grid), String.format("%.2f", 4.375f), true);
        // The toast joins the av_weig label and the tapped value with one space.
        assertEquals(averages.getString(R.string.av_weig) + " " + String.format("%.2f", 4.375f), ShadowToast.getTextOfLatestToast());
        c.app.backend.stop();
    }

    @Test
    public void countsLettersAndSignsIgnoresInvalidGradesAndShowsNoWeightedMeanWithoutWeights() throws Exception {
        ClassStored c = new ClassStored();
        Activity marks = c.openMarks();
        ClassStored.year("2025", "2026");
        ClassStored.addMark(marks, "fizyka", "b", "1");
        // By the figures below, b counts as 5, a minus takes a quarter off and a plus adds a half.
        // Weighted: (5·1 + 5.75·2 + 1.5·1) / 4 = 18 / 4 = 4.5, and the weight 5 of the 7 is not
        // counted.
        ClassStored.addMark(marks, "fizyka", "6-", "2");
        ClassStored.addMark(marks, "fizyka", "7", "5");
        ClassStored.addMark(marks, "fizyka", "1+", "1");
        // With an empty weight, the weighted mean shows "..." while the mean (4) and the count (1)
        // still show.
        ClassStored.addMark(marks, "matematyka", "4", "");

        shadowOf(marks).clickMenuItem(R.id.premium);
        Activity averages = c.app.follow();
        // fizyka: 5, 5.75 and 1.5 (the 7 left out); matematyka: a 4 of no weight.
        assertEquals(Arrays.asList("fizyka", String.format("%.2f", 12.25f / 3), averages.getString(R.string.average_a),
                        String.format("%.2f", 4.5f), averages.getString(R.string.average_w), "3", averages.getString(R.string.many_ocen),
                        "matematyka", String.format("%.2f", 4f), averages.getString(R.string.average_a),
                        "...", averages.getString(R.string.average_w), "1", averages.getString(R.string.many_ocen)),
                AppRun.texts(averages.findViewById(R.id.grid)));
        c.app.backend.stop();
    }
}

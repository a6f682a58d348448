package com.zaldaro.dzienszkolnypl.parser.grades.table;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Parses one class's timetable page into static fields and SharedData. Every call overwrites the
 * results of the previous call.
 */
public class GradeTableParser {

    public static int rowIndex;
    public static String[][][] timetable;
    public static String[] rowNumbers;

    /**
     * SharedData.classId is set before parsing starts. The array parseGrades returns is not kept.
     */
    public GradeTableParser(final Integer classId, final Document classDetailsTable) {
        SharedData.classId = classId;
        parseGrades(classDetailsTable);
    }

    /**
     * Any exception inside sets SharedData values, SubstitutionLoader.hasError and the static
     * fields only up to the point of failure. Earlier assignments such as hours stay as
     * they were written.
     */
    public static String[][][] parseGrades(Document page) {
        String[][][] lessonList = new String[20][6][20];
        try {
            /*
             * Inicialization of variables
             */
            // Grouped lessons values
            ArrayList<ArrayList<String[]>> dataOfLesson = new ArrayList<>();
            // One list per l-cell index j in a row (0 to 6). Cells after the seventh in a row are
            // never grouped.
            ArrayList<String[]> lesson0 = new ArrayList<>();
            ArrayList<String[]> lesson1 = new ArrayList<>();
            ArrayList<String[]> lesson2 = new ArrayList<>();
            ArrayList<String[]> lesson3 = new ArrayList<>();
            ArrayList<String[]> lesson4 = new ArrayList<>();
            ArrayList<String[]> lesson5 = new ArrayList<>();
            ArrayList<String[]> lesson6 = new ArrayList<>();

            //Drop days
            SharedData.columnCount = 0;

            Elements td;
            Elements content;
            Elements h2, h2S, spanX;
            Elements listElements;
            ArrayList<Elements> listElements2;

            // Counts
            int side, mid, j, r;

            // The first index is the value column (0 to 2, in listElements2 order). The second
            // index is the metric named in the comment.
            int[][] wordCount = {{0, 0, 0},
                    {0, 0, 0},
                    {0, 0, 0}}; // [0] longest entries, [1] entries with mostly letters, [2] entries with mostly digits


            // Text position
            boolean mid2 = false;
            String dataText = "";

            /*
             * Getting basic informations of raw HTML
             */
            td = page.select("table[class=tabela]");
            content = td.select("tr>td[class=g]");
            h2 = td.select("tr>td");


            // Only 20 slots exist. Distinct classes after the twentieth are silently dropped.
            String[] s = new String[20]; //COL wszystkie wartosci
            String[] k = new String[20]; //SPAN wszystkie wartosci

            // Set when a tag name had to be replaced with "span"
            boolean rr = false;

            int columnNum;

            /*
             * Getting week names from header and ad it to list
             */
            List<String> weekNames = new ArrayList<String>();
            for (Element currentElement : content) {
                weekNames.add(currentElement.text());
            }
            SharedData.hours = new String[weekNames.size()];
            weekNames.toArray(SharedData.hours);

            // Collects distinct td class values in first-seen order. Because slots fill from the
            // front, the non-null entries are always contiguous, so the arraycopy below takes all
            // of them.
            for (Element li : h2) {
                boolean wow = true;
                for (String ty : s) {
                    if (ty != null && ty.equals(li.attr("class"))) {
                        wow = false;
                    }
                }
                if (wow) {
                    for (int x = 0; x < s.length; x++) {
                        if (s[x] == null) {
                            s[x] = li.attr("class");
                            break;
                        }
                    }
                }
            }

            // Count of day-types in this substitution plan
            int numberOfTypes = 0;

            for (int x = 0; x < s.length; x++) {
                if (s[x] != null) {
                    numberOfTypes++;
                }
            }

            // Copy distinct classes to mergedClasses
            String[] mergedClasses = new String[numberOfTypes];
            System.arraycopy(s, 0, mergedClasses, 0, numberOfTypes);

            List<String[]> dayValues = new ArrayList();
            String[][] dataParams = new String[numberOfTypes][20];
            r = 0;
            for (int colNum = 0; colNum < numberOfTypes; colNum++) {
                // This selector is the same on every pass, whatever colNum is. Later passes rescan
                // the same cells, and the r < 3 cap, which is never reset, keeps dayValues at
                // three entries.
                String spotLevel0 = new StringBuilder().append("td[class=\"").append("l").append("\"]").toString();

                for (Element lsw3 : td.select(spotLevel0)) {
                    for (Element lsw4 : lsw3.getAllElements()) {
                        // Only leaf elements with text count. Two tags that share a class count
                        // once, because the match is on class alone.
                        if (lsw4.children().size() == 0
                                && (!lsw4.text().equals("") && !lsw4.className().equals("l"))) {
                            boolean found = false;
                            for (j = 0; j < dayValues.size(); ++j) {
                                if (dayValues.get(j)[1].equals(lsw4.attr("class"))) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found && r < 3) {
                                // A tag name containing "=" cannot be used in a selector. It is
                                // renamed to span, and rr makes every row below apply the same
                                // renaming so the recorded tag still matches.
                                if (lsw4.tagName().contains("=")) {
                                    lsw4.tagName("span");
                                    rr = true;
                                }

                                dayValues.add(new String[]{lsw4.tagName(), lsw4.attr("class")});
                                ++r;
                                if (lsw4.attr("class").equals("")) {
                                    System.out.println(lsw4.tagName() + " || no name ");
                                } else {
                                    System.out.println(lsw4.tagName() + " || " + lsw4.attr("class"));
                                }
                            }
                        }
                    }
                }

                // Padding only happens on the first pass. columnCount then counts the missing slots
                // until it is overwritten with understand.size() near the end.
                while (dayValues.size() < 3) {
                    ++SharedData.columnCount;
                    dayValues.add(new String[]{"", ""});
                }

                // k is shared by all columns, so a span class already seen in an earlier column is
                // not recorded again for a later one.
                h2S = td.select("td[class=" + mergedClasses[colNum] + "]>span[class]");
                for (Element y : h2S) {

                    boolean wow = true;
                    for (String ty : k) {
                        if (ty != null && ty.equals(y.attr("class"))) {
                            wow = false;
                        }
                    }
                    if (wow) {
                        for (int x = 0; x < k.length; x++) {
                            if (k[x] == null) {
                                dataParams[colNum][x] = y.attr("class");
                                k[x] = y.attr("class");
                                break;
                            }
                        }
                    }
                }
            }

            rowIndex = 0;
            // A missing or non-numeric first row number throws here. The exception is caught below
            // and sets hasError.
            SharedData.firstLessonOffset = Integer.parseInt(td.select("tr").select("td[class=nr]").first().text());
            // The header cell count minus 2. For example, 9 header cells give 7 and 8 give 6. Any
            // result outside 6 to 7 becomes 5.
            SharedData.dayCount = td.select("tr").eq(0).select("th").size()-2;
            if(SharedData.dayCount<6 || SharedData.dayCount>7) {
                SharedData.dayCount=5;
                timetable = new String[5][td.select("tr").select("td[class=nr]").size()][3];
            }
            else{
                timetable = new String[SharedData.dayCount][td.select("tr").select("td[class=nr]").size()][3];
            }
            Log.e("ELFIRST",td.select("tr").select("td[class=nr]").first().text());
            for(Element el : td.select("tr").select("td[class=nr]")){
                Log.e("ELPOLAKO",el.text());
            }
            for (Element list : td.select("tr")) {
                // Rows with an empty or missing nr cell are skipped and do not advance rowIndex.
                // rowIndex therefore counts numbered rows only, which matches the second dimension
                // of timetable.
                if (list.select("td[class=nr]").text().equals("")) {
                    /*
                     * Line feed
                     */
                } else {
                    listElements = list.select("td[class=l]");
                    j = 0;
                    // j is bounded by the first dimension of timetable. A row with more l cells
                    // than dayCount throws, and the outer catch handles it.
                    for (Element listEl : listElements) {
                        if (rr) {
                            for (Element p : listEl.getAllElements()) {
                                if (p.tagName().contains("=")) {
                                    p.tagName("span");
                                }
                            }
                        }

                /*
                 * Dodawanie listy i tablic
                 */

                        dataText = "";
                        listElements2 = new ArrayList<>();
                        // spanX stays empty because addClass on an empty Elements touches nothing.
                        // A padding slot therefore yields no texts.
                        spanX = new Elements();

                        for (int x = 0; x < 3; x++) {
                            spanX.addClass("");
                        }

                        // This runs in reverse, so listElements2, m and every per-column array
                        // below hold dayValues[2] at index 0 and dayValues[0] at index 2.
                        for (int colNum = dayValues.size() - 1; colNum >= 0; colNum--) {
                            if (dayValues.get(colNum)[1].equals("") && !dayValues.get(colNum)[0].equals("")) {
                                listElements2.add(listEl.select(dayValues.get(colNum)[0]));
                            } else if (dayValues.get(colNum)[1].equals("") && dayValues.get(colNum)[0].equals("")) {

                                listElements2.add(spanX);
                            } else {
                                listElements2.add(
                                        listEl.select(dayValues.get(colNum)[0] + "[class=" + dayValues.get(colNum)[1] + "]")); // Data position
                            }
                        }


                        // dayValues.size() is always 3 here because of the r < 3 cap and the
                        // padding. testCount and the fixed loops of 3 rely on that.
                        String[][] m = new String[dayValues.size()][];
                        for (int x = 0; x < dayValues.size(); x++) {
                            m[x] = new String[listElements2.get(x).size()];
                        }


                        side = 0;
                        mid = 0;
                        r = 0;
                        int p = 0;
                        int[][] testCount = {{0, 0, 0},
                                {0, 0, 0}};
                        for (columnNum = 0; columnNum < listElements2.size(); columnNum++) {
                            for (Element listEl2 : listElements2.get(columnNum)) {

                                m[columnNum][p] = listEl2.text();

                                if (m[columnNum][p].length() > testCount[0][columnNum]) {
                                    testCount[0][columnNum] = m[columnNum][p].length();
                                }
                                p++;
                            }
                            p = 0;
                        }

                        int[] tt = new int[2];
                        // The column with the strictly longest text gets rank 2. On a tie for
                        // longest, tt stays {0,0}, so no ranks are set below.
                        if (testCount[0][0] > testCount[0][1] & testCount[0][0] > testCount[0][2]) {
                            // Pos 1 & 2
                            testCount[1][0] = 2;
                            tt = new int[]{1, 2};

                        } else if (testCount[0][1] > testCount[0][0] & testCount[0][1] > testCount[0][2]) {
                            // Pos 0 & 2
                            testCount[1][1] = 2;
                            tt = new int[]{0, 2};

                        } else if (testCount[0][2] > testCount[0][0] & testCount[0][2] > testCount[0][1]) {
                            // Pos 0 & 1
                            testCount[1][2] = 2;
                            tt = new int[]{0, 1};

                        }

                        // Whenever the two remaining lengths differ, tt[0] ends up with rank 1 and
                        // tt[1] with 0. Equal lengths leave both at 0.
                        if (testCount[0][tt[0]] > testCount[0][tt[1]]) {
                            testCount[1][tt[0]] = 1;
                            testCount[1][tt[1]] = 0;
                        } else if (testCount[0][tt[0]] < testCount[0][tt[1]]) {
                            testCount[1][tt[1]] = 0;
                            testCount[1][tt[0]] = 1;
                        }

                        ArrayList<int[]> n = new ArrayList<>();
                        for (columnNum = 0; columnNum < listElements2.size(); columnNum++) {
                            n.add(new int[]{m[columnNum].length, 0});
                        }

                        // When the three entry counts differ, minus becomes the smallest non-zero
                        // count and plus the largest. When they are all equal, minus stays 20 and
                        // plus stays 0.
                        int minus = 20;
                        int plus = 0;
                        if (!(n.get(0)[0] == n.get(1)[0] && n.get(0)[0] == n.get(2)[0])) {
                            for (columnNum = 0; columnNum < listElements2.size(); columnNum++) {
                                if (n.get(columnNum)[0] != 0) {
                                    minus = n.get(columnNum)[0];
                                    n.get(columnNum)[1] = 1;
                                    break;
                                }
                            }
                            for (columnNum = 0; columnNum < listElements2.size(); columnNum++) {
                                if (n.get(columnNum)[0] > plus) {
                                    plus = n.get(columnNum)[0];
                                    n.get(columnNum)[1] = 2;
                                }
                                if (n.get(columnNum)[0] == 0) {
                                    n.get(columnNum)[1] = 0;
                                }
                                if (n.get(columnNum)[0] < minus & n.get(columnNum)[0] != 0) {
                                    minus = n.get(columnNum)[0];
                                }

                            }
                        }

                        ArrayList<String[]> whereTest = new ArrayList<>();
                        for (columnNum = 0; columnNum < 3; columnNum++) {

                            boolean ee = m[0].length == m[1].length;
                            // ee is true only when all three columns have no entries.
                            ee = (ee & m[0].length == m[2].length) & m[0].length == 0;
                            if (!ee) {
                                // p is the number of entries joined per group and side is the
                                // number of groups, joined by ";;". Take counts 2, 4 and 0: the
                                // 4-column gets p 2 and side 2, giving "a b;;c d". The 2-column
                                // gives "a;;b", and the 0-column gives an empty string.
                                if (m[columnNum].length == minus) {
                                    p = 1;
                                    side = minus;
                                    mid = 1;
                                } else if (m[columnNum].length == plus) {
                                    p = plus / minus;
                                    side = minus;
                                    mid = 1;
                                } else if (m[columnNum].length == 0 || !(m[0].length == m[1].length & m[0].length == m[2].length)) {
                                    p = 0;
                                    side = 0;
                                    mid = 1;
                                } else {
                                    p = 1;
                                    side = m[columnNum].length;
                                    mid = 1;
                                }
                            } else {
                                // With all columns empty, the whole cell text goes into slot 0 and
                                // slots 1 and 2 stay empty.
                                mid2 = testCount[1][0] == 0 & testCount[1][1] == 0 & testCount[1][2] == 0 & columnNum == 0;
                                if (mid2) {
                                    dataText = listEl.text();
                                    side = 0;
                                    p = 0;
                                    mid = 1;
                                } else {
                                    mid = 0;
                                    side = 0;
                                    p = 0;
                                }
                            }


                            if (mid == 1) {
                                int entryNumber0 = 0;
                                // Checking how many entryes
                                for (r = 0; r < side; r++) {
                                    for (int x = 0; x < p; x++) {
                                        // Each entry of a group but the first is preceded by a
                                        // space. With p 3, entries a, b and c join as "a b c".
                                        if (x != 0) {
                                            dataText += " ";
                                        }
                                        dataText += m[columnNum][entryNumber0];
                                        entryNumber0++;
                                    }
                                    if (r != side - 1) {
                                        dataText += ";;";
                                    }
                                }
                            }
                            whereTest.add(new String[]{String.valueOf(testCount[1][columnNum]), dataText});

                            dataText = "";
                        }
                        // A column keeps "" unless its text holds at least one ASCII letter or
                        // digit.
                        timetable[j][rowIndex][0] = "";
                        timetable[j][rowIndex][1] = "";
                        timetable[j][rowIndex][2] = "";


                        String newGrade = "";
                        int thisNumSize = 0;
                        side = 0;
                        for (columnNum = 0; columnNum < 3; columnNum++) {
                            for (int x = 0; x < whereTest.get(columnNum)[1].length(); x++) {
                                if (String.valueOf(whereTest.get(columnNum)[1].charAt(x)).matches("[a-zA-Z0-9]+")) {
                                    newGrade = whereTest.get(columnNum)[1];
                                    timetable[j][rowIndex][columnNum] = newGrade;
                                    int letterCount = 0;
                                    int digitCount = 0;
                                    for (int x2 = 0; x2 < timetable[j][rowIndex][columnNum].length(); x2++) {
                                        if (String.valueOf(timetable[j][rowIndex][columnNum].charAt(x2)).matches("[a-zA-Z]+")) {
                                            letterCount++;
                                        } else if (String.valueOf(timetable[j][rowIndex][columnNum].charAt(x2)).matches("[0-9]+")) {
                                            digitCount++;
                                        }
                                    }
                                    // Ties count as mostly letters, so a text with no letters or
                                    // digits such as "1a" goes to index 1.
                                    if (letterCount >= digitCount) {
                                        wordCount[columnNum][1]++;
                                    } else if (letterCount < digitCount) {
                                        wordCount[columnNum][2]++;
                                    }
                                    // thisNumSize is the length of the longest stored column so
                                    // far. side moves to a column only when it is longer.
                                    if (timetable[j][rowIndex][columnNum].length() > thisNumSize) {
                                        side = columnNum;
                                        thisNumSize = timetable[j][rowIndex][columnNum].length();
                                    }
                                    break;
                                }
                            }
                        }

                        if (thisNumSize > 0) {
                            wordCount[side][0]++;
                        }

                        // Cells with j above 6 are kept in timetable but not grouped.
                        if (j == 0) {
                            lesson0.add(new String[]{timetable[j][rowIndex][0],
                                    timetable[j][rowIndex][1],
                                    timetable[j][rowIndex][2]});

                        } else if (j == 1) {
                            lesson1.add(new String[]{timetable[j][rowIndex][0],
                                    timetable[j][rowIndex][1],
                                    timetable[j][rowIndex][2]});
                        } else if (j == 2) {
                            lesson2.add(new String[]{timetable[j][rowIndex][0],
                                    timetable[j][rowIndex][1],
                                    timetable[j][rowIndex][2]});
                        } else if (j == 3) {
                            lesson3.add(new String[]{timetable[j][rowIndex][0],
                                    timetable[j][rowIndex][1],
                                    timetable[j][rowIndex][2]});
                        } else if (j == 4) {
                            lesson4.add(new String[]{timetable[j][rowIndex][0],
                                    timetable[j][rowIndex][1],
                                    timetable[j][rowIndex][2]});
                        } else if (j == 5) {
                            lesson5.add(new String[]{timetable[j][rowIndex][0],
                                    timetable[j][rowIndex][1],
                                    timetable[j][rowIndex][2]});
                        } else if (j == 6) {
                            lesson6.add(new String[]{timetable[j][rowIndex][0],
                                    timetable[j][rowIndex][1],
                                    timetable[j][rowIndex][2]});
                        }

                        log("* ~~~~~~SER: %s [p]: %s, [n]: %s, [s]: %s ", j,
                                timetable[j][rowIndex][0], timetable[j][rowIndex][1],
                                timetable[j][rowIndex][2]);
                        j++;
                    }
                    rowIndex++;

                }
            }
            dataOfLesson.add(lesson0);
            dataOfLesson.add(lesson1);
            dataOfLesson.add(lesson2);
            dataOfLesson.add(lesson3);
            dataOfLesson.add(lesson4);
            // dayCount is always 5, 6 or 7 here, so 5, 6 or 7 lists are grouped.
            if (SharedData.dayCount>=6) {
                dataOfLesson.add(lesson5);
            }
            if(SharedData.dayCount>=7){
                dataOfLesson.add(lesson6);
            }

            log("%s * %s * %s $$ %s * %s * %s $$ %s * %s * %s",
                    wordCount[0][0], wordCount[0][1], wordCount[0][2],
                    wordCount[1][0], wordCount[1][1], wordCount[1][2],
                    wordCount[2][0], wordCount[2][1], wordCount[2][2]);

            /*
             * Getting correct version of viewer
             */
            List<Integer> understand = new ArrayList<Integer>();

            //For every version of table
            for (int currentSpanNumber = 0; currentSpanNumber < 3; currentSpanNumber++) {
                //Temporary storing max value
                int tempMax[] = {0, 0};
                boolean found = false;
                // For each metric, this picks the not-yet-chosen column with the highest strictly
                // positive count. Ties go to the lower index. With counts col0 {5,5,0} and col1
                // {0,0,3}, understand becomes [0, 1].
                for (int d = 0; d < 3; d++) {
                    //Checking if value is valid
                    if (wordCount[d][currentSpanNumber] > tempMax[1] && !understand.contains(d)) {
                        tempMax[0] = d;
                        tempMax[1] = wordCount[d][currentSpanNumber];
                        found = true;
                    }
                }
                if (found) {
                    understand.add(tempMax[0]);
                }
            }

            for (int d : understand) {
                log("View %s", d);
            }


            // Only when exactly two columns were chosen does the last one decide: 1 if it has more
            // mostly-letter entries, otherwise 2. In the example above, col1 gives 2. Zero, one or
            // three chosen columns give 0.
            if (understand.size() < 3 && understand.size() > 1) {
                if (wordCount[understand.get(understand.size() - 1)][1] > wordCount[understand.get(understand.size() - 1)][2]) {
                    SharedData.typeExtend = 1;
                } else if (wordCount[understand.get(understand.size() - 1)][1] <= wordCount[understand.get(understand.size() - 1)][2]) {
                    SharedData.typeExtend = 2;
                }
            } else {
                SharedData.typeExtend = 0;
            }

            log("Checking %s", SharedData.typeExtend);


            ArrayList<ArrayList<ArrayList<String>>> testarraff = new ArrayList<>();
            for (int k0 = 0; k0 < dataOfLesson.size(); k0++) {
                // K day  I position
                ArrayList<ArrayList<String>> af = new ArrayList<>();
                for (int i = 0; i < dataOfLesson.get(k0).size(); i++) {
                    ArrayList<String> r0 = new ArrayList<>();
                    String[] brbr = dataOfLesson.get(k0).get(i);
                    int counts = 0;
                    for (String a : brbr) {
                        if (!a.equals("")) {
                            counts += 1;
                        }
                    }
                    // Rows with fewer filled cells than chosen columns are rebuilt. Other rows,
                    // including all-empty ones, copy cells in understand order.
                    if (counts != 0 && counts < understand.size()) {

                        // Six empty strings keep the inserts below and the final read of up to
                        // three entries within bounds.
                        ArrayList<String> correctValues = new ArrayList<>();

                        for (j = 0; j < 3; j++) {
                            correctValues.add("");
                        }

                        int[] x = new int[2];

                        for (int lol = 0; lol < 3; lol++) {
                            correctValues.add("");
                        }

                        for (int pos = 0; pos < 3; pos++) {
                            // x holds the index and length of the longest cell. Ties keep the
                            // first, and an all-empty row leaves index 0.
                            if (dataOfLesson.get(k0).get(i)[pos].length() > x[1]) {
                                x[1] = dataOfLesson.get(k0).get(i)[pos].length();
                                x[0] = pos;
                            }
                        }

                        log("Repair must: %s NEXT: %s NEXT INFO: %s", dataOfLesson.get(k0).get(i)[x[0]], counts, dataOfLesson.get(k0).get(i)[x[0]].split(";;").length);

                        // Check number
                        brbr = dataOfLesson.get(k0).get(i);
                        // split drops trailing empty pieces, so "a;;" counts as 1 piece, not 2.
                        int bde = brbr[x[0]].split(";;").length;

                        // brbr is the same array object as the stored row, so this split rewrites
                        // the row in place. The longest cell keeps its first piece, and the first
                        // empty other slot receives the second.
                        if (counts == 1 && bde == 2) {
                            correctValues.add(0, brbr[x[0]].split(";;")[0]);
                            for (int pos = 0; pos < 3; pos++) {
                                if (pos != x[0] && brbr[pos].equals("")) {
                                    brbr[pos] = brbr[x[0]].split(";;")[1];
                                    brbr[x[0]] = brbr[x[0]].split(";;")[0];
                                    break;
                                }
                            }
                        } else {
                            correctValues.add(0, dataOfLesson.get(k0).get(i)[x[0]]);
                        }


                        for (String yea : brbr) {
                            log("Error check: %s", yea);
                        }
                        if (counts != 1) {
                            int[][] dePos = new int[][]{{0, 0},
                                    {0, 0}};
                            int post = 0;
                            for (int pos = 0; pos < 3; pos++) {
                                if (!(pos == x[0])) {
                                    int[] size = new int[]{0, 0};
                                    for (int ch = 0; ch < dataOfLesson.get(k0).get(i)[pos].length(); ch++) {
                                        if (String.valueOf(dataOfLesson.get(k0).get(i)[pos].charAt(ch)).matches("[a-zA-Z]+")) {
                                            size[0] += 1;
                                        } else if (String.valueOf(dataOfLesson.get(k0).get(i)[pos].charAt(ch)).matches("[0-9]+")) {
                                            size[1] += 1;
                                        }
                                    }

                                    // dePos[1][0] is still 0 whenever this is tested. Any digit
                                    // therefore gives role 2, letters without digits give role 1,
                                    // and a cell with neither keeps role 0 and is not inserted.
                                    if (size[0] >= size[1] && (size[1] <= 0 || dePos[0][0] != 0 && dePos[1][0] != 0)) {
                                        if (size[0] > size[1]) {
                                            dePos[post][0] = pos;
                                            dePos[post][1] = 1;
                                        } else if (size[0] <= size[1] && size[1] > 0) {
                                            dePos[post][0] = pos;
                                            dePos[post][1] = 2;
                                        }
                                    } else {
                                        dePos[post][0] = pos;
                                        dePos[post][1] = 2;
                                    }
                                    post++;
                                }
                            }
                            for (int t = 0; t < 2; t++) {
                                if (dePos[t][1] != 0) {
                                    // Each add shifts later entries right. A cell inserted at 2
                                    // and then another at 1 end up at indexes 1 and 3.
                                    correctValues.add(dePos[t][1], dataOfLesson.get(k0).get(i)[dePos[t][0]]);
                                }

                            }
                        } else {
                            if (counts == 1 && bde == 2) {
                                int[][] dePos = new int[][]{{0, 0},
                                        {0, 0}};
                                int post = 0;
                                for (int pos = 0; pos < 3; pos++) {
                                    if (!(pos == x[0])) {
                                        int[] size = new int[]{0, 0};
                                        for (int ch = 0; ch < brbr[pos].length(); ch++) {
                                            if (String.valueOf(brbr[pos].charAt(ch)).matches("[a-zA-Z]+")) {
                                                size[0] += 1;
                                            } else if (String.valueOf(brbr[pos].charAt(ch)).matches("[0-9]+")) {
                                                size[1] += 1;
                                            }
                                        }
                                        log("size: %s, %s", size[0], size[1]);
                                        if (size[0] >= size[1] && (size[1] <= 0 || dePos[0][0] != 0 && dePos[1][0] != 0)) {
                                            if (size[0] > size[1]) {
                                                dePos[post][0] = pos;
                                                dePos[post][1] = 1;
                                            } else if (size[0] <= size[1] && size[1] > 0) {
                                                dePos[post][0] = pos;
                                                dePos[post][1] = 2;
                                            }
                                        } else {
                                            dePos[post][0] = pos;
                                            dePos[post][1] = 2;
                                        }
                                        post++;
                                    }

                                }

                                log("REPAIT THIS SHIT SUCCES %s %s", dePos[0][0], dePos[0][1]);
                                for (int t = 0; t < 2; t++) {
                                    if (dePos[t][1] != 0) {
                                        correctValues.add(dePos[t][1], brbr[dePos[t][0]]);
                                    }
                                }
                            }
                        }

                        for (String test : correctValues) {
                            log("Last check: %s", test);
                        }

                        // Only the first understand.size() entries are kept. With an empty
                        // understand, the row becomes an empty list.
                        for (int pos = 0; pos < understand.size(); pos++) {
                            r0.add(correctValues.get(pos));
                        }
                    } else {
                        for (int pos = 0; pos < understand.size(); pos++) {
                            r0.add(dataOfLesson.get(k0).get(i)[understand.get(pos)]);
                        }
                    }
                    af.add(r0);
                }
                testarraff.add(af);
            }
            SharedData.columnCount = understand.size();
            SharedData.cells = testarraff;

            // Only 20 slots exist. A table with more numbered rows throws, and the outer catch
            // handles it.
            String[] rowLius = new String[20];

            int e = 0;
            for (Element e1 : td.select("tr")) {
                if (!e1.select("td[class=nr]").text().equals("")) {
                    rowLius[e] = e1.select("td[class=nr]").text();
                    e++;
                }
            }

            rowNumbers = new String[e];
            System.arraycopy(rowLius, 0, rowNumbers, 0, e);

            // The timestamp uses the device's default time zone.
            SimpleDateFormat dateFormatz = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();

            // When no column could be identified, the loader is flagged to retry.
            if (SharedData.columnCount == 0) {
                SubstitutionLoader.retryFlag = true;
            }

            SharedData.updateStamp = String.valueOf(dateFormatz.format(date));
        } catch (Exception ex) {
            // Every failure ends here. Callers see only hasError, not the exception.
            SubstitutionLoader.hasError = true;
            ex.printStackTrace();
        }
        return lessonList;

    }


    /**
     * str is a format pattern, so a literal % in it, including in concatenated cell text, must be
     * written %%.
     */
    private static void log(String str, Object... args) {
        System.out.println(String.format(str, args));
    }
}

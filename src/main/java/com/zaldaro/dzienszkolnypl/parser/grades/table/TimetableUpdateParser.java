/*
 * Turns one class's timetable page into per-day lesson rows for SharedData. It first reads hour
 * labels, the distinct td classes and up to three value tags found inside the l cells. Then, for
 * each numbered row and each l cell, it splits the cell into three texts and counts, per column,
 * how often each column holds the longest, the letter-heavy or the digit-heavy text. Those counts
 * choose the column order and typeExtend. Finally every stored row is reordered or repaired into
 * SharedData.cells, and row numbers, counts and the update stamp are written. Everything is passed
 * on through static fields, which TimetableUpdateLoader reads afterwards.
 */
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
public class TimetableUpdateParser {

    /**
     * Counts the numbered rows processed. After a full parse it equals the number of nr rows.
     */
    public static int rowIndex;
    /**
     * Indexed [day][numbered row][3 texts]. It is replaced near the start of every parse, before
     * any row is filled.
     */
    public static String[][][] timetable;
    /**
     * The texts of the non-empty nr cells, in table order.
     */
    public static String[] rowNumbers;

    /**
     * SharedData.classId is set before parsing starts. The array parseTimetable returns is not kept.
     */
    public TimetableUpdateParser(final Integer classId, final Document page) {
        SharedData.classId = classId;
        parseTimetable(page);
    }

    /**
     * Any exception inside sets SharedData values, TimetableUpdateLoader.hasError and the static
     * fields only up to the point of failure. Earlier assignments such as hours stay as
     * they were written.
     */
    public static String[][][] parseTimetable(Document page) {
        String[][][] lessonList = new String[20][6][20];
        try {
            /*
             * Inicialization of variables
             */
            // Grouped lessons values
            ArrayList<ArrayList<String[]>> lessonsByDay = new ArrayList<>();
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

            Elements table;
            Elements hourCells;
            Elements allCells, spanCells, emptySlot;
            Elements lessonCells;
            ArrayList<Elements> columnElements;

            // Counts
            int side, joinEntries, j, r;

            // The first index is the value column (0 to 2, in columnElements order). The second
            // index is the metric named in the comment.
            int[][] wordCount = {{0, 0, 0},
                    {0, 0, 0},
                    {0, 0, 0}}; // [0] longest entries, [1] entries with mostly letters, [2] entries with mostly digits


            // Text position
            boolean wholeCell = false;
            String dataText = "";

            /*
             * Getting basic informations of raw HTML
             */
            table = page.select("table[class=tabela]");
            // Hour labels come from the g cells, in document order.
            hourCells = table.select("tr>td[class=g]");
            // Every td is used only to collect the distinct class values below.
            allCells = table.select("tr>td");


            // Only 20 slots exist. Distinct classes after the twentieth are silently dropped.
            String[] cellClasses = new String[20]; //COL wszystkie wartosci
            String[] spanClasses = new String[20]; //SPAN wszystkie wartosci

            // Set when a tag name had to be replaced with "span"
            boolean renamedTags = false;

            int columnNum;

            /*
             * Getting week names from header and ad it to list
             */
            List<String> hourNames = new ArrayList<String>();
            for (Element currentElement : hourCells) {
                hourNames.add(currentElement.text());
            }
            SharedData.hours = new String[hourNames.size()];
            hourNames.toArray(SharedData.hours);

            // Collects distinct td class values in first-seen order. Because slots fill from the
            // front, the non-null entries are always contiguous, so the arraycopy below takes all
            // of them.
            for (Element cell : allCells) {
                // The inner loop checks every slot even after a match.
                boolean isNew = true;
                for (String seen : cellClasses) {
                    if (seen != null && seen.equals(cell.attr("class"))) {
                        isNew = false;
                    }
                }
                if (isNew) {
                    for (int x = 0; x < cellClasses.length; x++) {
                        if (cellClasses[x] == null) {
                            cellClasses[x] = cell.attr("class");
                            break;
                        }
                    }
                }
            }

            // Count of day-types in this substitution plan
            int numberOfTypes = 0;

            // Counts the filled slots, which are always at the front.
            for (int x = 0; x < cellClasses.length; x++) {
                if (cellClasses[x] != null) {
                    numberOfTypes++;
                }
            }

            // Copy distinct classes to mergedClasses
            String[] mergedClasses = new String[numberOfTypes];
            System.arraycopy(cellClasses, 0, mergedClasses, 0, numberOfTypes);

            // Each entry is {tag name, class}. {"", ""} marks a padding slot.
            List<String[]> valueTags = new ArrayList();
            String[][] spanClassesByColumn = new String[numberOfTypes][20];
            // r counts the recorded value tags and is never reset in this loop, which is what caps
            // valueTags at three.
            r = 0;
            for (int colNum = 0; colNum < numberOfTypes; colNum++) {
                // This selector is the same on every pass, whatever colNum is. Later passes rescan
                // the same cells, and the r < 3 cap, which is never reset, keeps valueTags at
                // three entries.
                String lessonCellSelector = "td[class=\"l\"]";

                for (Element lessonCell : table.select(lessonCellSelector)) {
                    for (Element element : lessonCell.getAllElements()) {
                        // Only leaf elements with text count. Two tags that share a class count
                        // once, because the match is on class alone.
                        if (element.children().size() == 0
                                && (!element.text().equals("") && !element.className().equals("l"))) {
                            boolean found = false;
                            // A tag counts as known if any recorded entry has the same class,
                            // whatever its tag name.
                            for (j = 0; j < valueTags.size(); ++j) {
                                if (valueTags.get(j)[1].equals(element.attr("class"))) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found && r < 3) {
                                // A tag name containing "=" cannot be used in a selector. It is
                                // renamed to span, and renamedTags makes every row below apply the same
                                // renaming so the recorded tag still matches.
                                if (element.tagName().contains("=")) {
                                    element.tagName("span");
                                    renamedTags = true;
                                }

                                // Recorded in the order first met while scanning the l cells.
                                valueTags.add(new String[]{element.tagName(), element.attr("class")});
                                ++r;
                                if (element.attr("class").equals("")) {
                                    System.out.println(element.tagName() + " || no name ");
                                } else {
                                    System.out.println(element.tagName() + " || " + element.attr("class"));
                                }
                            }
                        }
                    }
                }

                // Padding only happens on the first pass. columnCount then counts the missing slots
                // until it is overwritten with chosenColumns.size() near the end.
                while (valueTags.size() < 3) {
                    // On the first pass one padding entry is added per missing tag. Later passes
                    // find three entries already and skip this.
                    ++SharedData.columnCount;
                    valueTags.add(new String[]{"", ""});
                }

                // spanClasses is shared by all columns, so a span class already seen in an earlier column is
                // not recorded again for a later one.
                spanCells = table.select("td[class=" + mergedClasses[colNum] + "]>span[class]");
                // Each span class is stored in the first free slot of both arrays.
                for (Element span : spanCells) {

                    boolean isNew = true;
                    for (String seen : spanClasses) {
                        if (seen != null && seen.equals(span.attr("class"))) {
                            isNew = false;
                        }
                    }
                    if (isNew) {
                        for (int x = 0; x < spanClasses.length; x++) {
                            if (spanClasses[x] == null) {
                                spanClassesByColumn[colNum][x] = span.attr("class");
                                spanClasses[x] = span.attr("class");
                                break;
                            }
                        }
                    }
                }
            }

            // rowIndex is static, so it has to be reset for every parse.
            rowIndex = 0;
            // A missing or non-numeric first row number throws here. The exception is caught below
            // and sets hasError.
            SharedData.firstLessonOffset = Integer.parseInt(table.select("tr").select("td[class=nr]").first().text());
            // The header cell count minus 2. For example, 9 header cells give 7 and 8 give 6. Any
            // result outside 6 to 7 becomes 5.
            SharedData.dayCount = table.select("tr").eq(0).select("th").size()-2;
            // With 9 header cells dayCount becomes 7; with 4 it is -2 and falls back to 5.
            if(SharedData.dayCount<6 || SharedData.dayCount>7) {
                SharedData.dayCount=5;
                // The second dimension is the number of nr cells. Rows with an nr cell of empty
                // text do not advance rowIndex, so they leave trailing slots null.
                timetable = new String[5][table.select("tr").select("td[class=nr]").size()][3];
            }
            else{
                timetable = new String[SharedData.dayCount][table.select("tr").select("td[class=nr]").size()][3];
            }
            // first() here finds the same cell that gave firstLessonOffset.
            Log.e("ELFIRST",table.select("tr").select("td[class=nr]").first().text());
            for(Element el : table.select("tr").select("td[class=nr]")){
                Log.e("ELPOLAKO",el.text());
            }
            // Walks every tr in document order, header rows included.
            for (Element row : table.select("tr")) {
                // Rows with an empty or missing nr cell are skipped and do not advance rowIndex.
                // rowIndex therefore counts numbered rows only, which matches the second dimension
                // of timetable.
                if (row.select("td[class=nr]").text().equals("")) {
                    /*
                     * Line feed
                     */
                } else {
                    // Only this row's l cells are taken, and each one is one day.
                    lessonCells = row.select("td[class=l]");
                    // j is the day index and restarts at 0 in every row.
                    j = 0;
                    // j is bounded by the first dimension of timetable. A row with more l cells
                    // than dayCount throws, and the outer catch handles it.
                    for (Element lessonCell : lessonCells) {
                        // The tag renaming from the scan above is repeated so the recorded tag
                        // names still match inside this cell.
                        if (renamedTags) {
                            for (Element p : lessonCell.getAllElements()) {
                                if (p.tagName().contains("=")) {
                                    p.tagName("span");
                                }
                            }
                        }

                /*
                 * Dodawanie listy i tablic
                 */

                        dataText = "";
                        // Rebuilt for every cell so entries never carry over between cells.
                        columnElements = new ArrayList<>();
                        // emptySlot stays empty because addClass on an empty Elements touches nothing.
                        // A padding slot therefore yields no texts.
                        emptySlot = new Elements();

                        for (int x = 0; x < 3; x++) {
                            emptySlot.addClass("");
                        }

                        // This runs in reverse, so columnElements, entryTexts and every per-column array
                        // below hold valueTags[2] at index 0 and valueTags[0] at index 2.
                        for (int colNum = valueTags.size() - 1; colNum >= 0; colNum--) {
                            // An entry with a tag but no class selects by tag name alone.
                            if (valueTags.get(colNum)[1].equals("") && !valueTags.get(colNum)[0].equals("")) {
                                columnElements.add(lessonCell.select(valueTags.get(colNum)[0]));
                            } else if (valueTags.get(colNum)[1].equals("") && valueTags.get(colNum)[0].equals("")) {

                                // A padding entry adds the empty slot, so that column has no
                                // entries.
                                columnElements.add(emptySlot);
                            } else {
                                // For example, {"span", "p"} selects span[class=p], an exact match
                                // on the class attribute.
                                columnElements.add(
                                        lessonCell.select(valueTags.get(colNum)[0] + "[class=" + valueTags.get(colNum)[1] + "]")); // Data position
                            }
                        }


                        // valueTags.size() is always 3 here because of the r < 3 cap and the
                        // padding. lengthRanks and the fixed loops of 3 rely on that.
                        String[][] entryTexts = new String[valueTags.size()][];
                        // Each column's array is sized to the number of elements it matched.
                        for (int x = 0; x < valueTags.size(); x++) {
                            entryTexts[x] = new String[columnElements.get(x).size()];
                        }


                        // These counters are reset for every cell.
                        side = 0;
                        joinEntries = 0;
                        r = 0;
                        int p = 0;
                        // Row 0 holds the longest text length per column. Row 1 holds the rank
                        // from 0 to 2 that is worked out below.
                        int[][] lengthRanks = {{0, 0, 0},
                                {0, 0, 0}};
                        for (columnNum = 0; columnNum < columnElements.size(); columnNum++) {
                            for (Element entry : columnElements.get(columnNum)) {

                                // p is the entry index within the current column and returns to 0
                                // after each column.
                                entryTexts[columnNum][p] = entry.text();

                                if (entryTexts[columnNum][p].length() > lengthRanks[0][columnNum]) {
                                    lengthRanks[0][columnNum] = entryTexts[columnNum][p].length();
                                }
                                p++;
                            }
                            p = 0;
                        }

                        // Stays {0,0} when no single column is longest.
                        int[] otherColumns = new int[2];
                        // The column with the strictly longest text gets rank 2. On a tie for
                        // longest, otherColumns stays {0,0}, so no ranks are set below.
                        if (lengthRanks[0][0] > lengthRanks[0][1] & lengthRanks[0][0] > lengthRanks[0][2]) {
                            // Pos 1 & 2
                            lengthRanks[1][0] = 2;
                            // The two columns that are not the longest are compared next.
                            otherColumns = new int[]{1, 2};

                        } else if (lengthRanks[0][1] > lengthRanks[0][0] & lengthRanks[0][1] > lengthRanks[0][2]) {
                            // Pos 0 & 2
                            lengthRanks[1][1] = 2;
                            otherColumns = new int[]{0, 2};

                        } else if (lengthRanks[0][2] > lengthRanks[0][0] & lengthRanks[0][2] > lengthRanks[0][1]) {
                            // Pos 0 & 1
                            lengthRanks[1][2] = 2;
                            otherColumns = new int[]{0, 1};

                        }

                        // Whenever the two remaining lengths differ, otherColumns[0] ends up with rank 1 and
                        // otherColumns[1] with 0. Equal lengths leave both at 0.
                        if (lengthRanks[0][otherColumns[0]] > lengthRanks[0][otherColumns[1]]) {
                            // For example, lengths 12, 3 and 5: column 0 gets rank 2, column 2
                            // gets 1 and column 1 gets 0.
                            lengthRanks[1][otherColumns[0]] = 1;
                            lengthRanks[1][otherColumns[1]] = 0;
                        } else if (lengthRanks[0][otherColumns[0]] < lengthRanks[0][otherColumns[1]]) {
                            lengthRanks[1][otherColumns[1]] = 0;
                            lengthRanks[1][otherColumns[0]] = 1;
                        }

                        // Element 0 is the column's entry count, which is what minus and plus are
                        // worked out from.
                        ArrayList<int[]> entryCounts = new ArrayList<>();
                        for (columnNum = 0; columnNum < columnElements.size(); columnNum++) {
                            entryCounts.add(new int[]{entryTexts[columnNum].length, 0});
                        }

                        // When the three entry counts differ, minus becomes the smallest non-zero
                        // count and plus the largest. When they are all equal, minus stays 20 and
                        // plus stays 0.
                        int minus = 20;
                        int plus = 0;
                        // This assumes exactly three columns, which the padding to three value
                        // tags ensures.
                        if (!(entryCounts.get(0)[0] == entryCounts.get(1)[0] && entryCounts.get(0)[0] == entryCounts.get(2)[0])) {
                            for (columnNum = 0; columnNum < columnElements.size(); columnNum++) {
                                if (entryCounts.get(columnNum)[0] != 0) {
                                    // The first non-zero count seeds minus, and the loop below
                                    // lowers it further.
                                    minus = entryCounts.get(columnNum)[0];
                                    entryCounts.get(columnNum)[1] = 1;
                                    break;
                                }
                            }
                            for (columnNum = 0; columnNum < columnElements.size(); columnNum++) {
                                // A strict > keeps the first column that reaches the largest
                                // count.
                                if (entryCounts.get(columnNum)[0] > plus) {
                                    plus = entryCounts.get(columnNum)[0];
                                    entryCounts.get(columnNum)[1] = 2;
                                }
                                if (entryCounts.get(columnNum)[0] == 0) {
                                    entryCounts.get(columnNum)[1] = 0;
                                }
                                // The non-short-circuit & evaluates both sides but gives the same
                                // result as && here.
                                if (entryCounts.get(columnNum)[0] < minus & entryCounts.get(columnNum)[0] != 0) {
                                    minus = entryCounts.get(columnNum)[0];
                                }

                            }
                        }

                        // Holds {rank, joined text} per column index. Only the text is read
                        // afterwards.
                        ArrayList<String[]> joinedColumns = new ArrayList<>();
                        for (columnNum = 0; columnNum < 3; columnNum++) {

                            boolean allEmpty = entryTexts[0].length == entryTexts[1].length;
                            // allEmpty is true only when all three columns have no entries.
                            allEmpty = (allEmpty & entryTexts[0].length == entryTexts[2].length) & entryTexts[0].length == 0;
                            if (!allEmpty) {
                                // p is the number of entries joined per group and side is the
                                // number of groups, joined by ";;". Take counts 2, 4 and 0: the
                                // 4-column gets p 2 and side 2, giving "a b;;c d". The 2-column
                                // gives "a;;b", and the 0-column gives an empty string.
                                if (entryTexts[columnNum].length == minus) {
                                    // The column with the fewest entries puts one entry in each
                                    // group.
                                    p = 1;
                                    side = minus;
                                    joinEntries = 1;
                                } else if (entryTexts[columnNum].length == plus) {
                                    // This is integer division. Counts 5 and 2 give p 2 and side
                                    // 2, so only four of the five entries are joined.
                                    p = plus / minus;
                                    side = minus;
                                    joinEntries = 1;
                                } else if (entryTexts[columnNum].length == 0 || !(entryTexts[0].length == entryTexts[1].length & entryTexts[0].length == entryTexts[2].length)) {
                                    // A middle count, such as 3 among 2, 3 and 4, or a column with
                                    // no entries, contributes an empty text.
                                    p = 0;
                                    side = 0;
                                    joinEntries = 1;
                                } else {
                                    // Reached only when all three counts are equal and non-zero.
                                    // Each entry is then its own group, so two entries give
                                    // "a;;b".
                                    p = 1;
                                    side = entryTexts[columnNum].length;
                                    joinEntries = 1;
                                }
                            } else {
                                // With all columns empty, the whole cell text goes into slot 0 and
                                // slots 1 and 2 stay empty.
                                wholeCell = lengthRanks[1][0] == 0 & lengthRanks[1][1] == 0 & lengthRanks[1][2] == 0 & columnNum == 0;
                                // With no entries every length is 0 and no rank is set, so this
                                // holds exactly for columnNum 0.
                                if (wholeCell) {
                                    dataText = lessonCell.text();
                                    side = 0;
                                    p = 0;
                                    joinEntries = 1;
                                } else {
                                    joinEntries = 0;
                                    side = 0;
                                    p = 0;
                                }
                            }


                            // joinEntries 0 leaves dataText empty for this column.
                            if (joinEntries == 1) {
                                int entryNumber = 0;
                                // Checking how many entryes
                                for (r = 0; r < side; r++) {
                                    for (int x = 0; x < p; x++) {
                                        // Each entry of a group but the first is preceded by a
                                        // space. With p 3, entries a, b and c join as "a b c".
                                        if (x != 0) {
                                            dataText += " ";
                                        }
                                        dataText += entryTexts[columnNum][entryNumber];
                                        entryNumber++;
                                    }
                                    if (r != side - 1) {
                                        dataText += ";;";
                                    }
                                }
                            }
                            joinedColumns.add(new String[]{String.valueOf(lengthRanks[1][columnNum]), dataText});

                            // Cleared so the next column starts from an empty text.
                            dataText = "";
                        }
                        // A column keeps "" unless its text holds at least one ASCII letter or
                        // digit.
                        timetable[j][rowIndex][0] = "";
                        timetable[j][rowIndex][1] = "";
                        timetable[j][rowIndex][2] = "";


                        // The reset side is reused here as the index of the longest stored column.
                        String cellText = "";
                        int longestLength = 0;
                        side = 0;
                        for (columnNum = 0; columnNum < 3; columnNum++) {
                            // The scan stops at the first ASCII letter or digit: the column is
                            // stored and counted, then the break ends the scan.
                            for (int x = 0; x < joinedColumns.get(columnNum)[1].length(); x++) {
                                if (String.valueOf(joinedColumns.get(columnNum)[1].charAt(x)).matches("[a-zA-Z0-9]+")) {
                                    cellText = joinedColumns.get(columnNum)[1];
                                    timetable[j][rowIndex][columnNum] = cellText;
                                    int letterCount = 0;
                                    int digitCount = 0;
                                    for (int x2 = 0; x2 < timetable[j][rowIndex][columnNum].length(); x2++) {
                                        // Non-ASCII letters count as neither letters nor digits.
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
                                    // longestLength is the length of the longest stored column so
                                    // far. side moves to a column only when it is longer.
                                    if (timetable[j][rowIndex][columnNum].length() > longestLength) {
                                        // A strict > lets ties keep the lower column.
                                        side = columnNum;
                                        longestLength = timetable[j][rowIndex][columnNum].length();
                                    }
                                    break;
                                }
                            }
                        }

                        // Only a cell with at least one stored text adds to a column's longest
                        // count.
                        if (longestLength > 0) {
                            wordCount[side][0]++;
                        }

                        // Cells with j above 6 are kept in timetable but not grouped.
                        if (j == 0) {
                            // Each day's list gets a copy of the three texts, one row per numbered
                            // row.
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

                        // The cell texts are passed as arguments, not in the pattern, so a % in
                        // them does not break the format.
                        log("* ~~~~~~SER: %s [p]: %s, [n]: %s, [s]: %s ", j,
                                timetable[j][rowIndex][0], timetable[j][rowIndex][1],
                                timetable[j][rowIndex][2]);
                        j++;
                    }
                    // Advances only after a row that has a non-empty nr cell.
                    rowIndex++;

                }
            }
            // Days 0 to 4 are always grouped.
            lessonsByDay.add(lesson0);
            lessonsByDay.add(lesson1);
            lessonsByDay.add(lesson2);
            lessonsByDay.add(lesson3);
            lessonsByDay.add(lesson4);
            // dayCount is always 5, 6 or 7 here, so 5, 6 or 7 lists are grouped.
            if (SharedData.dayCount>=6) {
                lessonsByDay.add(lesson5);
            }
            if(SharedData.dayCount>=7){
                lessonsByDay.add(lesson6);
            }

            log("%s * %s * %s $$ %s * %s * %s $$ %s * %s * %s",
                    wordCount[0][0], wordCount[0][1], wordCount[0][2],
                    wordCount[1][0], wordCount[1][1], wordCount[1][2],
                    wordCount[2][0], wordCount[2][1], wordCount[2][2]);

            /*
             * Getting correct version of viewer
             */
            List<Integer> chosenColumns = new ArrayList<Integer>();

            //For every version of table
            for (int currentSpanNumber = 0; currentSpanNumber < 3; currentSpanNumber++) {
                //Temporary storing max value
                int tempMax[] = {0, 0};
                // found stays false when every remaining count for this metric is 0, and then
                // nothing is added.
                boolean found = false;
                // For each metric, this picks the not-yet-chosen column with the highest strictly
                // positive count. Ties go to the lower index. With counts col0 {5,5,0} and col1
                // {0,0,3}, chosenColumns becomes [0, 1].
                for (int d = 0; d < 3; d++) {
                    //Checking if value is valid
                    if (wordCount[d][currentSpanNumber] > tempMax[1] && !chosenColumns.contains(d)) {
                        // Only a count strictly above the current best replaces it, which is why
                        // ties go to the lower index.
                        tempMax[0] = d;
                        tempMax[1] = wordCount[d][currentSpanNumber];
                        found = true;
                    }
                }
                if (found) {
                    chosenColumns.add(tempMax[0]);
                }
            }

            for (int d : chosenColumns) {
                log("View %s", d);
            }


            // Only when exactly two columns were chosen does the last one decide: 1 if it has more
            // mostly-letter entries, otherwise 2. In the example above, col1 gives 2. Zero, one or
            // three chosen columns give 0.
            if (chosenColumns.size() < 3 && chosenColumns.size() > 1) {
                if (wordCount[chosenColumns.get(chosenColumns.size() - 1)][1] > wordCount[chosenColumns.get(chosenColumns.size() - 1)][2]) {
                    SharedData.typeExtend = 1;
                } else if (wordCount[chosenColumns.get(chosenColumns.size() - 1)][1] <= wordCount[chosenColumns.get(chosenColumns.size() - 1)][2]) {
                    // This condition is the complement of the one above, so the else branch always
                    // gives 2.
                    SharedData.typeExtend = 2;
                }
            } else {
                SharedData.typeExtend = 0;
            }

            log("Checking %s", SharedData.typeExtend);


            // Indexed as days[day][row], where each row is a list of chosenColumns.size() texts.
            ArrayList<ArrayList<ArrayList<String>>> days = new ArrayList<>();
            for (int k0 = 0; k0 < lessonsByDay.size(); k0++) {
                // K day  I position
                ArrayList<ArrayList<String>> dayRows = new ArrayList<>();
                for (int i = 0; i < lessonsByDay.get(k0).size(); i++) {
                    ArrayList<String> row = new ArrayList<>();
                    String[] rowCells = lessonsByDay.get(k0).get(i);
                    // Counts how many of the three texts are non-empty. The texts are never null,
                    // since every slot was set to "" first.
                    int filledCount = 0;
                    for (String a : rowCells) {
                        if (!a.equals("")) {
                            filledCount += 1;
                        }
                    }
                    // Rows with fewer filled cells than chosen columns are rebuilt. Other rows,
                    // including all-empty ones, copy cells in chosenColumns order.
                    if (filledCount != 0 && filledCount < chosenColumns.size()) {

                        // Six empty strings keep the inserts below and the final read of up to
                        // three entries within bounds.
                        ArrayList<String> correctValues = new ArrayList<>();

                        for (j = 0; j < 3; j++) {
                            correctValues.add("");
                        }

                        // x holds {index, length}.
                        int[] x = new int[2];

                        for (int pad = 0; pad < 3; pad++) {
                            correctValues.add("");
                        }

                        for (int pos = 0; pos < 3; pos++) {
                            // x holds the index and length of the longest cell. Ties keep the
                            // first, and an all-empty row leaves index 0.
                            if (lessonsByDay.get(k0).get(i)[pos].length() > x[1]) {
                                x[1] = lessonsByDay.get(k0).get(i)[pos].length();
                                x[0] = pos;
                            }
                        }

                        // The text is passed as an argument, so ";;" and % in it are logged as
                        // they are.
                        log("Repair must: %s NEXT: %s NEXT INFO: %s", lessonsByDay.get(k0).get(i)[x[0]], filledCount, lessonsByDay.get(k0).get(i)[x[0]].split(";;").length);

                        // Check number
                        rowCells = lessonsByDay.get(k0).get(i);
                        // split drops trailing empty pieces, so "a;;" counts as 1 piece, not 2.
                        int pieceCount = rowCells[x[0]].split(";;").length;

                        // rowCells is the same array object as the stored row, so this split rewrites
                        // the row in place. The longest cell keeps its first piece, and the first
                        // empty other slot receives the second.
                        if (filledCount == 1 && pieceCount == 2) {
                            // Inserting at 0 shifts the six empty strings right. With a lone cell
                            // "Mat;;12" at index 0, correctValues starts "Mat" and rowCells
                            // becomes {"Mat","12",""}.
                            correctValues.add(0, rowCells[x[0]].split(";;")[0]);
                            for (int pos = 0; pos < 3; pos++) {
                                if (pos != x[0] && rowCells[pos].equals("")) {
                                    rowCells[pos] = rowCells[x[0]].split(";;")[1];
                                    rowCells[x[0]] = rowCells[x[0]].split(";;")[0];
                                    break;
                                }
                            }
                        } else {
                            // Otherwise the longest cell goes to the front unchanged.
                            correctValues.add(0, lessonsByDay.get(k0).get(i)[x[0]]);
                        }


                        for (String value : rowCells) {
                            log("Error check: %s", value);
                        }
                        // With filledCount below chosenColumns.size() and at most three columns,
                        // this branch means two filled cells with three columns chosen.
                        if (filledCount != 1) {
                            int[][] roles = new int[][]{{0, 0},
                                    {0, 0}};
                            int roleIndex = 0;
                            // Only the two positions other than the longest are classified.
                            // roleIndex takes the values 0 and 1.
                            for (int pos = 0; pos < 3; pos++) {
                                if (!(pos == x[0])) {
                                    int[] size = new int[]{0, 0};
                                    for (int ch = 0; ch < lessonsByDay.get(k0).get(i)[pos].length(); ch++) {
                                        if (String.valueOf(lessonsByDay.get(k0).get(i)[pos].charAt(ch)).matches("[a-zA-Z]+")) {
                                            size[0] += 1;
                                        } else if (String.valueOf(lessonsByDay.get(k0).get(i)[pos].charAt(ch)).matches("[0-9]+")) {
                                            size[1] += 1;
                                        }
                                    }

                                    // roles[1][0] is still 0 whenever this is tested. Any digit
                                    // therefore gives role 2, letters without digits give role 1,
                                    // and a cell with neither keeps role 0 and is not inserted.
                                    if (size[0] >= size[1] && (size[1] <= 0 || roles[0][0] != 0 && roles[1][0] != 0)) {
                                        if (size[0] > size[1]) {
                                            roles[roleIndex][0] = pos;
                                            roles[roleIndex][1] = 1;
                                        } else if (size[0] <= size[1] && size[1] > 0) {
                                            roles[roleIndex][0] = pos;
                                            roles[roleIndex][1] = 2;
                                        }
                                    } else {
                                        roles[roleIndex][0] = pos;
                                        roles[roleIndex][1] = 2;
                                    }
                                    // Advances even when the role stays 0, so each position keeps
                                    // its own slot.
                                    roleIndex++;
                                }
                            }
                            // Roles are inserted in position order, so the later insert can shift
                            // the earlier one.
                            for (int t = 0; t < 2; t++) {
                                if (roles[t][1] != 0) {
                                    // Each add shifts later entries right. A cell inserted at 2
                                    // and then another at 1 end up at indexes 1 and 3.
                                    correctValues.add(roles[t][1], lessonsByDay.get(k0).get(i)[roles[t][0]]);
                                }

                            }
                        } else {
                            // Continuing the "Mat;;12" example: position 1 holds "12" and gets
                            // role 2, while the empty position 2 gets role 0. correctValues
                            // becomes "Mat", "", "12", and those are the three texts kept.
                            if (filledCount == 1 && pieceCount == 2) {
                                int[][] roles = new int[][]{{0, 0},
                                        {0, 0}};
                                int roleIndex = 0;
                                for (int pos = 0; pos < 3; pos++) {
                                    if (!(pos == x[0])) {
                                        int[] size = new int[]{0, 0};
                                        for (int ch = 0; ch < rowCells[pos].length(); ch++) {
                                            if (String.valueOf(rowCells[pos].charAt(ch)).matches("[a-zA-Z]+")) {
                                                size[0] += 1;
                                            } else if (String.valueOf(rowCells[pos].charAt(ch)).matches("[0-9]+")) {
                                                size[1] += 1;
                                            }
                                        }
                                        log("size: %s, %s", size[0], size[1]);
                                        if (size[0] >= size[1] && (size[1] <= 0 || roles[0][0] != 0 && roles[1][0] != 0)) {
                                            if (size[0] > size[1]) {
                                                roles[roleIndex][0] = pos;
                                                roles[roleIndex][1] = 1;
                                            } else if (size[0] <= size[1] && size[1] > 0) {
                                                roles[roleIndex][0] = pos;
                                                roles[roleIndex][1] = 2;
                                            }
                                        } else {
                                            roles[roleIndex][0] = pos;
                                            roles[roleIndex][1] = 2;
                                        }
                                        roleIndex++;
                                    }

                                }

                                log("REPAIT THIS SHIT SUCCES %s %s", roles[0][0], roles[0][1]);
                                for (int t = 0; t < 2; t++) {
                                    if (roles[t][1] != 0) {
                                        correctValues.add(roles[t][1], rowCells[roles[t][0]]);
                                    }
                                }
                            }
                        }

                        for (String value : correctValues) {
                            log("Last check: %s", value);
                        }

                        // Only the first chosenColumns.size() entries are kept. With an empty
                        // chosenColumns, the row becomes an empty list.
                        for (int pos = 0; pos < chosenColumns.size(); pos++) {
                            // The leading entries are kept in order: the longest cell first, then
                            // the classified cells wherever their inserts put them.
                            row.add(correctValues.get(pos));
                        }
                    } else {
                        // Empty rows and rows with enough texts are copied in chosenColumns order,
                        // so with chosenColumns [2, 0] a row {a, b, c} becomes [c, a].
                        for (int pos = 0; pos < chosenColumns.size(); pos++) {
                            row.add(lessonsByDay.get(k0).get(i)[chosenColumns.get(pos)]);
                        }
                    }
                    // Every row of the day is kept, even an empty one, so row positions line up
                    // with rowNumbers.
                    dayRows.add(row);
                }
                days.add(dayRows);
            }
            // Replaces the padding count from earlier with the number of chosen columns.
            SharedData.columnCount = chosenColumns.size();
            // SharedData.cells is replaced as a whole, and the per-day lists are not reused.
            SharedData.cells = days;

            // Only 20 slots exist. A table with more numbered rows throws, and the outer catch
            // handles it.
            String[] rowNumberTexts = new String[20];

            int numberedRows = 0;
            for (Element tableRow : table.select("tr")) {
                // The same non-empty test as the main loop, so these numbers line up with the
                // timetable rows.
                if (!tableRow.select("td[class=nr]").text().equals("")) {
                    rowNumberTexts[numberedRows] = tableRow.select("td[class=nr]").text();
                    numberedRows++;
                }
            }

            // Trimmed to the rows actually found.
            rowNumbers = new String[numberedRows];
            System.arraycopy(rowNumberTexts, 0, rowNumbers, 0, numberedRows);

            // The timestamp uses the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();

            // When no column could be identified, the loader is flagged to retry.
            if (SharedData.columnCount == 0) {
                // The loader reads this flag in onPostExecute.
                TimetableUpdateLoader.retryFlag = true;
            }

            // Set only when the parse reaches this point without an exception.
            SharedData.updateStamp = dateFormat.format(date);
        } catch (Exception ex) {
            // Every failure ends here. Callers see only hasError, not the exception.
            TimetableUpdateLoader.hasError = true;
            // The stack trace is printed to standard error.
            ex.printStackTrace();
        }
        return lessonList;

    }


    /**
     * str is a format pattern, so a literal % in it, including in concatenated cell text, must be
     * written %%.
     */
    private static void log(String str, Object... args) {
        // Output goes to standard output, not to Android's Log.
        System.out.println(String.format(str, args));
    }
}

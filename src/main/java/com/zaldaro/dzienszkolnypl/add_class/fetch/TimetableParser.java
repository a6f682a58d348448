/*
 * Parses the jsoup Document's HTML timetable (the table with class tabela) into per-day lists of
 * lesson texts, and publishes the results through static fields here and in AddClassState and
 * ClassListFetchTask. parseTimetable first learns up to three header kinds, as tag and class
 * pairs, from the leaf elements of the l cells. Then, for each lesson row, it splits every l cell
 * into three text slots, one per header, joining several matches with ";;". It tallies how often
 * each slot is the longest, mostly letters or mostly digits, and uses those tallies to choose
 * which slots are shown and in what order, rebuilding cells that have fewer filled slots than
 * shown ones. The constructor stores the class URL and runs the parse; an exception sets
 * usePlainDialog, and a result with no classified slot sets useErrorDialog.
 */
package com.zaldaro.dzienszkolnypl.add_class.fetch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TimetableParser {

    /**
     * Row numbers read from the nr cells of lesson rows, in table order; assigned near the end of
     * a parse, so a parse that throws before that point leaves the previous value in place.
     */
    public static String[] lessonNumbers;
    /**
     * Slot texts per cell, indexed [day position][lesson row][slot], with slot order being the
     * reversed header order; a slot holds "" unless its text has an ASCII letter or digit.
     * Reallocated by each parse that reaches the day count step.
     */
    public static String[][][] entries;
    /**
     * Number of lesson rows written so far; as a static it outlives a parse, and it is reset to 0
     * before the row loop so it indexes the second dimension of entries.
     */
    public static int rowIndex;

    /**
     * Runs the parse for its effect on the static fields of this class, AddClassState and
     * ClassListFetchTask.
     */
    public TimetableParser(String className, String classUrl, Document doc) {
        // classUrl is set before parsing, so it is kept even if parsing fails.
        AddClassState.classUrl = classUrl;
        parseTimetable(doc);
    }

    /**
     * Fills lessonHours, firstLessonNumber, dayCount, slotCount, typeExtend, schedule,
     * lessonNumbers and lastUpdateLesson from the tabela table, along with entries and rowIndex.
     * All work runs in one try block, so a missing element or an index out of range stops the
     * parse midway, keeping whatever fields were already assigned.
     */
    public static String[][][] parseTimetable(Document doc) {
        String[][][] grid = new String[20][6][20];
        try {
            // One list per day position is filled during the row loop, and only the first dayCount
            // of them are joined into dayColumns afterwards.
            List<ArrayList<String[]>> dayColumns = new ArrayList<>();
            ArrayList<String[]> dayColumn1 = new ArrayList<>();
            ArrayList<String[]> dayColumn2 = new ArrayList<>();
            ArrayList<String[]> dayColumn3 = new ArrayList<>();
            ArrayList<String[]> dayColumn4 = new ArrayList<>();
            ArrayList<String[]> dayColumn5 = new ArrayList<>();
            ArrayList<String[]> dayColumn6 = new ArrayList<>();
            ArrayList<String[]> dayColumn7 = new ArrayList<>();

            // slotCount is zeroed here, counts padding headers for a while, and is replaced by the
            // number of shown slots at the end.
            AddClassState.slotCount = 0;

            // Every later query is scoped to this selection, so a document without a tabela table
            // leaves every selection empty.
            Elements table = doc.select("table[class=tabela]");

            // hourCells are the lesson-hour cells; cells is every td that is a direct child of a
            // tr, used only to learn the distinct td class values.
            Elements hourCells = table.select("tr>td[class=g]");
            Elements cells = table.select("tr>td");
            List<String> hours = new ArrayList<String>();

            // Fixed tables of 20 slots: cellClassSlots collects distinct td classes, and
            // spanClasses collects distinct span classes across all td classes.
            String[] cellClassSlots = new String[20];
            String[] spanClasses = new String[20];

            // Lesson hours come from td cells with class g, in document order.
            for (Element t : hourCells) {
                hours.add(t.text());
            }
            // lessonHours is sized to the number of g cells; seven g cells give seven hour
            // strings.
            AddClassState.lessonHours = new String[hours.size()];
            hours.toArray(AddClassState.lessonHours);

            for (Element t : cells) {
                boolean allow = true;
                // Each distinct td class value goes into the first free of 20 slots, and further
                // values are dropped. Slots fill from the front, so the first cellClassCount entries
                // are exactly the non-null ones.
                for (String item : cellClassSlots) {
                    if (item != null) {
                        if (item.equals(t.attr("class"))) {
                            allow = false;
                        }
                    }
                }

                if (allow) {
                    for (int z = 0; z < cellClassSlots.length; z++) {
                        if (cellClassSlots[z] == null) {
                            // attr returns "" for a td without a class attribute, so such cells
                            // are recorded as the empty class.
                            cellClassSlots[z] = t.attr("class");
                            break;
                        }
                    }
                }
            }

            int cellClassCount = 0;
            for (String clazz : cellClassSlots) {
                if (clazz != null) {
                    cellClassCount++;
                }
            }
            String[] cellClasses = new String[cellClassCount];

            System.arraycopy(cellClassSlots, 0, cellClasses, 0, cellClassCount);
            ArrayList<String[]> headerItemsTable = new ArrayList<>();
            // One row per td class, with each span class placed at the column of its
            // first-appearance position in spanClasses, so most cells of a row stay null.
            String[][] spanClassesByCellClass = new String[cellClassCount][20];
            // headerItemsSize caps the learned headers at three; headerItemsVariant records that a
            // tag name containing '=' was renamed, so the row loop renames such tags in every cell
            // too.
            int headerItemsSize = 0;
            boolean headerItemsVariant = false;
            // The selection below does not depend on cellClassIndex, so every pass sees the same
            // cells. The class check and the cap of three keep later passes from adding headers.
            for (int cellClassIndex = 0; cellClassIndex < cellClasses.length; cellClassIndex++) {

                // Matches only td elements whose class attribute is exactly l; a cell with several
                // classes does not match.
                Elements allLessonCells = table.select("td[class=\"" + "l" + "\"]");
                for (Element cell : allLessonCells) {

                    // getAllElements includes the cell itself, which the className check below
                    // excludes.
                    for (Element item : cell.getAllElements()) {

                        // Only leaf elements with text count; an element with element children is
                        // skipped even if it has its own text.
                        if (item.children().size() == 0 && !item.text().equals("") && !item.className().equals("l")) {

                            boolean addData = true;
                            // Headers are unique by class attribute alone, so two different tags
                            // with the same class, or two tags with no class, give only one
                            // header.
                            for (int i = 0; i < headerItemsTable.size(); i++) {
                                if (headerItemsTable.get(i)[1].equals(item.attr("class"))) {
                                    addData = false;
                                }
                            }


                            if (addData && headerItemsSize < 3) {
                                // Tag names containing '=' are replaced with span
                                if (item.tagName().contains("=")) {
                                    item.tagName("span");
                                    headerItemsVariant = true;
                                }
                                // Each header is a tag name and class pair; an empty class makes
                                // the row loop select by tag name only.
                                headerItemsTable.add(new String[]{item.tagName(), item.attr("class")});

                                headerItemsSize++;
                                // Prints each learned header, showing an empty class as no name.
                                if (item.attr("class").equals("")) {
                                    System.out.println(item.tagName() + " || no name ");
                                } else {
                                    System.out.println(item.tagName() + " || " + item.attr("class"));
                                }
                            }
                        }
                    }
                }
                // This pads headerItemsTable to exactly three entries. For now slotCount counts
                // the padding; it is overwritten at the end.
                for (int i = headerItemsTable.size(); i < 3; i++) {
                    AddClassState.slotCount++;
                    headerItemsTable.add(new String[]{"", ""});
                }

                // Span children that carry a class attribute, of the td cells with the current
                // class.
                Elements spans = table.select("td[class=" + cellClasses[cellClassIndex] + "]>span[class]");


                for (Element t : spans) {
                    boolean allow = true;
                    // spanClasses is shared across all td classes, so a span class already
                    // recorded under an earlier td class is not recorded again. z is the overall
                    // order of first appearance.
                    for (String item : spanClasses) {
                        if (item != null) {

                            if (item.equals(t.attr("class"))) {
                                allow = false;
                            }
                        }
                    }

                    if (allow) {
                        for (int z = 0; z < spanClasses.length; z++) {
                            if (spanClasses[z] == null) {
                                spanClassesByCellClass[cellClassIndex][z] = t.attr("class");
                                spanClasses[z] = t.attr("class");
                                break;
                            }
                        }
                    }
                }
            }

            // slotCounts[slot] tallies over all cells: [0] how often the slot held the longest
            // kept text, [1] how often its text was mostly letters, [2] how often mostly digits.
            int[][] slotCounts = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}};

            rowIndex = 0;

            // Parses the first nr cell's text as an int; a table without nr cells returns null
            // from first(), and that or a non-numeric text throws into the catch block.
            AddClassState.firstLessonNumber = Integer.parseInt(table.select("tr").select("td[class=nr]").first().text());
            // The header row's th count minus two: seven th cells give 5. Anything outside 6..7
            // becomes 5, so dayCount is always 5, 6 or 7 and sets how many lesson cells per row
            // entries can hold.
            AddClassState.dayCount = table.select("tr").eq(0).select("th").size() - 2;

            if (AddClassState.dayCount < 6 || AddClassState.dayCount > 7) {
                AddClassState.dayCount = 5;
                // entries gets one row per nr cell, counting nr cells with empty text too, and
                // three slots per cell. A row with more l cells than dayCount runs past the first
                // dimension and throws.
                entries = new String[AddClassState.dayCount][table.select("tr").select("td[class=nr]").size()][3];
            } else {
                entries = new String[AddClassState.dayCount][table.select("tr").select("td[class=nr]").size()][3];
            }
            // Rows whose nr cell has text are lesson rows. rowIndex counts these rows, and
            // dayIndex counts the l cells left to right within one row.
            for (Element row : table.select("tr")) {
                if (!row.select("td[class=nr]").text().equals("")) {
                    Elements lessonCells = row.select("td[class=" + "l" + "]");
                    int dayIndex = 0;

                    for (Element lessonCell : lessonCells) {

                        // Only the leaf elements that became headers were renamed earlier, so each
                        // cell's tags with '=' are renamed here before the span-based selectors
                        // run.
                        if (headerItemsVariant) {
                            for (Element e : lessonCell.getAllElements()) {
                                if (e.tagName().contains("=")) {
                                    e.tagName("span");
                                }
                            }
                        }


                        ArrayList<Elements> slotElements = new ArrayList<>();
                        ArrayList<String[]> slotTexts = new ArrayList<>();
                        // addClass on an empty Elements changes nothing, so filler holds no
                        // elements and a padding header matches nothing.
                        Elements filler = new Elements();

                        for (int a = 0; a < 3; a++) {
                            filler.addClass("");
                        }

                        // Headers are walked in reverse, so from here on index 0 of slotElements,
                        // slotTexts, listSizeTable, wordsOutput, slotCounts and the entry slots
                        // is headerItemsTable entry 2. For example, headers p, n, s give slots s,
                        // n, p.
                        for (int i = headerItemsTable.size() - 1; i >= 0; i--) {
                            // A header with a tag and no class selects by tag, a padding header
                            // {"", ""} uses filler, and otherwise tag and exact class are both
                            // matched. Selection searches all descendants of the cell.
                            if (headerItemsTable.get(i)[1].equals("") && !headerItemsTable.get(i)[0].equals(""))
                                slotElements.add(lessonCell.select(headerItemsTable.get(i)[0]));
                            else if (headerItemsTable.get(i)[1].equals("") && headerItemsTable.get(i)[0].equals(""))
                                slotElements.add(filler);
                            else
                                slotElements.add(lessonCell.select(headerItemsTable.get(i)[0] + "[class=" + headerItemsTable.get(i)[1] + "]"));
                        }


                        // Each text array is sized to its match count, so textCount never runs past
                        // it.
                        for (int i = 0; i < headerItemsTable.size(); i++) {
                            slotTexts.add(new String[slotElements.get(i).size()]);
                        }

                        // textCount[i] is the next free index in slotTexts[i].
                        int[] textCount = {0, 0, 0};
                        int[][] listSizeTable = {{0, 0, 0}, {0, 0, 0}}; // [0] - longest text per header, [1] - weight per header


                        // Stores each match's text and records the longest text length per slot.
                        for (int i = 0; i < slotElements.size(); i++) {
                            for (Element h : slotElements.get(i)) {

                                slotTexts.get(i)[textCount[i]] = h.text();

                                if (slotTexts.get(i)[textCount[i]].length() > listSizeTable[0][i]) {
                                    listSizeTable[0][i] = slotTexts.get(i)[textCount[i]].length();
                                }

                                textCount[i]++;
                            }

                        }

                        int[] otherHeaders = {0, 0}; // indexes of the two other headers
                        // Only the header with the strictly longest text gets weight 2. On a tie
                        // no header gets it, and otherHeaders stays 0, 1.
                        if (listSizeTable[0][0] > listSizeTable[0][1] & listSizeTable[0][0] > listSizeTable[0][2]) {
                            listSizeTable[1][0] = 2;
                            otherHeaders = new int[]{1, 2};
                        } else if (listSizeTable[0][1] > listSizeTable[0][0] & listSizeTable[0][1] > listSizeTable[0][2]) {
                            listSizeTable[1][1] = 2;
                            otherHeaders = new int[]{0, 2};
                        } else if (listSizeTable[0][2] > listSizeTable[0][0] & listSizeTable[0][2] > listSizeTable[0][1]) {
                            listSizeTable[1][2] = 2;
                            otherHeaders = new int[]{0, 1};
                        }


                        // Either branch gives otherHeaders[0] weight 1 and otherHeaders[1] weight 0,
                        // and equal lengths leave both at 0. For example, longest lengths 10, 3, 5
                        // give weights 2, 1, 0.
                        if (listSizeTable[0][otherHeaders[0]] > listSizeTable[0][otherHeaders[1]]) {
                            listSizeTable[1][otherHeaders[0]] = 1;
                            listSizeTable[1][otherHeaders[1]] = 0;
                        } else if (listSizeTable[0][otherHeaders[0]] < listSizeTable[0][otherHeaders[1]]) {
                            listSizeTable[1][otherHeaders[1]] = 0;
                            listSizeTable[1][otherHeaders[0]] = 1;
                        }

                        // matchCounts[i][0] is the match count for slot i, and [1] gets the weight
                        // set below.
                        ArrayList<int[]> matchCounts = new ArrayList<>();

                        for (int i = 0; i < slotElements.size(); i++) {
                            matchCounts.add(new int[]{slotTexts.get(i).length, 0}); // 0 - count, 1 - weight: 0 - empty, 1 - lowest, 2 - biggest
                        }
                        // If all three counts are equal the block below is skipped, leaving lowest
                        // at 20 and biggest at 0, which sends slots to the equal-count or no-match
                        // branches.
                        int lowest = 20;
                        int biggest = 0;
                        // lowest becomes the smallest non-zero count and biggest the largest.
                        // Counts 2, 0, 4 give lowest 2 and biggest 4.
                        if ((matchCounts.get(0)[0] != matchCounts.get(1)[0]) || (matchCounts.get(0)[0] != matchCounts.get(2)[0])) {
                            for (int i = 0; i < slotElements.size(); i++) {
                                if (matchCounts.get(i)[0] != 0) {
                                    lowest = matchCounts.get(i)[0];
                                    matchCounts.get(i)[1] = 1;
                                    break;
                                }
                            }

                            for (int i = 0; i < slotElements.size(); i++) {
                                if (matchCounts.get(i)[0] > biggest) {
                                    biggest = matchCounts.get(i)[0];
                                    matchCounts.get(i)[1] = 2;
                                }
                                if (matchCounts.get(i)[0] == 0) {
                                    matchCounts.get(i)[1] = 0;
                                }
                                if (matchCounts.get(i)[0] < lowest & matchCounts.get(i)[0] != 0) {
                                    lowest = matchCounts.get(i)[0];
                                }
                            }
                        }

                        ArrayList<String[]> wordsOutput = new ArrayList<>();


                        for (int header = 0; header < 3; header++) {
                            String slotText;
                            boolean addData;
                            int groupCount;
                            int wordsPerGroup;
                            // allEmpty is true when no header matched anything in this cell.
                            boolean allEmpty = (slotTexts.get(0).length == slotTexts.get(2).length) & (slotTexts.get(0).length == slotTexts.get(1).length) & (slotTexts.get(0).length == 0);

                            if (!allEmpty) {
                                // A slot whose count is the lowest joins one text per group, and
                                // this branch wins when a count is both lowest and biggest. Counts
                                // 0, 0, 3 give lowest and biggest 3, so slot 2 joins its three
                                // texts with ";;".
                                if (slotTexts.get(header).length == lowest) {
                                    slotText = "";
                                    groupCount = lowest;
                                    wordsPerGroup = 1;
                                    addData = true;
                                } else if (slotTexts.get(header).length == biggest) {
                                    // Several words of the biggest header belong to one entry
                                    wordsPerGroup = biggest / lowest;
                                    // With counts 2, 5, 2, wordsPerGroup is 5 / 2 = 2 by integer
                                    // division, so two groups of two words are built and the fifth
                                    // text is left out.
                                    slotText = "";
                                    groupCount = lowest;
                                    addData = true;
                                } else if (slotTexts.get(header).length == 0
                                        || !((slotTexts.get(0).length == slotTexts.get(1).length) & (slotTexts.get(0).length == slotTexts.get(2).length))) {
                                    // Reached by a slot with no matches or, when counts differ, by
                                    // a slot whose count lies strictly between lowest and biggest;
                                    // groupCount 0 leaves its text empty.
                                    slotText = "";
                                    wordsPerGroup = 0;
                                    addData = true;
                                    groupCount = 0;
                                } else {
                                    // All three counts equal and non-zero: every text becomes its
                                    // own group, so counts 2, 2, 2 give two ";;"-joined texts per
                                    // slot.
                                    groupCount = slotTexts.get(header).length;
                                    slotText = "";
                                    wordsPerGroup = 1;
                                    addData = true;
                                }
                            } else {
                                // With no matches at all every weight is 0, so slot 0 takes the
                                // whole text of the cell and slots 1 and 2 stay empty.
                                if (listSizeTable[1][0] == 0 & listSizeTable[1][1] == 0 & listSizeTable[1][2] == 0 & header == 0) {
                                    slotText = lessonCell.text();
                                    wordsPerGroup = 0;
                                    addData = true;
                                } else {
                                    slotText = "";
                                    wordsPerGroup = 0;
                                    addData = false;
                                }
                                groupCount = 0;
                            }

                            if (addData) {
                                // wordIndex runs across groups, so group g uses texts
                                // g*wordsPerGroup through (g+1)*wordsPerGroup - 1.
                                int wordIndex = 0;

                                for (int group = 0; group < groupCount; group++) {
                                    for (int word = 0; word < wordsPerGroup; word++) {
                                        // A space goes before each word of a group but the first,
                                        // and groups are joined with ";;". For example, p Mat, Fiz
                                        // and n AB, CD, EF, GH give "Mat;;Fiz" and "AB CD;;EF GH".
                                        if (word != 0) {
                                            slotText += " ";
                                        }
                                        slotText += slotTexts.get(header)[wordIndex];

                                        wordIndex++;
                                    }
                                    if (group != groupCount - 1) {
                                        slotText += ";;";
                                    }
                                }
                            }

                            // Each output pairs the slot weight, as a string, with the joined
                            // text.
                            wordsOutput.add(new String[]{String.valueOf(listSizeTable[1][header]), slotText});

                        }
                        // Clears the three slots of this cell so only the texts kept below are
                        // non-empty.
                        for (int slot = 0; slot < 3; slot++) {
                            entries[dayIndex][rowIndex][slot] = "";
                        }
                        int longestSlot[] = new int[]{0, 0};
                        for (int i = 0; i < 3; i++) {
                            // Scans for the first ASCII letter or digit; a text with none, such as
                            // punctuation or ";;" only, stays "" in entries and is not tallied.
                            for (int pos = 0; pos < wordsOutput.get(i)[1].length(); pos++) {
                                if (!String.valueOf(wordsOutput.get(i)[1].charAt(pos)).matches("[a-zA-Z0-9]+")) {
                                    continue;
                                }

                                // Once such a character is found, the whole text is kept, not only
                                // the part from that character on.
                                entries[dayIndex][rowIndex][i] = wordsOutput.get(i)[1];

                                int[] letterDigitCounts = new int[2];
                                for (int charIndex = 0; charIndex < entries[dayIndex][rowIndex][i].length(); charIndex++) {
                                    if (String.valueOf(entries[dayIndex][rowIndex][i].charAt(charIndex)).matches("[a-zA-Z]+")) {
                                        letterDigitCounts[0]++;
                                    } else if (String.valueOf(entries[dayIndex][rowIndex][i].charAt(charIndex)).matches("[0-9]+")) {
                                        letterDigitCounts[1]++;
                                    }
                                }

                                // Ties count as letters, so A1 adds to [1]; a text with neither
                                // letters nor digits can't reach this point.
                                if (letterDigitCounts[0] >= letterDigitCounts[1]) {
                                    slotCounts[i][1]++;
                                } else if (letterDigitCounts[0] < letterDigitCounts[1]) {
                                    slotCounts[i][2]++;
                                }

                                // This compares with the longest kept slot so far, and ties keep
                                // the first. Kept lengths 5, 3, 4 mark slot 0.
                                if (entries[dayIndex][rowIndex][i].length() > longestSlot[1]) {
                                    longestSlot[0] = i;
                                    longestSlot[1] = entries[dayIndex][rowIndex][i].length();
                                }

                                // Ends the scan at the first qualifying character, so each slot is
                                // tallied at most once per cell.
                                break;

                            }
                        }

                        // Only a cell with at least one kept slot adds to the longest tally.
                        if (longestSlot[1] > 0) {
                            slotCounts[longestSlot[0]][0]++;
                        }

                        // Each of dayColumn1..7 collects one cell position across all rows, in row
                        // order; positions past 6 are not collected.
                        if (dayIndex == 0) {
                            // New arrays hold the three values, so later edits to dayColumns rows
                            // leave entries unchanged.
                            dayColumn1.add(new String[]{entries[0][rowIndex][0], entries[0][rowIndex][1], entries[0][rowIndex][2]});
                        } else if (dayIndex == 1) {
                            dayColumn2.add(new String[]{entries[1][rowIndex][0], entries[1][rowIndex][1], entries[1][rowIndex][2]});
                        } else if (dayIndex == 2) {
                            dayColumn3.add(new String[]{entries[2][rowIndex][0], entries[2][rowIndex][1], entries[2][rowIndex][2]});
                        } else if (dayIndex == 3) {
                            dayColumn4.add(new String[]{entries[3][rowIndex][0], entries[3][rowIndex][1], entries[3][rowIndex][2]});
                        } else if (dayIndex == 4) {
                            dayColumn5.add(new String[]{entries[4][rowIndex][0], entries[4][rowIndex][1], entries[4][rowIndex][2]});
                        } else if (dayIndex == 5) {
                            dayColumn6.add(new String[]{entries[5][rowIndex][0], entries[5][rowIndex][1], entries[5][rowIndex][2]});
                        } else if (dayIndex == 6) {
                            dayColumn7.add(new String[]{entries[6][rowIndex][0], entries[6][rowIndex][1], entries[6][rowIndex][2]});
                        }

                        // Logs the day position and its three slots.
                        log("* ~~~~~~SER: %s [p]: %s, [n]: %s, [s]: %s ", dayIndex, entries[dayIndex][rowIndex][0],
                                entries[dayIndex][rowIndex][1], entries[dayIndex][rowIndex][2]);
                        dayIndex++;
                    }

                    // rowIndex advances only on lesson rows, so it stays within the nr cell count
                    // used to size entries.
                    rowIndex++;

                }
            }


            // Positions 1 to 5 are always included; if rows have fewer l cells, the unfilled lists
            // are empty.
            dayColumns.add(dayColumn1);
            dayColumns.add(dayColumn2);
            dayColumns.add(dayColumn3);
            dayColumns.add(dayColumn4);
            dayColumns.add(dayColumn5);
            // Lists 6 and 7 join only when dayCount is 6 or 7, so dayColumns holds dayCount
            // lists.
            if (AddClassState.dayCount >= 6) {
                dayColumns.add(dayColumn6);
            }
            if (AddClassState.dayCount >= 7) {
                dayColumns.add(dayColumn7);
            }

            // Logs the tally table, one group of three per slot.
            log("%s * %s * %s $$ %s * %s * %s $$ %s * %s * %s", slotCounts[0][0], slotCounts[0][1], slotCounts[0][2],
                    slotCounts[1][0], slotCounts[1][1], slotCounts[1][2], slotCounts[2][0], slotCounts[2][1], slotCounts[2][2]);

            // For each column of slotCounts (0 longest, 1 mostly letters, 2 mostly digits), pick
            // the slot with the highest count not yet chosen. Ties keep the lower slot, and zero
            // counts pick nothing. For example, {{4,6,0},{0,0,5},{2,2,0}} gives 0, 2, 1.
            ArrayList<Integer> sortedView = new ArrayList<>();
            for (int index = 0; index < 3; index++) {
                int[] highestPair = new int[]{0, 0}; // 0 - tableIndex, 1 - count
                boolean found = false;


                for (int tableIndex = 0; tableIndex < 3; tableIndex++) {
                    if (slotCounts[tableIndex][index] > highestPair[1] && !sortedView.contains(tableIndex)) {
                        highestPair[1] = slotCounts[tableIndex][index];
                        highestPair[0] = tableIndex;
                        found = true;
                    }
                }

                if (found) {
                    sortedView.add((highestPair[0]));
                }
            }
            for (int x : sortedView) {
                log("View %s", x);
            }

            // typeExtend is 1 or 2 only when exactly two slots were chosen: 1 if the last chosen
            // slot was more often letters than digits, else 2. For example, sortedView 0, 2 with
            // slotCounts[2] = {2, 3, 1} gives 1; any other size gives 0.
            if (sortedView.size() < 3 && sortedView.size() > 1) {
                if (slotCounts[sortedView.get(sortedView.size() - 1)][1] > slotCounts[sortedView.get(sortedView.size() - 1)][2]) {
                    AddClassState.typeExtend = 1;
                } else if (slotCounts[sortedView.get(sortedView.size() - 1)][1] <= slotCounts[sortedView.get(sortedView.size() - 1)][2]) {
                    AddClassState.typeExtend = 2;
                }
            } else {
                AddClassState.typeExtend = 0;
            }


            log("Checking %s", AddClassState.typeExtend);

            // sortedSchedule[day][row] holds the shown slot texts for that cell, in sortedView
            // order.
            ArrayList<ArrayList<ArrayList<String>>> sortedSchedule = new ArrayList<>();


            for (int i = 0; i < dayColumns.size(); i++) {
                ArrayList<ArrayList<String>> dayRows = new ArrayList<>();

                for (int z = 0; z < dayColumns.get(i).size(); z++) {

                    ArrayList<String> rowSlots = new ArrayList<>();


                    // x counts the non-empty slots in this cell.
                    int x = 0;
                    for (String a : dayColumns.get(i).get(z)) {
                        if (!a.equals("")) {
                            x++;
                        }
                    }


                    // Cells with some text but fewer filled slots than shown slots are rebuilt;
                    // sortedView has at most three entries, so x is 1 or 2 here. Other cells copy
                    // slots in sortedView order, so an empty cell yields empty strings.
                    if (x != 0 && x < sortedView.size()) {

                        // The two pre-fill loops give six empty strings, so inserts at index 0, 1
                        // and 2 stay in range, as does taking sortedView.size() entries.
                        ArrayList<String> repairedSlots = new ArrayList<>();
                        // Pre-fill with empty values
                        for (int init = 0; init < 3; init++) {
                            repairedSlots.add("");
                        }


                        // 0 - index, 1 - longest length
                        int[] longest = {0, 0};

                        // Pre-fill with empty values
                        for (int init = 0; init < 3; init++) {
                            repairedSlots.add("");
                        }

                        // longest is the first slot with the greatest length; x is at least 1, so
                        // it points at a non-empty slot.
                        for (int f = 0; f < 3; f++) {
                            if (dayColumns.get(i).get(z)[f].length() > longest[1]) {
                                longest[1] = dayColumns.get(i).get(z)[f].length();
                                longest[0] = f;
                            }
                        }

                        log("Repair must: %s NEXT: %s NEXT INFO: %s", dayColumns.get(i).get(z)[longest[0]], x, dayColumns.get(i).get(z)[longest[0]].split(";;").length);

                        // splitLength counts the ";;"-separated parts of the longest text; a text
                        // of two groups gives 2.
                        int splitLength = dayColumns.get(i).get(z)[longest[0]].split(";;").length;
                        if (x == 1 && splitLength == 2) {
                            // The first part leads the rebuilt row.
                            repairedSlots.add(0, dayColumns.get(i).get(z)[longest[0]].split(";;")[0]);

                            // Move the second part into the first empty field
                            for (int v = 0; v < 3; v++) {
                                if (v != longest[0] && dayColumns.get(i).get(z)[v].equals("")) {
                                    // The stored row array itself is changed. For example, a row
                                    // "", "Mat;;Fiz", "" becomes "Fiz", "Mat", "", with Mat
                                    // already first in repairedSlots.
                                    dayColumns.get(i).get(z)[v] = dayColumns.get(i).get(z)[longest[0]].split(";;")[1];
                                    dayColumns.get(i).get(z)[longest[0]] = dayColumns.get(i).get(z)[longest[0]].split(";;")[0];
                                    break;

                                }
                            }
                        } else {
                            // Otherwise the whole longest text leads, including any ";;" it
                            // contains.
                            repairedSlots.add(0, dayColumns.get(i).get(z)[longest[0]]);
                        }


                        // Debug List
                        for (String s : dayColumns.get(i).get(z)) {
                            log("Error check: %s", s);
                        }
                        // Here x is 2, so exactly one other slot is non-empty and at most one
                        // value is inserted below.
                        if (x != 1) {

                            int[][] bestFitTable = new int[][]{{0, 0}, {0, 0}};
                            int bestFitTableCounter = 0;

                            // Each slot other than the longest gets a kind. At every check
                            // bestFitTable[1] still holds zeros, so any digit gives kind 2,
                            // letters with no digit give 1, and an empty text keeps kind 0 and is
                            // skipped; 12 gives 2 and ABC gives 1.
                            for (int v = 0; v < 3; v++) {
                                if (v != longest[0]) {
                                    // 0 - letters, 1 - digits
                                    int[] letterDigitCounts = new int[2];

                                    for (int charIndex = 0; charIndex < dayColumns.get(i).get(z)[v].length(); charIndex++) {
                                        if (String.valueOf(dayColumns.get(i).get(z)[v].charAt(charIndex)).matches("[a-zA-Z]+")) {
                                            letterDigitCounts[0]++;
                                        } else if (String.valueOf(dayColumns.get(i).get(z)[v].charAt(charIndex)).matches("[0-9]+")) {
                                            letterDigitCounts[1]++;
                                        }
                                    }

                                    // Figure out which is the best fit
                                    if (letterDigitCounts[0] >= letterDigitCounts[1] && (letterDigitCounts[1] <= 0 || bestFitTable[0][0] != 0 && bestFitTable[1][0] != 0)) {
                                        if (letterDigitCounts[0] > letterDigitCounts[1]) {
                                            bestFitTable[bestFitTableCounter][0] = v;
                                            bestFitTable[bestFitTableCounter][1] = 1;
                                        } else if (letterDigitCounts[0] <= letterDigitCounts[1] && letterDigitCounts[1] > 0) {
                                            bestFitTable[bestFitTableCounter][0] = v;
                                            bestFitTable[bestFitTableCounter][1] = 2;
                                        }
                                    } else {
                                        bestFitTable[bestFitTableCounter][0] = v;
                                        bestFitTable[bestFitTableCounter][1] = 2;
                                    }
                                    bestFitTableCounter++;
                                }

                            }
                            // Inserts each classed text at the index equal to its kind, letters at
                            // 1 and digits at 2, shifting the empty fillers right; longest Mat
                            // with 12 gives Mat, "", 12.
                            for (int v = 0; v < 2; v++) {
                                if (bestFitTable[v][1] != 0) {
                                    repairedSlots.add(bestFitTable[v][1], dayColumns.get(i).get(z)[bestFitTable[v][0]]);
                                }
                            }


                        } else if (x == 1 && splitLength == 2) {

                            // Same classification, run after the split moved the second part into
                            // an empty slot, so that moved part is the one non-empty text among
                            // the others.
                            int[][] bestFitTable = new int[][]{{0, 0}, {0, 0}};
                            int bestFitTableCounter = 0;

                            for (int v = 0; v < 3; v++) {
                                if (v != longest[0]) {
                                    // 0 - letters, 1 - digits
                                    int[] letterDigitCounts = new int[2];

                                    for (int charIndex = 0; charIndex < dayColumns.get(i).get(z)[v].length(); charIndex++) {
                                        if (String.valueOf(dayColumns.get(i).get(z)[v].charAt(charIndex)).matches("[a-zA-Z]+")) {
                                            letterDigitCounts[0]++;
                                        } else if (String.valueOf(dayColumns.get(i).get(z)[v].charAt(charIndex)).matches("[0-9]+")) {
                                            letterDigitCounts[1]++;
                                        }
                                    }
                                    log("size: %s, %s", letterDigitCounts[0], letterDigitCounts[1]);

                                    // Figure out which is the best fit
                                    if (letterDigitCounts[0] >= letterDigitCounts[1] && (letterDigitCounts[1] <= 0 || bestFitTable[0][0] != 0 && bestFitTable[1][0] != 0)) {
                                        if (letterDigitCounts[0] > letterDigitCounts[1]) {
                                            bestFitTable[bestFitTableCounter][0] = v;
                                            bestFitTable[bestFitTableCounter][1] = 1;
                                        } else if (letterDigitCounts[0] <= letterDigitCounts[1] && letterDigitCounts[1] > 0) {
                                            bestFitTable[bestFitTableCounter][0] = v;
                                            bestFitTable[bestFitTableCounter][1] = 2;
                                        }
                                    } else {
                                        bestFitTable[bestFitTableCounter][0] = v;
                                        bestFitTable[bestFitTableCounter][1] = 2;
                                    }
                                    bestFitTableCounter++;
                                }

                            }
                            log("REPAIT THIS SHIT SUCCES %s %s", bestFitTable[0][0], bestFitTable[0][1]);
                            for (int v = 0; v < 2; v++) {
                                if (bestFitTable[v][1] != 0) {
                                    repairedSlots.add(bestFitTable[v][1], dayColumns.get(i).get(z)[bestFitTable[v][0]]);
                                }
                            }
                        }

                        for (String a : repairedSlots) {
                            log("Last check: %s", a);
                        }

                        // Keeps as many entries as shown slots, such as the first two when
                        // sortedView has two entries.
                        for (int v = 0; v < sortedView.size(); v++) {
                            rowSlots.add(repairedSlots.get(v));
                        }
                    } else {
                        // Copies the slots in the chosen order, so a sortedView of 2, 0 puts slot
                        // 2 first.
                        for (int v = 0; v < sortedView.size(); v++) {
                            rowSlots.add(dayColumns.get(i).get(z)[sortedView.get(v)]);
                        }
                    }
                    dayRows.add(rowSlots);

                }

                sortedSchedule.add(dayRows);

            }

            // slotCount ends as the number of slots shown per entry; 0 means no slot was
            // classified and triggers useErrorDialog below.
            AddClassState.slotCount = sortedView.size();
            // schedule has dayCount days, each with one row list per lesson row that had a cell at
            // that position.
            AddClassState.schedule = sortedSchedule;

            String[] rowNumbers = new String[20];
            int rowCount = 0;
            for (Element row : table.select("tr")) {
                // rowNumbers holds up to 20 row numbers; a longer table throws and ends in the
                // catch block.
                if (!row.select("td[class=nr]").text().equals("")) {
                    rowNumbers[rowCount] = row.select("td[class=nr]").text();
                    rowCount++;
                }
            }


            // lessonNumbers is trimmed to the rows actually found.
            lessonNumbers = new String[rowCount];
            System.arraycopy(rowNumbers, 0, lessonNumbers, 0, rowCount);

            // Time of this parse in the default time zone, formatted as year-month-day
            // hour:minute:second and stored as lastUpdateLesson.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();

            if (AddClassState.slotCount == 0) {
                ClassListFetchTask.useErrorDialog = true;
            }
            AddClassState.lastUpdateLesson = String.valueOf(dateFormat.format(date));

        } catch (Exception e) {
            // A caught exception sets usePlainDialog; fields assigned before the failure keep
            // their new values, and the rest keep their earlier ones.
            ClassListFetchTask.usePlainDialog = true;
            e.printStackTrace();
        }
        return grid;
    }

    // Prints a formatted debug message
    private static void log(String format, Object... args) {
        // Uses String.format, so callers pass %s placeholders, which accept any argument type.
        System.out.println(String.format(format, args));
    }

}

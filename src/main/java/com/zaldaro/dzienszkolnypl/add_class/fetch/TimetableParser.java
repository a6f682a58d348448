package com.zaldaro.dzienszkolnypl.add_class.fetch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Parses one timetable page into AddClassState and its own static fields. Each lesson cell is
 * split into up to three slots by the leaf elements found in cells. The slots are then ranked by
 * how often they were longest, mostly letters or mostly digits.
 */
public class TimetableParser {

    /**
     * These static results are replaced on each parse. entries is indexed [cell position][lesson
     * row][slot].
     */
    public static String[] lessonNumbers;
    public static String[][][] entries;
    /**
     * Row counter used while parsing; afterwards it equals the number of lesson rows read.
     */
    public static int groupIndex;

    public TimetableParser(String className, String classUrl, Document doc) {
        // classUrl is set before parsing, so it is kept even if parsing fails.
        AddClassState.classUrl = classUrl;
        parseTimetable(doc);
    }

    public static String[][][] parseTimetable(Document d) {
        String[][][] dutList = new String[20][6][20];
        try {
            List<ArrayList<String[]>> dutListCombined = new ArrayList<>();
            ArrayList<String[]> dutDay1 = new ArrayList<>();
            ArrayList<String[]> dutDay2 = new ArrayList<>();
            ArrayList<String[]> dutDay3 = new ArrayList<>();
            ArrayList<String[]> dutDay4 = new ArrayList<>();
            ArrayList<String[]> dutDay5 = new ArrayList<>();
            ArrayList<String[]> dutDay6 = new ArrayList<>();
            ArrayList<String[]> dutDay7 = new ArrayList<>();

            AddClassState.slotCount = 0;

            // This is an exact attribute match: a table whose class is "tabela" plus another class
            // is not selected.
            Elements table = d.select("table[class=tabela]");

            Elements dayTest = table.select("tr>td[class=g]");
            Elements classes = table.select("tr>td");
            List<String> days = new ArrayList<String>();

            String[] classesList = new String[20];
            String[] zajeciaClasses = new String[20];

            // Day names come from td cells with class g, in document order.
            for (Element t : dayTest) {
                days.add(t.text());
            }
            AddClassState.lessonHours = new String[days.size()];
            days.toArray(AddClassState.lessonHours);

            for (Element t : classes) {
                boolean allow = true;
                // Each distinct td class value goes into the first free of 20 slots, and further
                // values are dropped. Slots fill from the front, so the first zzz entries are
                // exactly the non-null ones.
                for (String item : classesList) {
                    if (item != null) {
                        if (item.equals(t.attr("class"))) {
                            allow = false;
                        }
                    }
                }

                if (allow) {
                    for (int z = 0; z < classesList.length; z++) {
                        if (classesList[z] == null) {
                            classesList[z] = t.attr("class");
                            break;
                        }
                    }
                }
            }

            int zzz = 0;
            for (String clazz : classesList) {
                if (clazz != null) {
                    zzz++;
                }
            }
            String[] classesListFinal = new String[zzz];

            System.arraycopy(classesList, 0, classesListFinal, 0, zzz);
            ArrayList<String[]> headerItemsTable = new ArrayList<>();
            String[][] zajeciaTable = new String[zzz][20];
            int headerItemsSize = 0;
            boolean headerItemsVariant = false;
            // The selection below does not depend on zz, so every pass sees the same cells. The
            // class check and the cap of three keep later passes from adding headers.
            for (int zz = 0; zz < classesListFinal.length; zz++) {

                Elements classesLoop = table.select("td[class=\"" + "l" + "\"]");
                for (Element classesLoopItem : classesLoop) {

                    for (Element item : classesLoopItem.getAllElements()) {

                        // Only leaf elements with text count, excluding the l cell itself. For
                        // example, a cell holding a span of class p and an a of class n yields
                        // span/p and a/n.
                        if (item.children().size() == 0 && !item.text().equals("") && !item.className().equals("l")) {

                            boolean addData = true;
                            for (int i = 0; i < headerItemsTable.size(); i++) {
                                // Headers are unique by class alone. A later leaf with the same
                                // class but another tag is ignored, and only the first leaf
                                // without a class is kept.
                                if (headerItemsTable.get(i)[1].equals(item.attr("class"))) {
                                    addData = false;
                                }
                            }


                            if (addData && headerItemsSize < 3) {
                                // Tag names containing '=' are replaced with span
                                if (item.tagName().contains("=")) {
                                    item.tagName("span");
                                    // headerItemsVariant makes every lesson cell get the same
                                    // renaming before selectors are built from tagName.
                                    headerItemsVariant = true;
                                }
                                headerItemsTable.add(new String[]{item.tagName(), item.attr("class")});

                                headerItemsSize++;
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

                Elements zajecia = table.select("td[class=" + classesListFinal[zz] + "]>span[class]");


                for (Element t : zajecia) {
                    boolean allow = true;
                    // zajeciaClasses is shared across all td classes, so a span class already
                    // recorded under an earlier td class is not recorded again. z is the overall
                    // order of first appearance.
                    for (String item : zajeciaClasses) {
                        if (item != null) {

                            if (item.equals(t.attr("class"))) {
                                allow = false;
                            }
                        }
                    }

                    if (allow) {
                        for (int z = 0; z < zajeciaClasses.length; z++) {
                            if (zajeciaClasses[z] == null) {
                                zajeciaTable[zz][z] = t.attr("class");
                                zajeciaClasses[z] = t.attr("class");
                                break;
                            }
                        }
                    }
                }
            }

            int[][] otherSpice = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}};

            groupIndex = 0;

            // A table with no nr cell, or a non-numeric first one, throws here and ends in the
            // catch block.
            AddClassState.firstLessonNumber = Integer.parseInt(table.select("tr").select("td[class=nr]").first().text());
            // The header row's th count minus two: seven th cells give 5. Anything outside 6..7
            // becomes 5, so dayCount is always 5, 6 or 7 and sets how many lesson cells per row
            // entries can hold.
            AddClassState.dayCount = table.select("tr").eq(0).select("th").size() - 2;

            if (AddClassState.dayCount < 6 || AddClassState.dayCount > 7) {
                AddClassState.dayCount = 5;
                entries = new String[AddClassState.dayCount][table.select("tr").select("td[class=nr]").size()][3];
            } else {
                entries = new String[AddClassState.dayCount][table.select("tr").select("td[class=nr]").size()][3];
            }
            // Rows whose nr cell has text are lesson rows. groupIndex counts these rows, and
            // lessonNumber counts the l cells left to right within one row.
            for (Element lessonCount : table.select("tr")) {
                if (!lessonCount.select("td[class=nr]").text().equals("")) {
                    Elements lekcjaz = lessonCount.select("td[class=" + "l" + "]");
                    int lessonNumber = 0;

                    for (Element lekcjaz1 : lekcjaz) {

                        if (headerItemsVariant) {
                            for (Element e : lekcjaz1.getAllElements()) {
                                if (e.tagName().contains("=")) {
                                    e.tagName("span");
                                }
                            }
                        }


                        ArrayList<Elements> elementList = new ArrayList<>();
                        ArrayList<String[]> elementText = new ArrayList<>();
                        Elements filler = new Elements();

                        // Elements.addClass only changes elements already in the list, so filler
                        // stays empty and a placeholder header yields no text.
                        for (int a = 0; a < 3; a++) {
                            filler.addClass("");
                        }

                        // Headers are walked in reverse, so from here on index 0 of elementList,
                        // elementText, listSizeTable, wordsOutput, otherSpice and the entry slots
                        // is headerItemsTable entry 2. For example, headers p, n, s give slots s,
                        // n, p.
                        for (int i = headerItemsTable.size() - 1; i >= 0; i--) {
                            if (headerItemsTable.get(i)[1].equals("") && !headerItemsTable.get(i)[0].equals(""))
                                elementList.add(lekcjaz1.select(headerItemsTable.get(i)[0]));
                            else if (headerItemsTable.get(i)[1].equals("") && headerItemsTable.get(i)[0].equals(""))
                                elementList.add(filler);
                            else
                                elementList.add(lekcjaz1.select(headerItemsTable.get(i)[0] + "[class=" + headerItemsTable.get(i)[1] + "]"));
                        }


                        // Each text array is sized to its match count, so cCount never runs past
                        // it.
                        for (int i = 0; i < headerItemsTable.size(); i++) {
                            elementText.add(new String[elementList.get(i).size()]);
                        }

                        int[] cCount = {0, 0, 0};
                        int[][] listSizeTable = {{0, 0, 0}, {0, 0, 0}}; // [0] - longest text per header, [1] - weight per header


                        for (int i = 0; i < elementList.size(); i++) {
                            for (Element h : elementList.get(i)) {

                                elementText.get(i)[cCount[i]] = h.text();

                                if (elementText.get(i)[cCount[i]].length() > listSizeTable[0][i]) {
                                    listSizeTable[0][i] = elementText.get(i)[cCount[i]].length();
                                }

                                cCount[i]++;
                            }

                        }

                        int[] listTable = {0, 0}; // indexes of the two other headers
                        // Only the header with the strictly longest text gets weight 2. On a tie
                        // no header gets it, and listTable stays 0, 1.
                        if (listSizeTable[0][0] > listSizeTable[0][1] & listSizeTable[0][0] > listSizeTable[0][2]) {
                            listSizeTable[1][0] = 2;
                            listTable = new int[]{1, 2};
                        } else if (listSizeTable[0][1] > listSizeTable[0][0] & listSizeTable[0][1] > listSizeTable[0][2]) {
                            listSizeTable[1][1] = 2;
                            listTable = new int[]{0, 2};
                        } else if (listSizeTable[0][2] > listSizeTable[0][0] & listSizeTable[0][2] > listSizeTable[0][1]) {
                            listSizeTable[1][2] = 2;
                            listTable = new int[]{0, 1};
                        }


                        // Either branch gives listTable[0] weight 1 and listTable[1] weight 0, and
                        // equal lengths leave both at 0. For example, longest lengths 10, 3, 5
                        // give weights 2, 1, 0.
                        if (listSizeTable[0][listTable[0]] > listSizeTable[0][listTable[1]]) {
                            listSizeTable[1][listTable[0]] = 1;
                            listSizeTable[1][listTable[1]] = 0;
                        } else if (listSizeTable[0][listTable[0]] < listSizeTable[0][listTable[1]]) {
                            listSizeTable[1][listTable[1]] = 0;
                            listSizeTable[1][listTable[0]] = 1;
                        }

                        ArrayList<int[]> intLength = new ArrayList<>();

                        for (int i = 0; i < elementList.size(); i++) {
                            intLength.add(new int[]{elementText.get(i).length, 0}); // 0 - count, 1 - weight: 0 - empty, 1 - lowest, 2 - biggest
                        }
                        int lowest = 20;
                        int biggest = 0;
                        // lowest and biggest are set only when match counts differ, and lowest is
                        // the smallest non-zero count. Counts 2, 4, 0 give lowest 2 and biggest 4.
                        if ((intLength.get(0)[0] != intLength.get(1)[0]) || (intLength.get(0)[0] != intLength.get(2)[0])) {
                            for (int i = 0; i < elementList.size(); i++) {
                                if (intLength.get(i)[0] != 0) {
                                    lowest = intLength.get(i)[0];
                                    intLength.get(i)[1] = 1;
                                    break;
                                }
                            }

                            for (int i = 0; i < elementList.size(); i++) {
                                if (intLength.get(i)[0] > biggest) {
                                    biggest = intLength.get(i)[0];
                                    intLength.get(i)[1] = 2;
                                }
                                if (intLength.get(i)[0] == 0) {
                                    intLength.get(i)[1] = 0;
                                }
                                if (intLength.get(i)[0] < lowest & intLength.get(i)[0] != 0) {
                                    lowest = intLength.get(i)[0];
                                }
                            }
                        }

                        ArrayList<String[]> wordsOutput = new ArrayList<>();


                        for (int headers = 0; headers < 3; headers++) {
                            String stringAllocator;
                            boolean addData;
                            int groupCount;
                            int wordsPerGroup;
                            boolean allEmpty = (elementText.get(0).length == elementText.get(2).length) & (elementText.get(0).length == elementText.get(1).length) & (elementText.get(0).length == 0);

                            if (!allEmpty) {
                                // A count strictly between lowest and biggest, like 3 among 2, 3,
                                // 4, falls to the next branch and yields an empty string.
                                if (elementText.get(headers).length == lowest) {
                                    stringAllocator = "";
                                    groupCount = lowest;
                                    wordsPerGroup = 1;
                                    addData = true;
                                } else if (elementText.get(headers).length == biggest) {
                                    // Several words of the biggest header belong to one entry
                                    wordsPerGroup = biggest / lowest;
                                    stringAllocator = "";
                                    groupCount = lowest;
                                    addData = true;
                                } else if (elementText.get(headers).length == 0
                                        || !((elementText.get(0).length == elementText.get(1).length) & (elementText.get(0).length == elementText.get(2).length))) {
                                    stringAllocator = "";
                                    wordsPerGroup = 0;
                                    addData = true;
                                    groupCount = 0;
                                } else {
                                    groupCount = elementText.get(headers).length;
                                    stringAllocator = "";
                                    wordsPerGroup = 1;
                                    addData = true;
                                }
                            } else {
                                // With every header empty, all longest lengths are 0, so no weight
                                // is ever set. Slot 0 takes the whole cell text, and slots 1 and 2
                                // stay empty.
                                if (listSizeTable[1][0] == 0 & listSizeTable[1][1] == 0 & listSizeTable[1][2] == 0 & headers == 0) {
                                    stringAllocator = lekcjaz1.text();
                                    wordsPerGroup = 0;
                                    addData = true;
                                } else {
                                    stringAllocator = "";
                                    wordsPerGroup = 0;
                                    addData = false;
                                }
                                groupCount = 0;
                            }

                            if (addData) {
                                int flexibleFlag = 0;

                                for (int numberOfWords = 0; numberOfWords < groupCount; numberOfWords++) {
                                    for (int charInWords = 0; charInWords < wordsPerGroup; charInWords++) {
                                        // A space goes before each word of a group but the first,
                                        // and groups are joined with ";;". For example, p Mat, Fiz
                                        // and n AB, CD, EF, GH give "Mat;;Fiz" and "AB CD;;EF GH".
                                        if (charInWords != 0) {
                                            stringAllocator += " ";
                                        }
                                        stringAllocator += elementText.get(headers)[flexibleFlag];

                                        flexibleFlag++;
                                    }
                                    if (numberOfWords != groupCount - 1) {
                                        stringAllocator += ";;";
                                    }
                                }
                            }

                            wordsOutput.add(new String[]{String.valueOf(listSizeTable[1][headers]), stringAllocator});

                        }
                        for (int ss = 0; ss < 3; ss++) {
                            // Slots start as "" rather than null because every slot is later
                            // compared with equals when counting filled slots.
                            entries[lessonNumber][groupIndex][ss] = "";
                        }
                        int numberOfWordsStringSingleIntPair[] = new int[]{0, 0};
                        for (int i = 0; i < 3; i++) {
                            for (int sPart = 0; sPart < wordsOutput.get(i)[1].length(); sPart++) {
                                // A slot is kept only if it holds at least one ASCII letter or
                                // digit; text such as ";;" or "-" stays "".
                                if (!String.valueOf(wordsOutput.get(i)[1].charAt(sPart)).matches("[a-zA-Z0-9]+")) {
                                    continue;
                                }

                                entries[lessonNumber][groupIndex][i] = wordsOutput.get(i)[1];

                                int[] stringIntSingle = new int[2];
                                for (int deep = 0; deep < entries[lessonNumber][groupIndex][i].length(); deep++) {
                                    if (String.valueOf(entries[lessonNumber][groupIndex][i].charAt(deep)).matches("[a-zA-Z]+")) {
                                        stringIntSingle[0]++;
                                    } else if (String.valueOf(entries[lessonNumber][groupIndex][i].charAt(deep)).matches("[0-9]+")) {
                                        stringIntSingle[1]++;
                                    }
                                }

                                // Ties count as letters: "A1" is counted in column 1, and "1a2" in
                                // column 2.
                                if (stringIntSingle[0] >= stringIntSingle[1]) {
                                    otherSpice[i][1]++;
                                } else if (stringIntSingle[0] < stringIntSingle[1]) {
                                    otherSpice[i][2]++;
                                }

                                // This compares with the longest kept slot so far, and ties keep
                                // the first. Kept lengths 5, 3, 4 mark slot 0.
                                if (entries[lessonNumber][groupIndex][i].length() > numberOfWordsStringSingleIntPair[1]) {
                                    numberOfWordsStringSingleIntPair[0] = i;
                                    numberOfWordsStringSingleIntPair[1] = entries[lessonNumber][groupIndex][i].length();
                                }

                                break;

                            }
                        }

                        // Counts how often each slot was the one marked as longest.
                        if (numberOfWordsStringSingleIntPair[1] > 0) {
                            otherSpice[numberOfWordsStringSingleIntPair[0]][0]++;
                        }

                        // Each of dutDay1..7 collects one cell position across all rows, in row
                        // order; positions past 6 are not collected.
                        if (lessonNumber == 0) {
                            dutDay1.add(new String[]{entries[0][groupIndex][0], entries[0][groupIndex][1], entries[0][groupIndex][2]});
                        } else if (lessonNumber == 1) {
                            dutDay2.add(new String[]{entries[1][groupIndex][0], entries[1][groupIndex][1], entries[1][groupIndex][2]});
                        } else if (lessonNumber == 2) {
                            dutDay3.add(new String[]{entries[2][groupIndex][0], entries[2][groupIndex][1], entries[2][groupIndex][2]});
                        } else if (lessonNumber == 3) {
                            dutDay4.add(new String[]{entries[3][groupIndex][0], entries[3][groupIndex][1], entries[3][groupIndex][2]});
                        } else if (lessonNumber == 4) {
                            dutDay5.add(new String[]{entries[4][groupIndex][0], entries[4][groupIndex][1], entries[4][groupIndex][2]});
                        } else if (lessonNumber == 5) {
                            dutDay6.add(new String[]{entries[5][groupIndex][0], entries[5][groupIndex][1], entries[5][groupIndex][2]});
                        } else if (lessonNumber == 6) {
                            dutDay7.add(new String[]{entries[6][groupIndex][0], entries[6][groupIndex][1], entries[6][groupIndex][2]});
                        }

                        log("* ~~~~~~SER: %s [p]: %s, [n]: %s, [s]: %s ", lessonNumber, entries[lessonNumber][groupIndex][0],
                                entries[lessonNumber][groupIndex][1], entries[lessonNumber][groupIndex][2]);
                        lessonNumber++;
                    }

                    groupIndex++;

                }
            }


            dutListCombined.add(dutDay1);
            dutListCombined.add(dutDay2);
            dutListCombined.add(dutDay3);
            dutListCombined.add(dutDay4);
            dutListCombined.add(dutDay5);
            // Lists 6 and 7 join only when dayCount is 6 or 7, so dutListCombined holds dayCount
            // lists.
            if (AddClassState.dayCount >= 6) {
                dutListCombined.add(dutDay6);
            }
            if (AddClassState.dayCount >= 7) {
                dutListCombined.add(dutDay7);
            }

            log("%s * %s * %s $$ %s * %s * %s $$ %s * %s * %s", otherSpice[0][0], otherSpice[0][1], otherSpice[0][2],
                    otherSpice[1][0], otherSpice[1][1], otherSpice[1][2], otherSpice[2][0], otherSpice[2][1], otherSpice[2][2]);

            // For each column of otherSpice (0 longest, 1 mostly letters, 2 mostly digits), pick
            // the slot with the highest count not yet chosen. Ties keep the lower slot, and zero
            // counts pick nothing. For example, {{4,6,0},{0,0,5},{2,2,0}} gives 0, 2, 1.
            ArrayList<Integer> sortedView = new ArrayList<>();
            for (int index = 0; index < 3; index++) {
                int[] highestPair = new int[]{0, 0}; // 0 - tableIndex, 1 - count
                boolean ifPassed = false;


                for (int tableIndex = 0; tableIndex < 3; tableIndex++) {
                    if (otherSpice[tableIndex][index] > highestPair[1] && !sortedView.contains(tableIndex)) {
                        highestPair[1] = otherSpice[tableIndex][index];
                        highestPair[0] = tableIndex;
                        ifPassed = true;
                    }
                }

                if (ifPassed) {
                    sortedView.add((highestPair[0]));
                }
            }
            for (int x : sortedView) {
                log("View %s", x);
            }

            // With exactly two chosen slots, the last one decides: more letters than digits gives
            // 1, otherwise 2. One or three chosen slots give 0.
            if (sortedView.size() < 3 && sortedView.size() > 1) {
                if (otherSpice[sortedView.get(sortedView.size() - 1)][1] > otherSpice[sortedView.get(sortedView.size() - 1)][2]) {
                    AddClassState.typeExtend = 1;
                } else if (otherSpice[sortedView.get(sortedView.size() - 1)][1] <= otherSpice[sortedView.get(sortedView.size() - 1)][2]) {
                    AddClassState.typeExtend = 2;
                }
            } else {
                AddClassState.typeExtend = 0;
            }


            log("Checking %s", AddClassState.typeExtend);

            ArrayList<ArrayList<ArrayList<String>>> randomlySortedList = new ArrayList<>();


            for (int i = 0; i < dutListCombined.size(); i++) {
                ArrayList<ArrayList<String>> topList = new ArrayList<>();

                for (int z = 0; z < dutListCombined.get(i).size(); z++) {

                    ArrayList<String> variantList = new ArrayList<>();


                    int x = 0;
                    for (String a : dutListCombined.get(i).get(z)) {
                        if (!a.equals("")) {
                            x++;
                        }
                    }


                    // Repair runs only when a row fills fewer slots than there are views; with
                    // zero or one view it never runs.
                    if (x != 0 && x < sortedView.size()) {

                        ArrayList<String> alternativeMethod = new ArrayList<>();
                        // Pre-fill with empty values
                        for (int init = 0; init < 3; init++) {
                            alternativeMethod.add("");
                        }


                        // 0 - index, 1 - longest length
                        int[] correctIndex = {0, 0};

                        // Pre-fill with empty values
                        for (int init = 0; init < 3; init++) {
                            // With both pre-fills the list starts with six blanks, so inserts at
                            // index 1 or 2 and reads up to index 2 stay in range.
                            alternativeMethod.add("");
                        }

                        // Strict comparison keeps the first of equally long slots.
                        for (int f = 0; f < 3; f++) {
                            if (dutListCombined.get(i).get(z)[f].length() > correctIndex[1]) {
                                correctIndex[1] = dutListCombined.get(i).get(z)[f].length();
                                correctIndex[0] = f;
                            }
                        }

                        log("Repair must: %s NEXT: %s NEXT INFO: %s", dutListCombined.get(i).get(z)[correctIndex[0]], x, dutListCombined.get(i).get(z)[correctIndex[0]].split(";;").length);

                        // String.split drops trailing empty parts, so "Mat;;12" gives 2 and
                        // "Mat;;" gives 1.
                        int splitLength = dutListCombined.get(i).get(z)[correctIndex[0]].split(";;").length;
                        if (x == 1 && splitLength == 2) {
                            alternativeMethod.add(0, dutListCombined.get(i).get(z)[correctIndex[0]].split(";;")[0]);

                            // Move the second part into the first empty field
                            for (int v = 0; v < 3; v++) {
                                // This moves the second part into the first empty other slot and
                                // trims the longest slot to its first part, so the classification
                                // below sees two filled slots.
                                if (v != correctIndex[0] && dutListCombined.get(i).get(z)[v].equals("")) {
                                    dutListCombined.get(i).get(z)[v] = dutListCombined.get(i).get(z)[correctIndex[0]].split(";;")[1];
                                    dutListCombined.get(i).get(z)[correctIndex[0]] = dutListCombined.get(i).get(z)[correctIndex[0]].split(";;")[0];
                                    break;

                                }
                            }
                        } else {
                            alternativeMethod.add(0, dutListCombined.get(i).get(z)[correctIndex[0]]);
                        }


                        // Debug List
                        for (String s : dutListCombined.get(i).get(z)) {
                            log("Error check: %s", s);
                        }
                        if (x != 1) {

                            int[][] bestFitTable = new int[][]{{0, 0}, {0, 0}};
                            int bestFitTableCounter = 0;

                            for (int v = 0; v < 3; v++) {
                                if (v != correctIndex[0]) {
                                    // 0 - letters, 1 - digits
                                    int[] stringIntSingle = new int[2];

                                    for (int deep = 0; deep < dutListCombined.get(i).get(z)[v].length(); deep++) {
                                        if (String.valueOf(dutListCombined.get(i).get(z)[v].charAt(deep)).matches("[a-zA-Z]+")) {
                                            stringIntSingle[0]++;
                                        } else if (String.valueOf(dutListCombined.get(i).get(z)[v].charAt(deep)).matches("[0-9]+")) {
                                            stringIntSingle[1]++;
                                        }
                                    }

                                    // Figure out which is the best fit
                                    if (stringIntSingle[0] >= stringIntSingle[1] && (stringIntSingle[1] <= 0 || bestFitTable[0][0] != 0 && bestFitTable[1][0] != 0)) {
                                        if (stringIntSingle[0] > stringIntSingle[1]) {
                                            bestFitTable[bestFitTableCounter][0] = v;
                                            bestFitTable[bestFitTableCounter][1] = 1;
                                        } else if (stringIntSingle[0] <= stringIntSingle[1] && stringIntSingle[1] > 0) {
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
                            for (int v = 0; v < 2; v++) {
                                if (bestFitTable[v][1] != 0) {
                                    // add(index, e) shifts later entries right, so insert order
                                    // matters. For example, "Mat" at 0, then "12" at 2, then "AB"
                                    // at 1 gives Mat, AB, blank, 12, and with three views "12"
                                    // falls outside the kept range.
                                    alternativeMethod.add(bestFitTable[v][1], dutListCombined.get(i).get(z)[bestFitTable[v][0]]);
                                }
                            }


                        } else if (x == 1 && splitLength == 2) {

                            int[][] bestFitTable = new int[][]{{0, 0}, {0, 0}};
                            int bestFitTableCounter = 0;

                            for (int v = 0; v < 3; v++) {
                                if (v != correctIndex[0]) {
                                    // 0 - letters, 1 - digits
                                    int[] stringIntSingle = new int[2];

                                    for (int deep = 0; deep < dutListCombined.get(i).get(z)[v].length(); deep++) {
                                        if (String.valueOf(dutListCombined.get(i).get(z)[v].charAt(deep)).matches("[a-zA-Z]+")) {
                                            stringIntSingle[0]++;
                                        } else if (String.valueOf(dutListCombined.get(i).get(z)[v].charAt(deep)).matches("[0-9]+")) {
                                            stringIntSingle[1]++;
                                        }
                                    }
                                    log("size: %s, %s", stringIntSingle[0], stringIntSingle[1]);

                                    // Figure out which is the best fit
                                    if (stringIntSingle[0] >= stringIntSingle[1] && (stringIntSingle[1] <= 0 || bestFitTable[0][0] != 0 && bestFitTable[1][0] != 0)) {
                                        if (stringIntSingle[0] > stringIntSingle[1]) {
                                            bestFitTable[bestFitTableCounter][0] = v;
                                            bestFitTable[bestFitTableCounter][1] = 1;
                                        } else if (stringIntSingle[0] <= stringIntSingle[1] && stringIntSingle[1] > 0) {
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
                                    alternativeMethod.add(bestFitTable[v][1], dutListCombined.get(i).get(z)[bestFitTable[v][0]]);
                                }
                            }
                        }

                        for (String a : alternativeMethod) {
                            log("Last check: %s", a);
                        }

                        for (int v = 0; v < sortedView.size(); v++) {
                            variantList.add(alternativeMethod.get(v));
                        }
                    } else {
                        for (int v = 0; v < sortedView.size(); v++) {
                            // Without repair, slots are copied in sortedView order, so with views
                            // 2, 0 the list holds slot 2 then slot 0.
                            variantList.add(dutListCombined.get(i).get(z)[sortedView.get(v)]);
                        }
                    }
                    topList.add(variantList);

                }

                randomlySortedList.add(topList);

            }

            // slotCount ends as the number of slots shown per entry; 0 means no slot was
            // classified and triggers useErrorDialog below.
            AddClassState.slotCount = sortedView.size();
            AddClassState.schedule = randomlySortedList;

            String[] lessonHeaders = new String[20];
            int ammount = 0;
            for (Element lekcja : table.select("tr")) {
                // lessonHeaders holds up to 20 row numbers; a longer table throws and ends in the
                // catch block.
                if (!lekcja.select("td[class=nr]").text().equals("")) {
                    lessonHeaders[ammount] = lekcja.select("td[class=nr]").text();
                    ammount++;
                }
            }


            lessonNumbers = new String[ammount];
            System.arraycopy(lessonHeaders, 0, lessonNumbers, 0, ammount);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();

            if (AddClassState.slotCount == 0) {
                ClassListFetchTask.useErrorDialog = true;
            }
            // Local time of parsing, formatted as year-month-day hour:minute:second.
            AddClassState.lastUpdateLesson = String.valueOf(dateFormat.format(date));

        } catch (Exception e) {
            ClassListFetchTask.usePlainDialog = true;
            e.printStackTrace();
        }
        return dutList;
    }

    // Prints a formatted debug message
    private static void log(String format, Object... args) {
        System.out.println(String.format(format, args));
    }

}

/*
 * Downloads a timetable page with Jsoup and walks every table row in document order. A row with a
 * cell of class st1 is a day header, and each row from the second one after a header onward is a
 * lesson row. Each lesson row's cell texts go into a fixed 1000 by 10 grid, which is returned,
 * with the day header in column 0. Lesson rows that contain an ASCII letter or digit are also
 * stored in AddClassState.lessonRows, with a date normalised to yyyy-MM-dd and the header name.
 * Hour labels read once after the first day header go to AddClassState.hours, and the static
 * counters tell callers how much of the grid was filled.
 */
package com.zaldaro.dzienszkolnypl.add_class.fetch;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Parsuje plan, tworzy tablicę modelu siatki i zapisuje listę pozostałych lekcji
 */

public class ScheduleParser {
    /**
     * Holds the address passed to the constructor; parseSchedule itself works only from its
     * argument.
     */
    static String pageUrl;
    /**
     * Number of grid rows filled by the latest parseSchedule call, which resets it to 0 first;
     * grid rows at this index and beyond stay null.
     */
    public static int rowIndex;
    /**
     * Highest grid column index written in the latest call, so columns 1..maxColumns hold cell
     * texts and column 0 holds the day header.
     */
    public static int maxColumns;
    /**
     * Count of day header cells (class st1) seen in the latest call; lesson rows are recorded only
     * once it is above zero.
     */
    public static int dayCount;

    /**
     * Fetches and parses at once and discards the returned grid, so results are read from the
     * static counters and AddClassState.
     */
    public ScheduleParser(String url) {
        pageUrl = url;
        parseSchedule(pageUrl);
    }

    /**
     * Formats with String.format and prints to standard output, so msg must be a valid format
     * string for the given args.
     */
    private static void log(String msg, Object... args) {
        System.out.println(String.format(msg, args));
    }

    /**
     * Blocks on network I/O, so it must run off the Android main thread. Any failure during fetch
     * or parsing is caught at the end: the warning flag is set and the partly filled grid is
     * returned, while AddClassState is updated only when the whole loop finishes.
     */
    public static String[][] parseSchedule(String url) {
        // Fixed size: more than 1000 lesson rows, or cells at column 10 or beyond, raise an index
        // exception that ends parsing through the outer catch.
        String[][] grid = new String[1000][10];
        // Filled from the cells that follow the st1 cell in the first day header's row.
        String[] columnTitles = new String[10];

        //0: Date
        //1: Name
        //2: FULL_TEXT
        //rest: texts of the row's cells
        ArrayList<ArrayList<String>> rows = new ArrayList<>();

        // Filled at most once, because readHours is only set while this list is still empty.
        ArrayList<String> hours = new ArrayList<>();

        try {
            // HTTP errors or timeouts throw here and end in the outer catch, which sets
            // hasWarning.
            Document document = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").get();

            // select("tr") also returns rows of nested tables, each visited in document order
            // after its enclosing row.
            Elements trElements = document.select("tr");

            String dayName = "";
            // 1: day header row, 2: row after it, 3: lesson rows
            int rowsSinceDay = 0;
            // Stays true until the second row after the first day header, which limits
            // column-title capture to that header.
            boolean firstDay = true;
            // Set at a day header so that the next td processed, in the same row or the next one,
            // copies that row's cells into hours.
            boolean readHours = false;
            Integer pageDateFormat = null;
            String pageDate = null;

            rowIndex = 0;
            maxColumns = 0;
            dayCount = 0;
            for (Element tr : trElements) {
                // Searches rows for a page-wide date until one is found. It is later used for day
                // headers that carry no date of their own. pageDateFormat keeps the matched format
                // index: 0 yyyy-MM-dd, 1 yyyy.MM.dd, 2 dd-MM-yyyy, 3 dd.MM.yyyy.
                if (pageDate == null) {
                    // getElementsByIndexEquals(0) collects the elements within this row that are
                    // first among their siblings and joins their text, so the searched text may
                    // cover more than one cell.
                    String firstCellText = tr.getElementsByIndexEquals(0).text();

                    Pattern pattern1 = Pattern.compile("\\d{4}\\-\\d{2}\\-\\d{2}");
                    Pattern pattern2 = Pattern.compile("\\d{4}\\.\\d{2}\\.\\d{2}");
                    Pattern pattern3 = Pattern.compile("\\d{2}\\-\\d{2}\\-\\d{4}");
                    Pattern pattern4 = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{4}");

                    Matcher matcher1 = pattern1.matcher(firstCellText);
                    Matcher matcher2 = pattern2.matcher(firstCellText);
                    Matcher matcher3 = pattern3.matcher(firstCellText);
                    Matcher matcher4 = pattern4.matcher(firstCellText);

                    Matcher[] matchers = {matcher1, matcher2, matcher3, matcher4};

                    // the last matching format wins
                    for (int i = 0; i <= 3; i++) {
                        // Example: for a first cell reading "valid from 03.09.2018" only pattern4
                        // finds "03.09.2018", so pageDateFormat becomes 3.
                        if (matchers[i].find()) {
                            Log.e("DateZast", " Found: " + matchers[i].group());
                            pageDateFormat = i;
                            pageDate = matchers[i].group();
                        }
                    }
                }

                String text = tr.text();

                // Marks a day header row so the finally block below never takes it as a lesson
                // row.
                boolean isDay = false;

                Elements tdElements = tr.select("td");
                int columnNumber = 0;
                for (Element td : tdElements) {
                    if (readHours == true) {
                        // tr.select("tr") includes tr itself, so every direct child of this row
                        // and of any nested row becomes one hour label.
                        for (Element trInside : tr.select("tr")) {
                            for (Element tdInside : trInside.children()) {
                                hours.add(tdInside.text());
                            }
                        }
                        readHours = false;
                    }

                    // Compares the whole class attribute, so a cell with class "st1 x" is not
                    // taken as a header.
                    if (td.attr("class").equals("st1")) {
                        dayName = td.text();
                        dayCount++;
                        // Restarts the countdown: this row is 1, the next row is 2, and rows from
                        // the one after that are lesson rows until the next header.
                        rowsSinceDay = 1;
                        isDay = true;

                        if (hours.size() == 0) {
                            readHours = true;
                        }
                    } else if (rowsSinceDay == 1 & firstDay) {
                        columnTitles[columnNumber] = td.text();
                        columnNumber++;
                    } else if (rowsSinceDay == 2) {
                        firstDay = false;
                    }
                }
                try {
                    // charAt(0) throws on an empty row
                    String ch = String.valueOf(text.charAt(0));
                    for (int i = 1; i < text.length(); i++) {
                        if (ch.equals(String.valueOf(text.charAt(i)))) {
                            ch = String.valueOf(text.charAt(i));
                        }
                    }
                } catch (RuntimeException e) {
                    log("Błąd odczytu zastępstw!");

                    String ch = "";
                    for (int i = 1; i < text.length(); i++) {
                        if (ch.equals(String.valueOf(text.charAt(i)))) {
                            ch = String.valueOf(text.charAt(i));
                        }
                    }
                } finally {
                    // The finally block runs even when charAt(0) throws on an empty row, so empty
                    // rows after a header still take a grid slot.
                    if (dayCount > 0 && !isDay && rowsSinceDay == 3) {
                        grid[rowIndex][0] = dayName;

                        int columnNum = 1;
                        // Cell texts start at column 1; a row without td cells sets only column 0
                        // but still advances rowIndex.
                        for (Element td : tr.select("td")) {
                            grid[rowIndex][columnNum] = td.text();

                            if (maxColumns < columnNum) {
                                maxColumns = columnNum;
                            }

                            columnNum++;
                        }
                        rowIndex++;

                        boolean hasAlnum = false;
                        char c;
                        int charIndex = 0;
                        // Looks for any ASCII letter or digit; rows holding only other characters
                        // go into the grid but not into the lesson list.
                        while (hasAlnum == false && charIndex < tr.text().length()) {
                            c = tr.text().charAt(charIndex);

                            if (String.valueOf(c).matches("[a-zA-Z0-9]+")) {
                                hasAlnum = true;
                            }
                            charIndex++;
                        }

                        if (hasAlnum == true) {
                            Pattern pattern1 = Pattern.compile("\\d{4}\\-\\d{2}\\-\\d{2}");
                            Pattern pattern2 = Pattern.compile("\\d{4}\\.\\d{2}\\.\\d{2}");
                            Pattern pattern3 = Pattern.compile("\\d{2}\\-\\d{2}\\-\\d{4}");
                            Pattern pattern4 = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{4}");

                            Matcher matcher1 = pattern1.matcher(dayName);
                            Matcher matcher2 = pattern2.matcher(dayName);
                            Matcher matcher3 = pattern3.matcher(dayName);
                            Matcher matcher4 = pattern4.matcher(dayName);

                            Matcher[] matchers = {matcher1, matcher2, matcher3, matcher4};

                            DateFormat dateFM1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            DateFormat dateFM2 = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
                            DateFormat dateFM3 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                            DateFormat dateFM4 = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

                            Integer headerDateFormat = null;
                            String headerDate = null;

                            // For a header "Poniedziałek 03.09.2018" pattern4 matches, giving
                            // headerDateFormat 3 and headerDate "03.09.2018".
                            for (int i = 0; i <= 3; i++) {
                                if (matchers[i].find()) {
                                    headerDateFormat = i;
                                    headerDate = matchers[i].group();
                                }
                            }

                            String dateString = headerDate;
                            String dayLabel;
                            // With no date in the header, the page date reformatted to yyyy-MM-dd
                            // is used, or today's date if the page had none, and the header text
                            // is kept whole as the label.
                            if (headerDate == null) {
                                if (pageDate != null) {
                                    DateFormat pageDateParser = null;
                                    // pageDateFormat is non-null here because it is set together
                                    // with pageDate.
                                    switch (pageDateFormat) {
                                        case 0:
                                            pageDateParser = dateFM1;
                                            break;
                                        case 1:
                                            pageDateParser = dateFM2;
                                            break;
                                        case 2:
                                            pageDateParser = dateFM3;
                                            break;
                                        case 3:
                                            pageDateParser = dateFM4;
                                            break;
                                    }
                                    try {
                                        // If parsing fails, dateString stays null, since it
                                        // started as the null headerDate.
                                        Date parsedPageDate = pageDateParser.parse(pageDate);
                                        dateString = String.valueOf(dateFM1.format(parsedPageDate));
                                    } catch (ParseException e2) {
                                        e2.printStackTrace();
                                    }
                                } else {
                                    Date now = new Date();
                                    dateString = String.valueOf(dateFM1.format(now));
                                }
                                dayLabel = dayName;
                            } else {
                                // Removes the date: "Poniedziałek 03.09.2018" becomes
                                // "Poniedziałek " and dateString becomes "2018-09-03" below.
                                dayLabel = dayName.replace(headerDate,"");

                                DateFormat headerDateParser = null;
                                switch (headerDateFormat) {
                                    case 0:
                                        headerDateParser = dateFM1;
                                        break;
                                    case 1:
                                        headerDateParser = dateFM2;
                                        break;
                                    case 2:
                                        headerDateParser = dateFM3;
                                        break;
                                    case 3:
                                        headerDateParser = dateFM4;
                                        break;
                                }

                                try {
                                    Date parsedHeaderDate = headerDateParser.parse(headerDate);
                                    // On ParseException dateString keeps the raw header date in
                                    // its original format.
                                    dateString = String.valueOf(dateFM1.format(parsedHeaderDate));
                                } catch (ParseException e3) {
                                    e3.printStackTrace();
                                }
                            }

                            // Trims everything after the last ASCII letter or digit, so
                            // "Poniedziałek " becomes "Poniedziałek". Index 0 is not checked: a
                            // label with no such character after its first keeps its full length,
                            // and an empty label gives lastAlnum -1 and substring(0, 0).
                            int lastAlnum = dayLabel.length() - 1;
                            for (int i = dayLabel.length() - 1; i > 0; i--) {
                                if (String.valueOf(dayLabel.charAt(i)).matches("[a-zA-Z0-9]+")) {
                                    lastAlnum = i;
                                    break;
                                }
                            }
                            dayLabel = dayLabel.substring(0, lastAlnum + 1);

                            ArrayList<String> row = new ArrayList<>();
                            row.add(dateString);
                            row.add(dayLabel);
                            row.add(tr.text());

                            log("%s |$| %s |$| %s", dayLabel, dateString, tr.text());

                            // children() takes every child element of the row, not only td cells.
                            for (Element e : tr.children()) {
                                row.add(e.text());

                                log("---: %s", e.text());
                            }
                            rows.add(row);
                        }
                    }
                }

                // Capped at 3 so every later row stays a lesson row until the next header resets
                // the counter to 1.
                if (rowsSinceDay < 3) {
                    rowsSinceDay++;
                }
            }

            // Replaced only when the loop completes; an exception above leaves the previous lists
            // in AddClassState.
            AddClassState.lessonRows = rows;

            log("%s, %s", rowIndex, maxColumns);

            // Copied element by element, so AddClassState.hours is a list separate from the local
            // one.
            ArrayList<String> hoursCopy = new ArrayList<>();
            for (int i = 0; i < hours.size(); i++) {
                hoursCopy.add(hours.get(i));
                log("Category [%s]: %s", i, hours.get(i));
            }
            AddClassState.hours = hoursCopy;

            // Timestamp of this completed parse, formatted with the default locale.
            AddClassState.lastUpdateReplace = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } catch (Exception ex) {
            ex.printStackTrace();
            // Raises a warning rather than LessonFetchTask.hasError, and the grid filled so far is
            // still returned.
            LessonFetchTask.hasWarning = true;
        }
        return grid;
    }
}

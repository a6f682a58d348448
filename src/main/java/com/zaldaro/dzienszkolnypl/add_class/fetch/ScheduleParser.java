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
     * The constructor sets it; parseSchedule takes its URL as a parameter instead.
     */
    static String baseUrl;
    /**
     * Static results of the last parseSchedule call: grid rows filled, widest row's cell count and
     * day headers seen. All three are reset at the start of every call.
     */
    public static int rowIndex;
    public static int maxColumns;
    public static int groupCount;

    /**
     * The returned grid is discarded; callers read the static fields and AddClassState.
     */
    public ScheduleParser(String url) {
        baseUrl = url;
        parseSchedule(baseUrl);
    }

    private static void log(String msg, Object... args) {
        System.out.println(String.format(msg, args));
    }

    /**
     * Parses one timetable page into a 1000 x 10 grid, with the day name in column 0 and cell
     * texts from column 1; unused slots stay null. More rows or cells overflow the array. The
     * outer catch turns that into hasWarning, leaves AddClassState unchanged and returns the
     * partial grid.
     */
    public static String[][] parseSchedule(String url) {
        String[][] lessonsFromWeek = new String[1000][10];
        String[] days = new String[10];

        //0: Date
        //1: Name
        //2: FULL_TEXT
        //rest: texts of the row's cells
        ArrayList<ArrayList<String>> noWeek = new ArrayList<>();

        ArrayList<String> hours = new ArrayList<>();

        try {
            Document document = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").get();

            Elements trElements = document.select("tr");

            String dayName = "";
            // 1: day header row, 2: row after it, 3: lesson rows
            int rowsSinceDay = 0;
            boolean first = true;
            boolean wasHours = false;
            Integer wasDate = null;
            String dateI = null;

            rowIndex = 0;
            maxColumns = 0;
            groupCount = 0;
            for (Element tr : trElements) {
                // Searches rows for a page-wide date until one is found. It is later used for day
                // headers that carry no date of their own. wasDate keeps the matched format index:
                // 0 yyyy-MM-dd, 1 yyyy.MM.dd, 2 dd-MM-yyyy, 3 dd.MM.yyyy.
                if (dateI == null) {
                    String zastText = tr.getElementsByIndexEquals(0).text();

                    Pattern pattern1 = Pattern.compile("\\d{4}\\-\\d{2}\\-\\d{2}");
                    Pattern pattern2 = Pattern.compile("\\d{4}\\.\\d{2}\\.\\d{2}");
                    Pattern pattern3 = Pattern.compile("\\d{2}\\-\\d{2}\\-\\d{4}");
                    Pattern pattern4 = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{4}");

                    Matcher matcher1 = pattern1.matcher(zastText);
                    Matcher matcher2 = pattern2.matcher(zastText);
                    Matcher matcher3 = pattern3.matcher(zastText);
                    Matcher matcher4 = pattern4.matcher(zastText);

                    Matcher[] matchers = {matcher1, matcher2, matcher3, matcher4};

                    // the last matching format wins
                    for (int i = 0; i <= 3; i++) {
                        if (matchers[i].find()) {
                            Log.e("DateZast", " Found: " + matchers[i].group());
                            wasDate = i;
                            dateI = matchers[i].group();
                        }
                    }
                }

                String text = tr.text();

                boolean isDay = false;

                Elements tdElements = tr.select("td");
                int columnNumber = 0;
                for (Element td : tdElements) {
                    // Set by the first st1 header while no hours exist, so hours are read only
                    // once. That happens at the next td processed, from every child cell of the
                    // row holding it, which may be the header row itself.
                    if (wasHours == true) {
                        for (Element trInside : tr.select("tr")) {
                            for (Element tdInside : trInside.children()) {
                                hours.add(tdInside.text());
                            }
                        }
                        wasHours = false;
                    }

                    if (td.attr("class").equals("st1")) {
                        dayName = td.text();
                        groupCount++;
                        rowsSinceDay = 1;
                        isDay = true;

                        if (hours.size() == 0) {
                            wasHours = true;
                        }
                    } else if (rowsSinceDay == 1 & first) {
                        days[columnNumber] = td.text();
                        columnNumber++;
                    } else if (rowsSinceDay == 2) {
                        first = false;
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
                    // Runs even when the empty-row check above throws. Rows are stored only after
                    // a day header has been seen and from the third row of its block on; header
                    // rows never are.
                    if (groupCount > 0 && !isDay && rowsSinceDay == 3) {
                        lessonsFromWeek[rowIndex][0] = dayName;

                        int columnNum = 1;
                        for (Element td : tr.select("td")) {
                            lessonsFromWeek[rowIndex][columnNum] = td.text();

                            if (maxColumns < columnNum) {
                                maxColumns = columnNum;
                            }

                            columnNum++;
                        }
                        rowIndex++;

                        // The grid receives every such row, but lessonRows only receives rows
                        // containing an ASCII letter or digit.
                        boolean wasLetter = false;
                        char charTemp;
                        int ii = 0;
                        while (wasLetter == false && ii < tr.text().length()) {
                            charTemp = tr.text().charAt(ii);

                            if (String.valueOf(charTemp).matches("[a-zA-Z0-9]+")) {
                                wasLetter = true;
                            }
                            ii++;
                        }

                        if (wasLetter == true) {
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

                            Integer formatNum = null;
                            String dateIF = null;

                            // As with the page-wide date, the last matching format wins, and its
                            // index picks the parser below.
                            for (int i = 0; i <= 3; i++) {
                                if (matchers[i].find()) {
                                    formatNum = i;
                                    dateIF = matchers[i].group();
                                }
                            }

                            String dateString = dateIF;
                            String lessonName;
                            // Date precedence is a date in the day header, then the page-wide one,
                            // then today, always output as yyyy-MM-dd. If parsing fails,
                            // dateString keeps the raw header match, or null when the page-wide
                            // date failed.
                            if (dateIF == null) {
                                if (dateI != null) {
                                    DateFormat dateaI = null;
                                    switch (wasDate) {
                                        case 0:
                                            dateaI = dateFM1;
                                            break;
                                        case 1:
                                            dateaI = dateFM2;
                                            break;
                                        case 2:
                                            dateaI = dateFM3;
                                            break;
                                        case 3:
                                            dateaI = dateFM4;
                                            break;
                                    }
                                    try {
                                        Date dateI2 = dateaI.parse(dateI);
                                        dateString = String.valueOf(dateFM1.format(dateI2));
                                    } catch (ParseException e2) {
                                        e2.printStackTrace();
                                    }
                                } else {
                                    Date now = new Date();
                                    dateString = String.valueOf(dateFM1.format(now));
                                }
                                lessonName = dayName;
                            } else {
                                lessonName = dayName.replace(dateIF,"");

                                DateFormat dateF = null;
                                switch (formatNum) {
                                    case 0:
                                        dateF = dateFM1;
                                        break;
                                    case 1:
                                        dateF = dateFM2;
                                        break;
                                    case 2:
                                        dateF = dateFM3;
                                        break;
                                    case 3:
                                        dateF = dateFM4;
                                        break;
                                }

                                try {
                                    Date date2 = dateF.parse(dateIF);
                                    dateString = String.valueOf(dateFM1.format(date2));
                                } catch (ParseException e3) {
                                    e3.printStackTrace();
                                }
                            }

                            // Trims trailing characters outside a-z, A-Z and 0-9, so "Wtorek - "
                            // becomes "Wtorek" and a trailing non-ASCII letter is cut too. If no
                            // such character is found past index 0, the name is kept whole.
                            int numberOfIdx = lessonName.length() - 1;
                            for (int i = lessonName.length() - 1; i > 0; i--) {
                                if (String.valueOf(lessonName.charAt(i)).matches("[a-zA-Z0-9]+")) {
                                    numberOfIdx = i;
                                    break;
                                }
                            }
                            lessonName = lessonName.substring(0, numberOfIdx + 1);

                            ArrayList<String> lessonData = new ArrayList<>();
                            lessonData.add(dateString);
                            lessonData.add(lessonName);
                            lessonData.add(tr.text());

                            log("%s |$| %s |$| %s", lessonName, dateString, tr.text());

                            for (Element e : tr.children()) {
                                lessonData.add(e.text());

                                log("---: %s", e.text());
                            }
                            noWeek.add(lessonData);
                        }
                    }
                }

                if (rowsSinceDay < 3) {
                    rowsSinceDay++;
                }
            }

            // Outputs are published only if the whole page parsed; an exception leaves the
            // previous values in place.
            AddClassState.lessonRows = noWeek;

            log("%s, %s", rowIndex, maxColumns);

            ArrayList<String> temp = new ArrayList<>();
            for (int i = 0; i < hours.size(); i++) {
                temp.add(hours.get(i));
                log("Category [%s]: %s", i, hours.get(i));
            }
            AddClassState.hours = temp;

            // Timestamp of this parse, formatted in the default locale.
            AddClassState.lastUpdateReplace = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } catch (Exception ex) {
            ex.printStackTrace();
            LessonFetchTask.hasWarning = true;
        }
        return lessonsFromWeek;
    }
}

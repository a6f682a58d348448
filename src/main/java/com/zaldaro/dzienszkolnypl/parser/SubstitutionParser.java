/*
 * Turns a parsed HTML page of table rows into substitution entries and stores them in
 * SubstitutionData. Rows are walked in document order. The first row containing a date in one of
 * four formats sets the page date. A cell of class st1 starts a new teacher section, and the first
 * such section supplies the category labels. From the second row after a teacher row onward, each
 * row becomes an entry. Each entry holds its date in yyyy-MM-dd form, the teacher text, the whole
 * row text and then each cell's text. The static counters are reset on every call and afterwards
 * hold that call's totals.
 */
package com.zaldaro.dzienszkolnypl.parser;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SubstitutionParser
{
    /**
     * Highest 1-based cell position written into the row array during the last parse.
     */
    public static int maxColumnNo = 0;
    /**
     * Number of rows written into the row array, including rows that are later left out of the
     * result list.
     */
    public static int rowNo = 0;
    /**
     * Count of st1 cells seen; no data row is read while it is zero.
     */
    public static int teacherNo = 0;

    public static void parseSubstitutions(Document document)
    {
        //Utworzenie listy zastępstw
        ArrayList<ArrayList<String>> substitutionList = new ArrayList<>();

        //Utworzenie listy kategorii
        ArrayList<String> categoryList = new ArrayList<>();

        //Wyczyszczenie poprzedniego planu zastępstw
        SubstitutionData.substitutions = null;
        SubstitutionData.categories = null;
        SubstitutionData.updatedAt = null;

        // Fixed capacity: more than 500 data rows throws ArrayIndexOutOfBoundsException out of the
        // method. Each stored row is sized to its cells.
        String[][] substitutions = new String[500][10];

        rowNo = 0;
        maxColumnNo = 0;

        //Pobieranie wierszy aktualnego planu zastępstw
        Elements rows = document.select("tr");

        teacherNo = 0;

        // Set by the first teacher row while categoryList is empty, and used up at the next cell
        // examined, whether in the same row or a later one.
        boolean readCategories = false;
        //Licznik wierszy od wiersza nauczyciela; dane są odczytywane, gdy osiągnie 3
        int rowsAfterTeacher = 0;
        // Text of the most recent st1 cell; every data row that follows is credited to it.
        String teacher = "";

        String pageDate = null;
        // Indexes both the pattern list and dateFormats, so both must keep the same order.
        Integer pageDateFormatNo = null;

        //Odczytywanie zastępstw
        for (Element row : rows)
        {
            //Wykrywanie daty
            if (pageDate == null)
            {
                // Text of this row and of its descendants that are first among their siblings,
                // searched for a date.
                String firstCellsText = row.getElementsByIndexEquals(0).text();
                Pattern p = Pattern.compile("\\d{4}\\-\\d{2}\\-\\d{2}");
                Pattern p1 = Pattern.compile("\\d{4}\\.\\d{2}\\.\\d{2}");
                Pattern p2 = Pattern.compile("\\d{2}\\-\\d{2}\\-\\d{4}");
                Pattern p3 = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{4}");

                Matcher m = p.matcher(firstCellsText);
                Matcher m1 = p1.matcher(firstCellsText);
                Matcher m2 = p2.matcher(firstCellsText);
                Matcher m3 = p3.matcher(firstCellsText);

                Matcher[] expressions = {m, m1, m2, m3};

                // All four patterns are tried and a later match overwrites an earlier one, so
                // pageDateFormatNo always points at the pattern that produced pageDate. Once it is
                // set, later rows are not searched.
                for (int expressionNo = 0; expressionNo <= 3; expressionNo++)
                {
                    if (expressions[expressionNo].find())
                    {
                        Log.e("DateZast", " Found: " + expressions[expressionNo].group());
                        pageDateFormatNo = expressionNo;
                        pageDate = expressions[expressionNo].group();
                    }
                }
            }

            //Pobieranie zastępstw
            Elements cols = row.select("td");

            // Set to 1 when any cell in this row has class st1; such a row is never read as data.
            int isTeacherRow = 0;

            //Sprawdzanie czy wiersz zawiera nauczyciela
            for (Element col : cols)
            {
                // If this runs on the cell right after the st1 cell, the labels come from the
                // teacher row itself. If st1 was the row's last cell, they come from the next row
                // that has td cells.
                if (readCategories)
                {
                    //Dodanie komórek wiersza do listy kategorii
                    Elements headerRows = row.select("tr");

                    // row.select includes the row itself, so each of its child elements becomes a
                    // category, in order.
                    for (Element headerRow : headerRows)
                    {
                        Elements headerCells = headerRow.children();

                        for (Element headerCell : headerCells)
                        {
                            categoryList.add(headerCell.text());
                        }
                    }

                    readCategories = false;
                }

                String cellClass = col.attr("class");

                if (cellClass.equals("st1"))
                {
                    teacher = col.text();
                    teacherNo++;

                    if (categoryList.size() == 0)
                    {
                        isTeacherRow = 1;
                        readCategories = true;
                    }
                    else
                    {
                        isTeacherRow = 1;
                    }
                    // Reset here and raised to 2 at the end of this row, so the next row is
                    // skipped and reading starts on the row after it.
                    rowsAfterTeacher = 1;
                }
            }

            //Pusty wiersz zgłasza błąd odczytu
            String tmp;

            try
            {
                tmp = String.valueOf(row.text().charAt(0));

                for (int i = 1; i < row.text().length(); i++)
                {
                    String tmp2 = String.valueOf(row.text().charAt(i));
                    if (tmp.equals(tmp2))
                    {
                        tmp = String.valueOf(row.text().charAt(i));
                    }
                }
            }
            catch (RuntimeException ex)
            {
                log("B\u0142\u0105d odczytu zast\u0119pstw!");
                tmp = "";

                for (int i = 1; i < row.text().length(); i++)
                {
                    String tmp2 = String.valueOf(row.text().charAt(i));
                    if (tmp.equals(tmp2))
                    {
                        tmp = String.valueOf(row.text().charAt(i));
                    }
                }
            }

            if (teacherNo > 0)
            {
                if (isTeacherRow == 0)
                {
                    // The counter stays at 3 until the next teacher row, so every non-teacher row
                    // from here on is read.
                    if (rowsAfterTeacher == 3)
                    {
                        String teacherName = teacher;
                        // Slot 0 holds the teacher and cells start at slot 1. A row with 4 cells
                        // gets a length-5 array and can raise maxColumnNo to 4.
                        substitutions[rowNo] = new String[row.select("td").size() + 1];
                        substitutions[rowNo][0] = teacherName;

                        Elements columns = row.select("td");

                        int column = 1;

                        for (Element columnInfo : columns)
                        {
                            substitutions[rowNo][column] = columnInfo.text();
                            if (maxColumnNo < column)
                                maxColumnNo = column;
                            column++;
                        }

                        rowNo++;

                        boolean containsLetters = false;
                        // Only ASCII letters and digits count; rows with only punctuation, spaces
                        // or non-ASCII letters are left out of substitutionList.
                        for (int q = 0; q < row.text().length(); q++)
                        {
                            String character = String.valueOf(row.text().charAt(q));
                            if (character.matches("[a-zA-Z0-9]+"))
                            {
                                containsLetters = true;
                                break;
                            }
                        }

                        // A date inside the teacher text takes priority and is removed from the
                        // name. Failing that the page date is used, and failing both the current
                        // date.
                        if (containsLetters)
                        {
                            Pattern p = Pattern.compile("\\d{4}\\-\\d{2}\\-\\d{2}");
                            Pattern p1 = Pattern.compile("\\d{4}\\.\\d{2}\\.\\d{2}");
                            Pattern p2 = Pattern.compile("\\d{2}\\-\\d{2}\\-\\d{4}");
                            Pattern p3 = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{4}");

                            Matcher m = p.matcher(teacherName);
                            Matcher m1 = p1.matcher(teacherName);
                            Matcher m2 = p2.matcher(teacherName);
                            Matcher m3 = p3.matcher(teacherName);

                            Matcher[] expressions = {m, m1, m2, m3};

                            String pattern = "yyyy-MM-dd";
                            String patterndot = "yyyy.MM.dd";
                            String patterndash = "dd-MM-yyyy";
                            String patterndotd = "dd.MM.yyyy";

                            // Order must match the four patterns so that dateFormatNo and pageDateFormatNo
                            // select the matching format.
                            SimpleDateFormat[] dateFormats = {new SimpleDateFormat(pattern, Locale.ENGLISH), new SimpleDateFormat(patterndot, Locale.ENGLISH), new SimpleDateFormat(patterndash, Locale.ENGLISH), new SimpleDateFormat(patterndotd, Locale.ENGLISH)};

                            String entryDate = null;

                            Integer dateFormatNo = null;
                            for (int expressionNo = 0; expressionNo <= 3; expressionNo++)
                            {
                                if (expressions[expressionNo].find())
                                {
                                    entryDate = expressions[expressionNo].group();
                                    dateFormatNo = expressionNo;
                                }
                            }

                            if (entryDate != null)
                            {
                                teacherName = teacherName.replace(entryDate, "");

                                // dateFormatNo is set together with entryDate, and dateFormats
                                // keeps the same order as the patterns.
                                SimpleDateFormat sdf = dateFormats[dateFormatNo];

                                try
                                {
                                    // SimpleDateFormat parses leniently, so out-of-range fields
                                    // roll over. On ParseException the raw matched text stays in
                                    // entryDate.
                                    Date date = sdf.parse(entryDate);
                                    // Reparsed with the matching format and reprinted with format
                                    // 0. A dd.MM.yyyy match therefore has its day and year swap
                                    // places, and its dots become dashes.
                                    entryDate = dateFormats[0].format(date);
                                }
                                catch (ParseException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                if (pageDate != null)
                                {
                                    // pageDateFormatNo was set in the same step as pageDate, so it
                                    // is non-null here.
                                    SimpleDateFormat sdf = dateFormats[pageDateFormatNo];
                                    try
                                    {
                                        Date date = sdf.parse(pageDate);
                                        entryDate = dateFormats[0].format(date);
                                    }
                                    catch (ParseException e)
                                    {
                                        // On failure entryDate stays null.
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    // Neither the teacher text nor the page had a date, so today's
                                    // date in the device's default time zone is used.
                                    SimpleDateFormat sdf = dateFormats[0];
                                    Date date = new Date();
                                    entryDate = sdf.format(date);
                                }
                            }
                            // Trims trailing non-alphanumerics, such as a separator left after the
                            // date is removed. For "AB 12 - " the last alphanumeric is at index 4,
                            // so the name becomes "AB 12". Index 0 is never tested: if no later
                            // character qualifies, the name is kept whole, and an empty name stays
                            // empty through substring(0, 0).
                            Integer removeAfterIndex = teacherName.length() - 1;
                            for (int i = teacherName.length() - 1; i > 0; i--)
                            {
                                String character = String.valueOf(teacherName.charAt(i));
                                if (character.matches("[a-zA-Z0-9]+"))
                                {
                                    removeAfterIndex = i;
                                    break;
                                }
                            }

                            teacherName = teacherName.substring(0, removeAfterIndex + 1);

                            // Entry layout: 0 is the date, 1 the teacher, 2 the whole row text,
                            // then one string for each child element of the row.
                            ArrayList<String> data = new ArrayList<>();
                            data.add(entryDate);
                            data.add(teacherName);
                            data.add(row.text());

                            log("%s |$| %s |$| %s", teacherName, entryDate, row.text());

                            Elements cells = row.children();
                            for (Element cell : cells)
                            {
                                data.add(cell.text());
                                log("---: %s", cell.text());
                            }
                            substitutionList.add(data);
                        }
                    }
                }
            }
            // Counts rows after a teacher row up to 3, then stays there.
            if (rowsAfterTeacher < 3)
                rowsAfterTeacher++;
        }

        // Copies the categories into a new list before publishing them.
        ArrayList<String> categories = new ArrayList<>();
        for (int a = 0; a < categoryList.size(); a++)
        {
            categories.add(categoryList.get(a));
            log("Category [%s]: %s", a, categoryList.get(a));
        }

        // The timestamp uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();

        // The three results are published together only here. Until then readers see null, and an
        // exception thrown earlier leaves them null.
        SubstitutionData.substitutions = substitutionList;
        SubstitutionData.categories = categories;
        SubstitutionData.updatedAt = format.format(now);


    }

    /**
     * Formats with String.format and prints to standard output rather than to the Android log.
     */
    private static void log(final String format, final Object... args)
    {
        System.out.println(String.format(format, args));
    }

}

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

/**
 * Parses a substitution HTML table into SubstitutionData. Counters are static, so concurrent calls
 * overwrite each other.
 */
public class SubstitutionParser
{
    public static int maxColumnNo = 0;
    public static int rowNo = 0;
    public static int teacherNo = 0;

    /**
     * Rows whose td has class "st1" start a teacher block; the rows after it are read as that
     * teacher's substitutions.
     */
    public static void parseSubstitutions(Document document)
    {
        //Utworzenie listy zastępstw
        ArrayList<ArrayList<String>> SubList = new ArrayList<>();

        //Utworzenie listy kategorii
        ArrayList<String> neSubList = new ArrayList<>();

        //Wyczyszczenie poprzedniego planu zastępstw
        SubstitutionData.substitutions = null;
        // If parsing throws after this point, all three fields stay null.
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

        boolean readNE = false;
        //Licznik wierszy od wiersza nauczyciela; dane są odczytywane, gdy osiągnie 3
        int colspan = 0;
        String Teacher = "";

        String CheckedText = null;
        // Indexes both the pattern list and datesFormats, so both must keep the same order.
        Integer Regex_No = null;

        //Odczytywanie zastępstw
        for (Element row : rows)
        {
            //Wykrywanie daty
            if (CheckedText == null)
            {
                // Detection runs on each row until one date is found in its first-index elements;
                // that date becomes the page date.
                String Day = row.getElementsByIndexEquals(0).text();
                Pattern p = Pattern.compile("\\d{4}\\-\\d{2}\\-\\d{2}");
                Pattern p1 = Pattern.compile("\\d{4}\\.\\d{2}\\.\\d{2}");
                Pattern p2 = Pattern.compile("\\d{2}\\-\\d{2}\\-\\d{4}");
                Pattern p3 = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{4}");

                Matcher m = p.matcher(Day);
                Matcher m1 = p1.matcher(Day);
                Matcher m2 = p2.matcher(Day);
                Matcher m3 = p3.matcher(Day);

                Matcher[] expressions = {m, m1, m2, m3};

                // No break: when several patterns match, the last one wins.
                for (int expressionNo = 0; expressionNo <= 3; expressionNo++)
                {
                    if (expressions[expressionNo].find())
                    {
                        Log.e("DateZast", " Found: " + expressions[expressionNo].group());
                        Regex_No = expressionNo;
                        CheckedText = expressions[expressionNo].group();
                    }
                }
            }

            //Pobieranie zastępstw
            Elements cols = row.select("td");

            int isTeacherRow = 0;

            //Sprawdzanie czy wiersz zawiera nauczyciela
            for (Element col : cols)
            {
                // Set on a teacher row, this fires at the next td. If the st1 cell is not last,
                // row.select includes the teacher row itself; otherwise the next row with a td is
                // used.
                if (readNE)
                {
                    //Dodanie komórek wiersza do listy kategorii
                    Elements dneus = row.select("tr");

                    for (Element dneu : dneus)
                    {
                        Elements dneu1 = dneu.children();

                        for (Element dneu2 : dneu1)
                        {
                            neSubList.add(dneu2.text());
                        }
                    }

                    readNE = false;
                }

                String title = col.attr("class");

                if (title.equals("st1"))
                {
                    Teacher = col.text();
                    teacherNo++;

                    // Categories are collected only once, for the first teacher.
                    if (neSubList.size() == 0)
                    {
                        isTeacherRow = 1;
                        readNE = true;
                    }
                    else
                    {
                        isTeacherRow = 1;
                    }
                    // Trace: teacher row sets 1 and ends at 2; the next row is skipped and ends at
                    // 3; from the row after that until the next teacher, rows are read.
                    colspan = 1;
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

            // Rows before the first teacher row are never stored.
            if (teacherNo > 0)
            {
                if (isTeacherRow == 0)
                {
                    if (colspan == 3)
                    {
                        String clName = Teacher;
                        substitutions[rowNo] = new String[row.select("td").size() + 1];
                        substitutions[rowNo][0] = clName;

                        Elements columns = row.select("td");

                        int column = 1;

                        for (Element columnInfo : columns)
                        {
                            substitutions[rowNo][column] = columnInfo.text();
                            if (maxColumnNo < column)
                                maxColumnNo = column;
                            column++;
                        }

                        // Counts every stored row, including rows dropped below for having no
                        // letters or digits.
                        rowNo++;

                        boolean containsLetters = false;
                        // Only ASCII letters and digits count; rows with only punctuation, spaces
                        // or non-ASCII letters are left out of SubList.
                        for (int q = 0; q < row.text().length(); q++)
                        {
                            String line = String.valueOf(row.text().charAt(q));
                            if (line.matches("[a-zA-Z0-9]+"))
                            {
                                containsLetters = true;
                                break;
                            }
                        }

                        if (containsLetters)
                        {
                            Pattern p = Pattern.compile("\\d{4}\\-\\d{2}\\-\\d{2}");
                            Pattern p1 = Pattern.compile("\\d{4}\\.\\d{2}\\.\\d{2}");
                            Pattern p2 = Pattern.compile("\\d{2}\\-\\d{2}\\-\\d{4}");
                            Pattern p3 = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{4}");

                            Matcher m = p.matcher(clName);
                            Matcher m1 = p1.matcher(clName);
                            Matcher m2 = p2.matcher(clName);
                            Matcher m3 = p3.matcher(clName);

                            Matcher[] expressions = {m, m1, m2, m3};

                            String pattern = "yyyy-MM-dd";
                            String patterndot = "yyyy.MM.dd";
                            String patterndash = "dd-MM-yyyy";
                            String patterndotd = "dd.MM.yyyy";

                            // Order must match the four patterns so that Reg_No and Regex_No
                            // select the matching format.
                            SimpleDateFormat[] datesFormats = {new SimpleDateFormat(pattern, Locale.ENGLISH), new SimpleDateFormat(patterndot, Locale.ENGLISH), new SimpleDateFormat(patterndash, Locale.ENGLISH), new SimpleDateFormat(patterndotd, Locale.ENGLISH)};

                            String DateSub = null;

                            Integer Reg_No = null;
                            for (int expressionNo = 0; expressionNo <= 3; expressionNo++)
                            {
                                if (expressions[expressionNo].find())
                                {
                                    DateSub = expressions[expressionNo].group();
                                    Reg_No = expressionNo;
                                }
                            }

                            // The date comes from the teacher cell if present, else from the page
                            // date, else today. All are normalised to yyyy-MM-dd.
                            if (DateSub != null)
                            {
                                clName = clName.replace(DateSub, "");

                                SimpleDateFormat sdf = datesFormats[Reg_No];

                                try
                                {
                                    // SimpleDateFormat parses leniently, so out-of-range fields
                                    // roll over. On ParseException the raw matched text stays in
                                    // DateSub.
                                    Date date = sdf.parse(DateSub);
                                    DateSub = String.valueOf(datesFormats[0].format(date));
                                }
                                catch (ParseException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                if (CheckedText != null)
                                {
                                    SimpleDateFormat sdf = datesFormats[Regex_No];
                                    try
                                    {
                                        Date date = sdf.parse(CheckedText);
                                        DateSub = String.valueOf(datesFormats[0].format(date));
                                    }
                                    catch (ParseException e)
                                    {
                                        // On failure DateSub stays null.
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    SimpleDateFormat sdf = datesFormats[0];
                                    Date date = new Date();
                                    DateSub = String.valueOf(sdf.format(date));
                                }
                            }
                            // Drops trailing characters after the last ASCII letter or digit, e.g.
                            // "X 1a - " becomes "X 1a". Index 0 is never tested; an empty name
                            // gives "".
                            Integer removeAfterIndex = clName.length() - 1;
                            for (int i = clName.length() - 1; i > 0; i--)
                            {
                                String line = String.valueOf(clName.charAt(i));
                                if (line.matches("[a-zA-Z0-9]+"))
                                {
                                    removeAfterIndex = i;
                                    break;
                                }
                            }

                            clName = clName.substring(0, removeAfterIndex + 1);

                            // Layout: [0] date, [1] teacher, [2] whole row text, [3..] text of
                            // each child element of the row.
                            ArrayList<String> data = new ArrayList<>();
                            data.add(DateSub);
                            data.add(clName);
                            data.add(row.text());

                            log("%s |$| %s |$| %s", clName, DateSub, row.text());

                            Elements subject = row.children();
                            for (Element subject_s : subject)
                            {
                                data.add(subject_s.text());
                                log("---: %s", subject_s.text());
                            }
                            SubList.add(data);
                        }
                    }
                }
            }
            if (colspan < 3)
                colspan++;
        }

        ArrayList<String> categories = new ArrayList<>();
        for (int a = 0; a < neSubList.size(); a++)
        {
            categories.add(neSubList.get(a));
            log("Category [%s]: %s", a, neSubList.get(a));
        }

        // Uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date();

        // Results are published together only after the whole document is read.
        SubstitutionData.substitutions = SubList;
        SubstitutionData.categories = categories;
        SubstitutionData.updatedAt = String.valueOf(format.format(d));


    }

    private static void log(final String format, final Object... args)
    {
        System.out.println(String.format(format, args));
    }

}

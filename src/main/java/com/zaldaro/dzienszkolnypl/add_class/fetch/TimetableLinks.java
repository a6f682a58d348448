/*
 * Gathers the timetable links of a school plan site into up to three lists of {name, address}
 * pairs, for classes, teachers and rooms. collectLinks downloads the given page and derives a base
 * address. It finds the list pages through frames named list, through a menu of links, or by using
 * the page itself, and passes them to buildCategories. If any step throws, it retries once with
 * /index.html appended. buildCategories reads plain links or select menus and fills
 * LessonFetchTask.categoryNames in step with the lists it returns; failures in either method set
 * LessonFetchTask.hasError and give null.
 */
package com.zaldaro.dzienszkolnypl.add_class.fetch;

import android.app.Activity;
import android.util.Log;

import com.zaldaro.dzienszkolnypl.R;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Skraca i zbiera linki
 */

public class TimetableLinks {
    /**
     * Blocks on network I/O. A null result follows failure of both attempts, or a failure inside
     * buildCategories, which catches its own errors and so triggers no retry.
     */
    public static ArrayList<ArrayList<String[]>> collectLinks(String url, Activity activity) {

        ArrayList<ArrayList<String[]>> categories = null;

        String baseUrl = url;

        try {
            Document doc;
            doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").get();

            if (url.contains("/") & url.contains("//")|| url.contains("/") & !url.contains("//")) {
                // Stops short of the scheme's "//", so an address with no path is its own base.
                for (int i = url.length()-1; i > url.indexOf("//") + 1; i--) {
                    if (String.valueOf(url.charAt(i)).equals("/")) {
                        baseUrl = url.substring(0, i);
                        break;
                    }
                }
            }
            Log.e("LinkRepair", baseUrl);

            // Reset here because buildCategories appends one name per non-empty category, which
            // keeps categoryNames index-aligned with the returned list.
            LessonFetchTask.categoryNames = new ArrayList<>();

            ArrayList<String> listUrls = new ArrayList<>();
            ArrayList<Document> listPages = new ArrayList<>();

            // Frames named list come first, then links in a div with class menu, and abs: resolves
            // each address against the page it came from; with neither, the page itself is read as
            // the list.
            if (!doc.select("frame[name=list]").isEmpty()) {
                for (Element e : doc.select("frame[name=list]")) {
                    listUrls.add(e.attr("abs:src"));
                }
            } else if (!doc.select("div[class=menu] > a").isEmpty()) {
                for (Element e : doc.select("div[class=menu] > a")) {
                    listUrls.add(e.attr("abs:href"));
                }
            } else
                listUrls.add(url);

            // Each list page is fetched separately; one failed fetch throws out of the whole try
            // and starts the retry.
            for (String listUrl : listUrls) {
                listPages.add(Jsoup.connect(listUrl).userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").get());
            }

            categories = buildCategories(listPages, baseUrl, activity);
        } catch (Exception ex) {
            // Retry treating url as a directory: from here on url is its index page, so baseUrl
            // is the directory and the fallback connection point is the index page.
            try {
                url += "/index.html";
                Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").get();

                if (url.contains("/") & url.contains("//") || url.contains("/") & !url.contains("//")) {
                    // Unlike the first attempt, this loop may run down to index 1, but it always
                    // stops at the "/" just appended.
                    for (int i = url.length()-1; i > 0; i--) {
                        if (String.valueOf(url.charAt(i)).equals("/")) {
                            baseUrl = url.substring(0, i);
                            break;
                        }
                    }
                }
                Log.e("LinkRepair", baseUrl);

                LessonFetchTask.categoryNames = new ArrayList<>();

                ArrayList<String> listUrls = new ArrayList<>();
                ArrayList<Document> listPages = new ArrayList<>();

                if (!doc.select("frame[name=list]").isEmpty()) {
                    for (Element e : doc.select("frame[name=list]")) {
                        listUrls.add(e.attr("abs:src"));
                    }
                } else if (!doc.select("div[class=menu] > a").isEmpty()) {
                    for (Element e : doc.select("div[class=menu] > a")) {
                        listUrls.add(e.attr("abs:href"));
                    }
                } else
                    listUrls.add(url);

                for (String listUrl : listUrls) {
                    listPages.add(Jsoup.connect(listUrl).userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").get());
                }

                categories = buildCategories(listPages, baseUrl, activity);
            } catch (Exception retryError) {
                LessonFetchTask.hasError = true;
                // Prints the first attempt's exception; the retry's own exception is not printed.
                ex.printStackTrace();
                categories = null;
            }
        }
        return categories;
    }
    /**
     * Each page contributes its links or, only when it has none, its select menus. Lists are
     * appended in the order classes, teachers, rooms, skipping empty ones, so the result holds
     * zero to three lists. Their names go to LessonFetchTask.categoryNames at the same indexes, so
     * that list must exist before the call.
     */
    public static ArrayList<ArrayList<String[]>> buildCategories(ArrayList<Document> listPages, String baseUrl, Activity activity) {
        ArrayList<ArrayList<String[]>> categories = new ArrayList<>();

        ArrayList<String[]> classes = new ArrayList<>();
        ArrayList<String[]> teachers = new ArrayList<>();
        ArrayList<String[]> rooms = new ArrayList<>();

        try {
            for (Document doc : listPages) {
                // Anchors are matched on their absolute address; links that fit none of the three
                // page-name patterns are ignored, and duplicates are kept.
                if (!doc.select("a[href]").isEmpty()) {
                    for (Element e : doc.select("a[href]")) {
                        // Only the page's own name counts, as in ".../plany/o12.html", so the
                        // host and the folders around it don't.
                        if (e.attr("abs:href").matches(".*/o\\d+\\.html")) {
                            classes.add(new String[]{e.text(), e.attr("abs:href")});
                        } else if (e.attr("abs:href").matches(".*/n\\d+\\.html")) {
                            teachers.add(new String[]{e.text(), e.attr("abs:href")});
                        } else if (e.attr("abs:href").matches(".*/s\\d+\\.html")) {
                            rooms.add(new String[]{e.text(), e.attr("abs:href")});
                        }
                    }
                } else if (!doc.select("select").isEmpty()) {
                    for (Element e : doc.select("select")) {
                        // The name attribute is read through jsoup's abs: prefix, so it is
                        // compared after being resolved as an address; the substrings oddzialy,
                        // nauczyciele and sale select classes, teachers or rooms.
                        if (e.attr("abs:name").contains("oddzialy")) {
                            // getAllElements includes the select itself; only elements whose value
                            // attribute resolves to a non-empty address are kept.
                            for (Element option : e.getAllElements()) {
                                if (option.hasAttr("abs:value")) {
                                    String value = option.attr("abs:value");
                                    for (int i = value.length()-1; i > 0; i--) {
                                        if (String.valueOf(value.charAt(i-1)).equals("/")) {
                                            value = value.substring(i, value.length());
                                            break;
                                        }
                                    }
                                    classes.add(new String[]{option.text(), baseUrl + "/plany/o" + value+".html"});
                                }
                            }
                        } else if (e.attr("abs:name").contains("nauczyciele")) {
                            for (Element option : e.getAllElements()) {
                                if (option.hasAttr("abs:value")) {
                                    String value = option.attr("abs:value");
                                    // Same trimming as for classes; teacher pages are built as
                                    // baseUrl/plany/nVALUE.html.
                                    for (int i = value.length()-1; i > 0; i--) {
                                        if (String.valueOf(value.charAt(i-1)).equals("/")) {
                                            value = value.substring(i, value.length());
                                            break;
                                        }
                                    }
                                    teachers.add(new String[]{option.text(), baseUrl + "/plany/n" + value+".html"});
                                }
                            }
                        } else if (e.attr("abs:name").contains("sale")) {
                            for (Element option : e.getAllElements()) {
                                if (option.hasAttr("abs:value")) {
                                    String value = option.attr("abs:value");
                                    // Same trimming again; room pages are built as
                                    // baseUrl/plany/sVALUE.html.
                                    for (int i = value.length()-1; i > 0; i--) {
                                        if (String.valueOf(value.charAt(i-1)).equals("/")) {
                                            value = value.substring(i, value.length());
                                            break;
                                        }
                                    }
                                    rooms.add(new String[]{option.text(), baseUrl + "/plany/s" + value+".html"});
                                }
                            }
                        }
                    }
                }
            }
            if (classes.size() > 0) {
                categories.add(classes);
                // Names come from the Activity's string resources, one per added list, which keeps
                // the index pairing.
                LessonFetchTask.categoryNames.add(activity.getString(R.string.classroom));
            }
            if (teachers.size() > 0) {
                categories.add(teachers);
                LessonFetchTask.categoryNames.add(activity.getString(R.string.teacher));
            }
            if (rooms.size() > 0) {
                categories.add(rooms);
                LessonFetchTask.categoryNames.add(activity.getString(R.string.room));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any error discards every gathered list, so the caller sees null together with the
            // hasError flag.
            LessonFetchTask.hasError = true;
            categories = null;
        }

        return categories;
    }
}

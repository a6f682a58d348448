/*
 * Refreshes substitution data for each active class as an AsyncTask. doInBackground downloads each
 * class's substitution page with Jsoup and passes it to SubstitutionParser. It then reads the
 * static SubstitutionData fields to store column headers, every substitution row, and the rows
 * that match the class by full name, short group name or first word of its name, collecting the
 * ids of classes that received newly stored matched rows. On the main thread, onPostExecute turns
 * that id list into a notification, reloads Lesson's static pagers when no fetch failed, stores a
 * last-update value and ends the refresh indicator. The fetchOk flag and the DatabaseHelper are
 * the state carried from the background step to the main-thread step.
 */
package com.zaldaro.dzienszkolnypl.sync;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.notify.UpdateNotificationService;
import com.zaldaro.dzienszkolnypl.parser.SubstitutionData;
import com.zaldaro.dzienszkolnypl.parser.SubstitutionParser;
import com.zaldaro.dzienszkolnypl.data.ReplaceColumnItem;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.data.ReplaceClassItem;
import com.zaldaro.dzienszkolnypl.data.ReplaceAllItem;

import common.util.ids.IdProvider;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * The result type is the list of class ids that got newly stored matched rows, which AsyncTask
 * hands from doInBackground to onPostExecute. Each instance runs once, since an AsyncTask can be
 * executed only a single time.
 */
public class ScheduleUpdateTask extends AsyncTask<String, Void, ArrayList<Integer>> {

    /**
     * Created in the constructor on the caller's thread, then used from both doInBackground and
     * onPostExecute.
     */
    private DatabaseHelper database;
    public Context context;
    /**
     * Starts true and is only ever set false, so at onPostExecute it is true only if no fetch in
     * this run threw. AsyncTask makes writes from doInBackground visible in onPostExecute.
     */
    boolean fetchOk = true;

    /**
     * The context is kept for the database, the notification and its resources.
     */
    public ScheduleUpdateTask(Context context) {
        this.context = context;
        this.database = new DatabaseHelper(this.context);
    }

    @Override
    protected void onPreExecute() {
        if (Lesson.refreshing) {
            Lesson.mainPager.getCurrentItem();
        }
    }

    /**
     * Runs off the main thread and touches only the database, the network and the static parser
     * data; all of Lesson's views are left to onPostExecute.
     */
    @Override
    protected ArrayList<Integer> doInBackground(String... params) {

        ArrayList<Integer> classesToShow = new ArrayList<>();

        String url;

        try {
            // Each id drives one fetch: uid keys the URL and the stored rows, and name is what the
            // rows are matched against.
            List<Integer> ids = database.getActiveNormalClassIds();

            for (int i = 0; i < ids.size(); i++) {
                String uid = database.getClassUid(ids.get(i));
                String name = database.getClassName(ids.get(i));

                url = database.getUidReplaceUrl(uid);

                try {
                    // Uses a 10-second timeout and a desktop browser user agent. Any exception
                    // from the fetch or the parse is caught here, printed, and clears fetchOk.
                    Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").timeout(10000).get();
                    // The code below reads SubstitutionData's static categories, updatedAt and
                    // substitutions, so this call must come first within each iteration.
                    SubstitutionParser.parseSubstitutions(doc);
                } catch (Exception e) {
                    System.out.println("io - " + e);
                    fetchOk = false;
                }

                if (fetchOk) {
                    // The dates are read once per class, before any column of this iteration is
                    // inserted.
                    ArrayList<String> replaceNames = database.getReplaceDates(uid);

                    boolean containsLetter = false;

                    // containsLetter latches. Categories before the first one holding an ASCII
                    // letter or digit are skipped, and every later one is stored, blank or not:
                    // categories "", "A", " " store indexes 1 and 2. The one-character regex
                    // rejects letters outside a-z, such as Polish diacritics.
                    for (int j = 0; j < SubstitutionData.categories.size(); j++) {

                        if (!containsLetter) {
                            for (int g = 0; g < SubstitutionData.categories.get(j).length(); g++) {
                                if (String.valueOf(SubstitutionData.categories.get(j).charAt(g)).matches("[a-zA-Z0-9]+")) {
                                    containsLetter = true;
                                    break;
                                }
                            }
                        }

                        // Columns are stored only when no stored date equals updatedAt, so a page
                        // whose updatedAt is already stored adds no columns.
                        if (containsLetter && !replaceNames.contains(SubstitutionData.updatedAt)) {
                            database.insertReplace(new ReplaceColumnItem(uid, SubstitutionData.updatedAt, j, SubstitutionData.categories.get(j)));
                        }
                    }

                    // With no such category, none of the page's rows are stored or matched for
                    // this class.
                    if (containsLetter) {
                        for (int j = 0; j < SubstitutionData.substitutions.size(); j++) {
                            // Rows are padded to nine cells with empty strings, so a short row
                            // stores "" for the missing fields. A row longer than nine throws
                            // ArrayIndexOutOfBoundsException, which the outer catch takes, ending
                            // the loop over all classes.
                            String[] cells = new String[9];

                            for (int g = 0; g < 9; g++) {
                                cells[g] = "";
                            }

                            for (int g = 0; g < SubstitutionData.substitutions.get(j).size(); g++) {
                                cells[g] = SubstitutionData.substitutions.get(j).get(g);
                            }

                            // A row is stored once per uid and pair of first and third cells.
                            if (!database.hasReplaceAll(uid, cells[0], cells[2])) {

                                database.insertReplaceAll(
                                        new ReplaceAllItem(uid, cells[0], cells[1], cells[2], cells[3], cells[4], cells[5], cells[6], cells[7], cells[8])
                                );
                            }
                        }
                    }


                    // This second pass over the same rows matches each one against this class's
                    // name instead of storing it unconditionally.
                    if (containsLetter) {
                        for (int z = 0; z < SubstitutionData.substitutions.size(); z++) {

                            String[] cells = new String[9];
                            for (int a = 0; a < 9; a++) {
                                cells[a] = "";
                            }
                            for (int a = 0; a < SubstitutionData.substitutions.get(z).size(); a++) {
                                cells[a] = SubstitutionData.substitutions.get(z).get(a);
                            }


                            // indexes[0] holds the start and end of the leading digit run, and
                            // indexes[1] the start and end of the text after it. For example "1 A"
                            // gives [0,1] and [2,3], so the text becomes "1A". A letter right after
                            // the digits ends the scan and leaves the text as it is ("3cd").
                            Integer[][] indexes = new Integer[2][];
                            indexes[0] = new Integer[2];
                            indexes[0][0] = null;
                            indexes[0][1] = null;
                            indexes[1] = new Integer[2];
                            indexes[1][0] = null;
                            // cells[4] is the text that gets normalized and searched. An empty
                            // text skips the scan, leaves the indexes null and is kept as it is.
                            String classText = cells[4];


                            for (int j = 0; j < classText.length(); j++) {
                                if (String.valueOf(classText.charAt(j)).matches("[0-9]+") && indexes[0][0] == null) {
                                    indexes[0][0] = j;
                                } else if (String.valueOf(classText.charAt(j)).matches("[0-9]+") && indexes[0][1] == null) {
                                    // a later digit of the leading number, as the 0 of "10 a"
                                } else if (!String.valueOf(classText.charAt(j)).matches("[0-9]+") && indexes[0][1] == null) {
                                    // The first non-digit ends the digit run. A text that starts
                                    // with a non-digit sets this to 0 before any digit is seen, as
                                    // in "A1B".
                                    indexes[0][1] = j;
                                    if (indexes[0][0] != null && String.valueOf(classText.charAt(j)).matches("[a-zA-Z]+")) break;
                                } else if (String.valueOf(classText.charAt(j)).matches("[a-zA-Z0-9]+") && indexes[1][0] == null) {
                                    indexes[1][0] = j;
                                    // The rest runs to the end of the text, so "1 A, 2B" becomes
                                    // "1A, 2B". A later non-alphanumeric character only stops the
                                    // scan.
                                    indexes[1][1] = classText.length();
                                } else {
                                    break;
                                }
                            }

                            if (!(indexes[0][0] == null || indexes[0][1] == null || indexes[1][0] == null || indexes[1][1] == null)) {
                                try {
                                    // Text such as "A1B" gives [1,0] and [2,3]. Here substring(1,
                                    // 0) throws, the exception is printed and classText stays
                                    // unchanged.
                                    classText = classText.substring(indexes[0][0], indexes[0][1]) + classText.substring(indexes[1][0], indexes[1][1]);
                                } catch (StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }

                            System.out.println(classText);

                            Integer matchEnd = null;

                            // matchEnd becomes the index just after the first case-insensitive
                            // match of the name. j stops below the length, so a match that ends
                            // the text is not found and leaves matchEnd null. For example, name
                            // "1A" in "1A, 2B" gives 2, and in "1A" alone gives null.
                            for (int j = 0; j < classText.length(); j++) {
                                if (classText.substring(0, j).toLowerCase().contains(name.toLowerCase())) {
                                    matchEnd = j;
                                    break;
                                } else if (classText.substring(0, j).toUpperCase().contains(name.toUpperCase())) {
                                    matchEnd = j;
                                    break;
                                }
                            }

                            // a letter or digit right after the matched name means another class (e.g. 1A inside 1AB)
                            if (matchEnd != null) {
                                // matchEnd is always below the length, so this one-character
                                // substring stays in range. Name "1A" in "1AB" keeps 2 and the row
                                // is skipped for this class, while in "1A, 2B" the comma clears
                                // matchEnd.
                                if (classText.substring(matchEnd, matchEnd + 1).matches("[a-zA-Z0-9]+")) {
                                    System.out.println(classText.substring(matchEnd, matchEnd + 1));
                                } else {
                                    matchEnd = null;
                                }
                            }

                            // A name with no dot or space comes back unchanged, so for "1A" the
                            // short-name branch looks for "1A" itself in the group cells. If the
                            // short name is empty, as for "1 2", every group contains it and the
                            // short-name branch accepts any row that reaches it.
                            String shortName = toShortName(name);
                            String shortGroups[] = new String[4];
                            shortGroups[0] = toShortName(cells[5]);
                            shortGroups[1] = toShortName(cells[6]);
                            shortGroups[2] = toShortName(cells[7]);
                            shortGroups[3] = toShortName(cells[8]);

                            System.out.println("Before save class:  || " + uid + " || " + cells[0] + " || " + cells[2] + " $$ " + database.hasReplaceClass(uid, cells[0], cells[2]));

                            // A row reaches the branches only when the name is not followed by a
                            // letter or digit and nothing is stored yet for this class id with the
                            // same first and third cells. The branches are tried in order, and at
                            // most one of them inserts.
                            if(matchEnd == null &&!database.hasReplaceClass(String.valueOf(ids.get(i)), cells[0], cells[2])) {
                                //full name
                                if (cells[2].contains(name) || cells[2].toLowerCase().contains(name.toLowerCase())
                                        || classText.toUpperCase().contains(name.toUpperCase()) || classText.toLowerCase().contains(name.toLowerCase())) {
                                    // An id is listed once, however many rows match it.
                                    if (!classesToShow.contains(ids.get(i))) {
                                        Log.v("AddReplaceUpdate", "yes");
                                        classesToShow.add(ids.get(i));
                                    }

                                    database.insertReplaceClass(
                                            new ReplaceClassItem(
                                                    ids.get(i),
                                                    uid,
                                                    cells[0], cells[1], cells[2],
                                                    cells[3], cells[4], cells[5],
                                                    cells[6], cells[7], cells[8]
                                            )
                                    );

                                    //short name
                                } else if (shortGroups[0].contains(shortName) || shortGroups[1].contains(shortName) || shortGroups[2].contains(shortName) || shortGroups[3].contains(shortName)) {
                                    if (!classesToShow.contains(ids.get(i))) {
                                        Log.v("AddReplaceUpdate", "yes");
                                        classesToShow.add(ids.get(i));
                                    }

                                    database.insertReplaceClass(
                                            new ReplaceClassItem(
                                                    ids.get(i),
                                                    uid,
                                                    cells[0], cells[1], cells[2],
                                                    cells[3], cells[4], cells[5],
                                                    cells[6], cells[7], cells[8]
                                            )
                                    );

                                    //for class with 2 names like 1A bio Chem
                                } else if (name.contains(" ")) {
                                    // Only the first word is tried, so name "1A bio Chem" is
                                    // matched as "1A" against cells[2] and classText, in the same
                                    // way as the full name.
                                    String alterName = name.split(" ")[0];

                                    if (cells[2].contains(alterName) || cells[2].toLowerCase().contains(alterName.toLowerCase())
                                            || classText.toUpperCase().contains(alterName.toUpperCase()) || classText.toLowerCase().contains(alterName.toLowerCase())) {
                                        if (!classesToShow.contains(ids.get(i))) {
                                            Log.v("AddReplaceUpdate", "yes");
                                            classesToShow.add(ids.get(i));
                                        }

                                        database.insertReplaceClass(
                                                new ReplaceClassItem(
                                                        ids.get(i),
                                                        uid,
                                                        cells[0], cells[1], cells[2],
                                                        cells[3], cells[4], cells[5],
                                                        cells[6], cells[7], cells[8]
                                                )
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // An exception outside the per-fetch catch, such as a database failure, ends the loop,
            // and the ids collected so far are still returned.
            e.printStackTrace();
        }

        return classesToShow;
    }

    /**
     * Runs on the main thread with the ids returned above. It builds the notification first, then
     * refreshes the pagers, stores the stamp and ends the refresh.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(ArrayList<Integer> classesToShow) {
        Log.e("ReplaceUpdates", "0");
        // Only the number of notification class ids is checked here, not which ids they are. When
        // any exist, every id in classesToShow is named.
        if (database.getNotificationReplaceClassIds().size() > 0) {
            Log.e("ReplaceUpdates", "1");
            for (Integer i:classesToShow
                 ) {
                Log.e("ReplaceUpdates", String.valueOf(i));
            }
            if (classesToShow.size() != 0) {
                Log.e("ReplaceUpdates", "2");
                Intent intent = new Intent(context, Lesson.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Uses request code 700 and flags 0. With CLEAR_TOP and SINGLE_TOP, an existing
                // Lesson instance on the stack is reused rather than a new one being stacked on
                // top.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 700, intent, 0);

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context);
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_zast);

                String classes = "";

                boolean isFirst = true;

                // Names are joined with ", " in the order of classesToShow. Three ids give "X, Y,
                // Z" with no trailing separator.
                for (Integer id: classesToShow
                     ) {
                    if (isFirst) {
                        classes += database.getClassViewName(id);
                        isFirst = false;
                    } else {
                        classes += ", " + database.getClassViewName(id);
                    }
                }

                // The bold span starts at the length of new_replace, so it covers the space and
                // the class list. A 10-character string makes the span run from 10 to the end.
                int index = context.getString(R.string.new_replace).length();
                Spannable spannable = new SpannableString(context.getString(R.string.new_replace) + " " + classes);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), index, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setTextViewText(R.id.textView11, spannable);



                builder.setContent(contentView);
                builder.setOngoing(false);
                builder.setContentTitle("Reminder");
                builder.setContentText("Daily Schedule");
                builder.setColor(Color.parseColor("#5DCE15"));
                builder.setSmallIcon(R.drawable.ic_book_white_24dp);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_blue_notif));

                builder.setContentIntent(pendingIntent);


                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                // Vibration and lights use the defaults, and sound is not among the flags.
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                builder.setAutoCancel(true);

                // The builder is handed over without build being called here.
                UpdateNotificationService.notifyReplacements(context, builder);
            }
        }


        try {
            // The pager reload happens whether or not a class has substitution notifications. A
            // failure here is logged and does not affect the stamp below.
            if (fetchOk) {
                Lesson.replaceAdapter.reload();
                Lesson.replacePager.setAdapter(Lesson.replaceAdapter);
                // Keeps up to five pages on each side of the current one loaded.
                Lesson.replacePager.setOffscreenPageLimit(5);
                // Moves both the tab indicator and the replace pager to the main pager's current
                // page, so the reloaded view stays on the page the user was on.
                Lesson.tabLayout.setScrollPosition(Lesson.mainPager.getCurrentItem(), 0.0F, true);
                Lesson.replacePager.setCurrentItem(Lesson.mainPager.getCurrentItem());
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Failer");
        }
        // Only a run without a fetch failure stores the last-update value; the refresh ends
        // either way.
        if (fetchOk) {
            IdProvider idProvider = new IdProvider();
            database.setLastUpdateReplaces(String.valueOf(idProvider.getId()));
        }
        if (Lesson.refreshing) {
            Lesson.setRefreshing(false);
        }
    }

    /**
     * Builds uppercase initials from a name. The first separator seen, dot or space, is tried
     * first, and the other one is the fallback. Each piece adds its first ASCII letter while the
     * result has at most two letters, so at most three are taken: "Jan Kowalski" gives "JK",
     * "J.K." gives "JK", and "a b c d" gives "ABC". A first-pass result under two letters is
     * dropped and the other separator is tried, and that result is kept at any length: "1 A" gives
     * "A", and "1 2" gives "". Text with no dot or space is returned unchanged and not uppercased.
     */
    public String toShortName(String text) {
        String[] separators = null;
        for (int i = 0; i < text.length(); i++) {
            if (String.valueOf(text.charAt(i)).equals(".")) {
                separators = new String[]{"\\.", " "};
                break;
            } else if (String.valueOf(text.charAt(i)).equals(" ")) {
                separators = new String[]{" ", "\\."};
                break;
            }
        }

        if (separators != null) {
            String[] pieces = text.split(separators[0]);
            String result = "";
            for (String piece : pieces) {
                if (result.length() <= 2) {
                    for (int b = 0; b < piece.length(); b++) {
                        if (String.valueOf(piece.charAt(b)).matches("[a-zA-Z]+")) {
                            result += String.valueOf(piece.charAt(b));
                            break;
                        }
                    }
                } else {
                    break;
                }
            }

            if (result.length() < 2) {
                result = "";
            }

            if (result.equals("")) {
                pieces = text.split(separators[1]);
                for (String piece : pieces) {
                    if (result.length() <= 2) {
                        for (int b = 0; b < piece.length(); b++) {
                            if (String.valueOf(piece.charAt(b)).matches("[a-zA-Z]+")) {
                                result += String.valueOf(piece.charAt(b));
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }

            return result.toUpperCase();
        } else {
            return text;
        }
    }
}

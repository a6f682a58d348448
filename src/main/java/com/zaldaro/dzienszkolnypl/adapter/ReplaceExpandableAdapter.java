/*
 * Fills an ExpandableListView with at most two groups, and both exist only when the substitution
 * grid passed in has entries. Group 0 has one child per entry of rows, drawn from
 * replace_class_lesson with the slot time, the struck-through lessons from DatabaseHelper and
 * optional substitute, note and description blocks picked by labelNames. Group 1 has a single
 * child, a FullHeightListView whose SubstitutionListAdapter gets that group's item names and a map
 * from each name to the grid. Group headers collapse and expand groups by calling the
 * ExpandableListView passed to the constructor.
 */
package com.zaldaro.dzienszkolnypl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.colors.ColorPalette;
import com.zaldaro.dzienszkolnypl.colors.TimetableFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplaceExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> groupNames;
    private final ArrayList<ArrayList<String>> rows;
    private final int classId;
    private final Activity activity;
    private final int dayIndex;
    /**
     * Its one key is the second group label, and only when the grid is non-empty. It maps to every
     * name from teacherNames.
     */
    private final Map<String, List<String>> groupToItems;
    /**
     * Keyed by item name, and every value is the same grid object passed to the constructor.
     */
    private final Map<String, ArrayList<ArrayList<ArrayList<String>>>> groupToRows;
    private final DatabaseHelper database;
    private final ExpandableListView listView;
    /**
     * Column labels: labelNames.get(i) names the value at row index i + 3 in getChildView.
     */
    ArrayList<String> labelNames;
    /**
     * Class colour index read from the database. It tints both lesson backgrounds and is handed to
     * the nested adapter.
     */
    int colorIndex;
    public ReplaceExpandableAdapter(Context context, List<String> teacherNames, ArrayList<ArrayList<ArrayList<String>>> grid, ArrayList<ArrayList<String>> rows, int classId, int dayIndex, Activity activity, ExpandableListView listView
            , ArrayList<String> labelNames) {

        this.context = context;
        // Only the two resource labels become groups, and only when the grid has data. The
        // teacherNames parameter supplies the item names used as map keys.
        this.groupNames = new ArrayList<>();
        this.rows = rows;
        database = new DatabaseHelper(context);
        this.classId = classId;
        this.activity = activity;
        this.dayIndex = dayIndex;
        this.listView = listView;
        this.labelNames = labelNames;

        // With an empty grid no group is added, so getGroupCount is 0 and both maps below stay
        // empty.
        if (grid.size() != 0) {

            this.groupNames.add(activity.getString(R.string.your_class));
            this.groupNames.add(activity.getString(R.string.all_class));

        }
        // Read before any view is built, because createLeftBackground and createRightBackground
        // use it.
        colorIndex = database.getClassColor(classId);

        groupToItems = new HashMap<>();
        // Starting at 1 skips the your_class group, so only the all_class label gets the item
        // list. With no groups the loop does not run.
        for (int i = 1; i < this.groupNames.size(); i++) {
            String[] names = new String[teacherNames.size()];
            // Arrays.asList over the copied array gives a fixed-size list, so the nested adapter
            // cannot add or remove names through it.
            groupToItems.put(this.groupNames.get(i), Arrays.asList(teacherNames.toArray(names)));
        }

        groupToRows = new HashMap<>();
        // Every item name from every group points at the whole grid. A name listed twice just
        // writes the same value again.
        for (Map.Entry<String, List<String>> entry : groupToItems.entrySet()) {
            Object value = entry.getValue();
            // The map's values are typed as lists, so this check only screens out null values.
            if (value instanceof List<?>) {

                ArrayList<String> entryNameList = new ArrayList<>();
                Collections.addAll(entryNameList, ((List<?>) value).toArray(new String[0]));

                for (int i = 0; i < entryNameList.size(); i++) {
                    groupToRows.put(entryNameList.get(i), grid);
                }


            }
        }

    }

    /**
     * Colour shade 0 of the class palette with the two left corners rounded. It pairs with
     * createRightBackground to form one pill behind a lesson row.
     */
    private Drawable createLeftBackground() {
        int radius = dpToPx(4);

        GradientDrawable backgroundLeft = new GradientDrawable();
        // GradientDrawable reads radii as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left. Only the first and last pairs are set here.
        float[] radii = {radius, radius, 0, 0, 0, 0, radius, radius};

        backgroundLeft.setColor(Color.parseColor(ColorPalette.getColor(colorIndex, 0)));

        backgroundLeft.setCornerRadii(radii);

        return backgroundLeft;
    }

    /**
     * Same colour as the left half, but with the right corners rounded.
     */
    private Drawable createRightBackground() {
        int radius = dpToPx(4);

        GradientDrawable backgroundRight = new GradientDrawable();
        float[] radii = {0, 0, radius, radius, radius, radius, 0, 0};

        backgroundRight.setColor(Color.parseColor(ColorPalette.getColor(colorIndex, 0)));

        backgroundRight.setCornerRadii(radii);
        // 215 of 255 makes the right half slightly see-through against the left.
        backgroundRight.setAlpha(215);

        return backgroundRight;
    }

    /**
     * Divides by 1.5 before scaling by density, so 4 dp on a density-3 screen gives 4 / 1.5 * 3 =
     * 8 px, not 12. The cast then truncates.
     */
    public static int dpToPx(int dp) {
        return (int) (dp / 1.5f * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Smaller, 75% opaque white text for the lesson lines added under the hour. Weight 0 keeps
     * each line at its own width.
     */
    private static void styleDetailText(TextView view) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        view.setTextSize(14);
        view.setLayoutParams(params);
        view.setTextColor(Color.parseColor("#ffffff"));
        view.setAlpha(0.75f);
    }

    /**
     * Large white text for the hour label. MATCH_PARENT height lets it fill its table row.
     */
    private static void styleTitleText(TextView view) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 0.0f);
        view.setTextSize(20);
        view.setLayoutParams(params);
        view.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * Type 0 means a lesson row (group 0) and type 1 the nested list (group 1). getChildView uses
     * it to decide whether a recycled view fits.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        switch(groupPosition){
            case 0:{
                return 0;
            }
            case 1: {
                return 1;
            }
            default:{
                return 0;
            }
        }
    }


    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    /**
     * Every group uses type 0. getGroupView picks its layout from getChildrenCount instead.
     */
    @Override
    public int getGroupType(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Group 0 hands back a row list. Other groups return the child position itself as an Integer.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        if (groupPosition == 0) {
            return rows.get(childPosition);
        }
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Group 1 always reports one child, the nested list that holds all of its entries.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return rows.size();
        }
        return 1;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        int type = getChildType(groupPosition, childPosition);

        // A lesson row carries its type as its tag. An untagged view counts as -1 and is never
        // reused. The nested list is returned without a tag, so each call for group 1 builds a new
        // one.
        if (convertView == null || ((convertView.getTag() == null ? -1 : (Integer) convertView.getTag()) != type)) {
            if (type == 0) {
                convertView = inflater.inflate(R.layout.replace_class_lesson, parent, false);

                convertView.findViewById(R.id.left)
                        .setBackgroundDrawable(createLeftBackground());
                convertView.findViewById(R.id.right)
                        .setBackgroundDrawable(createRightBackground());

                convertView.setTag(type);

            } else if (type == 1) {


                FullHeightListView nestedList = new FullHeightListView(context);


                String entryName = (String) getGroup(groupPosition);

                SubstitutionListAdapter nestedAdapter = new SubstitutionListAdapter(context, groupToItems.get(entryName), groupToRows, colorIndex, nestedList, labelNames);

                nestedList.setAdapter(nestedAdapter);
                nestedList.setGroupIndicator(null);
                nestedList.setDivider(null);
                nestedList.setDividerHeight(0);

                // Returned at once, so the lesson-row binding below never runs for type 1.
                return nestedList;


            }
        }

        if (type == 0) {
            TextView hour = convertView.findViewById(R.id.h);
            LinearLayout lessonLines = convertView.findViewById(R.id.l);
            // A reused row still holds the previous row's lesson lines, so they are cleared before
            // new ones are added.
            lessonLines.removeAllViews();

            ArrayList<String> row = rows.get(childPosition);

            // Column 3 of a row must hold the hour number as digits, or parseInt throws. That
            // number keys both the time lookup and the lesson query.
            int hourIndex = Integer.parseInt(row.get(3));
            String hourTime = database.getHourTime(classId, hourIndex);

            SpannableStringBuilder timeDetails = null;

            // A slot with no stored time leaves timeDetails null, so the hour label shows no text.
            if (hourTime != null)
                timeDetails = TimetableFragment.formatTimeRange(hourTime);


            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "robotoregular.ttf");

            styleTitleText(hour);
            hour.setText(timeDetails);
            hour.setTypeface(typeface);

            ArrayList<String[]> lessons = database.getLessonsForSlot(classId, dayIndex, hourIndex);
            Log.e("lekcjaBaza", String.valueOf(lessons.size()));


            // Stays true while no listed lesson name contains a letter or digit
            boolean lessonsBlank = true;

            for (int i = 0; i < lessons.size(); i++) {

                TextView lessonView = new TextView(convertView.getContext());

                styleDetailText(lessonView);
                lessonView.setText(lessons.get(i)[1]);
                lessonView.setTypeface(typeface);
                lessonView.setSingleLine();
                // Every lesson is struck through, since this row lists what the substitution
                // replaces.
                lessonView.setPaintFlags(lessonView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                lessonLines.addView(lessonView);
                // Stops at the first alphanumeric character. The pattern matches only ASCII
                // letters, so letters such as "ą" alone keep lessonsBlank true.
                for (int j = 0; j < lessons.get(i)[1].length(); j++) {
                    if (String.valueOf(lessons.get(i)[1].charAt(j)).matches("[a-zA-Z0-9]+")) {

                        lessonsBlank = false;
                        break;
                    }
                }


            }
            // textView68 is hidden rather than removed, so the row keeps its layout when all names
            // are blank.
            if (lessonsBlank) {

                convertView.findViewById(R.id.textView68).setVisibility(View.INVISIBLE);
            } else {
                convertView.findViewById(R.id.textView68).setVisibility(View.VISIBLE);
            }



            LinearLayout substituteBlock = convertView.findViewById(R.id.t);
            // All three optional blocks start hidden, because a recycled row may still show blocks
            // from another row. The label loop below shows only those this row has.
            substituteBlock.setVisibility(View.GONE);

            LinearLayout notesBlock = convertView.findViewById(R.id.u);
            notesBlock.setVisibility(View.GONE);

            LinearLayout descriptionBlock = convertView.findViewById(R.id.o);
            descriptionBlock.setVisibility(View.GONE);

            row = rows.get(childPosition);

            boolean hasDescription = false;
            int columnCount = 0;

            try {
                // Ends with columnCount = row size - 3, or 0 for rows of 3 or fewer. A row of 7
                // gives 4, so i runs 1 to 3 and pairs labelNames[i] with row[i + 3].
                for (int i = 3; i < rows.get(childPosition).size(); i++) {
                    columnCount++;
                }


                // Starts at 1, so labelNames.get(0) is never matched. Example: a row of 6 gives
                // columnCount 3, and labels 1 and 2 read row[4] and row[5].
                for (int i = 1; i < columnCount; i++) {

                     // Labels are matched exactly as stored. Any other label leaves its column
                     // unshown.
                     switch (labelNames.get(i)){
                         case "zastępca":
                             ((TextView) substituteBlock.findViewById(R.id.textView28)).setText(labelNames.get(i));
                             ((TextView) substituteBlock.findViewById(R.id.textView27)).setText(row.get(i + 3));
                             substituteBlock.setVisibility(View.VISIBLE);
                         break;

                         case "uwagi":

                             ((TextView) notesBlock.findViewById(R.id.textView29)).setText(labelNames.get(i));
                             ((TextView) notesBlock.findViewById(R.id.textView30)).setText(row.get(i + 3));
                             notesBlock.setVisibility(View.VISIBLE);
                         break;

                         case "opis":
                             hasDescription = true;

                             ((TextView) descriptionBlock.findViewById(R.id.textView31)).setText(labelNames.get(i));
                             ((TextView) descriptionBlock.findViewById(R.id.textView65)).setText(row.get(i + 3));
                             descriptionBlock.setVisibility(View.VISIBLE);
                         break;

                     }
                }

            } catch (Exception e) {
                // An index past the end of labelNames or row lands here. Blocks already shown stay
                // as they are.
                e.printStackTrace();
            }

            // The description stacks its label above its text only when it is the sole labelled
            // column. For example, a row of 5 gives columnCount 2, and its one label at index 1 is
            // "opis".
            if (hasDescription && columnCount == 2) {

                descriptionBlock.setOrientation(LinearLayout.VERTICAL);

            } else
                descriptionBlock.setOrientation(LinearLayout.HORIZONTAL);

        }


        return convertView;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * A group with children gets the clickable drawer_list_group layout with its label. A group
     * with none gets drawer_list_group_first and no title.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        String entryName;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        int type = getGroupType(groupPosition);
        if (convertView == null || (convertView.getTag() == null ? -1 : (Integer) convertView.getTag()) != type) {
            if (type == 0) {

                if (getChildrenCount(groupPosition) != 0) {

                    convertView = inflater.inflate(R.layout.drawer_list_group, parent, false);

                    convertView.findViewById(R.id.group).setFocusable(true);
                    convertView.findViewById(R.id.group).setClickable(true);

                    final View groupView = convertView;
                    convertView.findViewById(R.id.group).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // The touch is moved into the parent's coordinates before it sets the
                            // ripple hotspot.
                            float x = event.getX() + v.getLeft();
                            float y = event.getY() + v.getTop();
                            // drawableHotspotChanged exists only from Lollipop on, so older
                            // devices skip the hotspot.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                groupView.findViewById(R.id.group).drawableHotspotChanged(x, y);
                            }
                            int eventaction = event.getActionMasked();


                            switch (eventaction) {
                                case MotionEvent.ACTION_DOWN:
                                    groupView.findViewById(R.id.group).setPressed(true);
                                    break;

                                // The group is toggled by hand through listView, using the
                                // isExpanded value held when this listener was made.
                                case MotionEvent.ACTION_UP:

                                    if (isExpanded) {
                                        listView.collapseGroup(groupPosition);
                                    } else if (!isExpanded) {
                                        listView.expandGroup(groupPosition);
                                    }
                                    break;

                            }

                            // Returning false leaves the event unconsumed, so the view's own click
                            // and press handling still receives it.
                            return false;
                        }
                    });
                } else {
                    convertView = inflater.inflate(R.layout.drawer_list_group_first, parent, false);
                }

            }


        }

        // The title is set on every call, including for recycled views, and only for groups that
        // have children.
        if (type == 0 && getChildrenCount(groupPosition) != 0) {

            entryName = (String) getGroup(groupPosition);
            ((TextView) convertView.findViewById(R.id.lblListHeader)).setText(entryName);
        }
        return convertView;
    }


    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
}

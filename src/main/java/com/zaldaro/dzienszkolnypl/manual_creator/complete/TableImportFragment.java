/*
 * Builds the last screen of the manual timetable flow, where the user names the class and picks
 * one of twelve swatch colors before saving. The inflated view and the chosen swatch index are
 * kept in static fields, so checkNameEntered and any other reader see the newest fragment's state.
 * When Lesson.editedClassId is set, the stored name and color of that class are preloaded.
 * Otherwise the name comes from the first entry of LessonData.lessonJson. Saving starts
 * ManualTimetableSaver only after checkNameEntered accepts the name.
 */
package com.zaldaro.dzienszkolnypl.manual_creator.complete;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.fetch.LessonData;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualTimetableSaver;

import org.json.JSONException;

public class TableImportFragment extends Fragment {

    /**
     * Static, so each new onCreateView replaces it, and checkNameEntered reads the field instead
     * of taking a view argument.
     */
    public static View rootView;

    /**
     * Index from 0 to 11 into the color_0..color_11 swatches. It is reset on each view creation
     * because the static value would otherwise carry over from an earlier fragment.
     */
    public static int selectedColor = 6;


    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.mc_complete_table_import, container, false);

        selectedColor = 6;

        rootView.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty name puts an error on the field, and nothing is saved.
                if (checkNameEntered()) {
                    new ManualTimetableSaver(getActivity()).execute();
                }
            }
        });

        rootView.findViewById(R.id.done2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap builds a fresh dialog with its own swatch listeners.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View view = inflater.inflate(R.layout.choose_color_class, null);

                dialog.setContentView(view);

                // The transparent window lets the rounded background from createBackgroundDrawable
                // show its corners.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                view.findViewById(R.id.background).setBackgroundDrawable(createBackgroundDrawable());

                // The position in this array is the stored color index, so the order must match
                // the twelve swatch ids.
                final int[] colorBoxIds = {
                        R.id.color_0,
                        R.id.color_1,
                        R.id.color_2,
                        R.id.color_3,
                        R.id.color_4,
                        R.id.color_5,
                        R.id.color_6,
                        R.id.color_7,
                        R.id.color_8,
                        R.id.color_9,
                        R.id.color_10,
                        R.id.color_11
                };

                for (int i = 0; i < colorBoxIds.length; i++) {
                    // Copied into a final local because the anonymous listener captures it, and
                    // the loop variable i cannot be captured.
                    final int swatchIndex = i;
                    view.findViewById(colorBoxIds[i]).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickedView) {

                            // The picked swatch's normal and pressed colors are copied onto the
                            // done2 button so it previews the choice. Then the index is stored and
                            // the dialog is closed.
                            com.github.clans.fab.FloatingActionButton swatch = view.findViewById(colorBoxIds[swatchIndex]);

                            ((com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.done2)).setColorNormal(swatch.getColorNormal());
                            ((com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.done2)).setColorPressed(swatch.getColorPressed());

                            selectedColor = swatchIndex;
                            dialog.cancel();
                        }
                    });
                }

                dialog.show();
            }
        });

        final EditText nameText = rootView.findViewById(R.id.password);
        // Typed text first passes invalidCharsFilter and is then cut to 25 characters.
        nameText.setFilters(new InputFilter[]{invalidCharsFilter, new InputFilter.LengthFilter(25)});
        if (Lesson.editedClassId != null) {
            final DatabaseHelper dbh = new DatabaseHelper(rootView.getContext());
            final Handler handler = new Handler();
            // The name is filled in 500 ms later, through a Handler bound to the thread running
            // onCreateView.
            handler.postDelayed(new Runnable() {
                public void run() {
                    nameText.setText(dbh.getClassViewName(Lesson.editedClassId));
                }
            }, 500);
            // The stored color must be from 0 to 11 because it indexes colorBoxIds below; any
            // other value throws ArrayIndexOutOfBoundsException.
            int classColor = dbh.getClassColor(Lesson.editedClassId);

            // This layout is inflated only to read one swatch's colors and is never shown.
            View colorView = inflater.inflate(R.layout.choose_color_class, null);
            final int[] colorBoxIds = {
                    R.id.color_0,
                    R.id.color_1,
                    R.id.color_2,
                    R.id.color_3,
                    R.id.color_4,
                    R.id.color_5,
                    R.id.color_6,
                    R.id.color_7,
                    R.id.color_8,
                    R.id.color_9,
                    R.id.color_10,
                    R.id.color_11
            };
            com.github.clans.fab.FloatingActionButton swatch = colorView.findViewById(colorBoxIds[classColor]);

            ((com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.done2)).setColorNormal(swatch.getColorNormal());
            ((com.github.clans.fab.FloatingActionButton) rootView.findViewById(R.id.done2)).setColorPressed(swatch.getColorPressed());

            // Keeps the edited class's color unless the user picks another one.
            selectedColor = classColor;

        } else {

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        // A missing first element or key throws JSONException, which is only
                        // printed, and the field keeps its current text.
                        nameText.setText(LessonData.lessonJson.getJSONObject(0).getString("view_name_class"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

        return rootView;
    }

    private Drawable createBackgroundDrawable() {
        GradientDrawable gd = new GradientDrawable();
        // Dark fill with a 5 pixel corner radius; SummaryFragment builds the same background.
        gd.setColor(Color.parseColor("#2b2c39"));
        gd.setCornerRadius(5);
        return gd;
    }

    private String invalidChars = "~#^|$%&*!\"";
    private InputFilter invalidCharsFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted source is tested as a substring of invalidChars. A single typed
            // "#" or "$" is dropped by returning empty text, while "a#" is not a substring and is
            // kept. Returning null accepts the input as typed.
            if (source != null && invalidChars.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    public boolean checkNameEntered() {
        EditText nameText = rootView.findViewById(R.id.password);
        // Any non-empty text counts, including spaces only, and success also clears an earlier
        // error.
        if (nameText.getText().toString().length() > 0) {
            nameText.setError(null);
            return true;
        } else {
            nameText.setError(getString(R.string.entry_name_timetable));
            return false;
        }
    }

}

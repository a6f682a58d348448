/*
 * Final page of the manual timetable creator, where the user names the class and picks its colour
 * before saving. The name field strips a set of special characters and caps input at 25
 * characters. The colour comes from a dialog of twelve swatches; its position is kept in the
 * static colorIndex and shown on the done2 button. The done button starts a TimetableSaveTask only
 * when checkNameEntered finds a non-empty name. When Lesson.editedClassId is set, the page is
 * prefilled with that class's stored name and colour from DatabaseHelper.
 */
package com.zaldaro.dzienszkolnypl.manual_creator.configure;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualCreator;
import com.zaldaro.dzienszkolnypl.manual_creator.TimetableSaveTask;
import com.github.clans.fab.FloatingActionButton;

public class CompleteTableFragment extends Fragment {
    /**
     * Static and replaced by every onCreateView. checkNameEntered and the swatch listeners look up
     * views through it, so they act on the newest view.
     */
    public static View rootView;
    /**
     * Index into the twelve colour buttons. It defaults to 6 and is reset to 6 in onCreateView,
     * where an edited class's colour then replaces it.
     */
    public static int colorIndex = 6;

    private String invalidChars = "~#^|$%&*!\"";

    /**
     * Drops each inserted character that is in invalidChars. Typing "#" is dropped, and pasting
     * "a#" keeps "a". Returning null accepts the input unchanged.
     */
    private InputFilter invalidCharsFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String kept = "";
            for (int i = start; i < end; i++)
                if (invalidChars.indexOf(source.charAt(i)) < 0)
                    kept += source.charAt(i);
            return kept.length() == end - start ? null : kept;
        }
    };

    /**
     * Dark fill with a corner radius of 5, the same look as the loading dialog in JsonUploader. A
     * new drawable is built on every call, so each dialog gets its own.
     */
    private Drawable createBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#2b2c39"));
        drawable.setCornerRadius(5);

        return drawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(R.layout.mc_complete_table, group, false);
        // colorIndex is static and keeps its value across fragment instances. Without this reset,
        // a new class would inherit the colour picked for an earlier one.
        colorIndex = 6;
        final FloatingActionButton fab = rootView.findViewById(R.id.done);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A blank name puts an error on the field and nothing is saved.
                if (checkNameEntered()) {
                    new TimetableSaveTask(getActivity()).execute();
                }
            }
        });


        final FloatingActionButton colorFab = rootView.findViewById(R.id.done2);
        colorFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A fresh dialog is built on every tap. The swatch listeners close over this
                // instance, so cancel closes the dialog actually shown.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                final View colorView = layoutInflater.inflate(R.layout.choose_color_class, null);
                dialog.setContentView(colorView);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                colorView.findViewById(R.id.background).setBackgroundDrawable(createBackgroundDrawable());

                // The position in this array is the colour index stored in colorIndex.
                int[] colorBoxIds = {R.id.color_0, R.id.color_1, R.id.color_2, R.id.color_3, R.id.color_4, R.id.color_5, R.id.color_6, R.id.color_7, R.id.color_8, R.id.color_9, R.id.color_10, R.id.color_11};

                for (int i = 0; i < colorBoxIds.length; i++) {
                    // Copied into a final local so each listener keeps its own index; for example,
                    // the listener on color_4 stores 4.
                    final int swatchIndex = i;
                    colorView.findViewById(colorBoxIds[i]).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies both the normal and pressed colours of the tapped swatch onto
                            // done2, so the button itself shows the current choice.
                            FloatingActionButton swatch = colorView.findViewById(colorBoxIds[swatchIndex]);
                            ((FloatingActionButton) rootView.findViewById(R.id.done2)).setColorNormal(swatch.getColorNormal());
                            ((FloatingActionButton) rootView.findViewById(R.id.done2)).setColorPressed(swatch.getColorPressed());
                            colorIndex = swatchIndex;
                            dialog.cancel();
                        }
                    });
                }

                dialog.show();
            }
        });


        EditText classNameInput = rootView.findViewById(R.id.password);
        // Filters run in array order: invalid characters are removed first, then the 25-character
        // cap applies to what remains. Pasting "ab#" therefore adds two characters.
        classNameInput.setFilters(new InputFilter[]{invalidCharsFilter, new InputFilter.LengthFilter(25)});


        if (Lesson.editedClassId != null) {
            DatabaseHelper database = new DatabaseHelper(rootView.getContext());

            classNameInput.setText(database.getClassViewName(Lesson.editedClassId));

            // Used directly as an index into colorBoxIds, so the stored colour must be 0 to 11.
            int classColor = database.getClassColor(Lesson.editedClassId);

            int[] colorBoxIds = {R.id.color_0, R.id.color_1, R.id.color_2, R.id.color_3, R.id.color_4, R.id.color_5, R.id.color_6, R.id.color_7, R.id.color_8, R.id.color_9, R.id.color_10, R.id.color_11};

            // Inflated only to read a swatch's colours and never shown or attached. For example, a
            // stored colour of 3 gives done2 the colours of color_3.
            final View colorView = inflater.inflate(R.layout.choose_color_class, null);

            FloatingActionButton swatch = colorView.findViewById(colorBoxIds[classColor]);
            ((FloatingActionButton) rootView.findViewById(R.id.done2)).setColorNormal(swatch.getColorNormal());
            ((FloatingActionButton) rootView.findViewById(R.id.done2)).setColorPressed(swatch.getColorPressed());


            // Keeps colorIndex in step with the colour now shown on done2, replacing the reset to
            // 6 above.
            colorIndex = classColor;
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Runs each time the visibility hint turns true, so the end-step tutorial shows on
            // every visit to this page.
            ManualCreator.showTutorial(getString(R.string.end_step), getString(R.string.end_step_info));

        }
    }

    public boolean checkNameEntered() {
        EditText etName = rootView.findViewById(R.id.password);


        // Only an empty string fails; a name made only of spaces passes.
        if (etName.getText().toString().length() > 0) {
            etName.setError(null); // Name is OK, removing errors (if there any)
            return true;
        } else {
            etName.setError(getString(R.string.entry_name_timetable));
            return false;
        }
    }
}

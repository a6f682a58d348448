/*
 * Lets the user build the list of lessons for a manual timetable as buttons in a container.
 * Twenty-one preset names are added when the view is created, and the user can add typed names.
 * Tapping a button removes it, and delbreak clears them all. Each button's layout is chosen by a
 * shared countdown that cycles through the list of button layouts. All state sits in static fields
 * that onCreateView sets before anything reads them, and the static addLessonButtons depends on
 * them; endf moves on only when at least one button remains.
 */
package com.zaldaro.dzienszkolnypl.manual_creator.configure;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualCreator;
import com.zaldaro.dzienszkolnypl.manual_creator.function.ViewGroup;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;

public class EntryClassFragment extends Fragment {
    static View rootView;
    public static Activity activity;
    static ViewGroup groupContainer;
    /**
     * countdown steps down from 15 to 2 and sets layoutIndex to 15 minus its value, then wraps;
     * addLessonButtons traces the sequence.
     */
    static Integer countdown = 15;
    static Integer layoutIndex;
    /**
     * Starts with the fifteen material_button layouts, and every added button appends one more
     * entry.
     */
    static ArrayList<Integer> buttonLayouts;

    /**
     * Needs activity, rootView and buttonLayouts set first, which onCreateView does before calling
     * it.
     */
    public static void addLessonButtons(final ViewGroup target, LayoutInflater inflater) {

        ArrayList<Integer> lessonNames = getLessonNameIds();


        for (int lessonName : lessonNames) {
            // With countdown at 15, the indexes run 0, 1, … 13 for the first fourteen buttons.
            // Next comes 15, with countdown set to 14, then 1 to 13 and 15 again. For the
            // twenty-one presets that gives 0 to 13, then 15, then 1 to 6.
            if (countdown > 1) {
                layoutIndex = 15 - countdown;
                countdown--;
            } else {
                countdown = 14;
                layoutIndex = 15;
            }

            // Appended before the lookup, so index 15 exists when it is chosen. By the fifteenth
            // button the list holds thirty entries, and entry 15 is the first one appended,
            // material_button. Without this, the list keeps only indexes 0 to 14 and index 15
            // would throw.
            buttonLayouts.add(R.layout.material_button);
            final View button = inflater.inflate(buttonLayouts.get(layoutIndex), null);

            AnimationUtils.loadAnimation(rootView.getContext(), R.anim.l1);
            AnimationUtils.loadAnimation(rootView.getContext(), R.anim.l2);

            Button btnSend = button.findViewById(R.id.btnSend);

            btnSend.setText(activity.getString(lessonName));
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a lesson button removes it from the container.
                    target.removeView(button);
                }
            });

            target.addView(button);
        }
    }

    /**
     * Returns a new list of the twenty-one preset lesson string ids on each call, in order.
     */
    public static ArrayList<Integer> getLessonNameIds() {
        ArrayList<Integer> lessons = new ArrayList<>();
        lessons.addAll(Arrays.asList(R.string.e_lesson_1, R.string.e_lesson_2, R.string.e_lesson_3, R.string.e_lesson_4, R.string.e_lesson_5, R.string.e_lesson_6, R.string.e_lesson_7, R.string.e_lesson_8, R.string.e_lesson_9, R.string.e_lesson_10, R.string.e_lesson_11, R.string.e_lesson_12, R.string.e_lesson_13, R.string.e_lesson_14, R.string.e_lesson_15, R.string.e_lesson_16, R.string.e_lesson_17, R.string.e_lesson_18, R.string.e_lesson_19, R.string.e_lesson_20, R.string.e_lesson_21));
        return lessons;
    }

    public void initButtonLayouts() {
        buttonLayouts = new ArrayList<>();
        buttonLayouts.add(R.layout.material_button);
        buttonLayouts.add(R.layout.material_button2);
        buttonLayouts.add(R.layout.material_button3);
        buttonLayouts.add(R.layout.material_button4);
        buttonLayouts.add(R.layout.material_button5);
        buttonLayouts.add(R.layout.material_button6);
        buttonLayouts.add(R.layout.material_button7);
        buttonLayouts.add(R.layout.material_button8);
        buttonLayouts.add(R.layout.material_button9);
        buttonLayouts.add(R.layout.material_button10);
        buttonLayouts.add(R.layout.material_button11);
        buttonLayouts.add(R.layout.material_button12);
        buttonLayouts.add(R.layout.material_button13);
        buttonLayouts.add(R.layout.material_button14);
        buttonLayouts.add(R.layout.material_button15);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(R.layout.mc_entryclass, group, false);

        final FloatingActionButton fab = rootView.findViewById(R.id.done);

        // Set before addLessonButtons, which reads activity for the names and rootView for a
        // context. countdown is reset so the presets start at layout index 0.
        activity = getActivity();
        countdown = 15;

        // Rebuilt on each view creation, which also drops the entries appended by earlier buttons.
        initButtonLayouts();

        groupContainer = rootView.findViewById(R.id.group);

        addLessonButtons(groupContainer, inflater);

        rootView.findViewById(R.id.delbreak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every lesson, presets and typed ones alike. countdown is not reset here,
                // so the next button continues the layout cycle.
                groupContainer.removeAllViews();
            }
        });

        rootView.findViewById(R.id.endf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one lesson must remain; otherwise a toast asks for one and the page
                // does not change.
                if (groupContainer.getChildCount() > 0) {
                    WriteTableFragment.populateTables();
                    ManualCreator.viewPager.setCurrentItem(2, true);
                } else {
                    Toast.makeText(rootView.getContext(), getString(R.string.must_one_class), Toast.LENGTH_SHORT).show();
                }
            }
        });

        final ImageView addButton = rootView.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected, so text made of spaces still makes a button.
                // The layout index is picked the same way as in addLessonButtons.
                if (!((EditText) rootView.findViewById(R.id.editText)).getText().toString().equals("")) {
                    if (countdown > 1) {
                        layoutIndex = 15 - countdown;
                        countdown--;
                    } else {
                        countdown = 14;
                        layoutIndex = 15;
                    }

                    buttonLayouts.add(R.layout.material_button);
                    final View button = inflater.inflate(buttonLayouts.get(layoutIndex), null);

                    Button btnSend = button.findViewById(R.id.btnSend);

                    btnSend.setText(((EditText) rootView.findViewById(R.id.editText)).getText().toString());
                    btnSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            groupContainer.removeView(button);
                        }
                    });

                    // After adding, the view scrolls to the bottom so the new button is visible,
                    // then empties the field for the next name.
                    groupContainer.addView(button);

                    ((ScrollView) rootView.findViewById(R.id.scrollView2)).fullScroll(View.FOCUS_DOWN);


                    ((EditText) rootView.findViewById(R.id.editText)).setText("");
                } else
                    Toast.makeText(getActivity(), getString(R.string.entry_name_lesson), Toast.LENGTH_SHORT).show();
            }
        });

        // Dims the add icon to 0.3 alpha while pressed and restores it on release, cancel or an
        // outside touch. Returning false leaves the event unconsumed, so the click listener still
        // fires.
        addButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int eventAction = event.getAction();

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("event", "up");
                        addButton.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        Log.e("event", "up");
                        addButton.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Resets the layout cycle whenever this page becomes visible, so the next typed lesson
            // uses layout index 0.
            countdown = 15;

            ManualCreator.showTutorial(getString(R.string.lessons_manual), getString(R.string.lessons_manual_info));
        }
    }
}

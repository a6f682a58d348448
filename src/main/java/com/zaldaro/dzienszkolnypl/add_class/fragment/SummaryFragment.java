/*
 * Shows the final step of adding a class: the chosen class name, its domain, and the panels that
 * the account type enables. It then starts the import when the add button is pressed. The panels
 * and button play a staggered entry animation when the view is created and again each time the
 * page becomes visible. The button runs ScheduleSyncTask when ClassListFetchTask.fromIdent is set
 * and ImportTimetableTask otherwise.
 */
package com.zaldaro.dzienszkolnypl.add_class.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.ImportTimetableTask;
import com.zaldaro.dzienszkolnypl.add_class.ScheduleSyncTask;
import com.zaldaro.dzienszkolnypl.add_class.fetch.AddClassState;
import com.zaldaro.dzienszkolnypl.add_class.fetch.ClassListFetchTask;
import com.github.clans.fab.FloatingActionButton;

public class SummaryFragment extends Fragment {

    /**
     * These are static, so they hold the views of the most recently created instance.
     * setUserVisibleHint writes into them.
     */
    static TextView classNameView, urlView;
    LinearLayout classPanel, planPanel, replacePanel;
    FloatingActionButton addButton;
    Animation classPanelAnimation, planPanelAnimation, replacePanelAnimation, addButtonAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.ac_summary, container, false);

        // classPanelAnimation has no delay, and the others start at 500, 600 and 700 ms, so the
        // panels and button enter in sequence.
        classPanelAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.other_move);
        planPanelAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.social_button);
        replacePanelAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.social_button);
        addButtonAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.social_button);

        planPanelAnimation.setStartOffset(500);
        replacePanelAnimation.setStartOffset(600);
        addButtonAnimation.setStartOffset(700);

        classPanel = rootView.findViewById(R.id.class_actually);
        planPanel = rootView.findViewById(R.id.plan);
        replacePanel = rootView.findViewById(R.id.zastep);

        // The tests are substring matches checked in order. A value containing "all" shows both
        // panels. One containing "lesson" but not "all" shows only the plan panel, even if it also
        // contains "replace". If none match, neither panel's visibility is changed here.
        if (AddClassState.accountType.contains("all")) {
            planPanel.setVisibility(View.VISIBLE);
            replacePanel.setVisibility(View.VISIBLE);
            ImageView planIV = rootView.findViewById(R.id.imageView16);
            planIV.setColorFilter(Color.parseColor("#FFF9C4"));
            ImageView replacementIV = rootView.findViewById(R.id.imageView18);
            replacementIV.setColorFilter(Color.parseColor("#CCFF90"));

        } else if (AddClassState.accountType.contains("lesson")) {
            planPanel.setVisibility(View.VISIBLE);
            ImageView planIV = rootView.findViewById(R.id.imageView16);
            planIV.setColorFilter(Color.parseColor("#FFF9C4"));

        } else if (AddClassState.accountType.contains("replace")) {
            replacePanel.setVisibility(View.VISIBLE);
            ImageView replacementIV = rootView.findViewById(R.id.imageView18);
            replacementIV.setColorFilter(Color.parseColor("#CCFF90"));

        }

        addButton = rootView.findViewById(R.id.add);

        // All four animations are started, including those on panels left at their layout
        // visibility.
        classPanel.startAnimation(classPanelAnimation);
        planPanel.startAnimation(planPanelAnimation);
        replacePanel.startAnimation(replacePanelAnimation);
        addButton.startAnimation(addButtonAnimation);

        classNameView = rootView.findViewById(R.id.klasa);
        urlView = rootView.findViewById(R.id.url);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static fromIdent flag is read at click time, so it reflects the last
                // ClassListFetchTask setting rather than the state when this view was built.
                if (ClassListFetchTask.fromIdent)
                    new ScheduleSyncTask(getActivity()).execute();
                else
                    new ImportTimetableTask(getActivity()).execute();



            }
        });

        // A non-null Lesson.editedClassId switches the header texts to the update wording.
        if (Lesson.editedClassId != null) {
            ((TextView) rootView.findViewById(R.id.textView20)).setText(R.string.upd_class_t);
            ((TextView) rootView.findViewById(R.id.textView60)).setText(R.string.upd_class_d);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The texts are filled in here rather than in onCreateView, so values stored in
        // AddClassState after creation appear whenever the page is shown.
        if (isVisibleToUser) {
            classNameView.setText(AddClassState.loadedClassName);
            urlView.setText(AddClassState.domain);

            // Restarting the same Animation objects replays the sequence with no delay on the
            // class panel, then 500, 600 and 700 ms for the rest.
            classPanel.startAnimation(classPanelAnimation);
            planPanel.startAnimation(planPanelAnimation);
            replacePanel.startAnimation(replacePanelAnimation);
            addButton.startAnimation(addButtonAnimation);

        }
    }
}

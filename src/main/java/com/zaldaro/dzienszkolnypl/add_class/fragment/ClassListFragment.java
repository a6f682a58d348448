/*
 * Lists the classes fetched for the current identifier in an expandable list and starts the fetch
 * of the class the user picks. onCreateView stores the root view, context, host activity and list
 * view in static fields. setupList, fetchData and showNoConnectionDialog all read those fields, so
 * onCreateView must run before any of them. setupList rebuilds the adapter and listeners.
 * fetchData records the request and starts a ClassListFetchTask, and the no-connection dialog
 * repeats that same request.
 */
package com.zaldaro.dzienszkolnypl.add_class.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.AnimatedExpandableListView;
import com.zaldaro.dzienszkolnypl.add_class.adapter.ExpandableGroupAdapter;
import com.zaldaro.dzienszkolnypl.add_class.fetch.AddClassState;
import com.zaldaro.dzienszkolnypl.add_class.fetch.ClassListFetchTask;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;

public class ClassListFragment extends Fragment {

    public static View rootView;
    static Context context;
    static FragmentActivity activity;
    private static AnimatedExpandableListView listView;
    private static ExpandableGroupAdapter adapter;
    static String className, classUrl;
    static boolean fromIdent;

    public static void setupList(Context context, boolean ident) {
        fromIdent = ident;

        // The 100 ms delay only matters in the single-group case below, where this animation is
        // started on the whole list.
        Animation animation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.cat_one);
        animation.setStartOffset(100);
        // AddClassState.uid must be non-null here. It is lowercased before the lookup, so stored
        // identifiers are matched in lowercase.
        AddClassState.addedClassNames = new DatabaseHelper(context).getClassNamesByUid(AddClassState.uid.toLowerCase());

        adapter = new ExpandableGroupAdapter(context);
        listView.setAdapter(adapter);

        // Returning true consumes the click, so the list's own expand and collapse do not run and
        // only the animated versions take effect.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }

        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Each setupList call creates a new listener, so this position starts again at -1
            // after every rebuild of the list.
            int lastExpandedGroupPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a different group collapses the one opened before it, which keeps at
                // most one group open through this listener. Re-expanding the same group collapses
                // nothing.
                if (groupPosition != lastExpandedGroupPosition) {
                    listView.collapseGroupWithAnimation(lastExpandedGroupPosition);
                }
                lastExpandedGroupPosition = groupPosition;
            }
        });

        // With exactly one group, it is opened straight away without the group animation, and the
        // list plays the delayed entry animation instead.
        if (adapter.getGroupCount() == 1) {
            listView.expandGroup(0);
            listView.startAnimation(animation);
        }


    }

    /**
     * Not cancelable, so retrying is the only way out. The retry reuses the className, classUrl and
     * fromIdent last stored by fetchData and setupList, and needs activity set by onCreateView.
     */
    public static void showNoConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_Dark_DialogNew);
        builder.setTitle("Brak połączenia!");
        builder.setMessage("Uzyskaj stałe połęcznie z internetem, następnie przejdź dalej")
                .setCancelable(false)
                .setNegativeButton("Spróbuj ponownie",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new ClassListFetchTask(activity, className, classUrl, fromIdent).execute();
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ac_chooseclass, container, false);
        // container must be non-null. The cast needs a FragmentActivity host, or it throws
        // ClassCastException.
        context = container.getContext();
        activity = (FragmentActivity) context;

        listView = rootView.findViewById(R.id.expandablelistview);
        listView.setGroupIndicator(null);

        return rootView;
    }

    /**
     * Stores className and classUrl so the no-connection retry can repeat the same request.
     * fromIdent is whatever setupList last set, false before its first call.
     */
    public static void fetchData(String name, String url) {
        className = name;
        classUrl = url;
        AddClassState.className = name;
        new ClassListFetchTask(activity, name, url, fromIdent).execute();
    }


}

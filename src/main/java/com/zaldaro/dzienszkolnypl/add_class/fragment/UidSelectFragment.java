/*
 * Lists the identifiers stored in the database, with a header and a footer whose button opens
 * AddClass to enter a new code. onCreateView sets the static rootView and activity that
 * populateList and storeResponse use. storeResponse copies a server response into AddClassState
 * and starts loading lessons from the received lesson URL.
 */
package com.zaldaro.dzienszkolnypl.add_class.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.add_class.AddClass;
import com.zaldaro.dzienszkolnypl.add_class.fetch.AddClassState;
import com.zaldaro.dzienszkolnypl.add_class.fetch.LessonFetchTask;
import com.zaldaro.dzienszkolnypl.add_class.c.IdentityListAdapter;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;

public class UidSelectFragment extends Fragment {

    public static FragmentActivity activity;
    public static View rootView;

    /**
     * Each call builds a new adapter from the current database rows, so calling it again refreshes
     * the list after rows change.
     */
    public static void populateList(Activity activity) {
        ListView uidListView = rootView.findViewById(R.id.listView);
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(activity);
        ArrayList rows = mDatabaseHelper.getUidRows();
        uidListView.setAdapter(new IdentityListAdapter(activity, rows));
        uidListView.setDivider(null);
        uidListView.setDividerHeight(0);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ac_selectuid, container, false);
        ListView uidListView = rootView.findViewById(R.id.listView);

        View footer = inflater.inflate(R.layout.ac_selectuid_extra, null);
        View header = inflater.inflate(R.layout.ac_selectuid_extra2, null);
        FloatingActionButton newCodeFab = footer.findViewById(R.id.website);

        newCodeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddClass.class));
            }
        });

        // The header and footer are added before populateList sets the adapter, an order older
        // Android versions require for ListView.
        uidListView.addHeaderView(header);
        uidListView.addFooterView(footer);

        activity = getActivity();

            populateList(activity);


        return rootView;
    }

    /**
     * data needs at least seven entries: 0 is the domain, 1 the account type, 2 the lesson URL, 3
     * the replacement URL, 4 the status and 6 the uid. Index 5 is not read.
     */
    public static void storeResponse(String[] data) {

            AddClassState.accountType = data[1];
            AddClassState.lessonUrl = data[2];
            AddClassState.replaceUrl = data[3];
            AddClassState.domain = data[0];
            AddClassState.status = data[4];
            AddClassState.uid = data[6];

            // The lesson URL was stored just above, so the task fetches from the address in
            // data[2].
            new LessonFetchTask(activity, AddClassState.lessonUrl, true).execute();


    }

}

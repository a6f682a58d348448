/*
 * Shows the events stored for one class and lets each be edited or deleted in place. onCreate
 * reads the class id from Lesson.selectedClass, sets up the list adapter and its click handler,
 * and then calls reloadTests. Every save or delete in the dialog writes through DatabaseHelper and
 * calls reloadTests again, which re-reads all rows and replaces the adapter's list. The dialog
 * keeps its edits in one-element holder arrays that its listeners share, and only the save button
 * turns them into a database update.
 */
package com.zaldaro.dzienszkolnypl.new_function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.new_function.items.DetailedLetterItem;
import com.thebluealliance.spectrum.SpectrumPalette;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Tests and events of the selected class, by date. A tap opens the event dialog to change the
 * description, date and colour, or to delete the event.
 */
public class SchoolTests extends AppCompatActivity {

    /**
     * Created in onCreate. Every read and write of events on this screen goes through it.
     */
    DatabaseHelper database;
    /**
     * Copied once from Lesson.selectedClass in onCreate, so a later change to selectedClass does
     * not affect a screen that is already open.
     */
    int classId;
    /**
     * Must exist before the first reloadTests call, which is why onCreate builds it before it
     * calls reloadTests.
     */
    FastItemAdapter<DetailedLetterItem> itemAdapter;

    // Rows are {subject id, topic, date "yyyy-MM-dd", colour, id}; such dates sort as text.
    void reloadTests() {
        // Rows are read fresh on every call, so changes saved anywhere else show up on the next
        // reload.
        ArrayList<String[]> tests = database.getSchoolTests(classId);
        // Collections.sort is stable, so events on the same date keep the order the database
        // returned them in.
        Collections.sort(tests, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return a[2].compareTo(b[2]);
            }
        });
        ArrayList<DetailedLetterItem> items = new ArrayList<>();
        for (String[] test : tests) {
            DetailedLetterItem item = new DetailedLetterItem();
            // The database id becomes the item identifier. The dialog later reads it back with
            // realmGet$identifier to delete or update this exact row. A non-numeric id throws
            // here.
            item.withIdentifier(Long.parseLong(test[4]));
            // The subject id is turned into a name with one database lookup per row.
            item.withSubject(database.getSubjectName(classId, Integer.parseInt(test[0])));
            item.withSubtitle(test[1]);
            item.withDate(test[2]);
            item.withColor(test[3]);
            items.add(item);
        }
        // Replaces the whole list rather than diffing it, so scroll position and item animations
        // follow the adapter's default behaviour.
        itemAdapter.setNewList(items);
        // The info layout is visible only when the class has no events at all.
        findViewById(R.id.info_layout).setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_tests);
        database = new DatabaseHelper(this);
        classId = Lesson.selectedClass;
        setSupportActionBar(findViewById(R.id.toolbar));
        // The up arrow shown here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        itemAdapter = new FastItemAdapter<>();
        itemAdapter.withOnClickListener(new OnClickListener<DetailedLetterItem>() {
            @Override
            public boolean onClick(View v, IAdapter<DetailedLetterItem> adapter, final DetailedLetterItem item, int position) {
                // A new dialog view is inflated on every tap, so the holders and listeners below
                // belong to this one dialog only.
                View dialogView = getLayoutInflater().inflate(R.layout.add_test, null);
                final EditText desc = dialogView.findViewById(R.id.desc);
                final EditText date = dialogView.findViewById(R.id.date);
                // The subject of an event is not changed, so its picker is hidden.
                dialogView.findViewById(R.id.android_material_design_spinner).setVisibility(View.GONE);
                // The holders are final one-element arrays so the anonymous listeners can replace
                // the value. The date starts from the item's stored text, parsed by LocalDate.
                final LocalDate[] dateHolder = {new LocalDate(item.getDate())};
                // The colour stays as stored unless the palette reports a new choice.
                final Integer[] colorHolder = {Integer.valueOf(item.getColor())};
                desc.setText(item.getSubtitle());
                // The field shows a readable form. The yyyy-MM-dd form is produced only when
                // saving.
                date.setText(dateHolder[0].toString("EEE, d MMMM yyyy"));
                ((SpectrumPalette) dialogView.findViewById(R.id.palette)).setOnColorSelectedListener(new SpectrumPalette.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        colorHolder[0] = color;
                    }
                });
                // The picker opens on focus, not on click. This is why the dismiss listener below
                // has to clear focus again.
                date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            DatePickerDialog picker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                    // The picker uses 0-based months and LocalDate uses 1-based
                                    // ones, so monthOfYear 0 becomes month 1. The initial value
                                    // passed below subtracts 1 for the same reason.
                                    dateHolder[0] = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                                    date.setText(dateHolder[0].toString("EEE, d MMMM yyyy"));
                                }
                            }, dateHolder[0].getYear(), dateHolder[0].getMonthOfYear() - 1, dateHolder[0].getDayOfMonth());
                            // Focus is dropped on every close, so the next tap opens the picker again.
                            picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    date.clearFocus();
                                }
                            });
                            // The tag identifies the picker fragment in the fragment manager.
                            picker.show(getSupportFragmentManager(), "Datepickerdialog");
                        }
                    }
                });
                MaterialDialog.Builder builder = new MaterialDialog.Builder(SchoolTests.this);
                builder.title("Edytuj wydarzenie");
                builder.customView(dialogView, true);
                // The negative button is the delete action. It removes the row as soon as it is
                // pressed.
                builder.negativeText("Usuń");
                builder.positiveText("Zapisz");
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The identifier is narrowed to int for the database call. reloadTests
                        // then rebuilds the list without the row.
                        database.deleteSchoolTest(classId, (int) item.realmGet$identifier());
                        reloadTests();
                    }
                });
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // As when adding, an empty description changes nothing.
                        if (desc.getText().length() > 0) {
                            // The date is saved in yyyy-MM-dd, which keeps the text sort in
                            // reloadTests in date order. The subject id is not passed, so it stays
                            // as stored.
                            database.updateSchoolTest(classId, (int) item.realmGet$identifier(), colorHolder[0], dateHolder[0].toString("yyyy-MM-dd"), desc.getText().toString());
                            reloadTests();
                        } else
                            Toast.makeText(SchoolTests.this, "Podaj opis zdarzenia!", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.show();
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(itemAdapter);
        // First fill of the list. It also decides whether the empty-state layout is shown.
        reloadTests();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

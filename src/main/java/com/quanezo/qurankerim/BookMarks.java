/*
 * On create, loadData reads the whole bmark table of local.db once, copies its columns into six
 * parallel lists and hands them to the inner BookMarkAdapter. The adapter renders each entry with
 * Xatire's row layout. A row tap writes the bookmark's page, sure and ayah into "selectedPage" and
 * finishes the activity; the back handler also just finishes. Because the adapter is a non-static
 * inner class, it uses the activity's strings, assets, preferences and finish directly.
 */
package com.quanezo.qurankerim;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every row of the "bmark" table in local.db, on Xatire's layouts. Tapping a row saves where
 * that bookmark points to in the "selectedPage" preferences and closes this screen.
 */
public class BookMarks extends AppCompatActivity {
    private RecyclerView mRecyclerView;

    /**
     * The recycler view must be found before loadData runs, since loadData sets its layout manager
     * and adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xatire);
        mRecyclerView = findViewById(R.id.recycler_view);
        loadData();
    }

    // Fills parallel lists where the same index always means the same row.
    public void loadData() {
        List<Integer> mid = new ArrayList<Integer>();
        List<Integer> msureno = new ArrayList<Integer>();
        List<Integer> mayetno = new ArrayList<Integer>();
        List<Integer> mpage = new ArrayList<Integer>();
        List<String> msure = new ArrayList<String>();
        List<String> mayet = new ArrayList<String>();

        // openOrCreateDatabase opens local.db in the app's private database folder and creates the
        // file if it is absent; the query below needs a bmark table in it.
        SQLiteDatabase mydatabase = openOrCreateDatabase("local.db", Context.MODE_PRIVATE, null);
        // Sorting by _id fixes the order, so a row's position is the same index in every list.
        Cursor c = mydatabase.rawQuery("SELECT * FROM bmark ORDER BY _id ASC", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop adds
        // nothing and no rows are shown.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Each column is found by name on every row, so SELECT * works whatever the table's
            // column order.
            mid.add(c.getInt(c.getColumnIndex("_id")));
            msureno.add(c.getInt(c.getColumnIndex("sure_no")));
            mayetno.add(c.getInt(c.getColumnIndex("ayet_no")));
            mpage.add(c.getInt(c.getColumnIndex("page_no")));
            msure.add(c.getString(c.getColumnIndex("sure_name")));
            mayet.add(c.getString(c.getColumnIndex("ayet")));
            c.moveToNext();
        }
        // Cursor and database are closed before the adapter is built; from here on only the lists
        // are used.
        c.close();
        mydatabase.close();

        BookMarkAdapter mAdapter = new BookMarkAdapter(mid, msureno, mayetno, mpage, msure, mayet);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Reads the same index from all six lists; dataId only decides the row count.
     */
    public class BookMarkAdapter extends RecyclerView.Adapter<BookMarkAdapter.ViewHolder> {
        private List<Integer> dataId;
        private List<Integer> dataSureno;
        private List<Integer> dataAyetNo;
        private List<Integer> dataPage;
        private List<String> dataSure;
        private List<String> dataAyet;

        public BookMarkAdapter(List<Integer> mid, List<Integer> msureno, List<Integer> mayetno, List<Integer> mpage, List<String> msure, List<String> mayet) {
            dataId = mid;
            dataSureno = msureno;
            dataAyetNo = mayetno;
            dataPage = mpage;
            dataSure = msure;
            dataAyet = mayet;
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout._xatire_row, parent, false);
            return new ViewHolder(v);
        }

        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.myRow.setBackgroundResource(R.drawable.row_even);

            holder.ayetLbl.setText(dataAyet.get(position));
            // A bookmark has no translation or note of its own.
            holder.terjimeLbl.setVisibility(View.GONE);
            // For example, sure name "Bakara", ayah 255 and an ayet string "ayet" give "Bakara
            // 255-ayet".
            holder.ayetNoLbl.setText(dataSure.get(position) + " " + dataAyetNo.get(position) + "-" + getString(R.string.ayet));

            // The font is loaded from assets on each bind and set only on the Arabic text.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/me_quran.ttf");
            holder.ayetLbl.setTypeface(tf);

            holder.myRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in Xatire: the stored page is one less than page_no.
                    SharedPreferences.Editor prefsEditor = getSharedPreferences("selectedPage", Context.MODE_PRIVATE).edit();
                    // For example, a bookmark with page_no 12 is saved as "11".
                    prefsEditor.putString("selected_page", "" + (dataPage.get(position) - 1));
                    prefsEditor.putString("frm", "selected");
                    prefsEditor.putString("selected_sure", "" + dataSureno.get(position));
                    prefsEditor.putString("selected_ayet", "" + dataAyetNo.get(position));
                    // commit stores the values synchronously before the screen closes.
                    prefsEditor.commit();

                    // finish closes BookMarks itself, because the adapter is an inner class of the
                    // activity.
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataId.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView ayetLbl;
            private TextView terjimeLbl;
            private TextView ayetNoLbl;
            private LinearLayout myRow;

            public ViewHolder(View v) {
                super(v);
                ayetLbl = v.findViewById(R.id.ayet);
                terjimeLbl = v.findViewById(R.id.terjime);
                ayetNoLbl = v.findViewById(R.id.ayetNo);
                myRow = v.findViewById(R.id.myRow);
            }
        }
    }

    /**
     * Click handler that takes the clicked view and only closes the screen.
     */
    public void back(View v) {
        finish();
    }
}

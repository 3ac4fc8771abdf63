/*
 * Reads every row of the note table in the app's private local.db into eight parallel lists and
 * shows them in a vertical RecyclerView through an inner adapter. Tapping a row writes that row's
 * page, sure and ayet numbers into the selectedPage preferences and closes the screen. Index i in
 * each list belongs to the same database row, because all eight are filled in one pass over the
 * cursor, and the adapter relies on this when it reads position i from several lists.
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

public class Xatire extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * The layout must be set before findViewById, and the RecyclerView must be found before
     * loadData, which attaches the layout manager and adapter to it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.xatire);
        this.mRecyclerView = this.findViewById(R.id.recycler_view);
        this.loadData();
    }

    public void loadData() {
        List<Integer> mid = new ArrayList<Integer>();
        List<Integer> mayetno = new ArrayList<Integer>();
        List<String> msure = new ArrayList<String>();
        List<String> mayet = new ArrayList<String>();
        List<String> mterjime = new ArrayList<String>();
        List<String> mcontent = new ArrayList<String>();
        List<Integer> mpage = new ArrayList<Integer>();
        List<Integer> msureno = new ArrayList<Integer>();

        SQLiteDatabase mydatabase = this.openOrCreateDatabase("local.db", Context.MODE_PRIVATE, null);
        // Ordering by _id fixes the row order on screen; columns are read back by name below, so
        // their order in the table does not matter.
        String query = "SELECT * FROM note ORDER BY _id ASC";
        Cursor c = mydatabase.rawQuery(query, null);
        // moveToFirst followed by the isAfterLast loop visits each row once; on an empty table the
        // count check skips the loop, the lists stay empty and the adapter reports zero items.
        c.moveToFirst();
        if (c.getCount() > 0) {
            while (!c.isAfterLast()) {

                mid.add(c.getInt(c.getColumnIndex("_id")));
                mayetno.add(c.getInt(c.getColumnIndex("ayet_no")));
                msure.add(c.getString(c.getColumnIndex("sure_name")));
                mayet.add(c.getString(c.getColumnIndex("ayet")));
                mterjime.add(c.getString(c.getColumnIndex("terjime")));
                mcontent.add(c.getString(c.getColumnIndex("content")));
                mpage.add(c.getInt(c.getColumnIndex("page_no")));
                msureno.add(c.getInt(c.getColumnIndex("sure_no")));

                c.moveToNext();
            }
        }
        // The cursor and database can be closed before the adapter is built because the adapter
        // holds only the filled lists, never the cursor.
        c.close();
        mydatabase.close();

        XatireAdapter mAdapter = new XatireAdapter(this, mid, mayetno, msure, mayet, mterjime, mcontent, mpage, msureno);

        // use a linear layout manager
        this.mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        mAdapter.notifyDataSetChanged();
        this.mRecyclerView.setAdapter(mAdapter);
    }


    public class XatireAdapter extends RecyclerView.Adapter<XatireAdapter.ViewHolder> {
        private List<String> dataSure;
        private List<String> dataAyet;
        private List<String> dataTerjime;
        private List<String> dataContent;
        private List<Integer> dataAyetNo;
        private List<Integer> dataPage;
        private List<Integer> dataSureno;
        private List<Integer> dataId;
        private Context context;

        public XatireAdapter(Context context, List<Integer> mid, List<Integer> mayetno, List<String> msure, List<String> mayet, List<String> mterjime, List<String> mcontent, List<Integer> mpage, List<Integer> msureno) {
            this.context = context;
            this.dataId = mid;
            this.dataAyetNo = mayetno;
            this.dataSure = msure;
            this.dataAyet = mayet;
            this.dataTerjime = mterjime;
            this.dataContent = mcontent;
            this.dataPage = mpage;
            this.dataSureno = msureno;
        }

        public XatireAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout._xatire_row, parent, false);
            return new XatireAdapter.ViewHolder(v);
        }

        public void onBindViewHolder(XatireAdapter.ViewHolder holder, final int position) {

            holder.myRow.setBackgroundResource(R.drawable.row_even);

            // Localized label placed after the verse number in the heading line.
            String ay = context.getString(R.string.ayet);

            holder.ayetLbl.setText(dataAyet.get(position));
            // The translation, a blank line, a fixed label given as Unicode escapes, then the note
            // content.
            holder.terjimeLbl.setText(this.dataTerjime.get(position) + "\n\n \u200f \u062e\u0627\u062a\u0649\u0631\u06d5: " + this.dataContent.get(position));
            // Builds the heading from sure name, verse number and label; for example sure name S,
            // ayet_no 7 and label L give "S 7-L".
            holder.ayetNoLbl.setText(this.dataSure.get(position) + " " + String.valueOf(this.dataAyetNo.get(position)) + "-" + ay);

            // The font file is loaded from assets on each bind and applied to the verse text only.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran.ttf");
            holder.ayetLbl.setTypeface(tf);

            // Bölmə sətrə basıldıqda onun detallarına baxmaq üçün


            holder.myRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are read at the bound position and turned into strings, because the
                    // preferences below are written with putString.
                    String ayet = String.valueOf(dataAyetNo.get(position));
                    String sure = String.valueOf(dataSureno.get(position));
                    // Stores one less than page_no; for example page_no 12 is saved as "11".
                    String page = "" + (dataPage.get(position) - 1);


                    SharedPreferences prefs = Xatire.this.getSharedPreferences("selectedPage", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();

                    prefsEditor.putString("selected_page", page);
                    prefsEditor.putString("frm", "selected");
                    prefsEditor.putString("selected_sure", sure);
                    prefsEditor.putString("selected_ayet", ayet);
                    // commit writes synchronously, so the values are on disk before finish closes
                    // this screen.
                    prefsEditor.commit();

                    Xatire.this.finish();

                }
            });
        }


        @Override
        public int getItemCount() {
            // All eight lists have the same length, so dataId's size counts the rows.
            return this.dataId.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView ayetLbl;
            private TextView terjimeLbl;
            private TextView ayetNoLbl;
            private LinearLayout myRow;

            public ViewHolder(View v) {
                super(v);
                this.ayetLbl = v.findViewById(R.id.ayet);
                this.terjimeLbl = v.findViewById(R.id.terjime);
                this.ayetNoLbl = v.findViewById(R.id.ayetNo);
                this.myRow = v.findViewById(R.id.myRow);

            }
        }
    }

    /**
     * Matches the View-taking signature of a layout onClick handler; it only closes the screen.
     */
    public void back(View v) {
        this.finish();
    }

}

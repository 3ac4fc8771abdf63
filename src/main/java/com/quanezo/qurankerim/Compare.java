/*
 * Shows one verse, chosen by the "sure" and "ayet" extras, in each translation the user has
 * picked, with a drawer for picking them. Both lists come from the terjime table of quran_v5.db in
 * the app's external files directory. The drawer lists rows whose status is 1, with a checkbox for
 * their compare flag. The main list shows rows whose compare is 1, each text fetched through
 * Config.compareTerjime. Tapping a drawer row flips that row's compare flag in the database, then
 * reloads the drawer data in place and rebuilds the selected list, so the two lists stay in step
 * through the database.
 */
package com.quanezo.qurankerim;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class Compare extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private RecyclerView compareList, compareSelected;
    CompareListAdapter compareListAdapter;
    CompareSelectedAdaptor compareSelectedAdaptor;
    /**
     * Parallel lists for the drawer, with one entry per terjime row whose status is 1. loadSBData
     * clears and refills these same objects, which the drawer adapter keeps.
     */
    private ArrayList<Integer> _id = new ArrayList<Integer>();
    private ArrayList<String> name= new ArrayList<String>();
    private ArrayList<Integer> compare= new ArrayList<Integer>();
    /**
     * Parallel lists of display name and db_name for rows whose compare is 1, rebuilt by
     * loadSelected.
     */
    private ArrayList<String> selectedName = new ArrayList<String>();
    private ArrayList<String> selectedNameDb = new ArrayList<String>();
    private TextView sureName;
    /**
     * Raw intent extras, null when the caller did not supply them.
     */
    String sure, ayet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compare);

        drawerLayout = findViewById(R.id.navDraver);
        compareList = findViewById(R.id.compareList);
        compareSelected = findViewById(R.id.compareSelected);

        Intent intent = getIntent();
        sure = intent.getStringExtra("sure");
        ayet = intent.getStringExtra("ayet");

        // Drawer data is read before the drawer adapter is built from it; the selected list loads
        // its own data.
        loadSBData();
        loadSidebar();
        loadSelected();

        sureName = findViewById(R.id.sureName);
    }

    public void loadSBData(){
        _id.clear();
        name.clear();
        compare.clear();
        // A new connection is opened and closed on each load, on the file in the directory
        // returned by getExternalFilesDir(null).
        SQLiteDatabase editionDb = SQLiteDatabase.openOrCreateDatabase(new File(getExternalFilesDir(null), "quran_v5.db"), null);
        Cursor edition = editionDb.rawQuery("SELECT * FROM terjime WHERE status = 1", null);
        // On an empty result, moveToFirst leaves the cursor past the end, so the loop adds nothing
        // and the lists stay empty.
        edition.moveToFirst();
        while (!edition.isAfterLast()) {
            _id.add(edition.getInt(edition.getColumnIndex("_id")));
            name.add(edition.getString(edition.getColumnIndex("name")));
            compare.add(edition.getInt(edition.getColumnIndex("compare")));
            edition.moveToNext();
        }
        edition.close();
        editionDb.close();
    }

    public void loadSidebar(){
        compareListAdapter = new CompareListAdapter(Compare.this, _id, name, compare);
        compareList.setLayoutManager(new LinearLayoutManager(Compare.this, LinearLayoutManager.VERTICAL, false));
        compareListAdapter.notifyDataSetChanged();
        compareList.setAdapter(compareListAdapter);
    }

    /**
     * Builds a new selected-list adapter on each call, so compareSelectedAdaptor always points at
     * the latest one.
     */
    public void loadSelected(){
        selectedName.clear();
        selectedNameDb.clear();
        SQLiteDatabase editionDb = SQLiteDatabase.openOrCreateDatabase(new File(getExternalFilesDir(null), "quran_v5.db"), null);
        Cursor edition = editionDb.rawQuery("SELECT * FROM terjime WHERE compare = 1", null);
        edition.moveToFirst();
        while (!edition.isAfterLast()) {
            selectedName.add(edition.getString(edition.getColumnIndex("name")));
            selectedNameDb.add(edition.getString(edition.getColumnIndex("db_name")));
            edition.moveToNext();
        }
        edition.close();
        editionDb.close();

        compareSelectedAdaptor = new CompareSelectedAdaptor(Compare.this, selectedName, selectedNameDb);
        compareSelected.setLayoutManager(new LinearLayoutManager(Compare.this, LinearLayoutManager.VERTICAL, false));
        compareSelectedAdaptor.notifyDataSetChanged();
        compareSelected.setAdapter(compareSelectedAdaptor);
    }

    public void check(View view){
        // Opens the drawer that slides in from the left edge.
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    public void back(View view){
        finish();
    }

    /**
     * Drawer adapter over the _id, name and compare lists. Its click handler writes to the
     * database and triggers both reloads.
     */
    public class CompareListAdapter extends RecyclerView.Adapter<CompareListAdapter.CompareListHolder>{

        Context context; ArrayList<Integer> _id; ArrayList<String> name; ArrayList<Integer> compare;

        public CompareListAdapter(Context context, ArrayList<Integer> _id, ArrayList<String> name, ArrayList<Integer> compare) {
            this.context = context;
            this._id = _id;
            this.name = name;
            this.compare = compare;
        }

        @NonNull
        @Override
        public CompareListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._compare_list_row, parent, false);
            return new CompareListHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CompareListHolder holder, int position) {
            // Looks up the unchecked and checked drawables by name on every bind. getIdentifier
            // returns 0 when no such resource exists.
            int idN = context.getResources().getIdentifier("cb_0", "drawable", context.getPackageName());
            int idY = context.getResources().getIdentifier("cb_1", "drawable", context.getPackageName());

            // A compare value of 1 shows cb_1; any other value shows cb_0.
            if(compare.get(position) == 1){
                holder.cbox.setImageResource(idY);
            }
            else{
                holder.cbox.setImageResource(idN);
            }

            holder.cbList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SQLiteDatabase editionDb = SQLiteDatabase.openOrCreateDatabase(new File(Compare.this.getExternalFilesDir(null), "quran_v5.db"), null);
                    // Flips the flag for this row's _id. For example, compare 0 becomes 1, and the
                    // translation joins the selected list after the reload below.
                    if(compare.get(position) == 1){
                        editionDb.execSQL("UPDATE terjime SET compare = 0 WHERE _id = "+ String.valueOf(_id.get(position)));
                    }
                    else{
                        editionDb.execSQL("UPDATE terjime SET compare = 1 WHERE _id = "+ String.valueOf(_id.get(position)));
                    }
                    editionDb.close();
                    // Order matters: the drawer lists are refilled in place and then redrawn,
                    // while loadSelected builds a fresh adapter, so the notify after it acts on
                    // the new one.
                    loadSBData();
                    compareListAdapter.notifyDataSetChanged();
                    loadSelected();
                    compareSelectedAdaptor.notifyDataSetChanged();
                }
            });
            holder.cbText.setText(name.get(position));
        }

        @Override
        public int getItemCount() {
            return _id.size();
        }

        public class CompareListHolder extends RecyclerView.ViewHolder{

            ImageView cbox;
            TextView cbText;
            LinearLayout cbList;

            public CompareListHolder(View itemView) {
                super(itemView);

                cbox = itemView.findViewById(R.id.cbox);
                cbText = itemView.findViewById(R.id.cbterjime);
                cbList = itemView.findViewById(R.id.cblist);
            }
        }
    }

    public class CompareSelectedAdaptor extends RecyclerView.Adapter<CompareSelectedAdaptor.CompareSelectedListHolder>{
        Context context; ArrayList<String> selectedName; ArrayList<String> selectedNameDb;

        public CompareSelectedAdaptor(Context context, ArrayList<String> selectedName, ArrayList<String> selectedNameDb) {
            this.context = context;
            this.selectedName = selectedName;
            this.selectedNameDb = selectedNameDb;
        }

        @NonNull
        @Override
        public CompareSelectedListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._comment_selected_list_row, parent, false);
            return new CompareSelectedListHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CompareSelectedListHolder holder, int position) {
            holder.langText.setText(selectedName.get(position));
            // Each row's text is whatever Config.compareTerjime returns for that translation's
            // db_name and the verse numbers, passed as strings.
            holder.ayetText.setText(Config.compareTerjime(Compare.this, selectedNameDb.get(position), ""+sure, ""+ayet));
        }

        @Override
        public int getItemCount() {
            // selectedName and selectedNameDb are filled row by row in the same loop, so their
            // sizes match.
            return selectedNameDb.size();
        }

        public class CompareSelectedListHolder extends RecyclerView.ViewHolder{
            TextView langText; TextView ayetText;
            public CompareSelectedListHolder(View itemView) {
                super(itemView);

                langText = itemView.findViewById(R.id.langLbl);
                ayetText = itemView.findViewById(R.id.ayetLbl);
            }
        }

    }
}

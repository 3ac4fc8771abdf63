/*
 * Binds search results held in seven parallel lists to rows of the shared _xatire_row layout. The
 * adapter keeps references to the caller's lists rather than copies, takes its row count from
 * dataId alone, and needs every other list to be at least that long. Each bind reads one index
 * from all the lists. The click listener made for that row writes its target into the
 * "selectedPage" preferences before asking the Search activity to close.
 */
package com.quanezo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanezo.qurankerim.R;
import com.quanezo.qurankerim.Search;

import java.util.ArrayList;

/**
 * Search results over the parallel lists that Search fills; the same index is the same ayah.
 * Tapping a row saves its page and ayah in "selectedPage" and closes Search, so Main opens that
 * page with the ayah highlighted.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    /**
     * Must be the Search activity, because a row click casts it to Search to close it; it also
     * supplies the strings, assets and preferences used here.
     */
    private Context context;
    private ArrayList<Integer> dataId;
    private ArrayList<Integer> dataSureNo;
    private ArrayList<Integer> dataAyetNo;
    private ArrayList<Integer> dataPage;
    private ArrayList<String> dataSureName;
    private ArrayList<String> dataAyet;
    private ArrayList<String> dataTerjime;

    /**
     * dataId only sets the number of rows; none of its values is shown or saved.
     */
    public SearchAdapter(Context context, ArrayList<Integer> dataId, ArrayList<Integer> dataSureNo, ArrayList<Integer> dataAyetNo, ArrayList<Integer> dataPage, ArrayList<String> dataSureName, ArrayList<String> dataAyet, ArrayList<String> dataTerjime) {
        this.context = context;
        this.dataId = dataId;
        this.dataSureNo = dataSureNo;
        this.dataAyetNo = dataAyetNo;
        this.dataPage = dataPage;
        this.dataSureName = dataSureName;
        this.dataAyet = dataAyet;
        this.dataTerjime = dataTerjime;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout._xatire_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every row gets the row_even background whatever its position, which also resets recycled
        // holders.
        holder.myRow.setBackgroundResource(R.drawable.row_even);

        String ay = context.getString(R.string.ayet);

        holder.ayetLbl.setText(dataAyet.get(position));
        holder.terjimeLbl.setText(dataTerjime.get(position));
        // Builds the reference line; for example sure name "Fatiha", ayah 3 and an ayet string
        // "ayet" give "Fatiha 3-ayet".
        holder.ayetNoLbl.setText(dataSureName.get(position) + " " + dataAyetNo.get(position) + "-" + ay);

        // The font is loaded from assets on each bind and applied only to the ayah text; the
        // translation keeps the default face.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran.ttf");
        holder.ayetLbl.setTypeface(tf);

        holder.myRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in Xatire: the stored page is one less than page_no.
                SharedPreferences.Editor prefsEditor = context.getSharedPreferences("selectedPage", Context.MODE_PRIVATE).edit();
                prefsEditor.putString("frm", "selected");
                // For example, page_no 5 is saved as "4". The four values all go in as strings,
                // and position is the index the row had when it was bound.
                prefsEditor.putString("selected_page", "" + (dataPage.get(position) - 1));
                prefsEditor.putString("selected_sure", "" + dataSureNo.get(position));
                prefsEditor.putString("selected_ayet", "" + dataAyetNo.get(position));
                // commit writes synchronously, so the values are stored before closeMe runs.
                prefsEditor.commit();

                ((Search) context).closeMe();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only dataId decides how many rows exist.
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

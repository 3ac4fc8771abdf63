/*
 * Shows a paged list of articles from the "maqaliler" endpoint and opens MaqaleRead when a row is
 * tapped. Four parallel lists, shared by reference with MyAdapter, hold each article's id, title,
 * content and photo, and index i in each list belongs to the same article. loadData fetches the
 * page held in pagination and then installs a fresh adapter and scroll listener. That listener
 * calls loadMore when a drag reaches the bottom, and loadMore appends the next page to the same
 * lists.
 */
package com.quanezo.qurankerim;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class Maqale extends AppCompatActivity{
    /**
     * Every row is added to all four lists in the same order, and a refresh clears all four.
     * MyAdapter counts rows by dataId alone and reads the other lists at the same position, so the
     * lists must stay the same length.
     */
    final ArrayList<Integer> dataId = new ArrayList<>();
    final ArrayList<String> dataTitle = new ArrayList<>();
    final ArrayList<String> dataContent = new ArrayList<>();
    final ArrayList<String> dataPhoto = new ArrayList<>();

    SwipeRefreshLayout swipeContainer;

    private MyAdapter myAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;

    /**
     * The next page number to request. It starts at 1, goes up by one after each page whose
     * "response" is true, and goes back to 1 on refresh. After the first page and one loadMore it
     * holds 3.
     */
    int pagination = 1;

    /**
     * Becomes true when the user starts dragging and false once the next page is asked for.
     * onScrolled only loads more while it is true.
     */
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maqale);
        recyclerView = findViewById(R.id.recyclerView);
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Empty until the first page arrives; a list with no adapter takes no pull, so a failed
        // first page could not be asked for again.
        myAdapter = new MyAdapter(dataId, dataTitle, dataContent, dataPhoto);
        recyclerView.setAdapter(myAdapter);

        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The lists are cleared and the adapter notified before the new request, so the
                // list shows no rows at positions that no longer exist in the emptied lists.
                dataId.clear();
                dataTitle.clear();
                dataContent.clear();
                dataPhoto.clear();
                myAdapter.notifyDataSetChanged();
                // pagination goes back to 1 so the refresh requests the first page again.
                // isLoading is cleared so no loadMore runs until the user drags again.
                isLoading = false;
                pagination = 1;
                loadData();
            }
        });
        // Shows the refresh spinner for the first load. It is turned off when a successful
        // response or a failure arrives.
        swipeContainer.setRefreshing(true);
        loadData();
    }

    /**
     * Requests the page held in pagination. Each success installs a new adapter and a new scroll
     * listener in place of the old one. Used for the first load and for pull-to-refresh.
     */
    public void loadData()
    {
        Ion.with(this)
                .load(Config.API_URL + "maqaliler")
                .setBodyParameter("page", Integer.toString(pagination))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A failed request leaves the lists and the page counter as they were, and
                        // stops the spinner with an error toast so a pull can ask again.
                        if(e != null) {
                            swipeContainer.setRefreshing(false);
                            Toast.makeText(Maqale.this, R.string.xataliq, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(result.get("response").getAsBoolean()){
                            try {
                                // The counter and spinner are updated before the rows are read. An
                                // exception while reading them is caught below, and the counter
                                // stays advanced.
                                pagination++;
                                swipeContainer.setRefreshing(false);
                                isLoading = false;
                                JsonArray jarray = result.getAsJsonArray("data");
                                for(int i=0; i<jarray.size(); i++){
                                    dataId.add(jarray.get(i).getAsJsonObject().get("id").getAsInt());
                                    dataTitle.add(jarray.get(i).getAsJsonObject().get("mawzu").getAsString());
                                    dataContent.add(jarray.get(i).getAsJsonObject().get("mezmun").getAsString());
                                    dataPhoto.add(jarray.get(i).getAsJsonObject().get("resim").getAsString());
                                }

                                // The new adapter wraps the same four lists, so every row already
                                // in them stays visible.
                                myAdapter = new MyAdapter(dataId, dataTitle, dataContent, dataPhoto);
                                recyclerView.setAdapter(myAdapter);
                                myAdapter.notifyDataSetChanged();
                                // Removing the old listener first keeps exactly one listener on
                                // the list. Otherwise each call to loadData would add another, and
                                // one drag to the bottom could send the same page request several
                                // times.
                                recyclerView.clearOnScrollListeners();
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        // The user is touching and dragging the list.
                                        if(newState == RecyclerView.SCROLL_STATE_DRAGGING)
                                            isLoading = true;
                                    }

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                                        // canScrollVertically(1) is false when the list cannot
                                        // move further down, that is, at its end. isLoading is
                                        // cleared before loadMore so later onScrolled calls in the
                                        // same drag do not ask again.
                                        if(isLoading && !recyclerView.canScrollVertically(1))
                                        {
                                            isLoading = false;
                                            loadMore();
                                        }
                                    }
                                });
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Requests the page held in pagination, appends its rows to the shared lists and notifies the
     * adapter that loadData installed. A failed request returns with pagination unchanged, so the
     * next drag to the bottom asks for the same page again.
     */
    public void loadMore()
    {
        Ion.with(this)
                .load(Config.API_URL + "maqaliler")
                .setBodyParameter("page", Integer.toString(pagination))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if(e != null)
                            return;
                        if(result.get("response").getAsBoolean()){
                            try {
                                isLoading = false;
                                // An empty "data" array still advances pagination, but adds no
                                // rows.
                                pagination++;
                                JsonArray jarray = result.getAsJsonArray("data");
                                for(int i=0; i<jarray.size(); i++){
                                    dataId.add(jarray.get(i).getAsJsonObject().get("id").getAsInt());
                                    dataTitle.add(jarray.get(i).getAsJsonObject().get("mawzu").getAsString());
                                    dataContent.add(jarray.get(i).getAsJsonObject().get("mezmun").getAsString());
                                    dataPhoto.add(jarray.get(i).getAsJsonObject().get("resim").getAsString());
                                }
                                myAdapter.notifyDataSetChanged();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    //قايتىش توپچىسى
    public void back(View view)
    {
        finish();
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        ArrayList<Integer> dataId;
        ArrayList<String> dataTitle;
        ArrayList<String> dataContent;
        ArrayList<String> dataPhoto;

        public MyAdapter(ArrayList<Integer> dataId, ArrayList<String> dataTitle, ArrayList<String> dataContent, ArrayList<String> dataPhoto){
            this.dataId = dataId;
            this.dataTitle = dataTitle;
            this.dataContent = dataContent;
            this.dataPhoto = dataPhoto;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listRow = LayoutInflater.from(parent.getContext()).inflate(R.layout._maqale_list_row, parent, false);
            return new MyHolder(listRow);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            holder.title.setText("\u200f" + dataTitle.get(position));
            holder.content.setText("\u200f" + dataContent.get(position));

            // The photo string is parsed as a URI and handed to the Fresco view, which loads the
            // image from it.
            Uri uri = Uri.parse(dataPhoto.get(position));
            holder.photo.setImageURI(uri);

            // The id and title are copied into locals at bind time, so each row's click listener
            // keeps its own values. The id goes to MaqaleRead as a String extra under "id".
            String myId = dataId.get(position).toString();
            String myTitle = dataTitle.get(position);
            holder.listRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent newOne = new Intent(Maqale.this, MaqaleRead.class);
                    newOne.putExtra("id", myId);
                    newOne.putExtra("title", myTitle);
                    startActivity(newOne);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataId.size();
        }

        /**
         * Looks up the row's four views once, when the row is inflated; listRow is the view that
         * takes the tap.
         */
        public class MyHolder extends RecyclerView.ViewHolder{
            SimpleDraweeView photo;
            TextView title;
            TextView content;
            LinearLayout listRow;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.photo);
                title = itemView.findViewById(R.id.title);
                content = itemView.findViewById(R.id.content);
                listRow = itemView.findViewById(R.id.listRow);
            }
        }
    }
}

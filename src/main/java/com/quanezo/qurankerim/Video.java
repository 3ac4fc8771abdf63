/*
 * Shows a paged list of videos fetched with Ion from Config.API_URL + "sin_tilawet" in a
 * RecyclerView, and tapping a row opens VideoPlay with that video's id and title. Three parallel
 * lists hold the id, title and image of each video, and MyAdapter keeps references to these same
 * lists, so appending to them and notifying shows new rows. loadData requests a page at start and
 * on pull-to-refresh, and it also installs the scroll listener. That listener calls loadMore when
 * the user drags to the bottom, and loadMore appends the next page. pagination is the page to
 * request next and goes up by one after each successful response.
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

public class Video extends AppCompatActivity {
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private LinearLayoutManager manager;

    /**
     * Index i in all three lists describes the same video; the adapter reads these lists directly
     * rather than copies.
     */
    final ArrayList<Integer> dataId = new ArrayList<>();
    final ArrayList<String> dataTitle = new ArrayList<>();
    final ArrayList<String> dataPhoto = new ArrayList<>();

    /**
     * The page number sent next: it starts at 1 and is reset to 1 on refresh.
     */
    int pagination = 1;
    /**
     * Set when the user starts dragging. While it is set, reaching the bottom requests the next
     * page, and it is cleared when that request starts.
     */
    boolean isLoading = false;
    SwipeRefreshLayout swipeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);

        recyclerView = findViewById(R.id.recyclerView);
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Empty until the first page arrives; a list with no adapter takes no pull, so a failed
        // first page could not be asked for again.
        myAdapter = new MyAdapter(dataId, dataTitle, dataPhoto);
        recyclerView.setAdapter(myAdapter);


        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the lists and notifying before the request removes the old rows at
                // once; pagination is then reset so the first page is requested again.
                dataId.clear();
                dataTitle.clear();
                dataPhoto.clear();
                myAdapter.notifyDataSetChanged();

                isLoading = false;
                pagination = 1;

                loadData();
            }
        });
        // The refresh spinner stays on until the first page answers, because only loadData turns
        // it off.
        swipeContainer.setRefreshing(true);

        loadData();
    }//onCreate

    public void loadData(){
        Ion.with(Video.this)
                .load(Config.API_URL + "sin_tilawet")
                .setBodyParameter("page", Integer.toString(pagination))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On a request error the spinner stops with an error toast; the lists and
                        // pagination stay as they were, so a pull asks for the same page again.
                        if(e!= null){
                            swipeContainer.setRefreshing(false);
                            Toast.makeText(Video.this, R.string.xataliq, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Rows are added only when "response" is true; a false response leaves the
                        // lists, pagination and refresh state as they were.
                        if(result.get("response").getAsBoolean()){
                            try{
                                // After page 1 succeeds, pagination becomes 2, so the next
                                // loadMore asks for page 2.
                                pagination++;
                                swipeContainer.setRefreshing(false);
                                isLoading = false;

                                JsonArray jsonArray = result.getAsJsonArray("data");

                                //biz bu yerde jsondatadin  mawzu namini chushurduq
                                for(int i = 0 ; i < jsonArray.size(); i++){
                                    dataId.add(jsonArray.get(i).getAsJsonObject().get("id").getAsInt());
                                    dataTitle.add(jsonArray.get(i).getAsJsonObject().get("mawzu").getAsString());
                                    dataPhoto.add(jsonArray.get(i).getAsJsonObject().get("resim").getAsString());
                                }

                                // Replaces the adapter with a new one over the same lists each
                                // time a page arrives through loadData.
                                myAdapter = new MyAdapter(dataId, dataTitle, dataPhoto);
                                recyclerView.setAdapter(myAdapter);
                                myAdapter.notifyDataSetChanged();


                                // Removing the old listeners first means each loadData leaves
                                // exactly one scroll listener, so a single bottom-reach makes a
                                // single request.
                                recyclerView.clearOnScrollListeners();
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);

                                        // A drag by the user arms the request for the next page.
                                        if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                                            isLoading = true;
                                        }
                                    }
                                    @Override
                                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                        if(isLoading){
                                         // canScrollVertically(1) is false at the bottom of the
                                         // list. The flag is cleared before loadMore so further
                                         // scroll events during the same drag do not start another
                                         // request.
                                         if(!recyclerView.canScrollVertically(1)){
                                             isLoading = false;
                                             loadMore();
                                         }
                                        }
                                    }
                                });

                            }catch (Exception ec){
                                ec.printStackTrace();
                            }
                        }
                    }
                });

    }//loadData

    public void loadMore(){
        Ion.with(Video.this)
                .load(Config.API_URL + "sin_tilawet")
                .setBodyParameter("page", Integer.toString(pagination))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Errors here are dropped without a message. pagination is unchanged, so
                        // the next drag to the bottom asks for the same page again.
                        if(e!= null){
                            return;
                        }
                        if(result.get("response").getAsBoolean()){
                            try{
                                isLoading = false;
                                pagination++;

                                JsonArray jsonArray = result.getAsJsonArray("data");

                                //biz bu yerde jsondatadin  mawzu namini chushurduq
                                for(int i = 0 ; i < jsonArray.size(); i++){
                                    dataId.add(jsonArray.get(i).getAsJsonObject().get("id").getAsInt());
                                    dataTitle.add(jsonArray.get(i).getAsJsonObject().get("mawzu").getAsString());
                                    dataPhoto.add(jsonArray.get(i).getAsJsonObject().get("resim").getAsString());
                                }

                                // Notifying is enough, because this adapter holds the lists that
                                // were just appended to.
                                myAdapter.notifyDataSetChanged();


                            }catch (Exception ec){
                                ec.printStackTrace();
                            }
                        }
                    }
                });

    }//loadMore

    public void back(View v){
        finish();
    }//back



    /**
     * Binds rows from the three lists it is given, and takes the item count from dataId.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{
        final ArrayList<Integer> dataId;
        final ArrayList<String> dataTitle;
        final ArrayList<String> dataPhoto;

        public MyAdapter(ArrayList<Integer> dataId, ArrayList<String> dataTitle, ArrayList<String> dataPhoto) {
            this.dataId = dataId;
            this.dataTitle = dataTitle;
            this.dataPhoto = dataPhoto;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._video_list_row, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            holder.title.setText(dataTitle.get(position));

            // The image string is parsed as a Uri, and SimpleDraweeView loads it.
            final Uri uri = Uri.parse(dataPhoto.get(position));
            holder.photo.setImageURI(uri);

            // The row's id (as a string) and title are copied into finals so the click sends this
            // row's values, even though the holder is later rebound to other rows.
            final String myId = dataId.get(position).toString();
            final String myTitle = dataTitle.get(position);

            holder.listRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainButton = new Intent(Video.this, VideoPlay.class);

                    mainButton.putExtra("id", myId);
                    mainButton.putExtra("title", myTitle);

                    startActivity(mainButton);
                }
            });


        }

        @Override
        public int getItemCount() {
            return dataId.size();
        }



        /**
         * Looks up the row's views once, when the holder is created.
         */
        public class MyHolder extends RecyclerView.ViewHolder{
            SimpleDraweeView photo;
            TextView title;
            LinearLayout listRow;


            public MyHolder(@NonNull View itemView) {
                super(itemView);

                photo = itemView.findViewById(R.id.photo);
                title = itemView.findViewById(R.id.title);
                listRow = itemView.findViewById(R.id.listRow);
            }
        }
    }
}//videoClass

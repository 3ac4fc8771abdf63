/*
 * Fetches a list of items for the user identified in the "user" preferences from the server and
 * shows it as a tappable list. loadData, started from onCreate, posts the saved uid and uname to
 * the "inkaslar" endpoint. When the reply's response flag is true, it appends each element of the
 * data array to five parallel lists. Those same list objects go to MyAdapter, which renders each
 * row's mezmun text and, depending on tip, opens MaqaleRead or VideoPlay with the item's post_id.
 * Index i in every list belongs to the same item, so the lists must grow together.
 */
package com.quanezo.qurankerim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class Comments extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private MyAdapter myAdapter;

    /**
     * Parallel per-item lists filled by loadData. They only grow here, with one entry per list for
     * each parsed item, and the adapter reads them directly.
     */
    final ArrayList<Integer> dataId = new ArrayList<>();
    final ArrayList<String> dataContent = new ArrayList<>();
    final ArrayList<Integer> dataStatus = new ArrayList<>();
    final ArrayList<Integer> dataType= new ArrayList<>();
    final ArrayList<Integer> dataPostId= new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments);

        recyclerView = findViewById(R.id.recyclerView);
        manager = new LinearLayoutManager(Comments.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        loadData();
    }

    public void loadData(){
        Config.showLoading(Comments.this);
        SharedPreferences pref = getSharedPreferences("user", Context.MODE_PRIVATE);
        // getString returns null when the key has never been saved.
        String uid = pref.getString("abont_uid", null);
        String uname = pref.getString("ezaliq_nam", null);
        Ion.with(Comments.this)
                .load(Config.API_URL+"inkaslar")
                .setBodyParameter("uid",uid)
                .setBodyParameter("uname",uname)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The indicator is dismissed first so it closes on both the error path and
                        // the success path.
                        Config.hideLoading();
                        if (e != null) return;
                        // A false flag leaves the lists and the list view untouched.
                        boolean response = result.get("response").getAsBoolean();
                        if(response){
                            try {
                                JsonArray data = result.getAsJsonArray("data");
                                // Each element must carry id, mezmun, halet, tip and post_id. A
                                // missing or mistyped field throws and is caught below, which
                                // skips the adapter setup while items read before it stay in the
                                // lists.
                                for(int i = 0; i < data.size(); i++){
                                    dataId.add(data.get(i).getAsJsonObject().get("id").getAsInt());
                                    dataContent.add(data.get(i).getAsJsonObject().get("mezmun").getAsString());
                                    dataStatus.add(data.get(i).getAsJsonObject().get("halet").getAsInt());
                                    dataType.add(data.get(i).getAsJsonObject().get("tip").getAsInt());
                                    dataPostId.add(data.get(i).getAsJsonObject().get("post_id").getAsInt());
                                }
                                // The adapter receives the activity's own list objects, not
                                // copies, so later additions are visible to it.
                                myAdapter = new MyAdapter(dataId, dataContent, dataStatus, dataType, dataPostId);
                                recyclerView.setAdapter(myAdapter);
                                myAdapter.notifyDataSetChanged();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Closes the screen. The View parameter gives it the signature Android requires for a click
     * handler named in a layout.
     */
    public void back(View view){
        finish();
    }

    /**
     * Binds one row per item. The row count comes from dataId, so the other four lists need at
     * least as many entries.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{

        ArrayList<Integer> dataId;
        ArrayList<String> dataContent;
        ArrayList<Integer> dataStatus;
        ArrayList<Integer> dataType;
        ArrayList<Integer> dataPostId;

        public MyAdapter(ArrayList<Integer> dataId, ArrayList<String> dataContent, ArrayList<Integer> dataStatus, ArrayList<Integer> dataType, ArrayList<Integer> dataPostId) {
            this.dataId = dataId;
            this.dataContent = dataContent;
            this.dataStatus = dataStatus;
            this.dataType = dataType;
            this.dataPostId = dataPostId;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._comment_list_row, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            // right-to-left mark so the text is laid out RTL
            holder.content.setText("\u200f"+dataContent.get(position));
            // Captured as a final String so the click listener can pass it as the "id" extra.
            final String myId = String.valueOf(dataPostId.get(position));
            // Type 1 opens MaqaleRead and type 2 opens VideoPlay. Any other type clears the click
            // listener an earlier bind of this holder left.
            if(dataType.get(position) == 1){
                holder.listRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Comments.this, MaqaleRead.class);
                        intent.putExtra("id", myId);
                        // Both target screens receive an empty title here.
                        intent.putExtra("title", "");
                        startActivity(intent);
                    }
                });
            }
            else if(dataType.get(position) == 2){
                holder.listRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Comments.this, VideoPlay.class);
                        intent.putExtra("id", myId);
                        intent.putExtra("title", "");
                        startActivity(intent);
                    }
                });
            }
            else{
                holder.listRow.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return dataId.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder{

            /**
             * Looked up once per inflated _comment_list_row and reused on every rebind.
             */
            TextView content;
            LinearLayout listRow;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                content = itemView.findViewById(R.id.content);
                listRow = itemView.findViewById(R.id.listRow);
            }
        }
    }
}

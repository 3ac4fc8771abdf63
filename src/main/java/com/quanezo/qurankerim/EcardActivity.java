/*
 * Downloads a list of e-cards as JSON from Config.API_URL plus "ecard" and shows their images in a
 * three-column grid. loadData clears four parallel lists and starts the request. Its callback
 * refills the lists from the data array and attaches an EcardAdapter that reads those same lists.
 * Tapping a card opens SendEcard with that card's url as the "url" extra, and back closes the
 * screen.
 */
package com.quanezo.qurankerim;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class EcardActivity extends AppCompatActivity {

    /**
     * Parallel lists: index i of each holds the id, title, image URI and url of the same card.
     */
    final ArrayList<Integer> dataId = new ArrayList<>();
    final ArrayList<String> dataTitle = new ArrayList<>();
    final ArrayList<String> dataImage = new ArrayList<>();
    final ArrayList<String> dataUrl = new ArrayList<>();

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private EcardAdapter ecardAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ecard);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBarCat);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        loadData();
    }

    public void loadData() {
        // The progress bar stays visible until the callback runs, whether or not the request
        // failed.
        progressBar.setVisibility(View.VISIBLE);

        // Cleared before the request so that a repeated load does not append to old entries.
        dataId.clear();
        dataTitle.clear();
        dataImage.clear();
        dataUrl.clear();

        Ion.with(this)
                .load(Config.API_URL + "ecard")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        progressBar.setVisibility(View.GONE);
                        // Network or parse failure: show the error toast and leave the grid as it
                        // is.
                        if (e != null) {
                            Toast.makeText(EcardActivity.this, R.string.xataliq, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        JsonArray dataSet;
                        // Expects an object with a boolean response and, when it is true, a data
                        // array of objects with id, title, image and url; a false response leaves
                        // the lists empty and shows nothing, with no toast.
                        boolean resp = result.get("response").getAsBoolean();

                        if(resp) {
                            try {
                                dataSet = result.getAsJsonArray("data");

                                // Each array element adds one entry to every list, keeping the
                                // four lists the same length.
                                for (int i = 0; i < dataSet.size(); i++) {
                                    dataId.add(dataSet.get(i).getAsJsonObject().get("id").getAsInt());
                                    dataTitle.add(dataSet.get(i).getAsJsonObject().get("title").getAsString());
                                    dataImage.add(dataSet.get(i).getAsJsonObject().get("image").getAsString());
                                    dataUrl.add(dataSet.get(i).getAsJsonObject().get("url").getAsString());
                                }

                                // The adapter holds these same list objects, so a later clear in
                                // loadData also empties its data.
                                ecardAdapter = new EcardAdapter(dataId, dataTitle, dataImage, dataUrl);
                                recyclerView.setAdapter(ecardAdapter);
                                ecardAdapter.notifyDataSetChanged();

                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void back(View v) {
        finish();
    }


    /**
     * Binds the activity's card lists to _ecard_row rows; the item count follows dataId.
     */
    public class EcardAdapter extends RecyclerView.Adapter<EcardAdapter.EcardHolder> {

        ArrayList<Integer> dataId;
        ArrayList<String> dataTitle;
        ArrayList<String> dataImage;
        ArrayList<String> dataUrl;

        public EcardAdapter(ArrayList<Integer> dataId, ArrayList<String> dataTitle, ArrayList<String> dataImage, ArrayList<String> dataUrl) {
            this.dataId = dataId;
            this.dataTitle = dataTitle;
            this.dataImage = dataImage;
            this.dataUrl = dataUrl;
        }

        @Override
        public EcardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._ecard_row, parent, false);
            return new EcardHolder(view);
        }

        @Override
        public void onBindViewHolder(EcardHolder holder, int position) {
            // The image string is passed to the Fresco view as a URI, and the view loads it.
            Uri uri = Uri.parse(dataImage.get(position));

            holder.photo.setImageURI(uri);

            final String url = dataUrl.get(position);

            // A new listener on each bind ties a recycled row to the card now at its position.
            holder.listRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EcardActivity.this, SendEcard.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataId.size();
        }

        public class EcardHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView photo;
            LinearLayout listRow;

            public EcardHolder(View itemView) {
                super(itemView);

                photo = itemView.findViewById(R.id.photo);
                listRow = itemView.findViewById(R.id.listRow);
            }
        }
    }

}

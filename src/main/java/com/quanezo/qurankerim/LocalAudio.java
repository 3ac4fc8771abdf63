/*
 * Lists audio files recorded in the downloaded table of the private local.db and plays the one
 * tapped. A tap sets selectedFile and calls playMe, which releases the current MediaPlayer through
 * stopMedia, creates a new one in playAudio and shows the player bar. While a file plays, the
 * UpdateSongTime runnable reposts itself on myHandler every 100 ms to move the seek bar and the
 * elapsed-time label. The play button toggles pause through the shared playerPaused flag, and
 * onDestroy removes the ticker and releases the player.
 */
package com.quanezo.qurankerim;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LocalAudio extends AppCompatActivity {

    private RecyclerView listView;

    /**
     * Parallel lists filled row by row from the downloaded table; index i of each belongs to the
     * same file.
     */
    final ArrayList<Integer> audioId = new ArrayList<>();
    final ArrayList<String> qari = new ArrayList<>();
    final ArrayList<String> title = new ArrayList<>();
    final ArrayList<String> full_path = new ArrayList<>();

    private AudioAdapterLocal localAudioAdapter;

    private LinearLayout playerHolder;
    private MediaPlayer MP = null;
    private SeekBar playerBar;
    private TextView playerTimeLabel, playerTimeTotalLabel;
    /**
     * True while paused by the play button; playMe resets it to false for each new file.
     */
    private boolean playerPaused = false;
    private ImageButton playButton;

    /**
     * Elapsed and total time in milliseconds, kept as doubles and cast to long for formatting.
     */
    private double startTime = 0;
    private double finalTime = 0;

    private Handler myHandler = new Handler();

    /**
     * Path relative to the external files directory, set from full_path on each tap.
     */
    private String selectedFile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.local_audio);

        listView = findViewById(R.id.listView);
        playerHolder = findViewById(R.id.playerHolder);
        playButton = findViewById(R.id.buttonPlay);

        playerTimeTotalLabel = findViewById(R.id.playerTimeTotalLabel);
        playerTimeLabel = findViewById(R.id.playerTimeLabel);
        playerBar = findViewById(R.id.playerBar);

        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Creates a player for the bundled bismilla clip without starting it; the first playMe
        // releases it before loading the chosen file.
        MP = MediaPlayer.create(this, R.raw.bismilla);
        playerBar.setClickable(false);

        // The seek bar only shows progress; touches are swallowed
        playerBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        loadData();
    }

    /**
     * Stops the progress ticker; no-op on the player when MP is null. The player is released, so
     * it must be recreated before it can play again.
     */
    public void stopMedia() {
        myHandler.removeCallbacks(UpdateSongTime);
        if (MP == null) {
            return;
        } else if (MP.isPlaying()) {
            MP.stop();
        }
        MP.reset();
        MP.release();
    }

    public void loadData() {
        SQLiteDatabase sqLiteDatabase = this.openOrCreateDatabase("local.db", MODE_PRIVATE, null);
        Cursor cr = sqLiteDatabase.rawQuery("SELECT * FROM downloaded", null);

        // With no rows, no adapter is attached and the list stays empty.
        if (cr.getCount() > 0) {
            cr.moveToFirst();

            while (!cr.isAfterLast()) {
                audioId.add(cr.getInt(cr.getColumnIndex("_id")));
                qari.add(cr.getString(cr.getColumnIndex("qari")));
                title.add(cr.getString(cr.getColumnIndex("title")));
                full_path.add(cr.getString(cr.getColumnIndex("full_path")));

                cr.moveToNext();
            }

            // The adapter keeps references to these same lists.
            localAudioAdapter = new AudioAdapterLocal(audioId, qari, title, full_path);
            listView.setAdapter(localAudioAdapter);
            localAudioAdapter.notifyDataSetChanged();
        }
        cr.close();
        sqLiteDatabase.close();
    }

    /**
     * Shows the title and qari of each downloaded file; the item count follows audioId.
     */
    public class AudioAdapterLocal extends RecyclerView.Adapter<AudioAdapterLocal.AudioHolder> {
        ArrayList<Integer> audioId;
        ArrayList<String> qari;
        ArrayList<String> title;
        ArrayList<String> full_path;

        public AudioAdapterLocal(ArrayList<Integer> audioId, ArrayList<String> qari, ArrayList<String> title, ArrayList<String> full_path) {
            this.audioId = audioId;
            this.qari = qari;
            this.title = title;
            this.full_path = full_path;
        }

        @Override
        public AudioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._audio_list_row_local, parent, false);
            return new AudioHolder(view);
        }

        @Override
        public void onBindViewHolder(AudioHolder holder, final int position) {
            holder.sureName.setText(title.get(position));
            holder.qari.setText(qari.get(position));

            holder.listRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound; each bind replaces the
                    // listener, so the row plays the file now at that position.
                    selectedFile = full_path.get(position);
                    playMe();
                }
            });
        }

        @Override
        public int getItemCount() {
            return audioId.size();
        }

        public class AudioHolder extends RecyclerView.ViewHolder {

            TextView sureName, qari;
            LinearLayout listRow;

            public AudioHolder(View itemView) {
                super(itemView);

                sureName = itemView.findViewById(R.id.sureName);
                qari = itemView.findViewById(R.id.qari);
                listRow = itemView.findViewById(R.id.listRow);
            }
        }
    }

    public void playMe() {
        // Releasing first stops the previous file and its ticker before a new player replaces MP.
        stopMedia();
        // The button shows the pause icon because playback starts at once.
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
        playerPaused = false;
        playAudio();
        // MP is null when the file could not be played; the player then stays hidden.
        playerHolder.setVisibility(MP == null ? View.GONE : View.VISIBLE);
    }

    public void playAudio() {
        // full_path is appended directly to the files directory path, so it must start with "/".
        // For example, ".../files" + "/a/1.mp3". create returns null if the file cannot be
        // prepared; an error toast then tells the user.
        MP = MediaPlayer.create(this, Uri.parse(getExternalFilesDir(null).getPath() + selectedFile));
        if (MP == null) {
            Toast.makeText(this, R.string.xataliq, Toast.LENGTH_SHORT).show();
            return;
        }
        MP.start();

        // The ticker first runs 100 ms after playback starts.
        startTime = MP.getCurrentPosition();
        myHandler.postDelayed(UpdateSongTime, 100);

        finalTime = MP.getDuration();
        // The bar's range is the duration in milliseconds, which matches the progress values
        // UpdateSongTime sets.
        playerBar.setMax((int) finalTime);

        // Minutes first, then the seconds left over: for 125000 ms this gives 2 minutes and 125 -
        // 120 = 5 seconds, shown as "02:05".
        playerTimeTotalLabel.setText(String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) finalTime), TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
        playerTimeLabel.setText(String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) startTime), TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
    }

    // Updates the seek bar and elapsed time every 100 ms
    private Runnable UpdateSongTime = new Runnable() {
        // Keeps rescheduling itself, also while paused, until stopMedia or onDestroy removes it.
        public void run() {
            startTime = MP.getCurrentPosition();
            playerBar.setProgress((int) startTime);
            playerTimeLabel.setText(String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) startTime), TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));

            myHandler.postDelayed(this, 100);
        }
    };

    public void buttonPlayClick(View v) {
        // Pauses while playing and resumes while paused; the icon shows the action the next tap
        // will take.
        if (playerPaused == false) {
            MP.pause();
            playerPaused = true;
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
        } else if (playerPaused == true) {
            MP.start();
            playerPaused = false;
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
        }
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 100 ms ticker from rescheduling itself before the player is released.
        myHandler.removeCallbacks(UpdateSongTime);
        // Releases the player only after the ticker has been removed.
        stopMedia();
    }

}

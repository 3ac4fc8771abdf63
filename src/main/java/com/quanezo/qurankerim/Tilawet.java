/*
 * Lists recitation categories and their tracks, loaded from a server API through Ion and copied
 * into local.db, and plays a track either from a file under the app's external files folder or by
 * streaming it. onCreate sets up a grid and a list and calls loadTur. Tapping a category calls
 * loadData, which refills the parallel track lists and audioLocalList. Tapping a track sets sureId
 * and selectedQari and calls playMe, which hands off to playAudio or playOnlineAudio depending on
 * playOnline. The player, sureId, totalAudio and the pause flag are shared by the play, previous,
 * next, pause and exit methods, and each completion listener increments sureId to chain into the
 * next track. A missing file can be fetched with downloadFile, which records it in the database
 * and rebinds the list so the row icon updates.
 */
package com.quanezo.qurankerim;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanezo.adapters.AudioLocalList;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Tilawet extends AppCompatActivity {

    /**
     * Parallel category lists in which index i of each list describes the same category. They are
     * cleared and refilled in place, and AudioCatAdapter keeps references to these same list
     * objects.
     */
    final ArrayList<Integer> dataId = new ArrayList<>();
    final ArrayList<String> dataTitle = new ArrayList<>();
    final ArrayList<String> dataTitleEn = new ArrayList<>();
    final ArrayList<String> dataPhoto = new ArrayList<>();

    /**
     * Parallel track lists for the shown category, filled in the same order as audioLocalList.
     * AudioAdapter reads these same objects.
     */
    final ArrayList<Integer> audioId = new ArrayList<>();
    final ArrayList<Integer> audioNomur = new ArrayList<>();
    final ArrayList<String> audiomawzu = new ArrayList<>();
    final ArrayList<String> audioUrl = new ArrayList<>();
    final ArrayList<String> audioTur = new ArrayList<>();

    private DBHelper myDB;
    private RecyclerView recyclerView;
    private RecyclerView listView;
    private AudioCatAdapter audioCatAdapter;
    private AudioAdapter audioAdapter;
    private ProgressBar progressBarList;
    private ProgressBar progressBarCat;

    private LinearLayout playerHolder;

    private TextView audioTitle;
    private ImageButton playButton;
    private TextView playerTimeTotalLabel;
    private TextView playerTimeLabel;
    private SeekBar playerBar;

    /**
     * True while the player panel should be visible; playMe reads it after starting playback to
     * decide whether the panel shows.
     */
    private boolean isPlayer = false;
    /**
     * The one player in use. The play methods release it and build a new one for each track, and
     * stopMedia resets it.
     */
    private MediaPlayer MP = null;

    /**
     * One entry per track with its local path and online URL. Playback reads entry sureId - 1, so
     * nomur values are treated as 1-based positions in this list.
     */
    private ArrayList<AudioLocalList> audioLocalList = new ArrayList<>();
    /**
     * Track count of the current list, and the upper bound for sureId in playback and buttonNext.
     */
    private int totalAudio = 0;
    /**
     * nomur of the current track. It is used both as the file name and, minus one, as the index
     * into audioLocalList.
     */
    private int sureId = 0;
    /**
     * Category id as a string, naming the folder under tilawet/ that playAudio reads.
     */
    private String selectedQari = "";

    /**
     * Toggled by buttonPlayClick and set back to false whenever playMe, buttonPrev or buttonNext
     * starts a track.
     */
    private boolean playerPaused = false;

    /**
     * Position and duration in milliseconds. They are cast to int for the seek bar.
     */
    private double startTime = 0.0;
    private double finalTime = 0.0;

    /**
     * Chooses streaming over the local file. The row dialog sets it, and exitPlayer clears it.
     */
    private boolean playOnline = false;
    /**
     * Counts loadData requests; an answer is used only if no later request was made meanwhile.
     */
    private int listLoads = 0;

    /**
     * Created while the activity is constructed, so UpdateSongTime runs on that thread's looper,
     * the UI thread.
     */
    private Handler myHandler = new Handler();

    /**
     * Moves the seek bar and elapsed-time label to the player position, then posts itself again,
     * so once started it runs every 100 ms until exitPlayer removes it.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            startTime = MP.getCurrentPosition();
            playerBar.setProgress((int) startTime);
            // Worked example: 125000 ms gives toMinutes 2, and toSeconds 125 minus 120 is 5, so
            // the label reads 02:05.
            playerTimeLabel.setText(String.format(Locale.US, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))
            ));

            myHandler.postDelayed(this, 100);
        }
    };

    private ProgressBar progressBar;
    private ProgressDialog mProgressDialog;
    /**
     * The pending download. The cancel button and the completion callback both end it through
     * resetDownload.
     */
    private Future<File> ionDownloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tilawet);

        this.myDB = new DBHelper(this);

        recyclerView = findViewById(R.id.recyclerView);
        listView = findViewById(R.id.listView);
        progressBarList = findViewById(R.id.progressBarList);
        progressBarCat = findViewById(R.id.progressBarCat);
        playerHolder = findViewById(R.id.playerHolder);

        audioTitle = findViewById(R.id.audioTitle);
        playButton = findViewById(R.id.buttonPlay);
        playerTimeTotalLabel = findViewById(R.id.playerTimeTotalLabel);
        playerTimeLabel = findViewById(R.id.playerTimeLabel);
        playerBar = findViewById(R.id.playerBar);

        // Categories appear in a three-column grid; tracks appear in a vertical list below.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.LayoutManager listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(listLayoutManager);

        // MP starts as a player over the bundled bismilla sound, so it is not null before a track
        // is picked; create does not start it.
        MP = MediaPlayer.create(this, R.raw.bismilla);
        playerBar.setClickable(false);
        // The seek bar only displays progress: the listener consumes every touch, so the user
        // cannot drag it.
        playerBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent e) {
                return true;
            }
        });

        loadTur();
    }

    /**
     * Fills the category grid from local_audio_cat, the copy that loadTur writes, and then lists
     * tracks from the cache for category id 19. If the table is empty, the category lists stay
     * cleared and no adapter is set.
     */
    public void loadLocalCat() {
        dataId.clear();
        dataTitle.clear();
        dataTitleEn.clear();
        dataPhoto.clear();

        SQLiteDatabase db = openOrCreateDatabase("local.db", MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT * FROM local_audio_cat", null);
        // With no rows, the adapter is not replaced and no track list is loaded.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dataId.add(cursor.getInt(cursor.getColumnIndex("cid")));
                dataTitle.add(cursor.getString(cursor.getColumnIndex("isim")));
                // The table keeps no isim_en, so the stored title serves both languages.
                dataTitleEn.add(cursor.getString(cursor.getColumnIndex("isim")));
                dataPhoto.add(cursor.getString(cursor.getColumnIndex("resim")));
                cursor.moveToNext();
            }
            audioCatAdapter = new AudioCatAdapter(dataId, dataTitle, dataTitleEn, dataPhoto);
            recyclerView.setAdapter(audioCatAdapter);
            audioCatAdapter.notifyDataSetChanged();
            // 19 is passed as the category id; it becomes both the folder in the file paths and
            // the adapter's cid.
            loadLocalList(19);
        }
        cursor.close();
        db.close();
    }

    /**
     * Rebuilds the track list from the local_audio table, which it only reads, and maps each nomur
     * to its file path under category id.
     */
    public void loadLocalList(int id) {
        // Every track list is cleared first, so rows from an earlier category never mix with the
        // new ones.
        audioId.clear();
        audioNomur.clear();
        audiomawzu.clear();
        audioUrl.clear();
        audioTur.clear();
        audioLocalList.clear();
        totalAudio = 0;

        SQLiteDatabase db = openOrCreateDatabase("local.db", MODE_PRIVATE, null);
        // The query has no filter, so every cached row is listed; id only sets the folder used in
        // the paths.
        Cursor cursor = db.rawQuery("SELECT * FROM local_audio", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                audioId.add(cursor.getInt(cursor.getColumnIndex("cid")));
                audioNomur.add(cursor.getInt(cursor.getColumnIndex("nomur")));
                audiomawzu.add(cursor.getString(cursor.getColumnIndex("mawzu")));
                audioUrl.add(cursor.getString(cursor.getColumnIndex("url")));
                audioTur.add(cursor.getString(cursor.getColumnIndex("tur")));
                // include myLocalAudioList
                int _nomur = cursor.getInt(cursor.getColumnIndex("nomur"));
                String _mawzu = cursor.getString(cursor.getColumnIndex("mawzu"));
                String _url = cursor.getString(cursor.getColumnIndex("url"));
                // Example: id 19 and nomur 3 give <external files>/tilawet/19/3.mp3, the path that
                // downloadFile writes for that row.
                String tilawetPath = getExternalFilesDir(null).getPath() + "/tilawet/" + id + "/" + _nomur + ".mp3";
                audioLocalList.add(AudioLocalList.createFromURL(_nomur, _mawzu, tilawetPath, _url));
                cursor.moveToNext();
            }

            this.totalAudio = this.audioId.size();

            // id + "" turns the category id into the folder string that the adapter uses for its
            // file checks.
            this.audioAdapter = new AudioAdapter(audioId, audioNomur, audiomawzu, audioUrl, audioTur, id + "");

            this.listView.setAdapter(audioAdapter);
            this.audioAdapter.notifyDataSetChanged();
        }
        cursor.close();
        db.close();
    }

    /**
     * Stops only if the player is playing, but always resets it to the idle state. After a reset
     * it needs a new source before it can play, and the play methods release it and build a fresh
     * one.
     */
    public void stopMedia() {
        if (this.MP == null) {
            return;
        }
        if (this.MP.isPlaying()) {
            this.MP.stop();
        }
        this.MP.reset();
    }

    /**
     * Fetches the categories of type 2, shows them in the grid and replaces the local_audio_cat
     * cache with them. It also makes a tilawet/<id> folder for each category and requests the
     * tracks of category 21.
     */
    public void loadTur() {
        progressBarCat.setVisibility(View.VISIBLE);

        // The lists are emptied at once, so the answer fills them from scratch.
        dataId.clear();
        dataTitle.clear();
        dataTitleEn.clear();
        dataPhoto.clear();
        Ion.with(this).load(Config.API_URL + "turler&tip=2").asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            public void onCompleted(Exception e, JsonObject result) {
                // The spinner hides on every answer; a network error shows a toast, but a false
                // response changes nothing and shows no message.
                progressBarCat.setVisibility(View.GONE);
                if (e != null) {
                    Toast.makeText(Tilawet.this, R.string.xataliq, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (result.get("response").getAsBoolean()) {
                    // Starts the track request for category 21 before the categories are parsed;
                    // it completes on its own.
                    loadData(21);

                    // INSERT TUR into local.db
                    try {
                        SQLiteDatabase db = openOrCreateDatabase("local.db", MODE_PRIVATE, null);

                        // The cached categories are deleted before the new ones are inserted, so
                        // the cache mirrors the latest answer.
                        myDB.deleteLocalAudioCat(db);

                        JsonArray dataArray = result.getAsJsonArray("data");
                        for (int i = 0; i < dataArray.size(); i++) {
                            dataId.add(dataArray.get(i).getAsJsonObject().get("id").getAsInt());
                            dataTitle.add(dataArray.get(i).getAsJsonObject().get("isim").getAsString());
                            dataTitleEn.add(dataArray.get(i).getAsJsonObject().get("isim_en").getAsString());
                            dataPhoto.add(dataArray.get(i).getAsJsonObject().get("resim").getAsString());

                            Integer _id = dataArray.get(i).getAsJsonObject().get("id").getAsInt();
                            String _isim = dataArray.get(i).getAsJsonObject().get("isim").getAsString();
                            String _resim = dataArray.get(i).getAsJsonObject().get("resim").getAsString();
                            myDB.insertLocalAudioCat(_id, _isim, _resim, db);
                            // Each category gets its download folder here, and downloadFile writes
                            // into that folder.
                            Config.makeDir(Tilawet.this, "tilawet/" + _id);
                        }
                        db.close();
                        audioCatAdapter = new AudioCatAdapter(dataId, dataTitle, dataTitleEn, dataPhoto);
                        recyclerView.setAdapter(audioCatAdapter);
                        audioCatAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the tracks of category parent. All track lists are cleared before the request, so the
     * list is empty until it answers; on a network error it stays empty without any message. An
     * answer that a later call has overtaken is dropped.
     */
    public void loadData(final int parent) {
        // Example: two quick taps raise listLoads to 1 and then 2. The first answer sees 1 != 2
        // and returns, leaving the spinner and the lists to the second.
        final int load = ++listLoads;

        progressBarList.setVisibility(View.VISIBLE);

        audioId.clear();
        audioNomur.clear();
        audiomawzu.clear();
        audioUrl.clear();
        audioTur.clear();
        audioLocalList.clear();
        totalAudio = 0;

        Ion.with(this).load(Config.API_URL + "tilawet&id=" + parent).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            public void onCompleted(Exception e, JsonObject result) {
                // This is checked before the spinner is hidden, so an overtaken answer cannot hide
                // the spinner of the request still pending.
                if (load != listLoads) {
                    return;
                }
                progressBarList.setVisibility(View.GONE);
                if (e != null) {
                    return;
                }
                if (result.get("response").getAsBoolean()) {

                    try {
                        SQLiteDatabase db = openOrCreateDatabase("local.db", MODE_PRIVATE, null);

                        // Only this category's cached rows are replaced; other categories keep
                        // theirs.
                        myDB.deleteLocalAudio(parent + "", db);

                        JsonArray dataArray = result.getAsJsonArray("data");
                        for (int i = 0; i < dataArray.size(); i++) {
                            audioId.add(dataArray.get(i).getAsJsonObject().get("id").getAsInt());
                            audioNomur.add(dataArray.get(i).getAsJsonObject().get("nomur").getAsInt());
                            audiomawzu.add(dataArray.get(i).getAsJsonObject().get("mawzu").getAsString());
                            audioUrl.add(dataArray.get(i).getAsJsonObject().get("url").getAsString());
                            audioTur.add(dataArray.get(i).getAsJsonObject().get("tur").getAsString());
                            // include myLocalAudioList
                            int _nomur = dataArray.get(i).getAsJsonObject().get("nomur").getAsInt();
                            String _mawzu = dataArray.get(i).getAsJsonObject().get("mawzu").getAsString();
                            String _url = dataArray.get(i).getAsJsonObject().get("url").getAsString();
                            String _tur = dataArray.get(i).getAsJsonObject().get("tur").getAsString();

                            // Each track is cached under parent as its category, so the cache
                            // holds the latest answer for each category.
                            myDB.insertLocalAudio(_nomur, parent, _mawzu, _url, _tur, db);

                            String tilawetPath = getExternalFilesDir(null).getPath() + "/tilawet/" + parent + "/" + _nomur + ".mp3";
                            audioLocalList.add(AudioLocalList.createFromURL(_nomur, _mawzu, tilawetPath, _url));
                        }
                        db.close();
                        totalAudio = audioId.size();
                        audioAdapter = new AudioAdapter(audioId, audioNomur, audiomawzu, audioUrl, audioTur, parent + "");
                        listView.setAdapter(audioAdapter);
                        audioAdapter.notifyDataSetChanged();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Starts the track in sureId. It resets the current player, shows the pause icon, enables the
     * button and then hands off according to playOnline.
     */
    public void playMe() {
        this.isPlayer = true;
        // The old track stops before the new one is created, so the two never overlap.
        stopMedia();
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
        playButton.setEnabled(true);
        this.playerPaused = false;

        if (!this.playOnline) {
            playAudio();
        } else if (this.playOnline) {
            playOnlineAudio();
        }

        // isPlayer is false again when the track could not be played and the player was closed.
        playerHolder.setVisibility(isPlayer ? View.VISIBLE : View.GONE);
    }

    /**
     * Plays tilawet/<selectedQari>/<sureId>.mp3 from app storage. When it ends, the next nomur is
     * played, until a file is missing or sureId passes totalAudio; then the player closes, as it
     * does with an error toast when the file cannot be prepared.
     */
    public void playAudio() {
        File audioFile = new File(getExternalFilesDir(null).getPath(), "/tilawet/" + selectedQari + "/" + sureId + ".mp3");
        // The file check comes before the range check, so a missing file closes the player even
        // when sureId is in range.
        if (!audioFile.exists()) {
            this.isPlayer = false;
            exitPlayer();
        } else if (this.sureId <= this.totalAudio) {
            // The index is sureId - 1: nomur 1 is entry 0.
            audioTitle.setText(audioLocalList.get(sureId - 1).getSureTitle());
            if (MP != null) {
                // The previous player is released before it is replaced, which frees its native
                // resources.
                MP.release();
            }
            // create prepares synchronously and returns null when the file cannot be opened, hence
            // the null check that follows.
            MP = MediaPlayer.create(this, Uri.parse(getExternalFilesDir(null).getPath() + "/tilawet/" + selectedQari + "/" + sureId + ".mp3"));
            if (MP == null) {
                Toast.makeText(this, R.string.xataliq, Toast.LENGTH_SHORT).show();
                exitPlayer();
                return;
            }
            MP.start();

            startTime = MP.getCurrentPosition();
            myHandler.postDelayed(UpdateSongTime, 100);

            finalTime = MP.getDuration();

            // The duration in milliseconds becomes the seek bar's maximum, so the ticker's
            // position maps onto the bar directly.
            playerBar.setMax((int)finalTime);
            playerTimeTotalLabel.setText(String.format(Locale.US, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))
            ));
            playerTimeLabel.setText(String.format(Locale.US, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))
            ));

            // Example: with totalAudio 7, the end of track 7 makes sureId 8, and the next call
            // takes the else branch and closes the player.
            MP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mplayer) {
                    sureId++;
                    playAudio();
                }
            });
        } else {
            this.isPlayer = false;
            exitPlayer();
        }
    }

    /**
     * Streams the online URL of entry sureId - 1, then the next entry on completion, and closes
     * the player when sureId passes totalAudio. It does nothing when playOnline is false.
     */
    public void playOnlineAudio() {
        if (this.playOnline) {
            if (this.sureId <= this.totalAudio) {
                audioTitle.setText(audioLocalList.get(sureId - 1).getSureTitle());
                if (MP != null) {
                    MP.release();
                }
                // The stream is prepared off the UI thread and starts in onPrepared; until then the
                // play/pause button is off, as a player still preparing can neither pause nor
                // start. A stream that cannot be prepared shows the error and closes the player.
                MP = new MediaPlayer();
                try {
                    // setDataSource can throw for a bad URI or an unreadable source; that case
                    // shows the error and closes the player before preparing.
                    MP.setDataSource(this, Uri.parse(audioLocalList.get(sureId - 1).getSureOnlineUrl()));
                } catch (Exception e) {
                    Toast.makeText(this, R.string.xataliq, Toast.LENGTH_SHORT).show();
                    exitPlayer();
                    return;
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and skip to the next track.
                MP.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mplayer, int what, int extra) {
                        Toast.makeText(Tilawet.this, R.string.xataliq, Toast.LENGTH_SHORT).show();
                        exitPlayer();
                        return true;
                    }
                });
                MP.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mplayer) {
                        playButton.setEnabled(true);
                        MP.start();

                        startTime = MP.getCurrentPosition();
                        myHandler.postDelayed(UpdateSongTime, 100);

                        finalTime = MP.getDuration();

                        playerBar.setMax((int)finalTime);
                        playerTimeTotalLabel.setText(String.format(Locale.US, "%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))
                        ));
                        playerTimeLabel.setText(String.format(Locale.US, "%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))
                        ));
                    }
                });

                // Completion chains the next stream in the same way playAudio chains files.
                MP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mplayer) {
                        sureId++;
                        playOnlineAudio();
                    }
                });
                playButton.setEnabled(false);
                MP.prepareAsync();
            } else {
                this.isPlayer = false;
                exitPlayer();
            }
        }
    }

    /**
     * Also clears playOnline, so the next track picked plays from storage unless streaming is
     * chosen again, and stops the progress ticker.
     */
    public void exitPlayer() {
        // The ticker is removed first, so it no longer reads the player's position after stopMedia
        // resets it.
        myHandler.removeCallbacks(UpdateSongTime);
        playerHolder.setVisibility(View.GONE);
        this.isPlayer = false;
        this.playOnline = false;
        stopMedia();
    }

    /**
     * Steps back one track unless the current one is the first; the current track stops either
     * way. Example: sureId 3 becomes 2 and plays in the current mode, local or streamed.
     */
    public void buttonPrev(View v) {
        stopMedia();
        if (sureId > 1) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
            this.playerPaused = false;
            sureId--;
            if (!this.playOnline) {
                playAudio();
            } else {
                playOnlineAudio();
            }
        } else {
            stopMedia();
        }
    }

    /**
     * Pauses or resumes depending on playerPaused and swaps the icon to show the action the next
     * tap will take.
     */
    public void buttonPlayClick(View v) {
        if (!this.playerPaused) {
            this.MP.pause();
            this.playerPaused = true;
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
        } else if (this.playerPaused) {
            this.MP.start();
            this.playerPaused = false;
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
        }
    }

    /**
     * Moves on only while sureId < totalAudio. On the last track, playback stops but the panel
     * stays open.
     */
    public void buttonNext(View v) {
        stopMedia();
        if (this.sureId < this.totalAudio) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
            this.playerPaused = false;
            sureId++;
            if (!this.playOnline) {
                playAudio();
            } else {
                playOnlineAudio();
            }
        } else {
            stopMedia();
        }
    }

    /**
     * Closes the panel and stops playback through exitPlayer.
     */
    public void closePlayer(View v) {
        exitPlayer();
    }

    /**
     * Downloads the file at url into tilawet/<filePath>/<filename> and records it as
     * downloaded. sureQari and sureName are only passed to the database.
     */
    public void downloadFile(String url, final String filePath, String filename, final String sureQari, final String sureName) {

        String downloadingText = getString(R.string.chushuriwatidu);
        String dialogCancelText = getString(R.string.bikar_qilish);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(downloadingText);
        // The text starts as 0MB; onProgressUpdate then replaces it with "downloaded/total".
        mProgressDialog.setProgressNumberFormat("0MB");
        // Indeterminate, so the bar itself shows no amount; only the text reports progress.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back and outside taps cannot dismiss the dialog; only its cancel button or the end of
        // the download closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressPercentFormat(null);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialogCancelText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel acts only while a download is pending and not yet cancelled.
                if (ionDownloading != null) {
                    if (!ionDownloading.isCancelled()) {
                        resetDownload();
                    }
                }
            }
        });
        mProgressDialog.show();

        String downloadPath = getExternalFilesDir(null).getPath() + "/tilawet/" + filePath;

        // Example: filePath "19" and filename "3.mp3" give tilawet/19/3.mp3, the path playAudio
        // reads when selectedQari is 19 and sureId is 3.
        File file = new File(downloadPath + "/" + filename);
        ionDownloading = Ion.with(this).load(url).progressBar(progressBar).progress(new ProgressCallback() {
            @Override
            public void onProgress(final long downloaded, final long total) {
                // Each progress report only updates the dialog text.
                Tilawet.this.onProgressUpdate(downloaded, total);
            }
        }).write(file).setCallback(new FutureCallback<File>() {
            public void onCompleted(Exception e, File file) {
                // Runs on both success and failure, so the dialog always closes and ionDownloading
                // is null again afterwards.
                resetDownload();
                if (e != null) {
                    Toast.makeText(Tilawet.this, R.string.bikar_qilindi, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Tilawet.this, R.string.qushti, Toast.LENGTH_SHORT).show();
                    // Rebinding the rows makes each one check its file again, so the downloaded
                    // row switches to the on icon.
                    audioAdapter.notifyDataSetChanged();
                    SQLiteDatabase db = openOrCreateDatabase("local.db", MODE_PRIVATE, null);
                    // The stored path is relative to the external files folder and starts with
                    // /tilawet/.
                    myDB.insertDownloadedAudio(sureQari, sureName, "/tilawet/" + filePath + "/" + filename, db);
                    db.close();
                }
            }
        });
    }

    /**
     * Example: 1536 of 3145728 bytes reads "1.5 KB/3 MB".
     */
    public void onProgressUpdate(long downloaded, long total) {
        mProgressDialog.setProgressNumberFormat(bytes2String(downloaded) + "/" + bytes2String(total));
    }

    /**
     * Requires an active download: ionDownloading must not be null when called.
     */
    public void resetDownload() {
        this.ionDownloading.cancel();
        this.ionDownloading = null;
        mProgressDialog.dismiss();
    }

    /**
     * Divides by the largest unit that the size reaches and keeps up to two fraction digits in the
     * default locale's format. Example: 1536 is below SPACE_MB, and 1536 / 1024 = 1.5, giving "1.5
     * KB"; 500 gives "500 Byte(s)".
     */
    public static String bytes2String(long sizeInBytes) {
        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);
        try {
            if (sizeInBytes < SPACE_KB) {
                return nf.format(sizeInBytes) + " Byte(s)";
            } else if (sizeInBytes < SPACE_MB) {
                return nf.format(sizeInBytes / SPACE_KB) + " KB";
            } else if (sizeInBytes < SPACE_GB) {
                return nf.format(sizeInBytes / SPACE_MB) + " MB";
            } else if (sizeInBytes < SPACE_TB) {
                return nf.format(sizeInBytes / SPACE_GB) + " GB";
            } else {
                return nf.format(sizeInBytes / SPACE_TB) + " TB";
            }
        } catch (Exception e) {
            return sizeInBytes + " Byte(s)";
        }
    }

    /**
     * The units are doubles, so dividing a long by them keeps the fraction.
     */
    public static final double SPACE_KB = 1024;
    public static final double SPACE_MB = 1024 * SPACE_KB;
    public static final double SPACE_GB = 1024 * SPACE_MB;
    public static final double SPACE_TB = 1024 * SPACE_GB;

    /**
     * Closes the activity; onDestroy then stops the player.
     */
    public void back(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the player and stops playback, so audio does not continue after the screen is
        // gone, then frees the player.
        this.exitPlayer();
        if (MP != null) {
            MP.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows categories from the four shared lists; tapping a cell loads that category's tracks
     * into the track list.
     */
    public class AudioCatAdapter extends RecyclerView.Adapter<AudioCatAdapter.AudioCatHolder> {
        ArrayList<Integer> dataId;
        ArrayList<String> dataTitle;
        ArrayList<String> dataTitleEn;
        ArrayList<String> dataPhoto;

        public class AudioCatHolder extends RecyclerView.ViewHolder {
            LinearLayout listRow;

            TextView title;

            SimpleDraweeView photo;

            public AudioCatHolder(View v) {
                super(v);
                this.photo = v.findViewById(R.id.photo);
                this.title = v.findViewById(R.id.title);
                this.listRow = v.findViewById(R.id.listRow);
            }
        }

        public AudioCatAdapter(ArrayList<Integer> dataId, ArrayList<String> dataTitle, ArrayList<String> dataTitleEn, ArrayList<String> dataPhoto) {
            this.dataId = dataId;
            this.dataTitle = dataTitle;
            this.dataTitleEn = dataTitleEn;
            this.dataPhoto = dataPhoto;
        }

        public AudioCatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioCatHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout._audio_cat_row, parent, false));
        }

        @Override
        public void onBindViewHolder(AudioCatHolder holder, final int i) {
            // A "lang" of "ug" in the quranapp preferences shows the isim title; any other value
            // shows the isim_en title.
            SharedPreferences lang = Tilawet.this.getSharedPreferences("quranapp", MODE_PRIVATE);
            String language = lang.getString("lang", null);
            if (language.equals("ug")) {
                holder.title.setText(this.dataTitle.get(i));
            } else {
                holder.title.setText(this.dataTitleEn.get(i));
            }
            // The photo string is parsed as a URI and handed to the Fresco view, which loads the
            // image.
            Uri uri = Uri.parse(this.dataPhoto.get(i));
            holder.photo.setImageURI(uri);
            holder.listRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // dataId is read at click time, so a refilled list yields the current id at
                    // position i.
                    loadData(dataId.get(i));
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.dataId.size();
        }
    }

    /**
     * Track rows for the category folder myCid. Each row shows whether its file is downloaded and
     * offers a share link; tapping it plays the file from storage or, if the file is missing,
     * offers to download or stream it.
     */
    public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioHolder> {
        ArrayList<Integer> audioId;
        ArrayList<Integer> audioNomur;
        ArrayList<String> audiomawzu;
        ArrayList<String> audioUrl;
        ArrayList<String> audioTur;
        String myCid;

        public class AudioHolder extends RecyclerView.ViewHolder {
            LinearLayout listRow;

            TextView sureName;
            TextView qari;

            ImageButton shareBtn;

            ImageView photo;

            public AudioHolder(View v) {
                super(v);
                this.photo = v.findViewById(R.id.success_icon);
                this.shareBtn = v.findViewById(R.id.shareButton);
                this.sureName = v.findViewById(R.id.sureName);
                this.qari = v.findViewById(R.id.qari);
                this.listRow = v.findViewById(R.id.listRow);
            }
        }

        public AudioAdapter(ArrayList<Integer> audioId, ArrayList<Integer> audioNomur, ArrayList<String> audiomawzu, ArrayList<String> audioUrl, ArrayList<String> audioTur, String cid) {
            this.audioId = audioId;
            this.audioNomur = audioNomur;
            this.audiomawzu = audiomawzu;
            this.audioUrl = audioUrl;
            this.audioTur = audioTur;
            this.myCid = cid;
        }

        public AudioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout._audio_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(AudioHolder holder, final int i) {
            // The file is checked at bind time for the icon, so the icon changes only when the row
            // is bound again.
            final File awazFile = new File(getExternalFilesDir(null), "tilawet/" + myCid + "/" + Config.urlFileName(audioNomur.get(i) + "") + ".mp3");
            if (!awazFile.exists()) {
                holder.photo.setImageResource(R.mipmap.success_off);
            } else {
                holder.photo.setImageResource(R.mipmap.success_on);
            }
            holder.sureName.setText(this.audiomawzu.get(i));
            holder.qari.setText(this.audioTur.get(i));
            holder.shareBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The shared text is a link that carries the track's server id.
                    intent.putExtra(Intent.EXTRA_TEXT, "https://www.audio-share.example/maudio.php?id=" + audioId.get(i));
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, getString(R.string.hembehirlesh)));
                }
            });
            holder.listRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // sureId and selectedQari are set before the dialog, so download, streaming
                    // and playback all use this row's track.
                    sureId = audioNomur.get(i);
                    selectedQari = myCid;
                    // exists() runs again at click time, so a file downloaded after binding plays
                    // directly.
                    if (!awazFile.exists()) {
                        new LovelyStandardDialog(Tilawet.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                                .setTopColorRes(R.color.colorThemeDark)
                                .setButtonsColorRes(R.color.colorDarkGray)
                                .setIcon(R.mipmap.warning)
                                .setTitle(R.string.tilawet_tipilmidi)
                                .setMessage(R.string.chushuremsiz)
                                .setMessageGravity(Gravity.CENTER)
                                .setTitleGravity(Gravity.CENTER)
                                .setPositiveButtonColorRes(R.color.colorRed)
                                .setPositiveButton(R.string.hee, new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // The file is saved as <nomur>.mp3 in the category folder;
                                        // nothing plays after the download.
                                        downloadFile(audioUrl.get(i), myCid, audioNomur.get(i) + ".mp3", "" + audioTur.get(i), "" + audiomawzu.get(i));
                                    }
                                })
                                .setNegativeButton(R.string.tordin_anglash, new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Streaming is chosen for this track only; exitPlayer
                                        // turns it off again.
                                        playOnline = true;
                                        playMe();
                                    }
                                })
                                .setNeutralButton(R.string.yaq, null)
                                .show();
                    } else {
                        // Cleared explicitly, so an earlier streaming choice does not carry over
                        // to a downloaded track.
                        playOnline = false;
                        playMe();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.audioId.size();
        }
    }
}

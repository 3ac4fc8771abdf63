/*
 * Runs the main reading screen. A mirrored ViewPager shows one mushaf page per item, and the
 * edition stored as quran_page in the quranapp preferences decides three things: which SQLite
 * tables fill the page header and the sidebar sura, juz and page lists, and which page offset
 * those lists apply before jumping. curPage (pager position plus one) and oldPage (the position)
 * are updated by the page-change listener and saved to the lastPage preferences. ayetMenus sets
 * sureId and ayetId, which the ayah player, the downloads, notes, bookmarks and the detail screens
 * then read. Sura audio arrives as a zip, is unpacked according to unzipType, and plays ayah by
 * ayah with a highlight overlay drawn from a coordinates database.
 */
package com.quanezo.qurankerim;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanezo.Utils.Connectivity;
import com.quanezo.Utils.Decompress;
import com.quanezo.Utils.DownloadFileAsync;
import com.quanezo.adapters.AudioList;
import com.quanezo.adapters.QuranPageAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.muddzdev.styleabletoast.StyleableToast;
import com.garmevex.libs.OmegaCenterIconButton;
import com.sw926.imagefileselector.ImageFileSelector;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity holding the reading and playback state; the list adapters are inner classes so their
 * click handlers can call gotoPage and close the drawer on this instance.
 */
public class Main extends AppCompatActivity {

    //declare variables
    private File dbFile;
    /**
     * True while ayah playback is active: playMe sets it, exitPlayer and the end of a sura clear
     * it. singleBtn keeps existing highlights while it is true, and the back key clears it instead
     * of asking to exit.
     */
    private boolean isPlayer = false;
    /**
     * sureId and ayetId name the ayah chosen in ayetMenus and drive audio, downloads and detail
     * screens; playback advances ayetId. curPage is the pager position plus one and oldPage the
     * raw position, so position 4 gives curPage 5 and oldPage 4. unzipType tells unzipDownloaded
     * what to unpack: 0 commentaries, 1 a sura's audio, 2 the database update.
     */
    private int sureId = 1, ayetId = 1, curPage = 1, oldPage = 1, fSize = 14, unzipType= 0;
    /**
     * Single shared player: created with the opening sound in onCreate, reset by stopMedia, and
     * released and recreated by playAudio for each ayah.
     */
    private MediaPlayer MP = null;
    private DownloadFileAsync download;
    /**
     * Playlist for the current sura, rebuilt by getAudioList; playAudio reads entry ayetId - 1, so
     * index 0 must hold ayah 1.
     */
    private ArrayList<AudioList> audioList = new ArrayList<>();
    /**
     * Ayah count of the current sura as counted by getAudioList; it bounds playAudio and
     * buttonNext. A query with no rows leaves the previous count in place.
     */
    private int totalAudio = 0;
    /**
     * playerCtrl is true while the player bar sits unshifted and false after resizePlayer has slid
     * it aside; playerPaused records whether buttonPlayClick last paused or resumed MP.
     */
    private boolean playerCtrl = true, playerPaused = false;
    /**
     * Reciter folder picked in the reciter dialog; the empty string means none has been picked in
     * this activity instance, and the value carries over to later dialogs.
     */
    private String selectedDir = "";
    /**
     * Edition tapped in the edition picker before submit: 1 Medina, 2 Pakistan, 3 Diyanet, and 0
     * until a button is tapped.
     */
    private int quranPageDialog_selected = 0;

    //user
    ImageFileSelector mImageFileSelector;
    /**
     * IMG_URL holds the path of the image returned by the selector and is the file uploadPhoto
     * sends; islast is the saved pager position as text.
     */
    String IMG_URL,islast;


    //SQLite Helper
    private DBHelper myDB;

    //code components
    private LinearLayout pageInfoHeader, pageInfoFooter, playerHolder, userBtnHolder, frameLayout;
    private RecyclerView sureList, pareList, betList;
    private ViewPager viewPager;
    private QuranPageAdapter pageAdapter;
    private DrawerLayout mDrawerLayout;
    private Switch frameSwitcher;
    private RelativeLayout highlights, mainLayout;
    private ImageView myNote;
    private TextView sureNo,pareNo,pageNo, qariName;
    private OmegaCenterIconButton profileBtn;
    private ImageButton playButton;
    private SimpleDraweeView profilePhoto;




    /**
     * Builds the screen in a fixed order: the main database must exist or the activity closes
     * before any view is looked up; stored preferences then place the overlay and the page; the
     * pager is configured; finally the lists, page info and listeners are loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        myDB = new DBHelper(this); //DB


        // Keeps the display awake while reading or listening.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        //set sqlite db
        dbFile = new File(getExternalFilesDir(null),"quran_v5.db");
        // Nothing can be queried without the downloaded database, so the activity closes here and
        // onDestroy runs with the view fields still null.
        if (!dbFile.exists()){
            finish();
            return;
        }

        //code components
        mainLayout = findViewById(R.id.main_content);
        frameLayout = findViewById(R.id.frame_content);
        viewPager = findViewById(R.id.viewpager);
        sureList = findViewById(R.id.sureList);
        pareList = findViewById(R.id.pareList);
        betList = findViewById(R.id.betList);
        myNote = findViewById(R.id.myNote);
        highlights = findViewById(R.id.highlights);
        mDrawerLayout = findViewById(R.id.navDraver);
        playerHolder = findViewById(R.id.playerHolder);
        playButton = findViewById(R.id.buttonPlay);
        frameSwitcher = findViewById(R.id.frameSwitcher);
        pageInfoHeader = findViewById(R.id.pageInfoHeader);
        pageInfoFooter = findViewById(R.id.pageInfoFooter);
        sureNo = findViewById(R.id.sureNo);
        pareNo = findViewById(R.id.pareNo);
        pageNo = findViewById(R.id.pageNo);
        qariName = findViewById(R.id.qariName);
        profilePhoto = findViewById(R.id.profile_photo);
        profileBtn = findViewById(R.id.profileButton);
        userBtnHolder = findViewById(R.id.usetBtnHolder);



        //setting coordinates position
       SharedPreferences spold = getSharedPreferences("quranapp", MODE_PRIVATE);
        // The stored y value positions the highlight overlay vertically; the key must already
        // exist, because parsing a missing value throws.
        String y = spold.getString("y", null);
        highlights.setY(Float.parseFloat(y));



        // last page saved
        final SharedPreferences lastPageProf = getSharedPreferences("lastPage", MODE_PRIVATE);
        // The saved position is written as text by onPageSelected and reset to "0" by the edition
        // picker; it must be present because it is parsed below.
        islast = lastPageProf.getString("page", null);


        //get theme option
        themeSetup();

        //view pager for mushaf
        pageAdapter = new QuranPageAdapter(this);
        // Keeps two pages built on each side of the current one. Turning the pager 180 degrees
        // about its vertical axis mirrors it, so pages advance in the opposite swipe direction.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pageAdapter);
        viewPager.setRotationY(180f);

        // The saved value is a pager position. Both fields take it first so setCurrentItem
        // receives the position, then curPage is raised to the page number the queries use: a
        // saved 4 opens position 4 with curPage 5 and oldPage 4. The listener is attached after
        // this, so it is not called for the initial jump.
        curPage = Integer.parseInt(islast);
        oldPage = Integer.parseInt(islast);
        viewPager.setCurrentItem(curPage);
        curPage = curPage + 1;
        //when swiping page changes
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            // On each page selection the handler clears the overlay, saves the position for the
            // next launch, updates both page fields, then refreshes the note icon, stops playback
            // and reloads the header. Because it stops the player, playAudio turns the page before
            // it creates the next player.
            @Override
            public void onPageSelected(int position) {
                highlights.removeAllViews();

                SharedPreferences.Editor editor = lastPageProf.edit();
                editor.putString("page",String.valueOf(position));
                editor.apply();
                curPage = position + 1;
                oldPage = position;
                getMyNote();
                stopMedia();
                getPageInfo();
            }
            @Override
            public void onPageScrollStateChanged(int i) {}
        });


        //bismilla sound
        MP = MediaPlayer.create(this, R.raw.bismilla);

        //user
        mImageFileSelector = new ImageFileSelector(this);
        // Picked images are resized to 400 by 400 at quality 80. On success the local file is
        // shown at once and passed to uploadPhoto; errors are ignored.
        mImageFileSelector.setOutPutImageSize(400,400);
        mImageFileSelector.setQuality(80);
        mImageFileSelector.setCallback(new ImageFileSelector.Callback() {
            @Override
            public void onSuccess(String file) {
                Uri uri = Uri.fromFile(new File(file));
                profilePhoto.setImageURI(uri);
                IMG_URL = file;
                uploadPhoto();
            }
            @Override
            public void onError() {}
        });

        //load quran lists
        sbSureList();
        sbPareList();
        sbBetList();

        //load page info
        getPageInfo();
        // getAyetYetCategory returns at once and fills its table later from the network callback;
        // mushafView only wires the edition picker.
        getMyNote();
        getAyetYetCategory();
        mushafView();


        //frame set
        frameSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Saves the switch state and reapplies the frame. frameSet itself calls setChecked,
            // which calls this listener only when the state really changes, so the nested call
            // does not loop.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    SharedPreferences.Editor editor = spold.edit();
                    editor.putString("showframe","yes");
                    editor.apply();
                    frameSet();
                }
                else{
                    SharedPreferences.Editor editor = spold.edit();
                    editor.putString("showframe","no");
                    editor.apply();
                    frameSet();
                }
            }
        });

        // Applies the saved frame state at start. The listener is already attached, so a saved
        // "yes" checks the switch and runs the listener once; the listener rewrites the same
        // value.
        frameSet();
    }


    //frame Set function
    public void frameSet(){
        // Both the frame flag and the edition must be stored. With the frame on, the content
        // shrinks to 93 percent on both axes and the frame image depends on the edition, with
        // Pakistan and Diyanet sharing one; an unknown edition keeps the previous background. With
        // the frame off, the scale returns to 1 and a clear image replaces the frame.
        SharedPreferences spold = getSharedPreferences("quranapp", MODE_PRIVATE);
        String frame = spold.getString("showframe", null);
        String quran_page = spold.getString("quran_page", null);

        if (frame.equals("yes")){
            mainLayout.setScaleX(0.93f);
            mainLayout.setScaleY(0.93f);
            if (quran_page.equals("page_medine")){
                frameLayout.setBackgroundResource(R.drawable.frame_ar);
            }
            else if (quran_page.equals("page_pakistan")){
                frameLayout.setBackgroundResource(R.drawable.frame_tr);
            }
            else if (quran_page.equals("page_diyanet")){
                frameLayout.setBackgroundResource(R.drawable.frame_tr);
            }
            frameSwitcher.setChecked(true);
        }
        else{
            mainLayout.setScaleX(1f);
            mainLayout.setScaleY(1f);
            frameLayout.setBackgroundResource(R.mipmap.clear);
            frameSwitcher.setChecked(false);
        }
    }



    //mushaf view
    public void mushafView(){
        // Wires the edition picker: the current edition's button starts in its on image. Each tap
        // only swaps the three images and sets quranPageDialog_selected; nothing is saved until
        // submit.
        final ImageButton medineButton = findViewById(R.id.medineBtn);
        final ImageButton pakistanButton = findViewById(R.id.pakistanBtn);
        final ImageButton diyanetButton = findViewById(R.id.diyanetBtn);
        Button submitButton = findViewById(R.id.submitBtn);
        SharedPreferences quranProf = getSharedPreferences("quranapp", MODE_PRIVATE);
        String quran_page = quranProf.getString("quran_page", null);



        if (quran_page.equals("page_medine")){
            medineButton.setImageResource(R.drawable.medine_on);
            pakistanButton.setImageResource(R.drawable.pakistan_off);
            diyanetButton.setImageResource(R.drawable.diyanet_off);
        }
        else if (quran_page.equals("page_pakistan")){
            medineButton.setImageResource(R.drawable.medine_off);
            pakistanButton.setImageResource(R.drawable.pakistan_on);
            diyanetButton.setImageResource(R.drawable.diyanet_off);
        }
        else if (quran_page.equals("page_diyanet")){
            medineButton.setImageResource(R.drawable.medine_off);
            pakistanButton.setImageResource(R.drawable.pakistan_off);
            diyanetButton.setImageResource(R.drawable.diyanet_on);
        }



        medineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quranPageDialog_selected = 1;
                medineButton.setImageResource(R.drawable.medine_on);
                pakistanButton.setImageResource(R.drawable.pakistan_off);
                diyanetButton.setImageResource(R.drawable.diyanet_off);
            }
        });

        pakistanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quranPageDialog_selected = 2;
                medineButton.setImageResource(R.drawable.medine_off);
                pakistanButton.setImageResource(R.drawable.pakistan_on);
                diyanetButton.setImageResource(R.drawable.diyanet_off);
            }
        });

        diyanetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quranPageDialog_selected = 3;
                medineButton.setImageResource(R.drawable.medine_off);
                pakistanButton.setImageResource(R.drawable.pakistan_off);
                diyanetButton.setImageResource(R.drawable.diyanet_on);
            }
        });


        // Saves the chosen edition and resets the saved position to 0, because one position maps
        // to a different page number in each edition. It then starts Splash and finishes this
        // activity so the new tables load from scratch. If no edition button was tapped, the
        // edition stays the same but the position is still reset.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = quranProf.edit();
                if (quranPageDialog_selected==1){
                    editor.putString("quran_page","page_medine");
                }
                else if (quranPageDialog_selected==2){
                    editor.putString("quran_page","page_pakistan");
                }
                else if (quranPageDialog_selected==3){
                    editor.putString("quran_page","page_diyanet");
                }
                editor.apply();


                //reset last page
                final SharedPreferences lastPageProf = getSharedPreferences("lastPage", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = lastPageProf.edit();
                editor2.putString("page","0");
                editor2.apply();



                Intent intent = new Intent(Main.this, Splash.class);
                startActivity(intent);
                finish();

            }
        });

    }





    //this will start download
    public void startDownload(){
        // Creates a new downloader for each request and routes its callbacks: a true cancel report
        // cancels the task, and a true completion report unpacks through unzipDownloaded. Callers
        // set unzipType first, then call this, then set the cancel button and text and call
        // execute with the URL and file name.
        download = new DownloadFileAsync(this, new DownloadFileAsync.BikarQilish() {
            @Override
            public void iptalParam(Boolean trueFalse) {
                if (trueFalse){
                    iptalDownload();
                }
            }
            @Override
            public void tugidiParam(Boolean trueFalse) {
                if (trueFalse){
                    unzipDownloaded();
                }
            }
        });
    }

    /**
     * Does nothing before the first download has been created; otherwise it passes true to cancel
     * on the current task.
     */
    public void iptalDownload(){
        if (download!=null){
            download.cancel(true);
        }
    }

    /**
     * Reads unzipType, sureId and the def preference when the download completes, so they must
     * still match the request that started it. Type 1 unpacks the archive named after the sura
     * into the reciter folder: sura 36 with folder r1 gives 36.zip into r1/. Any value other than
     * 0, 1 or 2 unpacks nothing.
     */
    public void unzipDownloaded(){
        if (unzipType == 0){
            new Decompress(this).unzip("tepsirler.zip", null, true, false, false);
        }
        else if (unzipType == 1){
            SharedPreferences SP_audio = getSharedPreferences("audio", MODE_PRIVATE);
            String def = SP_audio.getString("def", null);
            new Decompress(this).unzip(sureId+".zip", def+"/", true, false, false);
        }
        else if (unzipType == 2){
            new Decompress(this).unzip("qurandb.zip", null, true, false, true);

        }
    }


    //stop player when before playing new one
    public void stopMedia(){
        // Stops playback if running and resets the player to idle so playAudio can release it; a
        // null player is left alone. The player bar stays as it is; exitPlayer hides it.
        if (MP == null){
            return;
        }
        else{
            if (MP.isPlaying()){
                MP.stop();
            }
            MP.reset();
        }
    }



    //get page information
    public void getPageInfo(){
        // Fills the header with sura name, page and juz for curPage, opening and closing the main
        // database on each call. The Pakistan layout hides the header and footer but still
        // queries. Each edition applies its own offset: with curPage 5, Medina asks for page 5,
        // Pakistan for page 6 and Diyanet for page 4, matching the offsets the sidebar lists
        // subtract.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Cursor c = null;
        //get quran page, language options
        SharedPreferences spold = getSharedPreferences("quranapp", MODE_PRIVATE);
        String quran_page = spold.getString("quran_page", null);
        String lang = spold.getString("lang", null);
        if (quran_page.equals("page_pakistan")){
            pageInfoHeader.setVisibility(View.GONE);
            pageInfoFooter.setVisibility(View.GONE);
        }
        else{
            pageInfoHeader.setVisibility(View.VISIBLE);
            pageInfoFooter.setVisibility(View.VISIBLE);
        }


        if (quran_page.equals("page_medine")){
            c = db.rawQuery("SELECT * FROM pages WHERE page = "+curPage+" LIMIT 1", null);
        }
        else if (quran_page.equals("page_pakistan")){
            c = db.rawQuery("SELECT * FROM pages_pk WHERE page = "+(curPage + 1)+" LIMIT 1", null);
        }
        else if (quran_page.equals("page_diyanet")){
            c = db.rawQuery("SELECT * FROM pages_tr WHERE page = "+(curPage - 1)+" LIMIT 1", null);
        }


        // Assumes the query found a row. The edition must be one of the three known values,
        // otherwise no query runs and c stays null.
        c.moveToFirst();

        //for سۈرە سەھىپىسى
        if (lang.equals("ug")){
            // Uyghur reads the sure column; any other language reads the English one.
            sureNo.setText(c.getString(c.getColumnIndex("sure")));
        }
        else{
            sureNo.setText(c.getString(c.getColumnIndex("sure_en")));
        }

        pageNo.setText(c.getString(c.getColumnIndex("page")) + "-" +getString(R.string.bet));
        pareNo.setText(c.getString(c.getColumnIndex("juz")) + "-" + getString(R.string.pare));

        c.close();
        db.close();
    }




    //get ayet yet category
    public void getAyetYetCategory(){
        // When online, requests the ayah category list. If the response flag is true, it replaces
        // the local table: all rows are deleted, then each entry's id, isim, url and dir are
        // inserted. A network error ends the callback with nothing changed.
        if(Connectivity.isConnected(this)) {
            Ion.with(this)
                .load(Config.API_URL + "turler_ayet")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            return;
                        }
                        if (result.get("response").getAsBoolean()){
                            try {
                                JsonArray dizi = result.getAsJsonArray("data");
                                SQLiteDatabase db = myDB.getWritableDatabase();
                                // The delete happens before any parsing. An id that is not a
                                // number stops the loop at that entry, and the table keeps only
                                // the entries inserted before it.
                                myDB.deleteAyet(db);
                                for (int i=0; i<dizi.size(); i++){
                                    Integer ayet_id = Integer.parseInt(dizi.get(i).getAsJsonObject().get("id").getAsString());
                                    String ayet_isim = dizi.get(i).getAsJsonObject().get("isim").getAsString();
                                    String ayet_url = dizi.get(i).getAsJsonObject().get("url").getAsString();
                                    String ayet_dir = dizi.get(i).getAsJsonObject().get("dir").getAsString();

                                    myDB.insertAyet(ayet_id, ayet_isim, ayet_url, ayet_dir, db);
                                }
                            } catch (NumberFormatException exp) {
                                exp.printStackTrace();
                            }
                        }
                    }
                });
        }
    }


    //get my notes
    public void getMyNote(){
        // Shows the note icon when local.db holds at least one note for curPage, comparing page_no
        // with a quoted value. An SQL error is logged and leaves the icon as it was.
        try {
            SQLiteDatabase db = openOrCreateDatabase("local.db", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT * FROM note WHERE page_no = '" + curPage + "' LIMIT 1", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                myNote.setVisibility(View.VISIBLE);
            } else {
                myNote.setVisibility(View.GONE);
            }

            c.close();
            db.close();
        }
        catch (SQLException e){
            e.printStackTrace();
        }
    }


    //go to selected page
    public void gotoPage(final int pageNum){
        // Stops audio and clears the overlay at once. The pager moves without animation 250 ms
        // later, through a Handler on the calling thread's looper, after the adapters have closed
        // the drawer. If the target is already the current item, the pager reports no page change
        // and the header is not reloaded.
        stopMedia();
        highlights.removeAllViews();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(pageNum, false);
            }
        }, 250);
    }



    /**
     * Colours the root by theme: any value other than light gives the dark colour. It then
     * reattaches the adapter so the pages are recreated, and refreshes the note icon. Reattaching
     * returns the pager to position 0, so the theme switches restore oldPage afterwards.
     */
    public void themeSetup(){
        SharedPreferences quranProf = getSharedPreferences("theme", MODE_PRIVATE);
        String sel_theme = quranProf.getString("selected_theme", null);

        if (sel_theme.equals("light")){
            mainLayout.setBackgroundColor(getResources().getColor(R.color.colorThemeLight2));
        }
        else{
            mainLayout.setBackgroundColor(getResources().getColor(R.color.colorThemeDark));
        }

        viewPager.setAdapter(pageAdapter);
        getMyNote();
    }


    //set theme to dark
    public void nightMode(View v){
        // Saves dark and reapplies the theme. oldPage is the position from the last page change,
        // so the reader stays on the same page.
        SharedPreferences quranProf = getSharedPreferences("theme", MODE_PRIVATE);
        SharedPreferences.Editor editor = quranProf.edit();
        editor.putString("selected_theme","dark");
        editor.apply();
        themeSetup();
        viewPager.setCurrentItem(oldPage, false);
    }


    //set theme to light
    public void dayMode(View v){
        // Same as nightMode with the light value.
        SharedPreferences quranProf = getSharedPreferences("theme", MODE_PRIVATE);
        SharedPreferences.Editor editor = quranProf.edit();
        editor.putString("selected_theme","light");
        editor.apply();
        themeSetup();
        viewPager.setCurrentItem(oldPage, false);
    }


    //load sureList to sure list in sidebar
    public void sbSureList(){
        // Loads the sura index for the current edition into six parallel lists that share one
        // index, one entry per row in table order, and hands them to SureListAdapter. The edition
        // must be one of the three known values, or the cursor stays null.
        ArrayList<Integer> _id = new ArrayList<>();
        ArrayList<Integer> page = new ArrayList<>();
        ArrayList<Integer> ayet_no = new ArrayList<>();
        ArrayList<Integer> rev_no = new ArrayList<>();
        ArrayList<String> revelation = new ArrayList<>();
        ArrayList<String> sure_name = new ArrayList<>();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);


        SharedPreferences spold = getSharedPreferences("quranapp", MODE_PRIVATE);
        String quran = spold.getString("quran_page", null);
        String lang = spold.getString("lang", null);

        Cursor c = null;
        if (quran.equals("page_medine")){
            c = db.rawQuery("SELECT * FROM sure", null);
        }
        else if (quran.equals("page_pakistan")){
            c = db.rawQuery("SELECT * FROM sure_pk", null);
        }
        else if (quran.equals("page_diyanet")){
            c = db.rawQuery("SELECT * FROM sure_tr", null);
        }


        c.moveToFirst();
        while (!c.isAfterLast()){
            _id.add(c.getInt(c.getColumnIndex("_id")));
            page.add(c.getInt(c.getColumnIndex("page")));
            ayet_no.add(c.getInt(c.getColumnIndex("ayet_no")));
            rev_no.add(c.getInt(c.getColumnIndex("rev_no")));
            revelation.add(c.getString(c.getColumnIndex("revelation")));

            //sure name by language
            if (lang.equals("ug")){
                sure_name.add(c.getString(c.getColumnIndex("sure_name")));
            }
            else{
                sure_name.add(c.getString(c.getColumnIndex("sure_name_en")));
            }
            c.moveToNext();
        }
        c.close();
        db.close();


        SureListAdapter mAdapter = new SureListAdapter(this, _id, page, ayet_no, rev_no, revelation, sure_name);
        sureList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter.notifyDataSetChanged();
        sureList.setAdapter(mAdapter);
    }


    /**
     * Binds sura rows from the parallel lists. The edition is read once, when the adapter is
     * constructed.
     */
    public class SureListAdapter extends RecyclerView.Adapter<SureListAdapter.SureListHolder> {
        Context context;
        SharedPreferences quranProf = getSharedPreferences("quranapp", MODE_PRIVATE);
        String quran = quranProf.getString("quran_page", null);


        ArrayList<Integer> _id;
        ArrayList<Integer> page;
        ArrayList<Integer> ayet_no;
        ArrayList<Integer> rev_no;
        ArrayList<String> revelation;
        ArrayList<String> sure_name;

        public class SureListHolder extends RecyclerView.ViewHolder {
            ImageView sureNameImg, revIcon;
            TextView sureNazilLbl, sureNumLbl;
            LinearLayout sureRow;

            public SureListHolder(View itemView){
                super(itemView);
                sureNameImg = itemView.findViewById(R.id.sureName);
                revIcon = itemView.findViewById(R.id.revicon);
                sureNazilLbl = itemView.findViewById(R.id.sureNazil);
                sureNumLbl = itemView.findViewById(R.id.sureNum);
                sureRow = itemView.findViewById(R.id.sureRow);
            }
        }

        public SureListAdapter(Context mContext, ArrayList<Integer> _id, ArrayList<Integer> page, ArrayList<Integer> ayet_no, ArrayList<Integer> rev_no, ArrayList<String> revelation, ArrayList<String> sure_name){
            this.context = mContext;
            this._id = _id;
            this.page = page;
            this.ayet_no = ayet_no;
            this.rev_no = rev_no;
            this.revelation = revelation;
            this.sure_name = sure_name;
        }

        @Override
        public SureListAdapter.SureListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout._sure_list_row, parent, false);
            return new SureListHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final SureListHolder holder, final int position) {
            // Title images are looked up by name, so sura 2 uses mipmap sn_2; getIdentifier
            // returns 0 when no such resource exists.
            int id = context.getResources().getIdentifier("sn_"+String.valueOf(_id.get(position)), "mipmap", context.getPackageName());
            holder.sureNameImg.setImageResource(id);
            // Only revelation codes 1 and 2 set the icon; any other code leaves whatever icon the
            // recycled row showed before.
            if (rev_no.get(position)==1){
                holder.revIcon.setImageResource(R.mipmap.makkah);
            }
            else if (rev_no.get(position)==2){
                holder.revIcon.setImageResource(R.mipmap.madinah);
            }
            holder.sureNazilLbl.setText(sure_name.get(position));
            holder.sureNumLbl.setText(String.valueOf(_id.get(position)));

            holder.sureRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Converts the stored page number to a pager position per edition: Medina
                    // subtracts 1, Pakistan 2, Diyanet nothing. A Medina sura starting on page 50
                    // goes to position 49, which onPageSelected turns back into curPage 50.
                    if (quran.equals("page_medine")){
                        gotoPage(page.get(position) - 1);
                    }
                    else if (quran.equals("page_pakistan")){
                        gotoPage(page.get(position) - 2);
                    }
                    else if (quran.equals("page_diyanet")){
                        gotoPage(page.get(position) );
                    }

                    mDrawerLayout.closeDrawers();
                }
            });
        }

        @Override
        public int getItemCount() {
            return this._id.size();
        }
    }







    //load pareList to pare list in sidebar
    public void sbPareList(){
        // Follows the sura list's flow with juz rows: each row's juz number and start page go into
        // two parallel lists with the same index.
        ArrayList<Integer> pare = new ArrayList<>();
        ArrayList<Integer> page = new ArrayList<>();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

        SharedPreferences spold = getSharedPreferences("quranapp", MODE_PRIVATE);
        String quran = spold.getString("quran_page", null);


        Cursor c = null;
        if (quran.equals("page_medine")){
            c = db.rawQuery("SELECT * FROM juz", null);
        }
        else if (quran.equals("page_pakistan")){
            c = db.rawQuery("SELECT * FROM juz_pk", null);
        }
        else if (quran.equals("page_diyanet")){
            c = db.rawQuery("SELECT * FROM juz_tr", null);
        }


        c.moveToFirst();
        while (!c.isAfterLast()){
            pare.add(c.getInt(c.getColumnIndex("pare")));
            page.add(c.getInt(c.getColumnIndex("page")));
            c.moveToNext();
        }
        c.close();
        db.close();


        PareListAdapter mAdapter = new PareListAdapter(this, pare, page);
        pareList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter.notifyDataSetChanged();
        pareList.setAdapter(mAdapter);
    }


    /**
     * Juz buttons apply the same per-edition offsets as the sura list before calling gotoPage,
     * then close the drawer.
     */
    public class PareListAdapter extends RecyclerView.Adapter<PareListAdapter.PareListHolder> {
        Context context;
        SharedPreferences quranProf = getSharedPreferences("quranapp", MODE_PRIVATE);
        String quran = quranProf.getString("quran_page", null);


        ArrayList<Integer> pare;
        ArrayList<Integer> pageJuz;

        public class PareListHolder extends RecyclerView.ViewHolder {
            Button pareNumLbl;

            public PareListHolder(View itemView){
                super(itemView);
                pareNumLbl = itemView.findViewById(R.id.juzNum);
            }
        }

        public PareListAdapter(Context mContext, ArrayList<Integer> pare, ArrayList<Integer> pageJuz){
            this.context = mContext;
            this.pare = pare;
            this.pageJuz = pageJuz;
        }

        @Override
        public PareListAdapter.PareListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout._pare_num_list_row, parent, false);
            return new PareListHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PareListHolder holder, final int position) {
            holder.pareNumLbl.setText(String.valueOf(pare.get(position)));

            holder.pareNumLbl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (quran.equals("page_medine")){
                        gotoPage(pageJuz.get(position)- 1);
                    }
                    else if (quran.equals("page_pakistan")){
                        gotoPage(pageJuz.get(position)- 2);
                    }
                    else if (quran.equals("page_diyanet")){
                        gotoPage(pageJuz.get(position));
                    }

                    mDrawerLayout.closeDrawers();
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.pare.size();
        }
    }




    //load pageList to page list in sidebar
    public void sbBetList(){
        // Lists every page number in the edition's page table as a button, in table order.
        ArrayList<Integer> page = new ArrayList<>();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

        SharedPreferences spold = getSharedPreferences("quranapp", MODE_PRIVATE);
        String quran = spold.getString("quran_page", null);

        Cursor c = null;
        if (quran.equals("page_medine")){
            c = db.rawQuery("SELECT * FROM pages", null);
        }
        else if (quran.equals("page_pakistan")){
            c = db.rawQuery("SELECT * FROM pages_pk", null);
        }
        else if (quran.equals("page_diyanet")){
            c = db.rawQuery("SELECT * FROM pages_tr", null);
        }


        c.moveToFirst();
        while (!c.isAfterLast()){
            page.add(c.getInt(c.getColumnIndex("page")));
            c.moveToNext();
        }
        c.close();
        db.close();


        BetListAdapter mAdapter = new BetListAdapter(this, page);
        betList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter.notifyDataSetChanged();
        betList.setAdapter(mAdapter);
    }


    /**
     * Holds one page number per row; the edition is read once, when the adapter is constructed.
     */
    public class BetListAdapter extends RecyclerView.Adapter<BetListAdapter.BetListHolder> {
        Context context;
        SharedPreferences quranProf = getSharedPreferences("quranapp", MODE_PRIVATE);
        String quran = quranProf.getString("quran_page", null);


        ArrayList<Integer> page;

        public class BetListHolder extends RecyclerView.ViewHolder {
            Button betNumLbl;

            public BetListHolder(View itemView){
                super(itemView);
                betNumLbl = itemView.findViewById(R.id.betNum);
            }
        }

        public BetListAdapter(Context mContext, ArrayList<Integer> page){
            this.context = mContext;
            this.page = page;
        }

        @Override
        public BetListAdapter.BetListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout._bet_num_list_row, parent, false);
            return new BetListHolder(itemView);
        }

        @Override
        public void onBindViewHolder(BetListHolder holder, final int position) {
            holder.betNumLbl.setText(String.valueOf(page.get(position)));

            holder.betNumLbl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the Pakistan layout, page 10 maps to position 8, which onPageSelected
                    // turns into curPage 9; getPageInfo then asks pages_pk for page 10.
                    if (quran.equals("page_medine")){
                        gotoPage(page.get(position) - 1);
                    }
                    else if (quran.equals("page_pakistan")){
                        gotoPage(page.get(position) - 2);
                    }
                    else if (quran.equals("page_diyanet")){
                        gotoPage(page.get(position));
                    }

                    mDrawerLayout.closeDrawers();
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.page.size();
        }
    }











    //load sureList to local audio
    public void loadAyetAyetLocal(){
        // Offers the reciters stored in local.db's audio table in a single-choice dialog; with no
        // rows, no dialog appears. Names and folders sit in two lists with the same index, so the
        // tapped position picks both.
        final List<CharSequence> data_name = new ArrayList<>();
        final List<CharSequence> data_dir = new ArrayList<>();
        SQLiteDatabase db = openOrCreateDatabase("local.db", MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT * FROM audio", null);
        if (c.getCount() > 0){
            c.moveToFirst();
            while (!c.isAfterLast()){
                data_name.add(c.getString(c.getColumnIndex("isim")));
                data_dir.add(c.getString(c.getColumnIndex("dir")));
                c.moveToNext();
            }


            CharSequence[] items_name = data_name.toArray(new CharSequence[data_name.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.qari_tallash));
            builder.setSingleChoiceItems(items_name, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saves on each tap, before the confirm button. The tapped folder and title
                    // become the default even if the dialog is then closed with the negative
                    // button.
                    SharedPreferences SP_audio = getSharedPreferences("audio", MODE_PRIVATE);
                    SharedPreferences.Editor editor = SP_audio.edit();
                    editor.putString("def",data_dir.get(which).toString());
                    editor.putString("def_title",data_name.get(which).toString());
                    editor.apply();
                    selectedDir = data_dir.get(which).toString();
                }
            });

            builder.setPositiveButton(getString(R.string.tallash), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // selectedDir survives between dialogs, so once a reciter has been picked in
                    // this activity the check passes without a new tap.
                    if (selectedDir.equals("")){
                        Toast.makeText(Main.this, R.string.qari_tallash_msg, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        //get default audio
                        SharedPreferences SP_audio = getSharedPreferences("audio", MODE_PRIVATE);
                        // The file path is folder/sura/ayah.mp3 under the app's external files
                        // directory, for example r1/2/255.mp3. A missing file opens the download
                        // prompt; an existing one plays through playMe with the playlist from the
                        // last getAudioList call, which this path does not rebuild.
                        String def = SP_audio.getString("def", null);

                        //make audio directory
                        Config.makeDir(Main.this, def+"/"+sureId);

                        //file check if not exists start download
                        File fl = new File(getExternalFilesDir(null), def+"/"+sureId+"/"+ayetId+".mp3");
                        boolean exists = fl.exists();
                        if (!exists) {
                            stopMedia();
                            defDownload(def);
                        }
                        else{
                            playMe();
                        }
                    }
                }
            });

            builder.setNegativeButton(getString(R.string.bikar_qilish),null);

            AlertDialog alert = builder.create();
            alert.show();
        }

        c.close();
        db.close();
    }



    //fetching audio object
    public void getAudioList(){
        // Rebuilds the playlist for sureId from ayet_info, giving each ayah its local mp3 path
        // under the reciter folder and its page number. The list is cleared first, so a sura with
        // no rows leaves it empty while totalAudio keeps its old value.
        audioList.clear();


        SharedPreferences SP_audio = getSharedPreferences("audio", MODE_PRIVATE);
        String def = SP_audio.getString("def", null);




        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        int curSure = sureId;
        Cursor c = db.rawQuery("SELECT _id, sure_no, ayet_no, sure_name, page_no FROM ayet_info WHERE sure_no = '"+curSure+"' ", null);
        if (c.getCount()>0){
            totalAudio = c.getCount();
            c.moveToFirst();
            while (!c.isAfterLast()){
                //audio folder
                String audioFolder = getExternalFilesDir(null).getPath()+File.separator+def+"/"+c.getString(c.getColumnIndex("sure_no"))+"/";

                //create audio object
                final int _id = Integer.parseInt(c.getString(c.getColumnIndex("_id")));
                final String isim = c.getString(c.getColumnIndex("sure_name"));
                // Path built from the row's sura and ayah numbers, for example sura 1 ayah 3
                // becomes <external files>/def/1/3.mp3; the file's existence is not checked here.
                final String url = audioFolder+c.getString(c.getColumnIndex("ayet_no"))+".mp3";
                final int sureno = c.getInt(c.getColumnIndex("sure_no"));
                final int ayetno = c.getInt(c.getColumnIndex("ayet_no"));
                final int pageno = Integer.parseInt(c.getString(c.getColumnIndex("page_no")));
                AudioList alist = AudioList.createFromURL(_id, isim, url, sureno, ayetno, pageno);
                audioList.add(alist);
                c.moveToNext();
            }
        }
        c.close();
        db.close();
    }




    //ayet small menus
    public void ayetMenus(int sure, int ayet){
        // Stores the ayah in the shared fields first, so every button in the menu, and any
        // download or playback it starts, acts on it.
        sureId = sure;
        ayetId = ayet;

        // A title-less dialog with a transparent window background, so only the custom menu layout
        // is visible.
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.z_quran_menu);


        LinearLayout audioBtn = myDialog.findViewById(R.id.audioBtn);
        LinearLayout tepsirBtn = myDialog.findViewById(R.id.tepsirBtn);
        LinearLayout transBtn = myDialog.findViewById(R.id.transBtn);
        LinearLayout compareBtn = myDialog.findViewById(R.id.compareBtn);
        LinearLayout copyBtn = myDialog.findViewById(R.id.copyBtn);
        LinearLayout shareBtn = myDialog.findViewById(R.id.shareBtn);
        LinearLayout saveBtn = myDialog.findViewById(R.id.saveBtn);
        LinearLayout noteBtn = myDialog.findViewById(R.id.noteBtn);
        Button captureBtn = myDialog.findViewById(R.id.captureBtn);

        audioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences quranProf = getSharedPreferences("quranapp", MODE_PRIVATE);
                String work = quranProf.getString("quran_page", null);
                // Audio is offered only in the Medina layout. The playlist is built before the
                // file check so playMe can index it straight away when the file exists; a missing
                // file opens the download prompt instead.
                if (work.equals("page_medine")){

                    getAudioList();


                    SharedPreferences SP_audio = getSharedPreferences("audio", MODE_PRIVATE);
                    String def = SP_audio.getString("def", null);
                    //make audio directory
                    Config.makeDir(Main.this, def+"/"+sureId);


                    //file check if not exists start download
                    File fl = new File(getExternalFilesDir(null), def +"/"+sureId+"/"+ ayetId +".mp3");
                    boolean exists = fl.exists();
                    if (!exists) {
                        defDownload(def);
                    }
                    else{
                        playMe();
                    }
                }
                else{
                    Toast.makeText(Main.this, R.string.please_select_medine_for_audio, Toast.LENGTH_SHORT).show();
                }


                myDialog.dismiss();
            }
        });

        tepsirBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                myDialog.dismiss();
                // Opens the commentary screen if any one of the ten commentary databases is
                // present; otherwise it offers to download the commentary archive.
                File chk1 = new File(getExternalFilesDir(null), "tepsirler/tepsir_uyghur.db");
                File chk2 = new File(getExternalFilesDir(null), "tepsirler/tepsir_baghawy.db");
                File chk3 = new File(getExternalFilesDir(null), "tepsirler/tepsir_katheer.db");
                File chk4 = new File(getExternalFilesDir(null), "tepsirler/tepsir_qortobi.db");
                File chk5 = new File(getExternalFilesDir(null), "tepsirler/tepsir_saadi.db");
                File chk6 = new File(getExternalFilesDir(null), "tepsirler/tepsir_tabary.db");
                File chk7 = new File(getExternalFilesDir(null), "tepsirler/tepsir_tanweer.db");
                File chk8 = new File(getExternalFilesDir(null), "tepsirler/tepsir_waseet.db");
                File chk9 = new File(getExternalFilesDir(null), "tepsirler/tepsir_muyesser.db");
                File chk10 = new File(getExternalFilesDir(null), "tepsirler/tepsir_zerif.db");

                if (chk1.exists() || chk2.exists() || chk3.exists() || chk4.exists() || chk5.exists() ||chk6.exists() || chk7.exists()
                        || chk8.exists() || chk9.exists() || chk10.exists()){
                    Intent intent = new Intent(Main.this, Tepsir.class);
                    intent.putExtra("sure", ""+sureId);
                    intent.putExtra("ayet", ""+ayetId);
                    startActivity(intent);
                }
                else{
                    new LovelyStandardDialog(Main.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorThemeDark)
                            .setButtonsColorRes(R.color.colorDarkGray)
                            .setIcon(R.mipmap.warning)
                            .setTitle(R.string.tepsir_tipilmidi)
                            .setMessage(R.string.chushuremsiz)
                            .setMessageGravity(Gravity.CENTER)
                            .setTitleGravity(Gravity.CENTER)
                            .setPositiveButtonColorRes(R.color.colorRed)
                            .setPositiveButton(R.string.hee, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // unzipType must be set before the download completes so that
                                    // the callback unpacks the commentary archive.
                                    unzipType=0;
                                    String fayil_link = "https://www.app-host.example/quran/tepsirler.zip";
                                    String mesg1 = getString(R.string.chushuriwatidu);
                                    String mesg2 = getString(R.string.sel_texir_qiling);
                                    startDownload();
                                    download.cancelButton(true);
                                    download.dialogText(mesg1+ "..." +mesg2);
                                    download.execute(fayil_link,"tepsirler.zip");
                                }
                            })
                            .setNeutralButton(R.string.yaq, null).show();
                }
            }
        });

        // The translation, compare and capture screens all receive sura and ayah as strings in the
        // sure and ayet extras.
        transBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(Main.this, Terjime.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("sure", ""+sureId);
                intent.putExtra("ayet", ""+ayetId);
                startActivity(intent);
            }
        });

        compareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(Main.this, Compare.class);
                intent.putExtra("sure", ""+sureId);
                intent.putExtra("ayet", ""+ayetId);
                startActivity(intent);
            }
        });

        // The same text from Config.ShareAyet goes to the clipboard here and to a share chooser in
        // the next handler.
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String shareBodyText = Config.ShareAyet(Main.this, ""+sureId, ""+ayetId);
                ClipData myClip = ClipData.newPlainText(null, shareBodyText);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(Main.this, R.string.kochuruldi, Toast.LENGTH_SHORT).show();
                myDialog.dismiss();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                String shareBodyText = Config.ShareAyet(Main.this, ""+sureId, ""+ayetId);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBodyText);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent,getString(R.string.hembehirlesh)));
                myDialog.dismiss();
            }
        });


        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the ayah's sura, number, page, sura name and text from the main database
                // into a bookmark; a row is assumed to exist for the chosen sura and ayah.
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                Cursor c = db.rawQuery("SELECT sure_no, ayet_no, page_no, sure_name, ayet FROM ayet WHERE sure_no = "+sureId+" AND ayet_no = "+ayetId+" LIMIT 1", null);
                c.moveToFirst();
                int bm_sure_no = c.getInt(c.getColumnIndex("sure_no"));
                int bm_ayet_no = c.getInt(c.getColumnIndex("ayet_no"));
                int bm_page_no = c.getInt(c.getColumnIndex("page_no"));
                String bm_sure_name = c.getString(c.getColumnIndex("sure_name"));
                String bm_ayet =c.getString(c.getColumnIndex("ayet"));
                c.close();
                db.close();

                SQLiteDatabase myDb = myDB.getWritableDatabase();
                myDB.insertBookmark(bm_sure_no, bm_ayet_no, bm_page_no, bm_sure_name, bm_ayet, myDb);
                Toast.makeText(Main.this, R.string.saqlandi, Toast.LENGTH_SHORT).show();
                myDialog.dismiss();
            }
        });



        noteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();

                new LovelyTextInputDialog(Main.this, R.style.EditTextTintTheme)
                        .setTopColorRes(R.color.colorThemeDark)
                        .setTitle(R.string.xatire_qaldurush)
                        .setIcon(R.mipmap.note_w)
                        .setTitleGravity(Gravity.CENTER)
                        .setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                        .setConfirmButton(R.string.saqlash, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(String text) {
                                // Blank or whitespace-only input is ignored. The note is stored
                                // under curPage, so getMyNote and showNote find it by page,
                                // together with the ayah text and translation from Config; the
                                // note icon is refreshed at once.
                                if (text.trim().length() > 0){
                                    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                                    Cursor c = db.rawQuery("SELECT sure_name FROM ayet WHERE sure_no = "+sureId+" AND ayet_no = "+ayetId+" LIMIT 1", null);
                                    c.moveToFirst();
                                    String sure_name = c.getString(c.getColumnIndex("sure_name"));
                                    String ayet_name = Config.getAyet(Main.this, ""+sureId, ""+ayetId);
                                    String terjime = Config.getTerjime(Main.this, ""+sureId, ""+ayetId);
                                    c.close();
                                    db.close();

                                    SQLiteDatabase myDb = myDB.getWritableDatabase();
                                    myDB.insertNote(sureId, ayetId, curPage, sure_name, text, ayet_name, terjime, myDb);
                                    Toast.makeText(Main.this, R.string.saqlandi, Toast.LENGTH_SHORT).show();
                                    getMyNote();
                                }
                            }
                        })
                        .show();

            }
        });


        captureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(Main.this, CaptureWeb.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("sure", ""+sureId);
                intent.putExtra("ayet", ""+ayetId);
                startActivity(intent);
            }
        });

        myDialog.show();
    }



    //default audio download click
    public void defDownload(final String def){
        // Asks before downloading a sura's audio. On confirm, the archive named after sureId is
        // fetched from the reciter folder's path and, with unzipType 1, later unpacked into that
        // folder.
        new LovelyStandardDialog(Main.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
        .setTopColorRes(R.color.colorThemeDark)
        .setButtonsColorRes(R.color.colorDarkGray)
        .setIcon(R.mipmap.warning)
        .setTitle(R.string.tilawet_tipilmidi)
        .setMessage(R.string.chushuremsiz)
        .setMessageGravity(Gravity.CENTER)
        .setTitleGravity(Gravity.CENTER)
        .setPositiveButtonColorRes(R.color.colorRed)
        .setPositiveButton(R.string.hee, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unzipType=1;
                // For example, reciter folder r1 and sura 18 request r1/18.zip and save it as
                // 18.zip.
                String fayil_link = "https://www.app-host.example/ayet_ayet/"+def+"/"+sureId+".zip";
                String mesg1 = getString(R.string.chushuriwatidu);
                String mesg2 = getString(R.string.sel_texir_qiling);
                startDownload();
                download.cancelButton(true);
                download.dialogText(mesg1+ "..." +mesg2);
                download.execute(fayil_link, sureId+".zip");
            }
        })
        .setNeutralButton(R.string.yaq, null).show();
    }






    //play audio
    public void playMe(){
         // Marks playback as active, drops any current sound, starts at ayetId and shows the
         // player bar.
         isPlayer = true;
        stopMedia();
        playAudio();
        playerHolder.setVisibility(View.VISIBLE);
    }


    //execute play audio
    public void playAudio(){
        // Plays ayetId from the playlist and chains to the next ayah on completion until ayetId
        // passes totalAudio, which ends playback through exitPlayer. For a sura of 7 ayat,
        // finishing ayah 7 raises ayetId to 8 and the player closes.
        SharedPreferences SP_audio = getSharedPreferences("audio", MODE_PRIVATE);
        String def = SP_audio.getString("def", null);
        String def_title = SP_audio.getString("def_title", null);
        qariName.setText(def_title);
        highlights.removeAllViews();



        if (ayetId <= totalAudio){
            Uri uri = Uri.parse(getExternalFilesDir(null).getPath()+ File.separator +def+"/"+ sureId +"/"+ ayetId +".mp3");
            int apn = audioList.get(ayetId-1).getAudioPageNo();
            // The page turns first because the page listener stops the player and clears the
            // overlay; the highlight and the new player are created after it. apn - 1 is the pager
            // position for page apn.
            if (apn!=curPage){
                viewPager.setCurrentItem(apn - 1);
            }
            singleBtn(audioList.get(ayetId-1).getAudioSureId(), audioList.get(ayetId-1).getAudioAyetId());
            // The previous player is released before a new one is created for this file;
            // MediaPlayer.create returns it already prepared.
            if (MP != null) MP.release();
            MP = MediaPlayer.create(this, uri);
            MP.start();


            //play next ayet when finished
            MP.setOnCompletionListener (new MediaPlayer.OnCompletionListener(){
                // Each completion advances ayetId and calls playAudio again, which replaces MP.
                @Override
                public void onCompletion(MediaPlayer mp){
                    ayetId = ayetId + 1;
                    playAudio();
                }
            });
        }
        else{
            isPlayer = false;
            exitPlayer();
        }
    }

    //exit player
    public void exitPlayer(){
        // Restores the bar to its full, unshifted state and hides it, clears the playing flag,
        // stops the sound and removes the highlight. Besides the close button, onStop and
        // onDestroy also call it.
        playerCtrl = true;
        playerHolder.setVisibility(View.GONE);
        playerHolder.animate().translationX(0);
        isPlayer = false;
        stopMedia();
        highlights.removeAllViews();
    }

    public void resizePlayer(View v){
        if(playerCtrl){
            // Moves the bar left by its width minus 112, so a 600-pixel bar moves by -488; the
            // next call moves it back to 0.
            playerHolder.animate().translationX(-(playerHolder.getWidth() - 112));
            playerCtrl = false;
        }
        else{
            playerHolder.animate().translationX(0);
            playerCtrl = true;
        }
    }


    public void closePlayer(View v){
        exitPlayer();
    }

    /**
     * Opens the reciter picker from the player bar; a newly picked reciter starts from the current
     * ayetId.
     */
    public void buttonMenu(View v){
        loadAyetAyetLocal();
    }

    public void buttonPrev(View v){
        highlights.removeAllViews();
        stopMedia();
        // Goes back only while ayetId is above 1, restarting unpaused with the pause icon; at the
        // first ayah the player is only stopped.
        if (ayetId>1){
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
            playerPaused=false;
            ayetId=ayetId-1;
            playAudio();
        }
        else{
            stopMedia();
        }
    }

    public void buttonPlayClick(View v){
        // Toggles pause on the existing player without reloading it; the icon shows the action the
        // next tap will take.
        if (playerPaused==false){
            MP.pause();
            playerPaused=true;
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
        }
        else if(playerPaused==true){
            MP.start();
            playerPaused=false;
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
        }
    }

    public void buttonNext(View v){
        highlights.removeAllViews();
        stopMedia();
        // Advances only while ayetId is below totalAudio; on the last ayah the player is only
        // stopped.
        if (ayetId<totalAudio){
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
            playerPaused=false;
            ayetId=ayetId+1;
            playAudio();
        }
        else{
            stopMedia();
        }
    }




    //exit btn
    public void exitDialog(){
        // Confirms before closing; only the positive button finishes the activity.
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
        .setTopColorRes(R.color.colorThemeDark)
        .setButtonsColorRes(R.color.colorDarkGray)
        .setIcon(R.mipmap.warning)
        .setTitle(R.string.chikinish)
        .setMessage(R.string.apptin_chikinemsiz)
        .setMessageGravity(Gravity.CENTER)
        .setTitleGravity(Gravity.CENTER)
        .setPositiveButtonColorRes(R.color.colorRed)
        .setPositiveButton(R.string.hee, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.this.finish();
            }
        })
        .setNeutralButton(R.string.yaq, null)
        .show();
    }

    //exit back daialog
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is handled here and not passed to super. During playback the first press only
        // clears isPlayer, leaving the sound and the bar as they are; a later press asks to exit.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (this.isPlayer){
                isPlayer = false;
            }
            else{
                exitDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    //sbSearchButton
    public void sbSearchButton(View v){
        startActivity(new Intent(this, Search.class));
        mDrawerLayout.closeDrawers();
    }

    //sbAudioButton
    public void sbAudioButton(View v){
        // The drawer closes either way; which screen opens depends only on connectivity at the
        // moment of the tap.
        if (Connectivity.isConnected(this)) {
            startActivity(new Intent(this, Tilawet.class));
            mDrawerLayout.closeDrawers();
        }
        else{
            startActivity(new Intent(this, LocalAudio.class));
            mDrawerLayout.closeDrawers();
        }
    }

    //sbVideoButton
    public void sbVideoButton(View v){
        // The video, Xetim, Maqale, update and photo message entries need a connection; offline
        // they show a toast and leave the drawer open.
        if (Connectivity.isConnected(this)) {
            startActivity(new Intent(this, Video.class));
            mDrawerLayout.closeDrawers();
        }
        else{
            Toast.makeText(Main.this, R.string.torgha_ulanmighan, Toast.LENGTH_SHORT).show();
        }
    }


    //sbXetimButton
    public void sbXetimButton(View v){
        if (Connectivity.isConnected(this)) {
            startActivity(new Intent(this, XetimQuran.class));
            mDrawerLayout.closeDrawers();
        }
        else{
            Toast.makeText(Main.this, R.string.torgha_ulanmighan, Toast.LENGTH_SHORT).show();
        }
    }

    //sbMaqaleButton
    public void sbMaqaleButton(View v){
        if (Connectivity.isConnected(this)) {
            startActivity(new Intent(this, Maqale.class));
            mDrawerLayout.closeDrawers();
        }
        else{
            Toast.makeText(Main.this, R.string.torgha_ulanmighan, Toast.LENGTH_SHORT).show();
        }
    }


    //sbUpdateButton
    public void sbUpdateButton(View v){
        if (Connectivity.isConnected(this)) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            // Sends the database version from row 1 of the version table to updateCheck; the row
            // is assumed present.
            Cursor c = db.rawQuery("SELECT ver FROM version WHERE _id = 1", null);
            c.moveToFirst();
            String ver = c.getString(c.getColumnIndex("ver"));
            c.close();
            db.close();
            updateCheck(ver);
            mDrawerLayout.closeDrawers();
        }
        else{
            Toast.makeText(Main.this, R.string.torgha_ulanmighan, Toast.LENGTH_SHORT).show();
        }
    }


    //sbLangButton
    public void sbLangButton(View v){
        startActivity(new Intent(this, LocaleSelector.class));
        mDrawerLayout.closeDrawers();
    }


    //sbSendPhotoMsg
    public void sbSendPhotoMsg(View v){
        if (Connectivity.isConnected(this)) {
            startActivity(new Intent(this, EcardActivity.class));
            mDrawerLayout.closeDrawers();
        }
        else{
            Toast.makeText(Main.this, R.string.torgha_ulanmighan, Toast.LENGTH_SHORT).show();
        }
    }



    //sbDuaButton
    public void sbDuaButton(View v){
        startActivity(new Intent(this, Dualar.class));
        mDrawerLayout.closeDrawers();
    }

    //sbTimaButton
    public void sbTimaButton(View v){
        startActivity(new Intent(this, Tima.class));
        mDrawerLayout.closeDrawers();
    }

    //sbXatireButton
    public void sbXatireButton(View v){
        startActivity(new Intent(this, Xatire.class));
        mDrawerLayout.closeDrawers();
    }


    //sb sbBmarkButton
    public void sbBmarkButton(View v){
        startActivity(new Intent(this, BookMarks.class));
        mDrawerLayout.closeDrawers();
    }


    //show note content
    public void showNote(View v){
        // Builds one HTML block per note on curPage, with the note text and a small italic line of
        // sura name and ayah number, and shows all of them in one dialog. With no notes for the
        // page, the message is empty.
        SQLiteDatabase db = openOrCreateDatabase("local.db", MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT * FROM note WHERE page_no = "+curPage+" ", null);
        c.moveToFirst();
        StringBuilder contentBody = new StringBuilder();
        while (!c.isAfterLast()){
            String rowContent = "<div><font color='#1B1E23'>"+c.getString(c.getColumnIndex("content"))+"</font><br>" +
                    "<small><i>"+c.getString(c.getColumnIndex("sure_name"))+" "+c.getString(c.getColumnIndex("ayet_no"))+"-"+getString(R.string.ayet)+"</i></small></div>";
            contentBody.append(rowContent);
            c.moveToNext();
        }
        SpannableString notes = new SpannableString(Html.fromHtml(contentBody.toString()));

        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
        .setTopColorRes(R.color.colorThemeDark)
        .setButtonsColorRes(R.color.colorDarkGray)
        .setIcon(R.mipmap.note_w)
        .setMessage(notes)
        .setNeutralButtonColorRes(R.color.colorDarkGray)
        .setNeutralButton(R.string.taqash, null)
        .show();

        // The cursor and database can be closed after showing, because the text was already copied
        // into the StringBuilder.
        c.close();
        db.close();
    }



    //check app Version
    public void updateCheck(String ver){
        // Shows the loading indicator and asks the update endpoint whether a database newer than
        // ver exists. The indicator is hidden when an answer or an error arrives; errors end
        // silently.
        Config.showLoading(this);
        Ion.with(this)
        .load("https://www.app-host.example/quran/update.php?v="+ver)
        .asJsonObject()
        .setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Config.hideLoading();
                if (e !=null){
                    return;
                }
                if (result.get("new").getAsBoolean()){
                    // toString on these JSON values gives their JSON text, with surrounding quotes
                    // for strings. Both are passed through Config.vidTxtClear before being shown
                    // or used as the download address.
                    final String msg = result.get("msg").toString();
                    final String url = result.get("url").toString();
                    new LovelyStandardDialog(Main.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorThemeDark)
                    .setButtonsColorRes(R.color.colorDarkGray)
                    .setIcon(R.mipmap.success)
                    .setTitle(Config.vidTxtClear(msg))
                    .setMessage(R.string.chushuremsiz)
                    .setMessageGravity(Gravity.CENTER)
                    .setTitleGravity(Gravity.CENTER)
                    .setPositiveButtonColorRes(R.color.colorRed)
                    .setPositiveButton(R.string.hee, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming downloads the archive as qurandb.zip with unzipType 2,
                            // which unzipDownloaded unpacks with its last flag set.
                            unzipType=2;
                            String fayil_link = Config.vidTxtClear(url);
                            String mesg1 = getString(R.string.chushuriwatidu);
                            String mesg2 = getString(R.string.sel_texir_qiling);
                            startDownload();
                            download.cancelButton(true);
                            download.dialogText(mesg1+ "..." +mesg2);
                            download.execute(fayil_link, "qurandb.zip");
                        }
                    })
                    .setNeutralButton(R.string.yaq, null).show();
                }
                else if (!result.get("new").getAsBoolean()){
                    String mesg =  getString(R.string.db_new_not_found);
                    StyleableToast.makeText(Main.this, Config.vidTxtClear(mesg), Toast.LENGTH_LONG, R.style.errorToast).show();
                }
            }
        });
    }




    //info click
    public void infoClick(View v){
        // Shows the app name and version from string resources in an about dialog.
        String appName = getString(R.string.app_name);
        String appVer = getString(R.string.app_name_ver);
        new LovelyStandardDialog(Main.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
        .setTopColorRes(R.color.colorWhite)
        .setButtonsColorRes(R.color.colorWhite)
        .setIcon(R.mipmap.ic_launcher_round)
        .setTitle(appName + " " + appVer)
        .setMessage("Powered by Sample Studio")
        .setMessageGravity(Gravity.CENTER)
        .setTitleGravity(Gravity.CENTER)
        .setPositiveButtonColorRes(R.color.colorDarkGray2)
        .setPositiveButton(R.string.taqash, new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        })
        .show();
    }



    //loginButton
    public void loginButton(View v){
        startActivity(new Intent(this, Login.class));
        mDrawerLayout.closeDrawers();
    }

    //registerButton
    public void registerButton(View v){
        startActivity(new Intent(this, Register.class));
        mDrawerLayout.closeDrawers();
    }




     //highlight single var
    public void singleBtn(int sure, int ayet){
        // Draws one highlight view per glyph box of the ayah, read from the coordinates database
        // in the current edition's folder. Outside playback the overlay is cleared first, so one
        // ayah is marked at a time; during playback, playAudio has already cleared it.
        if (!this.isPlayer){
            highlights.removeAllViews();
        }

        SharedPreferences quranProf = getSharedPreferences("quranapp", MODE_PRIVATE);
        // w and h are passed as text to CoordinateFixer with each box; these two values and the
        // edition must all be stored.
        String wid = quranProf.getString("w", null);
        String hei = quranProf.getString("h", null);
        String quran_page = quranProf.getString("quran_page", null);


        File coordinates = new File(getExternalFilesDir(null), quran_page+"/coordinates.db");
        SQLiteDatabase dbCoord = SQLiteDatabase.openOrCreateDatabase(coordinates, null);
        Cursor cursor = dbCoord.
                rawQuery("SELECT * FROM glyphs WHERE sura_number = " + sure + " AND ayah_number = " + ayet, null);
        cursor.moveToFirst();


        //selected theme
        SharedPreferences quranTheme = getSharedPreferences("theme", MODE_PRIVATE);
        String sel_theme = quranTheme.getString("selected_theme", null);

        while(!cursor.isAfterLast()){
            int x = cursor.getInt(cursor.getColumnIndex("x"));
            int xmax = cursor.getInt(cursor.getColumnIndex("xmax"));
            int y = cursor.getInt(cursor.getColumnIndex("y"));
            int ymax = cursor.getInt(cursor.getColumnIndex("ymax"));

            // Each glyph row is a box from x,y to xmax,ymax. CoordinateFixer converts its size and
            // top-left corner, and the view is placed with left and top margins inside the
            // overlay, aligned to its left edge.
            int w = CoordinateFixer.getNewWidth(x, xmax, wid);
            int h = CoordinateFixer.getNewHeight(y, ymax, hei);
            int x_final = CoordinateFixer.getNewX(x, wid);
            int y_final = CoordinateFixer.getNewY(y, hei);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.height = h;
            lp.width = w;
            lp.leftMargin = x_final;
            lp.topMargin = y_final;

            ImageView iv = new ImageView(this);
            // The light theme uses the light highlight drawable; any other theme uses the dark
            // one.
            if (sel_theme.equals("light")){
                iv.setBackgroundResource(R.drawable.ayet_color_light);
            }
            else{
                iv.setBackgroundResource(R.drawable.ayet_color_dark);
            }
            highlights.addView(iv, lp);
            cursor.moveToNext();
        }
        cursor.close();
        dbCoord.close();
    }




    //user function
    public void showMenu(){
        // Shows the two-item profile photo menu: the first item opens the image picker and the
        // second closes the menu.
        String[] items = {"\ufead\ufee9\ufeb3\ufbe9\ufee2 \ufe97\ufe8e\ufedf\ufefc\ufeb5",
                "\ufe91\ufbe9\ufedc\ufe8e\ufead \ufed7\ufbe9\ufee0\ufbe9\ufeb6"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i){
                    case 0:
                        //rasim sel
                        Main.this.openGallery();
                        break;
                    case 1:
                        dialogInterface.cancel();
                        break;
                }
            }
        });
        builder.create().show();
    }


    //user control
    public void ctrluser(){
        // Switches the drawer between the profile controls and the login and register buttons
        // based on the logged flag. The flag must be stored; values other than yes and no leave
        // the views unchanged. When logged in, the stored photo address is shown and tapping the
        // photo opens the photo menu.
        SharedPreferences spuser = getSharedPreferences("user", MODE_PRIVATE);
        String olchri = spuser.getString("logged", null);
        if (olchri.equals("yes")){
            Uri uri = Uri.parse(spuser.getString("resim", null));
            profilePhoto.setImageURI(uri);
            userBtnHolder.setVisibility(View.GONE);
            profileBtn.setVisibility(View.VISIBLE);

            profilePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMenu();
                }
            });

            profileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Main.this, Profile.class);
                    startActivity(intent);
                    mDrawerLayout.closeDrawers();
                }
            });
        }
        else if (olchri.equals("no")){
            userBtnHolder.setVisibility(View.VISIBLE);
            profileBtn.setVisibility(View.GONE);
        }
    }





    public void openGallery(){
        // Starts image selection. The result comes back through onActivityResult and
        // onRequestPermissionsResult, which pass it to the selector, and ends in the callback set
        // in onCreate.
        mImageFileSelector.selectImage(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mImageFileSelector.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The selector keeps its own state across recreation, so saving and restoring are passed to it
     * as well.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mImageFileSelector.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImageFileSelector.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mImageFileSelector.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }





    //uplad photo to server
    private void uploadPhoto (){
        // Uploads the file at IMG_URL as a multipart form with the user id and name from the user
        // preferences. A true response puts the returned image address in the view and in the
        // stored resim value. An error or a false response leaves the local preview from onCreate
        // on screen.
        Config.showLoading(this);
        final SharedPreferences spuser = getSharedPreferences("user", MODE_PRIVATE);
        String uid = spuser.getString("abont_uid", null);
        String uname = spuser.getString("ezaliq_nam", null);
        Ion.with(this)
        .load(Config.API_URL + "upload_user_photo")
        .setMultipartFile("photo", new File(IMG_URL))
        .setMultipartParameter("uid", uid)
        .setMultipartParameter("uname", uname)
        .asJsonObject()
        .setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Config.hideLoading();
                if (e != null){
                    return;
                }
                if (result.get("response").getAsBoolean()){
                    Uri uri = Uri.parse(Config.vidTxtClear(result.get("resim").toString()));
                    profilePhoto.setImageURI(uri);
                    //change picture in sharedpref
                    SharedPreferences.Editor editor = spuser.edit();
                    editor.putString("resim", Config.vidTxtClear(result.get("resim").toString()));
                    editor.apply();
                }
            }
        });
    }






    //on page start
    @Override
    public void onStart(){
        // Reapplies the language each time the screen starts, refreshes the login controls, and
        // opens the language picker while lang_show has never been stored.
        super.onStart();
        Config.setLang(this);
        ctrluser();
        SharedPreferences quranProf = getSharedPreferences("quranapp", MODE_PRIVATE);
        String lang_show = quranProf.getString("lang_show", null);
        if (lang_show==null){
            startActivity(new Intent(this, LocaleSelector.class));
        }
    }




    //when destroyed
    @Override
    public void onDestroy(){
        // playerHolder is null when onCreate closed early because the database was missing;
        // onStart and onStop do not run in that case, so only here is the check needed.
        super.onDestroy();
        if (playerHolder != null) this.exitPlayer();
    }
    @Override
    public void onStop(){
        // Each time the activity leaves the screen, playback stops and the player bar closes.
        super.onStop();
        this.exitPlayer();
    }


    @Override
    public void onPause(){
        super.onPause();
        // Marks the jump request as consumed: another screen must write "selected" again for
        // onResume to act.
        SharedPreferences selectedPage = getSharedPreferences("selectedPage", MODE_PRIVATE);
        SharedPreferences.Editor editor = selectedPage.edit();
        editor.putString("frm","splash");
        editor.apply();
    }



    @Override
    public void onResume(){
        // Reads a jump request from the selectedPage preferences. All three numbers are parsed
        // before frm is checked, so they must be stored as integers even when no jump is pending.
        super.onResume();

        SharedPreferences selectedPage = getSharedPreferences("selectedPage", MODE_PRIVATE);
        String page = selectedPage.getString("selected_page", null);
        String frm = selectedPage.getString("frm", null);
        String sr = selectedPage.getString("selected_sure", null);
        String ay = selectedPage.getString("selected_ayet", null);

        final int selectedPage2=Integer.parseInt(page);
        final int mySR=Integer.parseInt(sr);
        final int myAY=Integer.parseInt(ay);


        // The page moves after gotoPage's 250 ms delay. The ayah is highlighted at 550 ms, after
        // the page change has cleared the overlay.
        if (frm.equals("selected")){
            gotoPage(selectedPage2);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    singleBtn(mySR, myAY);
                }
            }, 550);
        }
    }

}

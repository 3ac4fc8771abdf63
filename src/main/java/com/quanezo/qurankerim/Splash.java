/*
 * Runs at launch to seed default SharedPreferences values and copy the bundled SQLite databases
 * from assets into the external files directory. It also makes sure the chosen mushaf page set is
 * on disk before it opens the Intro or Main activity. onCreate does the setup and wires a
 * DownloadFileAsync whose callbacks cancel it or unpack the archive. onStart then calls
 * checkDownloadedPages, which either opens the first-load selection dialog, starts the download or
 * calls gotoMain. The three page arrays are chosen by quranPageDialog_selected (1 to 3), and the
 * "quran_page" preference records the chosen folder so later starts skip the dialog.
 */
package com.quanezo.qurankerim;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanezo.Utils.Connectivity;
import com.quanezo.Utils.Decompress;
import com.quanezo.Utils.DownloadFileAsync;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sylversky.fontreplacer.FontReplacer;
import com.sylversky.fontreplacer.Replacer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Splash extends AppCompatActivity {
    /**
     * Created once in onCreate and shared by downloadPage, which executes it, and iptalDownload,
     * which cancels it.
     */
    private DownloadFileAsync download;

    private ImageView imageView;
    /**
     * Filled by the post Runnable in onCreate after layout; they stay 0 until it runs.
     */
    private int imgWidth, imgHeight;

    /**
     * Taken from the "lang" preference, or set to "ug" when none is stored; gotoMain builds its
     * Locale from this value.
     */
    String app_lang;

    /**
     * Each array holds the folder name under the external files directory, the minimum entry count
     * that marks the set as complete, and the archive URL. For example, index 1 "604" is parsed to
     * an int in checkDownloadedPages.
     */
    private String[] pageMedine = {"page_medine","604","https://mushaf.example/pages/page_medine.zip"};
    private String[] pagePakistan = {"page_pakistan","610","https://mushaf.example/pages/page_pakistan.zip"};
    private String[] pageDiyanet = {"page_diyanet","605","https://mushaf.example/pages/page_diyanet.zip"};

    private Dialog quranPageDialog;
    /**
     * 0 means nothing chosen, 1 medine, 2 pakistan and 3 diyanet; with 0, downloadPage matches no
     * execute branch.
     */
    private int quranPageDialog_selected = 0;
    /**
     * Gates the submit button; it starts false so its unboxing in the click handler never meets
     * null.
     */
    private Boolean quranPageDialog_isSelected = false;
    private DBHelper myDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Built before the language check so the default font can be chosen below; nothing changes
        // until applyFont runs.
        Replacer replacer = FontReplacer.Build(getApplicationContext());

        // Keeps the display on while the databases are copied and the pages are downloaded.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created here so that firstLoad, reached from onStart, can configure and show it.
        quranPageDialog = new Dialog(this);

        Fresco.initialize(this);

        // Create page directories if not exists
        Config.makeDir(this, pageMedine[0]);
        Config.makeDir(this, pagePakistan[0]);
        Config.makeDir(this, pageDiyanet[0]);

        // Every default below is written only when its key is missing, so values the user changed
        // survive later launches.
        final SharedPreferences prefsforintro = getSharedPreferences("quranapp", MODE_PRIVATE);
        String showIntro = prefsforintro.getString("showintro",null);

        app_lang = prefsforintro.getString("lang",null);

        // The first launch stores "yes"; gotoMain and appStart read this key to choose Intro over
        // Main.
        if(showIntro == null) {
            SharedPreferences.Editor introEditor = prefsforintro.edit();
            introEditor.putString("showintro","yes");
            introEditor.apply();
        }

        // show frame default
        String frameOpen = prefsforintro.getString("showframe", null);

        if(frameOpen == null) {
            SharedPreferences.Editor introEditor = prefsforintro.edit();
            introEditor.putString("showframe","no");
            introEditor.apply();
        }

        // page download
        download = new DownloadFileAsync(this, new DownloadFileAsync.BikarQilish() {
            @Override
            public void iptalParam(Boolean param) {
                // iptalParam with true cancels the running download.
                if(param){
                    iptalDownload();
                }
            }

            @Override
            public void tugidiParam(Boolean param) {
                // tugidiParam with true unpacks the fetched archive through unzipDownloaded.
                if(param){
                    unzipDownloaded();
                }
            }
        });

        // Reads the same "quranapp" file and key as app_lang above, so saveLang and app_lang hold
        // the same value.
        final SharedPreferences prefsLang = getSharedPreferences("quranapp", MODE_PRIVATE);
        String saveLang = prefsLang.getString("lang",null);

        // With no stored language, "ug" is persisted synchronously and app_lang is updated, so
        // gotoMain never builds a Locale from null.
        if(saveLang == null){
            SharedPreferences.Editor langEditor = prefsLang.edit();
            langEditor.putString("lang","ug");
            langEditor.commit();

            app_lang = "ug";

            replacer.setDefaultFont("fonts/UKIJEkran.ttf");
        } else {
            // Only "tr" gets the Naskh font; every other stored language falls back to UKIJEkran.
            if(app_lang.equals("tr")){
               replacer.setDefaultFont("fonts/DroidArabicNaskhRegular.ttf");
            } else {
                replacer.setDefaultFont("fonts/UKIJEkran.ttf");
            }
        }

        replacer.applyFont();

        //Default user logged no
        final SharedPreferences prefsUser = getSharedPreferences("user", MODE_PRIVATE);
        String logged = prefsUser.getString("logged",null);

        if(logged == null){
            SharedPreferences.Editor loginEditor = prefsUser.edit();
            loginEditor.putString("logged","no");
            loginEditor.apply();
        }

        // Copy bundled databases
        copyDB("quran_v5");
        copyDB("chinese");
        copyDB("english");
        copyDB("farsi");
        copyDB("franch");
        copyDB("german");
        copyDB("hindi");
        copyDB("japanese");
        copyDB("kurdi");
        copyDB("pashto");
        copyDB("russian");
        copyDB("spanish");
        copyDB("tajik");
        copyDB("tatar");
        copyDB("turkish");
        copyDB("ug_alim");
        copyDB("ug_heyet_cyr");
        copyDB("ug_heyet_uly");
        copyDB("ug_heyet");
        copyDB("ug_myusuf");
        copyDB("ug_salih_cyr");
        copyDB("ug_salih_uly");
        copyDB("ug_salih");
        copyDB("urdu");
        copyDB("uzbek");

        // Store splash image size and position
        imageView = findViewById(R.id.imageView);
        // Posting defers the read until after layout, when getWidth and getHeight return measured
        // sizes instead of 0.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imgWidth = imageView.getWidth();
                imgHeight = imageView.getHeight();

                SharedPreferences prefsImgSize = getSharedPreferences("quranapp",MODE_PRIVATE);
                SharedPreferences.Editor editorImgSize = prefsImgSize.edit();
                editorImgSize.putString("w",imgWidth + "");
                editorImgSize.putString("h",imgHeight + "");
                // The three metrics are stored as strings; getY is a float, so "y" is saved as
                // text like "120.0".
                editorImgSize.putString("y",imageView.getY() + "");
                editorImgSize.apply();

            }
        });

        // lastPage default
        SharedPreferences prefsForLastPage = getSharedPreferences("lastPage",MODE_PRIVATE);
        String lastPage = prefsForLastPage.getString("page",null);

        if(lastPage == null) {
            SharedPreferences.Editor lastPageEditor = prefsForLastPage.edit();
            lastPageEditor.putString("page","0");
            lastPageEditor.apply();
        }

        // Any Selected Page for Default
        final SharedPreferences prefsForSelectPage = getSharedPreferences("selectedPage",MODE_PRIVATE);
        // Unlike the other defaults, these selection keys are overwritten on every launch, with
        // frm marking the splash as their source.
        SharedPreferences.Editor pageEditor = prefsForSelectPage.edit();
        pageEditor.putString("frm","splash"); // frm = splash
        pageEditor.putString("selected_page","0");
        pageEditor.putString("selected_sure","0");
        pageEditor.putString("selected_ayet","0");
        pageEditor.apply();

        // Theme Setup
        final SharedPreferences prefsForTheme = getSharedPreferences("theme",MODE_PRIVATE);
        String theme = prefsForTheme.getString("selected_theme",null);

        if(theme == null) {
            SharedPreferences.Editor themeEditor = prefsForTheme.edit();
            themeEditor.putString("selected_theme","light");
            themeEditor.apply();
        }

        // Options Setup
        final SharedPreferences prefsForOptions = getSharedPreferences("options",MODE_PRIVATE);
        String options = prefsForOptions.getString("is_menu",null);

        if(options == null) {
            SharedPreferences.Editor optionEditor = prefsForOptions.edit();
            optionEditor.putString("is_menu","yes");
            optionEditor.apply();
        }

        // Terjime Setup
        final SharedPreferences prefsTerjime = getSharedPreferences("terjime",MODE_PRIVATE);
        String terjime = prefsTerjime.getString("terjime",null);

        // The whole group is written only when "terjime" is missing, so the translation, tepsir,
        // search and size defaults arrive together. Tepsir later reads tepsir, tepsir_position and
        // terjime_size from this file.
        if(terjime == null) {
            SharedPreferences.Editor terjimeEditor = prefsTerjime.edit();
            terjimeEditor.putString("terjime","ug_salih");
            terjimeEditor.putString("terjime_position","0");
            terjimeEditor.putString("terjime_dir","rtl");
            // The starting size of 14 is the value Tepsir's zoom buttons step from in units of 2.
            terjimeEditor.putInt("terjime_size",14);

            // Tepsir setup
            terjimeEditor.putString("tepsir","tepsir_uyghur");
            terjimeEditor.putString("tepsir_position","0");

            // Search setup
            terjimeEditor.putString("search","ug_salih");
            terjimeEditor.putString("search_position","1");

            terjimeEditor.apply();
        }

        // Set default audio prefs
        final SharedPreferences preferencesAudio = getSharedPreferences("audio",MODE_PRIVATE);
        String audioDef = preferencesAudio.getString("def",null);

        if(audioDef == null){
            SharedPreferences.Editor audioEditor = preferencesAudio.edit();
            audioEditor.putString("def","erepche_uyghurche");
            audioEditor.putString("def_title","سەئدۇلغامىدىي ۋە ئۇيغۇرچە تەرجىمىسى");
            audioEditor.apply();
        }

        // DB Helper
        myDB = new DBHelper(this);
        SQLiteDatabase db = myDB.getWritableDatabase();
        myDB.insertAyet(71,
                "سەئدۇلغامىدىي ۋە ئۇيغۇرچە تەرجىمىسى",
                "https://mushaf.example/ayet_ayet/erepche_uyghurche",
                "erepche_uyghurche",
                db);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Running the check in onStart repeats it each time the activity becomes visible;
        // downloadPage's status guard keeps the single task from being executed twice.
        checkDownloadedPages();
    }

    /**
     * Shows the mushaf selection dialog when no "quran_page" is stored; otherwise it goes straight
     * to gotoMain.
     */
    public void firstLoad(){
        SharedPreferences preferencesQuranPage = getSharedPreferences("quranapp",MODE_PRIVATE);
        String quran_page = preferencesQuranPage.getString("quran_page",null);

        if(quran_page == null){

            // select mushaf page for first load (a later start finds the feature already set)
            if(!quranPageDialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE))
                quranPageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            quranPageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            quranPageDialog.setContentView(R.layout.page_selector_dialog);

            final ImageButton medineBtn = quranPageDialog.findViewById(R.id.medineBtn);
            final ImageButton pakistanBtn = quranPageDialog.findViewById(R.id.pakistanBtn);
            final ImageButton diyanetBtn = quranPageDialog.findViewById(R.id.diyanetBtn);
            final Button submitBtn = quranPageDialog.findViewById(R.id.submitBtn);

            // Each image button records its index and swaps the on and off images, so only the
            // pressed one looks selected.
            medineBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quranPageDialog_selected = 1;
                    quranPageDialog_isSelected = true;

                    medineBtn.setImageResource(R.drawable.medine_on);
                    pakistanBtn.setImageResource(R.drawable.pakistan_off);
                    diyanetBtn.setImageResource(R.drawable.diyanet_off);
                }
            });

            pakistanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quranPageDialog_selected = 2;
                    quranPageDialog_isSelected = true;

                    medineBtn.setImageResource(R.drawable.medine_off);
                    pakistanBtn.setImageResource(R.drawable.pakistan_on);
                    diyanetBtn.setImageResource(R.drawable.diyanet_off);
                }
            });

            diyanetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quranPageDialog_selected = 3;
                    quranPageDialog_isSelected = true;

                    medineBtn.setImageResource(R.drawable.medine_off);
                    pakistanBtn.setImageResource(R.drawable.pakistan_off);
                    diyanetBtn.setImageResource(R.drawable.diyanet_on);
                }
            });

            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submitting needs both a selection and a network connection; either failure
                    // only shows a toast and leaves the dialog open.
                    if(quranPageDialog_isSelected){
                        if(Connectivity.isConnected(Splash.this)){
                            // save quran page to pref
                            SharedPreferences settings = getSharedPreferences("quranapp",MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();

                            // The index is mapped to a folder name and saved as "quran_page",
                            // which makes later starts skip the dialog.
                            if(quranPageDialog_selected == 1){
                                editor.putString("quran_page",pageMedine[0]);
                            } else if(quranPageDialog_selected == 2){
                                editor.putString("quran_page",pagePakistan[0]);
                            } else if(quranPageDialog_selected == 3){
                                editor.putString("quran_page",pageDiyanet[0]);
                            }

                            editor.apply();

                            // dialog kitdi
                            quranPageDialog.dismiss();

                            // select what page to download
                            downloadPage();

                        } else {
                            Toast.makeText(Splash.this,R.string.torgha_ulanmighan,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Splash.this,R.string.please_select_mushaf,Toast.LENGTH_SHORT).show();
                    }
                }
            });

            quranPageDialog.show();
        } else {
            // eger saqlanghan sedipe bar bolsa showintro ni navigate qilsh
            gotoMain();
        }
    }

    /**
     * The zip named by quranPageDialog_selected is fetched and saved as "<folder>.zip", for
     * example "page_medine.zip". An AsyncTask runs only once, so a later start leaves a
     * started download alone.
     */
    public void downloadPage() {
        if(download.getStatus() != AsyncTask.Status.PENDING) return;
        String sehipe_chushiwatidu = getString(R.string.sehipe_chushiwatidu);
        String sehipe_chushiwatidu_sub = getString(R.string.sehipe_chushiwatidu_sub);

        download.cancelButton(false);
        download.dialogText(sehipe_chushiwatidu + "..." + sehipe_chushiwatidu_sub);

        if(quranPageDialog_selected == 1){
            download.execute(pageMedine[2], pageMedine[0] + ".zip");
        } else if(quranPageDialog_selected == 2){
            download.execute(pagePakistan[2], pagePakistan[0] + ".zip");
        } else if(quranPageDialog_selected == 3){
            download.execute(pageDiyanet[2], pageDiyanet[0] + ".zip");
        }
    }

    // eger buldeng chushuriwitiba chushuriwidu
    public void checkDownloadedPages(){
        SharedPreferences preferencesPage = getSharedPreferences("quranapp", MODE_PRIVATE);
        String qPage = preferencesPage.getString("quran_page", null);

        // No stored set means first use, so the selection dialog is shown instead of counting
        // files.
        if(qPage == null){
            firstLoad();
        } else {
            // A set counts as complete when its folder holds at least the expected number of
            // entries. For example, a medine folder with 500 files is below 604, so index 1 is set
            // and the download starts.
            File file = new File(getExternalFilesDir(null), qPage);
            File[] list = file.listFiles();

            int qPageMedineValue = Integer.parseInt(pageMedine[1]);
            int qPagePakistanValue = Integer.parseInt(pagePakistan[1]);
            int qPageDiyanetValue = Integer.parseInt(pageDiyanet[1]);

            // A stored value other than the three folder names matches no branch, so neither a
            // download nor navigation follows.
            if(qPage.equals(pageMedine[0])){
                if(list.length < qPageMedineValue){
                    quranPageDialog_selected = 1;
                    downloadPage();
                } else {
                    gotoMain();
                }
            } else if(qPage.equals(pagePakistan[0])){
                if(list.length < qPagePakistanValue){
                    quranPageDialog_selected = 2;
                    downloadPage();
                } else {
                    gotoMain();
                }
            } else if(qPage.equals(pageDiyanet[0])){
                if(list.length < qPageDiyanetValue){
                    quranPageDialog_selected = 3;
                    downloadPage();
                } else {
                    gotoMain();
                }
            }
        }
    }

    // download bolghandin kiyin jildki hesini chiqiriwet
    public void unzipDownloaded(){
        // The archive is chosen from the stored "quran_page" value rather than from
        // quranPageDialog_selected.
        SharedPreferences preferencesPage = getSharedPreferences("quranapp", MODE_PRIVATE);
        String qPage = preferencesPage.getString("quran_page", null);

        if(qPage.equals(pageMedine[0])){
            Decompress d = new Decompress(this);
            d.unzip(pageMedine[0] + ".zip", null, true, true, false);
        } else if(qPage.equals(pagePakistan[0])){
            Decompress d = new Decompress(this);
            d.unzip(pagePakistan[0] + ".zip", null, true, true, false);
        } else if(qPage.equals(pageDiyanet[0])){
            Decompress d = new Decompress(this);
            d.unzip(pageDiyanet[0] + ".zip", null, true, true, false);
        }
    }

    /**
     * Waits 1000 ms on a Handler, then applies app_lang to the resources so the next screen opens
     * in that language. It starts Intro or Main depending on showintro, and finish drops the
     * splash from the back stack.
     */
    public void gotoMain(){
        final SharedPreferences prefsIntro = getSharedPreferences("quranapp",MODE_PRIVATE);
        final String showintro = prefsIntro.getString("showintro",null);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Locale locale = new Locale(app_lang);
                Locale.setDefault(locale);

                Configuration config = new Configuration();
                config.locale = locale;

                getResources().updateConfiguration(config, getResources().getDisplayMetrics());

                if(showintro.equals("yes")) {
                    Intent intent = new Intent(Splash.this, Intro.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Splash.this, Main.class);
                    startActivity(intent);
                }

                finish();
            }
        }, 1000);
    }

    // Opens intro or main screen without delay
    public void appStart() {
        SharedPreferences preferencesIntro = getSharedPreferences("quranapp", MODE_PRIVATE);
        String showintro = preferencesIntro.getString("showintro", null);

        if(showintro.equals("yes")){
            startActivity(new Intent(Splash.this, Intro.class));
            finish();
        } else {
            startActivity(new Intent(Splash.this, Main.class));
            finish();
        }
    }

    public void iptalDownload() {
        if(download != null){
            // Passing true allows the task's running thread to be interrupted.
            download.cancel(true);
        }
    }

    /**
     * The asset is opened first, so a missing asset throws an IOException that is caught and
     * printed; the remaining copyDB calls still run. The finally block closes the output even when
     * copying fails midway.
     */
    public void copyDB(String db) {
        try {
            InputStream myInput = getAssets().open("databases/" + db + ".db");
            File file = new File(getExternalFilesDir(null), db + ".db");
            if(!file.exists()){
                OutputStream myOutput = new FileOutputStream(file);
                try { copyFile(myInput,myOutput); } finally { myOutput.close(); }
            }
            myInput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1024-byte chunks and writes only the count just read, so a final partial chunk is
     * not padded. For example, a 2500-byte file goes as 1024, 1024 and 452 bytes. It stops at -1
     * and leaves both streams open for the caller to close.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;

        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false without reaching super.onKeyDown; all other keys keep the
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

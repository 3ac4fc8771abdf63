/*
 * Shows one verse of a selected translation in a WebView, with a spinner to switch translations,
 * buttons to step from verse to verse and buttons to change the text size. onCreate reads the
 * "sure" and "ayet" extras. loadTerjimeList then fills the spinner from the main database,
 * getDataId turns the sure/verse pair into a row id in the selected translation database, and
 * getTerjime renders that row. The "terjime" SharedPreferences file is shared state: it holds the
 * translation database name, the spinner position, the text direction and the font size. Every
 * handler writes to it and then calls getTerjime, which reads it back. ayetId carries the current
 * row between renders, so getDataId has to run before the first getTerjime.
 */
package com.quanezo.qurankerim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

public class Terjime extends AppCompatActivity {
    /**
     * The main database, opened only by loadTerjimeList to list the available translations.
     */
    private File dbFile;
    private WebView htmlView;
    private Spinner mySpin;
    private TextView infoText;

    /**
     * The spinner index, kept as text under "terjime_position" and turned back into an int by
     * Integer.parseInt in loadTerjimeList.
     */
    private String spinPosition = null;
    private String sure = null;
    private String ayet = null;

    /**
     * The _id of the current row in the selected translation's ayet table; getDataId sets it,
     * nextBtn and prevBtn move it, and getTerjime reads it.
     */
    private int ayetId = 1;
    /**
     * Font size in px, reloaded from preferences on each getTerjime call and saved back by the
     * zoom buttons.
     */
    private int textSize;

    /**
     * These three lists are filled in the same loop, so index i in each one describes the same
     * translation, and the spinner position indexes all three.
     */
    private ArrayList<String> terjimeStr = new ArrayList<>();
    private ArrayList<String> terjimeDb = new ArrayList<>();
    private ArrayList<String> terjimeDir = new ArrayList<>();

    /**
     * "rtl" selects the right-to-left markup; any other value gives left-to-right.
     */
    private String textDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terjime);

        dbFile = new File(getExternalFilesDir(null), "quran_v5.db");

        mySpin = findViewById(R.id.mySpinner);
        htmlView = findViewById(R.id.htmlView);
        infoText = findViewById(R.id.infoText);

        //geting data from other activity
        Intent getData = getIntent();
        sure = getData.getStringExtra("sure");
        ayet = getData.getStringExtra("ayet");

        SharedPreferences spinPreferences = getSharedPreferences("terjime", Context.MODE_PRIVATE);
        spinPosition = spinPreferences.getString("terjime_position", null);

        Config.setLang(this);

        // The spinner gets its stored selection before the listener is attached. getDataId must
        // come before getTerjime because getTerjime looks the row up by ayetId.
        loadTerjimeList();
        getDataId();
        getTerjime();
    }//onCreate

    public void getDataId(){
        SharedPreferences spinTerjime = getSharedPreferences("terjime", Context.MODE_PRIVATE);
        String spinTerjimeDb = spinTerjime.getString("terjime",null);

        // The translation database is the file named by the stored "terjime" value plus ".db", in
        // the same folder as the main database.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(getExternalFilesDir(null), spinTerjimeDb + ".db"), null);
        // The string extras are bound as text and CAST to INTEGER so they compare with the integer
        // columns; LIMIT 1 keeps only the first match.
        Cursor cursor = db.rawQuery("SELECT _id FROM ayet WHERE sure_no = CAST(? AS INTEGER) AND ayet_no = CAST(? AS INTEGER) LIMIT 1", new String[]{sure, ayet});
        cursor.moveToFirst();

        ayetId = cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.close();
        db.close();
    }//getDataId

    public void getTerjime(){
        SharedPreferences spinTerjime = getSharedPreferences("terjime", Context.MODE_PRIVATE);
        String spinTerjimeDb = spinTerjime.getString("terjime",null);

        textDir = spinTerjime.getString("terjime_dir",null);
        textSize = spinTerjime.getInt("terjime_size",0);

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(getExternalFilesDir(null), spinTerjimeDb + ".db"), null);
        // Uses the row id directly, so moving between verses needs no sure/verse lookup.
        Cursor cursor = db.rawQuery("SELECT * FROM ayet WHERE _id = " + ayetId + " LIMIT 1",null);
        cursor.moveToFirst();

        String text  = cursor.getString(cursor.getColumnIndex("text"));
        String note  = cursor.getString(cursor.getColumnIndex("note"));
        String sureNo = cursor.getString(cursor.getColumnIndex("sure_no"));
        String ayetNo = cursor.getString(cursor.getColumnIndex("ayet_no"));
        String sureName = cursor.getString(cursor.getColumnIndex("sure_name"));

        //the English sure name comes from the main database
        SharedPreferences quranapp = getSharedPreferences("quranapp", Context.MODE_PRIVATE);
        String getLang = quranapp.getString("lang",null);

        SQLiteDatabase db2 = SQLiteDatabase.openOrCreateDatabase(new File(getExternalFilesDir(null), "quran_v5.db"), null);
        // The sure_no from the translation row selects the matching row in the main database's
        // sure table, which supplies the English name.
        Cursor cursor2 = db2.rawQuery("SELECT sure_name, sure_name_en FROM sure WHERE _id = " + sureNo + " LIMIT 1",null);
        cursor2.moveToFirst();

        String resultTitle;
        // With "ug" the title is the sure word, the translation's own sure name, the verse number
        // and the verse word. Any other language gets the English name followed by ": " and the
        // number, for example verse 255 becomes "<sure> <english name>: 255".
        if(getLang.equals("ug")){
            resultTitle = getString(R.string.sure) + " " + sureName + " " + ayetNo + " - " + getString(R.string.ayet);
        }else{
            resultTitle = getString(R.string.sure) + " " + cursor2.getString(cursor2.getColumnIndex("sure_name_en")) + ": " + ayetNo;
        }
        infoText.setText(resultTitle);

        // A plain WebViewClient keeps navigation inside this view.
        htmlView.setWebViewClient(new WebViewClient());

        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE HTML>");
        html.append("<html lang='en-US'>");
            html.append("<head>");
            html.append("<meta charset='UTF-8'>");
            html.append("<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;'>");
            html.append("<title>Quran</title>");
            html.append("<link rel='stylesheet' href='style.css' />");
            html.append("</head>");

            html.append("<body>");
            if(textDir.equals("rtl")){
                html.append("<div class=\"terjimeContent rtl ugfont\" style=\"font-size: " + textSize +"px\">" + text + "</div>");
            }else{
                html.append("<div class=\"terjimeContent ltr\" style=\"font-size: " + textSize +"px\">" + text + "</div>");
            }

            try {
            //ayet noti
                if (!note.equals("null") && note.length() > 10) {
                    html.append("<hr>");
                    html.append("<div class=\"footnote footnote-title rtl ugfont\" style=\"font-size: " + (textSize - 4) + "px\">" + getString(R.string.foot_note) + "</div>");
                    html.append("<div class=\"footnote rtl ugfont\" style=\"font-size: " + (textSize - 4) + "px\">" + note + "</div>");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        cursor.close();
        cursor2.close();
        db.close();
        db2.close();

        html.append("</div>");
        html.append("</body>");
        html.append("</html>");

        // The asset base URL lets the relative style.css link load from the app's assets.
        htmlView.loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "UTF-8", "");

    }//getTerjime

    public void loadTerjimeList(){
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Cursor cursor = db.rawQuery("SELECT * FROM terjime WHERE status = 1", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            terjimeStr.add(cursor.getString(cursor.getColumnIndex("name")));
            terjimeDb.add(cursor.getString(cursor.getColumnIndex("db_name")));
            terjimeDir.add(cursor.getString(cursor.getColumnIndex("dir")));

            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        //giving data to spinner
        ArrayAdapter myAdapter = new ArrayAdapter<String>(Terjime.this, R.layout.z_spinner_terjime, terjimeStr);
        mySpin.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        // Restores the translation saved on the previous visit; animate=false jumps to it without
        // an animation.
        mySpin.setSelection(Integer.parseInt(spinPosition), false);

        mySpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences spinTerjime = getSharedPreferences("terjime", Context.MODE_PRIVATE);
                SharedPreferences.Editor myEditor = spinTerjime.edit();
                // Each selection stores the database name, position and direction, committing them
                // before getTerjime reads them back. ayetId is kept, so the same row id is shown
                // in the newly chosen translation.
                myEditor.putString("terjime", terjimeDb.get(position));
                myEditor.putString("terjime_position", position + "");
                myEditor.putString("terjime_dir", terjimeDir.get(position));
                myEditor.commit();
                getTerjime();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }//loadTerjimeList

    public void back(View v){
        finish();
    }//back

    public void zoomOut(View v){
        // Shrinks by 2 only from 14 upward, so 12 is the smallest reachable size: 14 becomes 12,
        // and 12 stays at 12.
        if(textSize >= 14){
            textSize = textSize - 2;
        }
        SharedPreferences spinTerjime = getSharedPreferences("terjime", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = spinTerjime.edit();
        myEditor.putInt("terjime_size", textSize);
        myEditor.apply();

        getTerjime();
    }//zoomOut

    public void zoomIn(View v){

        // Grows by 2 only up to 44, so 46 is the largest reachable size: 44 becomes 46, and 46
        // stays at 46.
        if(textSize <= 44){
            textSize = textSize + 2;
        }
        SharedPreferences spinTerjime = getSharedPreferences("terjime", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = spinTerjime.edit();
        myEditor.putInt("terjime_size", textSize);
        myEditor.apply();

        getTerjime();
    }//zoomIn

    public void nextBtn(View v){
        // The id stops at 6236 going forward and at 1 going back; the verse is re-rendered even
        // when the id did not change.
        if(ayetId < 6236){
            ayetId = ayetId + 1;
        }
        getTerjime();
    }//nextBtn


    public void prevBtn(View v){
        if(ayetId > 1){
            ayetId = ayetId - 1;
        }
        getTerjime();
    }//prevBtn

}//class

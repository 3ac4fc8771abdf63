/*
 * Shows text entries for one ayet, chosen by the "sure" and "ayet" intent extras. A header line
 * with the sure name and ayet number comes from quran_v5.db, a spinner lists the sources from that
 * database's tepsir table, and the selected source's rows are rendered as HTML in a WebView. The
 * source database name, spinner position and text size are kept in the "terjime" preferences,
 * which getTerjime rereads on every render. Choosing a spinner item or zooming writes those
 * preferences and calls getTerjime again.
 */
package com.quanezo.qurankerim;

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

public class Tepsir extends AppCompatActivity {
    private Spinner mySpin;
    private WebView htmlView;
    private TextView infoText;
    /**
     * Pixel font size for the HTML body, loaded from terjime_size and changed in steps of 2 by the
     * zoom buttons.
     */
    private int textSize;

    /**
     * Spinner index kept as a string; "0" selects the rendering that shows every row.
     */
    private String spinPosition = null;
    private String sure = null;
    private String ayet = null;
    String ayetNewStr = "";

    /**
     * Parallel lists: the same index gives a display name in terjimeStr and its database file name
     * in terjimeDb.
     */
    private ArrayList<String> terjimeStr = new ArrayList<>();
    private ArrayList<String> terjimeDb = new ArrayList<>();
    private File dbFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tepsir);

        // Points to the copy that Splash places in the external files directory.
        dbFile = new File(getExternalFilesDir(null), "quran_v5.db");

        mySpin = findViewById(R.id.mySpinner);
        htmlView = findViewById(R.id.htmlView);
        infoText = findViewById(R.id.infoText);

        Intent intent = this.getIntent();
        sure = intent.getStringExtra("sure");
        ayet = intent.getStringExtra("ayet");

        SharedPreferences preferences = getSharedPreferences("terjime", MODE_PRIVATE);
        // Read before loadTerjimeList because setSelection parses it; Splash seeds it with "0" on
        // first run.
        spinPosition = preferences.getString("tepsir_position",null);

        Config.setLang(this);

        // The list goes first so the spinner is filled and positioned, then the header is shown,
        // then the body.
        loadTerjimeList();
        getDataId();
        getTerjime();
    }

    public void getDataId() {
        // The sure and ayet are bound as query parameters. The header reads like "<sure_name> 5 -
        // <ayet string>".
        SQLiteDatabase dbQA = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Cursor c = dbQA.rawQuery("SELECT sure_name, ayet_no FROM ayet WHERE sure_no = ? AND ayet_no = ? LIMIT 1",
                new String[]{sure, ayet});
        c.moveToFirst();

        String resultAyetNo = c.getString(c.getColumnIndex("ayet_no"));
        String resultSureName = c.getString(c.getColumnIndex("sure_name"));

        infoText.setText(resultSureName + " "+ resultAyetNo + " - " + getString(R.string.ayet));
        c.close();
        dbQA.close();
    }

    public void getTerjime() {
        // Rereads the preferences on every call so changes made by the spinner and the zoom
        // buttons take effect on re-render.
        SharedPreferences preferences = getSharedPreferences("terjime", MODE_PRIVATE);
        String tepsir = preferences.getString("tepsir",null);
        spinPosition = preferences.getString("tepsir_position",null);
        // Falls back to 0 when no size has been stored.
        textSize = preferences.getInt("terjime_size", 0);

        // The database file is named by the stored value; "tepsir_uyghur" opens
        // tepsirler/tepsir_uyghur.db.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(new File(getExternalFilesDir(null), "tepsirler/" + tepsir + ".db") ,null);
        Cursor cursor;

        // Position 0 shows every row of the ayet, with topic and text split by <hr>. Other
        // positions show only the first row's mezmun.
        if(spinPosition.equals("0")){
            cursor = database.rawQuery("SELECT * FROM tepsir WHERE sid = ? AND ayet_no = ? ",
                    new String[]{sure, ayet});
        } else {
            cursor = database.rawQuery("SELECT * FROM tepsir WHERE sid = ? AND ayet_no = ? ",
                    new String[]{sure, ayet});
        }

        cursor.moveToFirst();
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        htmlView.setWebViewClient(new WebViewClient());

        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE HTML>");
        sb.append("<html lang='en-US'>");
        sb.append("<head>");
        sb.append("<meta charset='UTF-8'>");
        sb.append("<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;'>");
            sb.append("<title>Quran</title>");
            sb.append("<link rel='stylesheet' href='tepsir.css' />");
        sb.append("</head>");

        sb.append("<body>");
            sb.append("<div id=\"tepsitContent\">");
            sb.append("<div class=\"mezmun\" style=\"font-size: "+textSize+"px\">");
        if (cursor != null) {
            cursor.moveToFirst();
            // Alef followed by the Allah ligature is reduced to the ligature alone
            if(spinPosition.equals("0")){
                // Each row adds its mawzu, an <hr> and its mezmun, with no separator written
                // between rows.
                while (!cursor.isAfterLast()) {
                    sb.append(cursor.getString(cursor.getColumnIndex("mawzu")).replace("ا"+(char)0xfdf2,""+(char)0xfdf2));
                    sb.append("<hr>");
                    sb.append(cursor.getString(cursor.getColumnIndex("mezmun")).replace("ا"+(char)0xfdf2,""+(char)0xfdf2));
                    cursor.moveToNext();
                }
            } else {
                String mezmun = cursor.getString(cursor.getColumnIndex("mezmun"));

                // Only positions 1 and 2 get the replacement; other positions append mezmun
                // unchanged.
                if(spinPosition.equals("1") || spinPosition.equals("2")){
                    sb.append(mezmun.replace("ا"+(char)0xfdf2,""+(char)0xfdf2));
                } else {
                    sb.append(mezmun);
                }
            }
        }
        cursor.close();
        database.close();
        sb.append("</div>");
        sb.append("</body>");
        sb.append("</html>");
        htmlView.loadDataWithBaseURL("file:///android_asset/", sb.toString(), "text/html","UTF-8", "");
    }

    /**
     * Fills the spinner from the tepsir table of quran_v5.db in sort_order order.
     */
    public void loadTerjimeList() {
        SQLiteDatabase dbQA = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Cursor resultSet = dbQA.rawQuery("SELECT * FROM tepsir ORDER BY sort_order ASC", null);
        resultSet.moveToFirst();

        while (!resultSet.isAfterLast()) {
            String name = resultSet.getString(resultSet.getColumnIndex("name"));
            String dbName = resultSet.getString(resultSet.getColumnIndex("db_name"));

            terjimeStr.add(name);
            terjimeDb.add(dbName);
            resultSet.moveToNext();
        }
        resultSet.close();
        dbQA.close();

        ArrayAdapter aa = new ArrayAdapter(this, R.layout.z_spinner_terjime, terjimeStr);
        mySpin.setAdapter(aa);
        aa.notifyDataSetChanged();

        // The stored position is applied before the listener is attached.
        mySpin.setSelection(Integer.parseInt(spinPosition),false);

        mySpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences settings = getSharedPreferences("terjime",MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Saves the chosen database name and index; getTerjime then rereads these keys and
                // renders the new source.
                editor.putString("tepsir", terjimeDb.get(position));
                editor.putString("tepsir_position", position + "");

                editor.commit();

                getTerjime();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void back(View v) {
        finish();
    }

    /**
     * Shrinks only from 14 or more, so even sizes stop at 12: 14 becomes 12, and 12 stays 12. The
     * size is saved before re-rendering.
     */
    public void zoomOut(View view) {
        if (textSize >= 14) {
            textSize -= 2;
        }

        SharedPreferences.Editor editor = getSharedPreferences("terjime", MODE_PRIVATE).edit();
        editor.putInt("terjime_size",textSize);
        editor.apply();

        getTerjime();
    }

    /**
     * Grows only up to 44 or less, so even sizes stop at 46: 44 becomes 46, and 46 stays 46.
     */
    public void zoomIn(View view) {
        if(textSize <= 44) {
            textSize += 2;
        }

        SharedPreferences.Editor editor = getSharedPreferences("terjime", MODE_PRIVATE).edit();
        editor.putInt("terjime_size",textSize);
        editor.apply();

        getTerjime();
    }
}

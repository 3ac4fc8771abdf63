/*
 * Shows one prayer at a time from the dua table of quran_v5.db in the app's external files
 * directory, rendered as HTML in a WebView, and can save or share a JPEG snapshot of the page.
 * loadData fills a spinner with one entry per tur group and then calls readhere, which reads the
 * row whose _id equals duaId and builds the page. The spinner, nextBtn and prevBtn all change the
 * shared duaId and then call readhere again. shareBtn checks the storage permission before
 * getSnapshot writes and shares the image.
 */
package com.quanezo.qurankerim;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Dualar extends AppCompatActivity {
    private Spinner mySpin;
    private WebView web;
    /**
     * Parallel lists indexed by spinner position: entry i of each comes from the same grouped row.
     */
    private ArrayList<Integer> dataId = new ArrayList<>();
    private ArrayList<Integer> dataTid = new ArrayList<>();
    private ArrayList<String> dataTur = new ArrayList<>();
    /**
     * _id of the dua row on screen; every navigation path updates it and then calls readhere.
     */
    private int duaId = 1;
    private String imageName = "dua.jpg";

    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // enableSlowWholeDocumentDraw must run before any WebView is created, so it comes before
        // setContentView inflates htmlView; it lets capturePicture in getSnapshot draw the whole
        // page, not only the visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        setContentView(R.layout.dualar);

        mySpin = findViewById(R.id.mySpinner);
        web = findViewById(R.id.htmlView);

        Config.setLang(this);

        loadData();
    }

    public void loadData() {
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(new File(getExternalFilesDir(null), "quran_v5.db"), null);
        // GROUP BY tur yields one row per distinct tur, and the groups are sorted by tid; the _id
        // and tid read below come from one row of each group.
        Cursor cr = sqLiteDatabase.rawQuery("SELECT * FROM dua GROUP BY tur ORDER BY tid ASC", null);
        cr.moveToFirst();
        while (!cr.isAfterLast()) {

            dataId.add(cr.getInt(cr.getColumnIndex("_id")));
            dataTid.add(cr.getInt(cr.getColumnIndex("tid")));
            dataTur.add(cr.getString(cr.getColumnIndex("tur")));

            cr.moveToNext();
        }
        cr.close();
        sqLiteDatabase.close();

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(Dualar.this, R.layout.z_spinner_text, dataTur);
        mySpin.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        // With the starting duaId of 1 this selects position 0, the first tur group.
        mySpin.setSelection(duaId - 1, false);

        mySpin.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view,
                                                 final int position, long id) {
                // Each selection waits 300 ms, then switches duaId to the _id stored for that
                // position and reloads the page.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        duaId = dataId.get(position);
                        readhere();
                    }
                }, 300);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shows the row for the current duaId right away, without waiting for a spinner event.
        readhere();
    }

    public void readhere() {

        String arText, ugText;
        int font;

        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(new File(getExternalFilesDir(null), "quran_v5.db"), null);
        // duaId is an int, so concatenating it gives a plain numeric literal; LIMIT 1 takes a
        // single row.
        Cursor cr = sqLiteDatabase.rawQuery("SELECT * FROM dua WHERE _id = " + duaId + " LIMIT 1", null);
        cr.moveToFirst();
        arText = cr.getString(cr.getColumnIndex("ar"));
        ugText = cr.getString(cr.getColumnIndex("ug"));
        font = cr.getInt(cr.getColumnIndex("font"));
        cr.close();
        sqLiteDatabase.close();

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web.setWebViewClient(new WebViewClient());

        StringBuilder builder = new StringBuilder();

        builder.append("<!DOCTYPE HTML>");
        builder.append("<html lang='en-US'>");
        builder.append("<head>");
        builder.append("<meta charset='UTF-8'>");
        builder.append("<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;'>");
        builder.append("<title>Quran</title>");
        builder.append("<link rel='stylesheet' href=\"duanew.css\" />");
        builder.append("</head>");
        builder.append("<body>");
        builder.append("<div class=\"something-semantic\">");
        builder.append("<div class=\"something-else-semantic\">");

        // An empty ar column skips the Arabic block and its divider, so only the ug text appears.
        if (!arText.equals("")) {
            builder.append("<div class=\"ayet\">" + arText + "</div>");
            builder.append("<div class=\"dvdr\"></div>");
        }

        // A font value of 1 styles the ug text with the artext class, and any other value uses
        // ugtext; both classes come from duanew.css.
        if (font == 1) {
            builder.append("<div class=\"terjime artext\">" + ugText + "</div>");
        } else {
            builder.append("<div class=\"terjime ugtext\">" + ugText + "</div>");
        }

        builder.append("</div>");
        builder.append("</div>");

        builder.append("<div class=\"footer\"><img src=\"tm1_btm.png\"></div>");

        builder.append("</body>");
        builder.append("</html>");

        // The asset base URL lets the relative duanew.css and tm1_btm.png resolve from the app's
        // assets folder.
        web.loadDataWithBaseURL("file:///android_asset/", builder.toString(), "text/html", "UTF-8", "");
    }

    public void nextBtn(View v) {
        // Clamped at 282: a tap at that id only redraws the same entry.
        if (duaId < 282) {
            duaId++;
        }

        readhere();
    }

    public void prevBtn(View v) {
        // At id 1 the tap redraws the first entry without moving.
        if (duaId > 1) {
            duaId--;
        }

        readhere();
    }


    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Both storage permissions are requested together, but only the write permission is checked.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns the status from before any prompt. The user's answer arrives asynchronously, so the
     * first call returns PERMISSION_DENIED even if the user then grants access.
     */
    public static int verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }

        return permission;
    }

    /**
     * Renders the full WebView content to a JPEG at quality 60, overwriting the same file each
     * time. actionCode 1 shows a toast. Any other value opens a share chooser. Zero-size content,
     * such as a page not yet laid out, writes nothing. Any exception shows an error toast.
     */
    private void getSnapshot(int actionCode) {
        Picture picture = web.capturePicture();

        int width = picture.getWidth();
        int height = picture.getHeight();
        if (width > 0 && height > 0) {

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            picture.draw(new Canvas(bitmap));
            try {
                // The folder sits in the shared external storage root; the mkdirs result is not
                // checked, so a failure shows up when the stream opens and ends in the catch
                // below.
                File fol = new File(Environment.getExternalStorageDirectory(), "quran_kerim");
                if (!fol.exists()) {
                    fol.mkdirs();
                }
                String mPath = Environment.getExternalStorageDirectory().getPath() + "/quran_kerim/" + imageName;
                // try-with-resources closes the stream before the toast or share step uses the
                // file.
                try (FileOutputStream fos = new FileOutputStream(mPath)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos)) {
                        throw new IOException("snapshot not written");
                    }
                }

                if (actionCode == 1) {
                    Toast.makeText(Dualar.this, "ساقلاندى", Toast.LENGTH_LONG).show();
                } else {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // FileProvider turns the path into a content URI under the
                    // Config.FILE_PROVIDER authority; a path outside that provider's configured
                    // roots throws and reaches the catch below.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Dualar.this, Config.FILE_PROVIDER, new File(mPath)));
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }

                // The bitmap is recycled once the file is written, because the JPEG on disk is
                // what gets shared.
                bitmap.recycle();
            } catch (Exception e) {
                bitmap.recycle();
                Toast.makeText(Dualar.this, R.string.xataliq, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void shareBtn(View v) {
        // The user has to tap again after granting.
        if (verifyStoragePermissions(Dualar.this) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(Dualar.this, getString(R.string.capture_per), Toast.LENGTH_SHORT).show();
        } else {
            // Code 2 takes the share-chooser branch of getSnapshot.
            getSnapshot(2);
        }
    }
}

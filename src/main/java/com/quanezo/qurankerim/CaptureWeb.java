/*
 * onCreate enables whole-document drawing, inflates the WebView, applies the saved language and
 * passes the intent's "sure" and "ayet" extras to loadAyet. loadAyet gets the Arabic text,
 * translation and reference from Config and loads them as an HTML page resolved against the app's
 * assets. shareBtn checks storage permission through Dualar and then calls getSnapshot.
 * getSnapshot draws the WebView's captured picture into a bitmap, writes it as a JPEG to external
 * storage and offers it through a share chooser via the FileProvider.
 */
package com.quanezo.qurankerim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows one ayah (extras "sure" and "ayet") with its translation and reference as a page in a
 * WebView; the share button saves a JPEG snapshot of the whole page and shares it.
 */
public class CaptureWeb extends AppCompatActivity {
    private WebView web;
    /**
     * A fixed name, so each snapshot overwrites the previous one in quran_kerim.
     */
    private String imageName = "ayet.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the WebView is inflated, so capturePicture gets the whole page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        setContentView(R.layout.capture_web);
        web = findViewById(R.id.htmlView);

        // Runs before loadAyet so that the ayet string in the reference comes out in the saved
        // language.
        Config.setLang(this);

        Intent getData = getIntent();
        loadAyet(getData.getStringExtra("sure"), getData.getStringExtra("ayet"));
    }

    public void loadAyet(String sure, String ayet) {
        String arText = Config.getAyet(this, sure, ayet);
        String terjime = Config.getTerjime(this, sure, ayet);
        String reference = Config.ShareAyet(this, sure, ayet);
        // ShareAyet ends with the "(<sure> <n>-<ayet>)" line.
        reference = reference.substring(reference.lastIndexOf("\n\n") + 2);

        // The translation and reference divs both take their dir attribute from the terjime_dir
        // preference.
        String textDir = getSharedPreferences("terjime", Context.MODE_PRIVATE).getString("terjime_dir", null);

        // A plain WebViewClient keeps any navigation inside this WebView instead of handing it to
        // a browser.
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
        builder.append("<div class=\"ayet\">" + arText + "</div>");
        builder.append("<div class=\"dvdr\"></div>");
        builder.append("<div class=\"terjime ugtext\" dir=\"" + textDir + "\">" + terjime + "</div>");
        builder.append("<div class=\"terjime\" dir=\"" + textDir + "\">" + reference + "</div>");
        builder.append("</div>");
        builder.append("</div>");
        builder.append("<div class=\"footer\"><img src=\"tm1_btm.png\"></div>");
        builder.append("</body>");
        builder.append("</html>");

        // With the asset base URL, duanew.css and tm1_btm.png load from the app's assets folder.
        web.loadDataWithBaseURL("file:///android_asset/", builder.toString(), "text/html", "UTF-8", "");
    }

    // Renders the whole page to quran_kerim/ayet.jpg (JPEG, quality 60) and opens a share chooser;
    // a failure shows an error toast.
    private void getSnapshot() {
        // Records the whole document, not just the visible part, because
        // enableSlowWholeDocumentDraw ran before inflation.
        Picture picture = web.capturePicture();

        int width = picture.getWidth();
        int height = picture.getHeight();
        // A picture with zero width or height, for example before layout, produces no file, no
        // chooser and no toast.
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            picture.draw(new Canvas(bitmap));
            try {
                File fol = new File(Environment.getExternalStorageDirectory(), "quran_kerim");
                if (!fol.exists()) {
                    fol.mkdirs();
                }
                // Built from the same external storage root as fol, so the file lands in the
                // folder just created.
                String mPath = Environment.getExternalStorageDirectory().getPath() + "/quran_kerim/" + imageName;
                try (FileOutputStream fos = new FileOutputStream(mPath)) {
                    // A false result from compress becomes an exception so that it reaches the
                    // catch and shows the error toast.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos)) {
                        throw new IOException("snapshot not written");
                    }
                }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // getUriForFile throws if the provider's configured paths do not cover this file;
                // that also ends in the error toast.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, Config.FILE_PROVIDER, new File(mPath)));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.hembehirlesh)));

                // The bitmap is recycled on both the success and the failure path, after the file
                // already holds the image.
                bitmap.recycle();
            } catch (Exception e) {
                bitmap.recycle();
                Toast.makeText(this, R.string.xataliq, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void shareBtn(View v) {
        // On a denied result the capture_per toast is shown and nothing is written; any other
        // result goes on to the snapshot.
        if (Dualar.verifyStoragePermissions(this) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, getString(R.string.capture_per), Toast.LENGTH_SHORT).show();
        } else {
            getSnapshot();
        }
    }

    public void back(View v) {
        finish();
    }
}

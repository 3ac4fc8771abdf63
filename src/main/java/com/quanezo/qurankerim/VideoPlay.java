/*
 * Loads one fixed remote page in a WebView with JavaScript on and caching off, and shows Config's
 * loading indicator while each page loads. webUrl starts as that page's address, so sharing works
 * before the first load finishes. When a page finishes, webUrl is replaced with the view's current
 * URL, and the share button sends that address followed by the site host.
 */
package com.quanezo.qurankerim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class VideoPlay extends AppCompatActivity {
    private WebView WB;
    String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);

        Config.setLang(this);

        WB = findViewById(R.id.webView);
        WB.setVerticalScrollBarEnabled(false);
        WB.setHorizontalScrollBarEnabled(false);

        WB.getSettings().setJavaScriptEnabled(true);
        WB.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WB.clearHistory();
        // Set before loading, so share has a real address even while the first page is still
        // loading.
        webUrl = "https://www.sample-site.example/app_pages/video.php";
        WB.loadUrl(webUrl);

        WB.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Config.showLoading(VideoPlay.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Config.hideLoading();
                // Tracks links the user opens inside the page, so the page being viewed is the one
                // shared.
                webUrl = view.getUrl();
            }

        });

        WB.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WB.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    }//onCreate

    public void back(View v){
        finish();
    }//back

    public void share(View v){
        // The shared text is the current page URL, a newline, then the site host.
        String shareLink = webUrl + "\n" +  "www.sample-site.example";
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.hembehirlesh)));
    }//share

}//video

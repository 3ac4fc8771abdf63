/*
 * Shows a web page in a WebView for the language stored in the quranapp preferences, with
 * JavaScript on and the cache bypassed, and keeps webUrl pointing at the last page that finished
 * loading. share sends that address plus a fixed site line as plain text through the system
 * chooser; back closes the screen.
 */
package com.quanezo.qurankerim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class XetimQuran extends AppCompatActivity {

    private WebView WB;
    String webUrl;//WebView-da çıxan səhifənin URL-nu saxlamaq üçün
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xetim_quran);

        Config.setLang(this);
        SharedPreferences prefs = this.getSharedPreferences("quranapp", Context.MODE_PRIVATE);

        // Read after Config.setLang has run; null when no lang value is stored.
        final String lang = prefs.getString("lang", null);
        WB=findViewById(R.id.webView);
        this.WB.setVerticalScrollBarEnabled(false);
        this.WB.setHorizontalScrollBarEnabled(false);
        this.WB.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network instead of using cached copies.
        this.WB.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.WB.clearHistory();
        webUrl = "https://app-site.example/xetim/?lang=" + lang;
        this.WB.loadUrl(webUrl);

        this.WB.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // webUrl changes only when a page finishes. Until the first page does, it holds
                // the address being loaded.
                webUrl=view.getUrl();//Səhifənin URL-nu əldə edirik
            }
        });
        WB.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Renders the WebView into a hardware layer, alongside the high render priority set just
        // above.
        WB.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }


    public void back(View v)
    {
        this.finish();
    }

    public void share(View v)//Sosial şəbəkələr vasitəsilə paylaşmaq üçün
    {
        // ACTION_SEND with type text/plain lets any app that accepts plain text receive the link;
        // the chooser is titled from the hembehirlesh string.
        String text=webUrl + "\nwww.app-site.example";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.hembehirlesh)));
    }

}

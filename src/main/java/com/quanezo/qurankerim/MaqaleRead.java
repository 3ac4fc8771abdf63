package com.quanezo.qurankerim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the articles page in a WebView and keeps the last loaded URL so it can be shared.
 */
public class MaqaleRead extends AppCompatActivity {
	
	// WebView
	private WebView WB;
	
	// data
	String webUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maqale_read);
		
		Config.setLang(this);
		
		// WebView
		WB = findViewById(R.id.webView);
		WB.setVerticalScrollBarEnabled(false);
		WB.setHorizontalScrollBarEnabled(false);
		WB.getSettings().setJavaScriptEnabled(true);
		// No cache is used, so the article list is always fetched fresh.
		WB.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WB.clearHistory();
		webUrl = "https://www.app-site.example/app_pages/articles.php";
		WB.loadUrl(webUrl);
		
		// webView
		WB.setWebViewClient(new WebViewClient() {
			/** onPageStarted */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every page load shows the loading indicator, and the matching onPageFinished
				// hides it.
				Config.showLoading(MaqaleRead.this);
			}
			
			/** onPageFinished */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				Config.hideLoading();
				// Holds the URL of the last page that finished loading, so sharing sends the page
				// the user navigated to rather than the start page. Until the first page finishes
				// it holds the start page.
				webUrl = view.getUrl();
			}
		});
		
		// WebView Hizlandirma
		WB.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		WB.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}
	
	// back
	public void back(View view) {
		finish();
	}
	
	// Share
	public void share(View view) {
		// The shared text is the current page URL followed by the site address on a new line.
		String link = webUrl + "\nwww.app-site.example";
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
		sharingIntent.setType("text/plain");
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.hembehirlesh)));
	}
}

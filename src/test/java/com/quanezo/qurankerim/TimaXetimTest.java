/*
 * Tests of two web pages, Tima and XetimQuran, each of which loads an address into webView and
 * offers a share button. assertShares plays a page load through the view's WebViewClient, then
 * clicks the share button by its label. The started activity is a chooser, so the check reads the
 * wrapped EXTRA_INTENT, whose text must be the address, a newline and the site name. The language
 * is set to "ug" before each test, and XetimQuran carries it into its address.
 */
package com.quanezo.qurankerim;

import static com.quanezo.qurankerim.TestSupport.context;
import static com.quanezo.qurankerim.TilawetTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimaXetimTest {
    @Before
    public void language() {
        // "lang" in the "quranapp" preferences is what ends up as lang=ug in the XetimQuran
        // address.
        context().getSharedPreferences("quranapp", 0).edit().putString("lang", "ug").commit();
    }

    @Test
    public void timaPageWithLoadingAndShare() {
        Tima tima = Robolectric.buildActivity(Tima.class).setup().get();
        assertShares(tima, "https://www.sample-site.example/app_pages/timilar.php", "www.sample-site.example");
        // The loading dialog shown at onPageStarted must be hidden again by onPageFinished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading indicator is gone
    }

    @Test
    public void xetimPageInTheLanguageAndShare() {
        XetimQuran xetim = Robolectric.buildActivity(XetimQuran.class).setup().get();
        assertShares(xetim, "https://app-site.example/xetim/?lang=ug", "www.app-site.example");
    }

    private static void assertShares(Activity page, String url, String site) {
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient(); // the page loads
        // The shadow WebView loads nothing by itself, so the start and finish callbacks are called
        // by hand, in the order a real load fires them.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        click(page, R.string.hembehirlesh);
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url + "\n" + site, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

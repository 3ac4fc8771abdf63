/*
 * Robolectric tests of the Tepsir screen that Main opens from the ayah menu. Before each test a
 * first launch is set up, then the tafsir archive is downloaded with DownloadFileAsync, and its
 * completion callback unzips it with Decompress. Each test opens Tepsir through TerjimeTest.open
 * with the surah and ayah as string extras. It reads the HTML last handed to the WebView through
 * TerjimeTest.shown and drives the spinner and zoom buttons. The "terjime" preferences file
 * carries the chosen tafsir and the font size from one screen to the next.
 */
package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanezo.Utils.Decompress;
import com.quanezo.Utils.DownloadFileAsync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 7: the tafsir screen Main opens from the ayah menu once the tafsirs are in place. */
@RunWith(RobolectricTestRunner.class)
public class TepsirTest {

    /** The tafsirs fetched and unzipped into tepsirler/ as Main's tafsir download does. */
    @Before
    public void tafsirsInPlace() {
        TestSupport.installed();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File folder = new File(host.getExternalFilesDir(null), "tepsirler");
        File zip = new File(host.getExternalFilesDir(null), "tepsirler.zip");
        // Only tugidiParam does any work: the archive is unzipped after the download reports its
        // end, not while the file is still being written, and iptalParam ignores the result.
        new DownloadFileAsync(host, new DownloadFileAsync.BikarQilish() {
            public void iptalParam(Boolean b) {
            }

            public void tugidiParam(Boolean b) {
                new Decompress(host).unzip("tepsirler.zip", null, true, false, false);
            }
        }).execute("https://www.app-host.example/quran/tepsirler.zip", "tepsirler.zip");
        // The test waits for exactly ten entries and for the zip to be gone, because the folder
        // fills while unzipping is still under way; idleUntil fails the setup after 60 seconds.
        TestSupport.idleUntil(() -> folder.list() != null && folder.list().length == 10 && !zip.exists());
    }

    @Test
    public void showsTheChosenTafsirAndZooms() {
        // Surah 2, ayah 255 opens with the first tafsir, tepsir_uyghur, at the default 14px, under
        // a header line for the ayah and an hr separator.
        Tepsir screen = TerjimeTest.open(Tepsir.class, "2", "255");
        assertEquals("البقرة 255 - ayah", ((TextView) screen.findViewById(R.id.infoText)).getText().toString());
        assertTrue(TerjimeTest.shown(screen).contains("font-size: 14px\">البقرة 2:255<hr>tepsir_uyghur 2:255<"));

        ((Spinner) screen.findViewById(R.id.mySpinner)).setSelection(2);
        // The spinner selection is handled on a later looper turn, so the test waits for the HTML
        // to change. Position 2 must map to tepsir_katheer, and its name is then stored under
        // "tepsir".
        TestSupport.idleUntil(() -> TerjimeTest.shown(screen).contains(">tepsir_katheer 2:255<"));
        assertEquals("tepsir_katheer", screen.getSharedPreferences("terjime", Context.MODE_PRIVATE).getString("tepsir", null));
        // Each zoom step adds 2px: 14 becomes 16.
        TerjimeTest.click(screen, R.string.label_zoom_in);
        assertTrue(TerjimeTest.shown(screen).contains("font-size: 16px\">tepsir_katheer 2:255<"));
    }

    @Test
    public void showsOnlyTheRowsOfTheAyah() {
        String shown = TerjimeTest.shown(TerjimeTest.open(Tepsir.class, "2", "1"));
        assertTrue(shown.contains("px\">البقرة 2:1<hr>tepsir_uyghur 2:1<"));
        // Ayah 2:1 must not bring in the rows for 2:10 to 2:19, which a prefix match on "2:1"
        // would.
        assertFalse(shown.contains("2:10"));
    }

    @Test
    public void zoomStopsAtItsEnds() {
        // Starting at 44, two zoom-ins end at 46, not 48, so 46 is the upper limit; starting at
        // 14, two zoom-outs end at 12, not 10, so 12 is the lower limit.
        size(44);
        Tepsir big = TerjimeTest.open(Tepsir.class, "1", "1");
        TerjimeTest.click(big, R.string.label_zoom_in);
        TerjimeTest.click(big, R.string.label_zoom_in);
        assertTrue(TerjimeTest.shown(big).contains("font-size: 46px"));
        size(14);
        Tepsir small = TerjimeTest.open(Tepsir.class, "1", "1");
        TerjimeTest.click(small, R.string.label_zoom_out);
        TerjimeTest.click(small, R.string.label_zoom_out);
        assertTrue(TerjimeTest.shown(small).contains("font-size: 12px"));
    }

    private static void size(int size) {
        // commit writes synchronously, so the size is in place before the next screen reads it in
        // onCreate.
        TestSupport.context().getSharedPreferences("terjime", Context.MODE_PRIVATE).edit().putInt("terjime_size", size).commit();
    }
}

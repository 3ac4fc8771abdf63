/*
 * Robolectric tests of the e-card flow. The grid loads 4 cards, and clicking one starts SendEcard,
 * which is then built from that same intent. The message dialog reloads the card URL with text and
 * name query parameters. Sharing first asks for storage permission, then writes resim.jpg from
 * PictureWebView's blank picture and shares it through a content URI. loaded reads the last URL
 * the shadow WebView was asked to load, and message fills and closes the dialog.
 */
package com.quanezo.qurankerim;

import static com.quanezo.qurankerim.TestSupport.context;
import static com.quanezo.qurankerim.TestSupport.idleUntil;
import static com.quanezo.qurankerim.TilawetTest.click;
import static com.quanezo.qurankerim.TilawetTest.count;
import static com.quanezo.qurankerim.TilawetTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Picture;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcardTest.PictureWebView.class)
public class EcardTest {
    /**
     * The card URL the first card leads to. Every expected URL is built from it.
     */
    private static final String CARD = "https://www.app-host.example/ecard/1.php";

    /** Robolectric's WebView draws nothing: its picture is a blank 200x100 page. */
    @Implements(WebView.class)
    public static class PictureWebView extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            picture.beginRecording(200, 100);
            picture.endRecording();
            return picture;
        }
    }

    @Test
    public void cardFromTheGridGetsAMessageAndIsShared() throws Exception {
        TestSupport.installed();
        EcardActivity grid = Robolectric.buildActivity(EcardActivity.class).setup().get();
        RecyclerView cards = grid.findViewById(R.id.recyclerView);
        // Waits until the grid has loaded its 4 cards before clicking the first one.
        idleUntil(() -> count(cards) == 4);
        row(cards, 0).performClick();
        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(SendEcard.class.getName(), opened.getComponent().getClassName());

        // Building from the intent the grid started means the card URL comes from that grid row.
        SendEcard card = Robolectric.buildActivity(SendEcard.class, opened).setup().get();
        assertEquals(CARD, loaded(card));
        message(card, "Salam", "Ali", R.id.changeBtn);
        // Text comes before name in the query, for example "?text=Salam&name=Ali".
        assertEquals(CARD + "?text=Salam&name=Ali", loaded(card));

        click(card, R.string.hembehirlesh); // asks for storage first
        assertEquals(context().getString(R.string.capture_per), ShadowToast.getTextOfLatestToast());
        shadowOf(card.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage root changes per test, so FileProvider's cache is cleared before the URI is
        // built.
        DualarTest.freshProvider();
        click(card, R.string.hembehirlesh);
        Intent send = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File jpeg = new File(Environment.getExternalStorageDirectory(), "quran_kerim/resim.jpg");
        assertEquals("image/jpeg", send.getType());
        assertTrue(jpeg.length() > 0);
        assertEquals(jpeg.length(), DualarTest.readable(card, send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void messageDialogSendsWhatIsFilledIn() {
        // The "quranapp" lang preference is set to "ug" before this screen is built without the
        // grid.
        context().getSharedPreferences("quranapp", 0).edit().putString("lang", "ug").commit();
        SendEcard card = Robolectric.buildActivity(SendEcard.class, new Intent().putExtra("url", CARD)).setup().get();
        // An empty field is left out of the query: an empty text gives just "?name=Ali", and an
        // empty name gives just "?text=Salam".
        message(card, "", "Ali", R.id.changeBtn);
        assertEquals(CARD + "?name=Ali", loaded(card));
        message(card, "Salam", "", R.id.changeBtn);
        assertEquals(CARD + "?text=Salam", loaded(card));
        // Cancel closes the dialog but keeps the URL loaded before it.
        message(card, "Other", "Ali", R.id.cancelBtn);
        assertEquals(CARD + "?text=Salam", loaded(card));
        // Reload loads the bare card URL and drops the message parameters.
        click(card, R.string.label_reload);
        assertEquals(CARD, loaded(card));
    }

    /**
     * Opens the dialog with the write-message label, fills both inputs, and clicks button. Either
     * button must close the dialog.
     */
    private static void message(SendEcard card, String text, String name, int button) {
        click(card, R.string.label_write_message);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.msg_input)).setText(text);
        ((EditText) dialog.findViewById(R.id.name_input)).setText(name);
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String loaded(SendEcard card) {
        return shadowOf((WebView) card.findViewById(R.id.htmlView)).getLastLoadedUrl();
    }
}

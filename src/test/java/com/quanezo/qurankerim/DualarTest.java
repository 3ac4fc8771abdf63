package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

/** Job 12: duas by type, stepped with next/prev, shared as a snapshot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DualarTest.PictureWebView.class)
public class DualarTest {

    /** Robolectric's WebView draws nothing: this one hands a small picture to capturePicture(). */
    @Implements(WebView.class)
    public static class PictureWebView extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            picture.beginRecording(40, 30).drawColor(Color.WHITE);
            picture.endRecording();
            return picture;
        }
    }

    static Dualar open() {
        TestSupport.installed();
        Dualar duas = Robolectric.buildActivity(Dualar.class).setup().get();
        settle();
        return duas;
    }

    /** The spinner's choice is shown 300 ms later. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static boolean shows(Dualar duas, int id) {
        return TerjimeTest.shown(duas).contains(">ug dua " + id + "<");
    }

    @Test
    public void showsDuasByTypeStepsAndSharesASnapshot() {
        Dualar duas = open();
        assertTrue(shows(duas, 1));
        ((Spinner) duas.findViewById(R.id.mySpinner)).setSelection(2);
        settle();
        assertTrue(shows(duas, 95));
        TerjimeTest.click(duas, R.string.label_next);
        assertTrue(shows(duas, 96));
        TerjimeTest.click(duas, R.string.label_prev);
        assertTrue(shows(duas, 95));

        TerjimeTest.click(duas, R.string.hembehirlesh);
        assertEquals(duas.getString(R.string.capture_per), ShadowToast.getTextOfLatestToast());
        shadowOf(duas.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TerjimeTest.click(duas, R.string.hembehirlesh);
        Intent chooser = shadowOf(duas).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        File image = new File(Environment.getExternalStorageDirectory(), "quran_kerim/dua.jpg");
        assertEquals(image.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(image.length() > 0);
    }

    @Test
    public void stepsStopAtTheFirstAndLastDua() {
        Dualar duas = open();
        TerjimeTest.click(duas, R.string.label_prev);
        assertTrue(shows(duas, 1));
        ((Spinner) duas.findViewById(R.id.mySpinner)).setSelection(5);
        settle();
        for (int step = 236; step <= 282; step++) {
            TerjimeTest.click(duas, R.string.label_next);
        }
        assertTrue(shows(duas, 282));
    }
}

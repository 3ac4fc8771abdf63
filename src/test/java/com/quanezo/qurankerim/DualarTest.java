/*
 * Robolectric tests of the Dualar screen. open builds the screen after installing the data, and
 * settle lets the spinner's delayed choice show. shows looks for ">ug dua N<" in what
 * TerjimeTest.shown returns for the screen. Sharing writes dua.jpg from PictureWebView's picture
 * and must first fail without storage permission. freshProvider and readable are also used by the
 * other capture tests to check that the shared content URI opens to the written file.
 */
package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.quanezo.adapters.DuaAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
        // 400 ms is more than the 300 ms delay, so the chosen type is shown once this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static boolean shows(Dualar duas, int id) {
        return TerjimeTest.shown(duas).contains(">ug dua " + id + "<");
    }

    @Test
    public void showsDuasByTypeStepsAndSharesASnapshot() throws Exception {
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
        // Without storage permission, sharing only shows the capture_per toast.
        assertEquals(duas.getString(R.string.capture_per), ShadowToast.getTextOfLatestToast());
        shadowOf(duas.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        freshProvider();
        TerjimeTest.click(duas, R.string.hembehirlesh);
        Intent chooser = shadowOf(duas).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        File image = new File(Environment.getExternalStorageDirectory(), "quran_kerim/dua.jpg");
        assertTrue(image.length() > 0);
        assertEquals(image.length(), readable(duas, share.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    /** FileProvider keeps the storage root it saw first, and each test has a storage of its own. */
    static void freshProvider() {
        // sCache is FileProvider's private static cache, reached by reflection. Clearing it makes
        // the next lookup read this test's storage root.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The size of a shared stream as an app it is sent to reads it: a content URI (file:// ones throw from target 24). */
    static long readable(Activity sender, Uri stream) throws Exception {
        // Only content URIs are accepted. openFileDescriptor fails if the provider cannot serve
        // the URI, and getStatSize gives the byte count to compare.
        assertEquals("content", stream.getScheme());
        return sender.getContentResolver().openFileDescriptor(stream, "r").getStatSize();
    }

    @Test
    public void steppingLeavesTheDatabaseClosed() {
        Dualar duas = open();
        // sActiveDatabases is SQLiteDatabase's private static map of databases that are still
        // open. If it holds no new keys after stepping, each step closed what it opened.
        Map<SQLiteDatabase, Object> open = ReflectionHelpers.getStaticField(SQLiteDatabase.class, "sActiveDatabases");
        Set<SQLiteDatabase> before = new HashSet<>(open.keySet());
        TerjimeTest.click(duas, R.string.label_next);
        TerjimeTest.click(duas, R.string.label_prev);
        assertTrue(before.containsAll(open.keySet()));
    }

    @Test
    public void duaPagerDropsThePagesItLeaves() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        // Only the host is passed; every other argument is null. Jumping to item 5 without smooth
        // scroll must leave 3 children, the page and one neighbour on each side.
        pager.setAdapter(new DuaAdapter(null, null, null, null, null, null, host));
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(5, false);
        assertEquals(3, pager.getChildCount());
    }

    @Test
    public void stepsStopAtTheFirstAndLastDua() {
        Dualar duas = open();
        // Prev on the first dua must leave it in place.
        TerjimeTest.click(duas, R.string.label_prev);
        assertTrue(shows(duas, 1));
        ((Spinner) duas.findViewById(R.id.mySpinner)).setSelection(5);
        settle();
        // The loop runs from 236 to 282, which is 47 clicks of next. Ending on 282 shows that
        // clicks past the last dua of type 5 leave it shown.
        for (int step = 236; step <= 282; step++) {
            TerjimeTest.click(duas, R.string.label_next);
        }
        assertTrue(shows(duas, 282));
    }
}

package com.quanezo.qurankerim;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Shared steps of the app's tests: running the main looper, and the state a first launch leaves. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (background threads and the server go on meanwhile). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A launch as the program makes it, with the Medine page set chosen and the intro seen:
     * Splash seeds the preferences, copies the databases, downloads and unzips the page set
     * from the server stand-in.
     */
    public static void installed() {
        context().getSharedPreferences("quranapp", Context.MODE_PRIVATE).edit()
                .putString("quran_page", "page_medine").putString("showintro", "no").commit();
        Robolectric.buildActivity(Splash.class).setup();
        File pages = new File(context().getExternalFilesDir(null), "page_medine");
        File zip = new File(context().getExternalFilesDir(null), "page_medine.zip");
        // Decompress deletes the zip once every entry is out
        idleUntil(() -> pages.list() != null && pages.list().length > 604 && !zip.exists());
    }
}

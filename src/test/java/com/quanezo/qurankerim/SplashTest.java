/*
 * Robolectric tests of the launch screen. The first launch seeds preferences, copies every bundled
 * database, asks for a mushaf and downloads its pages with a progress dialog before opening Intro.
 * A later launch goes on to Main after a short delay, unless the page folder is missing files, in
 * which case it downloads again first. Further tests cover keeping the picker and download across
 * a stop and restart, and refusing submit without a choice or a network.
 */
package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Fields are set up per test instance from the application context, so each test reads the
     * same external folder and "quranapp" preferences.
     */
    private final Context app = TestSupport.context();
    private final File files = app.getExternalFilesDir(null);
    private final SharedPreferences prefs = app.getSharedPreferences("quranapp", Context.MODE_PRIVATE);

    /**
     * Uses the package's launcher Intent so Splash starts as it would from the home screen.
     */
    private static ShadowActivity launch() {
        Intent launcher = TestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.context().getPackageName());
        return shadowOf(Robolectric.buildActivity(Splash.class, launcher).setup().get());
    }

    private static String opened(ShadowActivity splash) {
        // Activities are started after background work, so this polls until a start is recorded
        // and then returns its class name.
        TestSupport.idleUntil(() -> splash.peekNextStartedActivity() != null);
        return splash.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchSeedsCopiesDownloadsChosenMushafAndOpensIntro() throws Exception {
        ShadowActivity splash = launch();
        assertEquals("yes", prefs.getString("showintro", null));
        assertEquals("ug", prefs.getString("lang", null));
        assertEquals("no", app.getSharedPreferences("user", 0).getString("logged", null));
        assertEquals("ug_salih", app.getSharedPreferences("terjime", 0).getString("terjime", null));
        // Every file under the assets "databases" folder must exist in external storage with a
        // non-zero length.
        for (String db : app.getAssets().list("databases")) {
            assertTrue(db, new File(files, db).length() > 0);
        }

        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.medineBtn).performClick();
        picker.findViewById(R.id.submitBtn).performClick();
        assertFalse(picker.isShowing());
        assertEquals("page_medine", prefs.getString("quran_page", null));
        // Submitting closes the picker and shows a progress dialog, which must reach 100 once
        // Intro is opened.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        assertEquals(Intro.class.getName(), opened(splash));
        assertEquals(100, progress.getProgress());
        // The folder must hold more than 604 files once the download finishes, and the downloaded
        // zip must be removed.
        assertTrue(new File(files, "page_medine").list().length > 604);
        assertFalse(new File(files, "page_medine.zip").exists());
    }

    @Test
    public void laterLaunchGoesStraightOnOrDownloadsAShortFolderAgain() {
        TestSupport.installed();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowActivity full = launch();
        // With every page present, Splash starts Main after a delay, so one second of posts is
        // run; exactly one activity must be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Main.class.getName(), full.getNextStartedActivity().getComponent().getClassName());
        assertNull(full.getNextStartedActivity());

        File page = new File(files, "page_medine/p604.png");
        // Deleting the last two page files makes the folder short, so the next launch shows its
        // download dialog and restores p604.png before opening Main.
        assertTrue(page.delete() && new File(files, "page_medine/p603.png").delete());
        ShadowActivity shortFolder = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Main.class.getName(), opened(shortFolder));
        assertTrue(page.exists());
    }

    @Test
    public void leavingAndComingBackKeepsThePickerAndTheDownload() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // A stop and restart before any choice must keep the same picker showing, and one during
        // the download must still end in Intro.
        splash.pause().stop().restart().start().resume();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.medineBtn).performClick();
        picker.findViewById(R.id.submitBtn).performClick();
        splash.pause().stop().restart().start().resume();
        assertEquals(Intro.class.getName(), opened(shadowOf(splash.get())));
    }

    @Test
    public void submitNeedsAChoiceAndAConnection() {
        launch();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Submitting with nothing picked shows the please_select_mushaf toast.
        picker.findViewById(R.id.submitBtn).performClick();
        assertEquals(app.getString(R.string.please_select_mushaf), ShadowToast.getTextOfLatestToast());

        // With no active network, a picked mushaf is refused with the torgha_ulanmighan toast, the
        // picker stays open and no quran_page is saved.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        picker.findViewById(R.id.diyanetBtn).performClick();
        picker.findViewById(R.id.submitBtn).performClick();
        assertEquals(app.getString(R.string.torgha_ulanmighan), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        assertNull(prefs.getString("quran_page", null));
    }
}

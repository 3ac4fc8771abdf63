/*
 * Robolectric tests that unzip an archive in an activity's external files folder through
 * Decompress and check the outcome. Files are expected in a folder named after the zip, and an
 * entry whose path climbs out of that folder must not be written. Directory entries must become
 * folders, and the unzip dialog must be gone both after success and when the zip is missing. The
 * tests wait for the zip to be deleted as the sign that unzipping has ended.
 */
package com.quanezo.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.quanezo.qurankerim.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DecompressTest {
    @Test
    public void unzipSkipsAnEntryOutsideItsFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File files = activity.getExternalFilesDir(null);
        File zip = new File(files, "tepsirler.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("tepsir_uyghur.db"));
            out.write("inside".getBytes());
            // Written relative to the tepsirler folder, this entry would land at files/outside.db;
            // the test expects it to be skipped while the other entry is still extracted.
            out.putNextEntry(new ZipEntry("../outside.db"));
            out.write("outside".getBytes());
        }
        new Decompress(activity).unzip("tepsirler.zip", null, true, false, false);
        // Taken straight after the call as the dialog Decompress shows, so the test can later
        // check that it was dismissed.
        Dialog unzipping = ShadowDialog.getLatestDialog();
        // Relies on Decompress deleting the archive after it unzips.
        TestSupport.idleUntil(() -> !zip.exists());

        assertEquals("inside", new String(Files.readAllBytes(new File(files, "tepsirler/tepsir_uyghur.db").toPath())));
        assertFalse(new File(files, "outside.db").exists());
        assertFalse(unzipping.isShowing());
    }

    @Test
    public void unzipMakesSubfoldersAndDropsItsSpinnerOnAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File files = activity.getExternalFilesDir(null);
        File zip = new File(files, "tepsirler.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry with a trailing slash comes before its file, to check that the sub
            // folder is created.
            out.putNextEntry(new ZipEntry("sub/"));
            out.putNextEntry(new ZipEntry("sub/tepsir_uyghur.db"));
            out.write("inside".getBytes());
        }
        new Decompress(activity).unzip("tepsirler.zip", null, true, false, false);
        TestSupport.idleUntil(() -> !zip.exists());
        assertEquals("inside", new String(Files.readAllBytes(new File(files, "tepsirler/sub/tepsir_uyghur.db").toPath())));

        // the zip is gone now
        new Decompress(activity).unzip("tepsirler.zip", null, true, false, false);
        // This call targets a zip that no longer exists; the test only requires that its dialog
        // stops showing.
        Dialog unzipping = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !unzipping.isShowing());
    }
}

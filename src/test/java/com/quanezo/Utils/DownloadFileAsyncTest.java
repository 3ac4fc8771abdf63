/*
 * Robolectric tests of DownloadFileAsync's two callbacks, where tugidiParam reports the outcome
 * and iptalParam reports the cancel button. One test downloads a missing file and expects false.
 * The other holds the task inside getExternalFilesDir until the progress dialog's negative button
 * is pressed. It then expects the task cancelled, no finished callback, the dialog gone and no
 * file left.
 */
package com.quanezo.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.quanezo.qurankerim.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileAsyncTest {
    private DownloadFileAsync download;
    /**
     * volatile because the holding context reads cancelled on the task's worker thread while the
     * test thread writes and checks these flags.
     */
    private volatile boolean cancelled, finished;
    /**
     * Boxed, so null means no result has arrived yet and idleUntil waits for any value.
     */
    private volatile Boolean saved;

    @Test
    public void aFailedDownloadIsNotReportedAsFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DownloadFileAsync(activity, new DownloadFileAsync.BikarQilish() {
            @Override
            public void iptalParam(Boolean b) {
            }

            @Override
            public void tugidiParam(Boolean b) {
                saved = b;
            }
        }).execute("https://www.app-host.example/quran/missing.zip", "missing.zip");
        TestSupport.idleUntil(() -> saved != null);
        // A failed download must report false, not true.
        assertFalse(saved);
    }

    @Test
    public void cancelButtonStopsTheDownloadAndDropsTheFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // holds the download, once connected, until the cancel button has been pressed
        Context held = new ContextWrapper(activity) {
            @Override
            public File getExternalFilesDir(String type) {
                // Parks in 1 ms steps until the cancel flag is set. The 10 000 000 000 ns limit is
                // 10 s, so a callback that never comes cannot hang the test.
                for (long end = System.nanoTime() + 10_000_000_000L; !cancelled && System.nanoTime() < end; ) {
                    LockSupport.parkNanos(1_000_000);
                }
                return super.getExternalFilesDir(type);
            }
        };
        // wired as Main wires it: the cancel button's callback cancels the task
        download = new DownloadFileAsync(held, new DownloadFileAsync.BikarQilish() {
            @Override
            public void iptalParam(Boolean b) {
                cancelled = b;
                // The download field is assigned before execute, so it is set by the time the
                // button fires this callback.
                download.cancel(true);
            }

            @Override
            public void tugidiParam(Boolean b) {
                finished = true;
            }
        });
        // Enabled before execute so that the progress dialog has a negative button to press.
        download.cancelButton(true);
        download.execute("https://www.app-host.example/quran/tepsirler.zip", "tepsirler.zip");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(() -> download.getStatus() == AsyncTask.Status.FINISHED);

        assertTrue(cancelled);
        assertFalse(finished);
        assertFalse(dialog.isShowing());
        // The partly downloaded file must have been deleted.
        assertFalse(new File(activity.getExternalFilesDir(null), "tepsirler.zip").exists());
    }
}

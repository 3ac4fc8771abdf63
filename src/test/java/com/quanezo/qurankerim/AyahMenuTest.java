/*
 * Robolectric tests of the long-press menu on an ayah in Main. The menu helper long-presses the
 * tagged ayah button, clicks one item in the dialog that appears, and lets the work it posted run.
 * The test then checks the effect: the clipboard, a share chooser, rows in local.db, a started
 * screen, downloaded files, or where the highlight sits. The shared application shadow records
 * started activities, and menu clears that record first so opened sees only the intent from its
 * own click. For the tepsir and audio items, the first press offers a download, and only a press
 * after the files exist opens the content.
 */
package com.quanezo.qurankerim;

import static com.quanezo.qurankerim.MainTest.answer;
import static com.quanezo.qurankerim.MainTest.later;
import static com.quanezo.qurankerim.MainTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AyahMenuTest {
    /**
     * Records the activities the app starts and the permissions it is granted, for every test in
     * this class.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private Main main;

    /** Long-presses the button over the ayah ("sure-ayah") and clicks the menu item. */
    private void menu(String ayah, int item) {
        // Without this, an activity started by an earlier menu item could be read as the one this
        // item started.
        app.clearNextStartedActivities();
        // Ayah buttons are tagged "sure-ayah", so "1-2" is sure 1, ayah 2. findViewWithTag returns
        // the first match, which is the ayah's first button.
        main.findViewById(R.id.viewpager).findViewWithTag(ayah).performLongClick();
        // The long press shows the menu as a dialog. The assertion fails if the latest dialog is
        // not showing.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(item).performClick();
        // MainTest.later gives the click's posted work a chance to run before the caller asserts.
        later(0);
    }

    /**
     * Expects the next started activity to be screen, with sure "1" and ayet "2" as string extras,
     * which is ayah 1-2 as every caller uses it. If nothing was started, the intent is null and
     * the call throws.
     */
    private void opened(Class<?> screen) {
        Intent intent = app.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("sure"));
        assertEquals("2", intent.getStringExtra("ayet"));
    }

    /**
     * Opens local.db by name on every call and counts the rows of table that match where. A null
     * where counts every row. The handle is closed before returning.
     */
    private long rows(String table, String where) {
        SQLiteDatabase db = main.openOrCreateDatabase("local.db", 0, null);
        long n = DatabaseUtils.queryNumEntries(db, table, where);
        db.close();
        return n;
    }

    /** The highlight stands where the ayah's first button is. */
    private void highlighted(String ayah) {
        RelativeLayout highlights = main.findViewById(R.id.highlights);
        View button = main.findViewById(R.id.viewpager).findViewWithTag(ayah);
        RelativeLayout.LayoutParams want = (RelativeLayout.LayoutParams) button.getLayoutParams();
        RelativeLayout.LayoutParams got = (RelativeLayout.LayoutParams) highlights.getChildAt(0).getLayoutParams();
        assertEquals(want.leftMargin + "," + want.topMargin + "," + want.width,
                got.leftMargin + "," + got.topMargin + "," + got.width);
    }

    /**
     * Depth-first, pre-order search. It returns view itself if it is of type; otherwise it
     * searches the children in order and returns the first match, or null. The note dialog uses it
     * to reach its EditText without an id.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Checking instanceof in the loop condition ends the loop at once for a view that is not a
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void menu() {
        main = MainTest.open();
        // Copy also highlights the ayah. The copied text must hold both the Arabic-script label
        // with 1:2 and the ug_salih line, and the kochuruldi toast must appear.
        menu("1-2", R.id.copyBtn);
        highlighted("1-2");
        String text = main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.contains("الفاتحة 1:2") && text.contains("ug_salih 1:2"));
        assertEquals(main.getString(R.string.kochuruldi), ShadowToast.getTextOfLatestToast());

        menu("1-2", R.id.shareBtn);
        // The chooser wraps the real share intent in EXTRA_INTENT. Its EXTRA_TEXT must equal the
        // text that was copied.
        Intent chooser = app.getNextStartedActivity();
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        menu("1-2", R.id.saveBtn);
        // Save must leave exactly one bmark row for sure 1, ayah 2, page 1.
        assertEquals(1, rows("bmark", "sure_no = 1 AND ayet_no = 2 AND page_no = 1"));

        View noteIcon = main.findViewById(R.id.myNote);
        // The note icon stays hidden until a note exists. After the note is saved it must become
        // visible.
        assertEquals(View.GONE, noteIcon.getVisibility());
        menu("1-2", R.id.noteBtn);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        first(input.getWindow().getDecorView(), EditText.class).setText("read daily");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(0);
        assertEquals(1, rows("note", "sure_no = 1 AND ayet_no = 2 AND page_no = 1 AND content = 'read daily'"));
        assertEquals(View.VISIBLE, noteIcon.getVisibility());
        // Tapping the icon opens the note again. MainTest.answer is given the note text and the
        // neutral button.
        noteIcon.performClick();
        answer("read daily", AlertDialog.BUTTON_NEUTRAL);

        menu("1-2", R.id.transBtn);
        // Translation, compare and capture each start their own screen, with the 1-2 extras
        // checked by opened.
        opened(Terjime.class);
        menu("1-2", R.id.compareBtn);
        opened(Compare.class);
        menu("1-2", R.id.captureBtn);
        opened(CaptureWeb.class);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = DualarTest.PictureWebView.class)
    public void captureSharesTheAyahAsAnImage() throws Exception {
        // CaptureWeb is built directly for sure 1, ayet 2. PictureWebView supplies the picture,
        // because Robolectric's WebView draws nothing.
        TestSupport.installed();
        CaptureWeb capture = Robolectric.buildActivity(CaptureWeb.class,
                new Intent().putExtra("sure", "1").putExtra("ayet", "2")).setup().get();
        // Permission is granted before the share, so ayet.jpg can be written to external storage.
        // freshProvider makes FileProvider resolve this test's storage root.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DualarTest.freshProvider();
        capture.shareBtn(null);
        Intent share = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File image = new File(Environment.getExternalStorageDirectory(), "quran_kerim/ayet.jpg");
        // The shared content URI must open to a file the same size as ayet.jpg on disk.
        assertEquals(image.length(), DualarTest.readable(capture, share.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void tafsirMissingThenPresent() {
        main = MainTest.open();
        File dir = new File(main.getExternalFilesDir(null), "tepsirler");
        menu("1-2", R.id.tepsirBtn);
        // With no tepsirler folder, the first press starts nothing and offers a download, which
        // the positive button accepts.
        assertNull(app.getNextStartedActivity());
        answer(main.getString(R.string.tepsir_tipilmidi), AlertDialog.BUTTON_POSITIVE);
        File zip = new File(main.getExternalFilesDir(null), "tepsirler.zip");
        // The download is done when tepsir_zerif.db exists and tepsirler.zip has been removed. The
        // folder then holds 10 entries.
        TestSupport.idleUntil(() -> new File(dir, "tepsir_zerif.db").exists() && !zip.exists());
        assertEquals(10, dir.list().length);
        menu("1-2", R.id.tepsirBtn);
        opened(Tepsir.class);
    }

    @Test
    public void audioMissingThenPresent() {
        // Every media source reports a 1000 ms duration with no preparation delay, so later(1000)
        // plays one ayah to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        main = MainTest.open();
        File dir = new File(main.getExternalFilesDir(null), "erepche_uyghurche/1");
        File zip = new File(main.getExternalFilesDir(null), "1.zip");
        View player = main.findViewById(R.id.playerHolder), root = main.getWindow().getDecorView();
        menu("1-1", R.id.audioBtn);
        answer(main.getString(R.string.tilawet_tipilmidi), AlertDialog.BUTTON_POSITIVE);
        // The download is done when 7.mp3 exists and 1.zip is gone, leaving 7 files. The player
        // stays hidden until the item is pressed again.
        TestSupport.idleUntil(() -> new File(dir, "7.mp3").exists() && !zip.exists());
        assertEquals(7, dir.list().length);
        assertEquals(View.GONE, player.getVisibility());

        menu("1-1", R.id.audioBtn);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The player's title is the reciter title stored as def_title in the "audio" preferences.
        assertEquals(main.getSharedPreferences("audio", 0).getString("def_title", null),
                ((TextView) main.findViewById(R.id.qariName)).getText().toString());
        highlighted("1-1");
        later(1000); // the ayah ends, the next one plays
        highlighted("1-2");
        tap(root, R.string.label_next);
        highlighted("1-3");
        tap(root, R.string.label_prev);
        highlighted("1-2");
        // While paused, 2000 ms pass and the highlight stays on 1-2. After resuming, 1000 ms move
        // it to 1-3.
        tap(root, R.string.label_play_pause);
        later(2000);
        highlighted("1-2");
        tap(root, R.string.label_play_pause);
        later(1000);
        highlighted("1-3");
        // Resize shifts the player by 112 minus its width. For example, a 500-wide player moves to
        // -388. A second press returns it to 0.
        tap(root, R.string.label_resize);
        later(1000);
        assertEquals(112 - player.getWidth(), player.getTranslationX(), 0.5);
        tap(root, R.string.label_resize);
        later(1000);
        assertEquals(0, player.getTranslationX(), 0.5);

        // the reciter menu lists the server's reciters; one whose zip is missing is offered for download
        TestSupport.idleUntil(() -> rows("audio", null) == 2);
        // The idle wait above lasts until the audio table holds 2 reciter rows.
        tap(root, R.string.label_reciter);
        AlertDialog reciters = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second reciter. "Arabic only" is confirmed, the download prompt is left
        // with the neutral button, and def must still become "erepche".
        shadowOf(reciters).clickOnItem(1);
        answer("Arabic only", AlertDialog.BUTTON_POSITIVE);
        answer(main.getString(R.string.tilawet_tipilmidi), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("erepche", main.getSharedPreferences("audio", 0).getString("def", null));

        tap(root, R.string.label_close);
        // Close hides the player and removes every highlight view.
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(0, ((RelativeLayout) main.findViewById(R.id.highlights)).getChildCount());
    }
}

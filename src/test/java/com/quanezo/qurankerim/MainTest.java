/*
 * Robolectric tests for the main reading screen, built on a few shared helpers that later tests in
 * the package reuse. open starts Main from the Intent that the installed setup records, so Main
 * gets the same extras. tap, side, answer and row each click something and then run the main
 * looper, so posted work finishes before the asserts. The tests cover paging through the lists,
 * framing and the day/night colours and how a new start restores them. They also cover the mushaf
 * change, closing when the database is absent, the database update and the info and back-key
 * dialogs.
 */
package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Native graphics mode is used so that the page bitmap in reading has real pixel dimensions to
 * check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    /** Main as Splash opens it after a first launch with the Medine page set. */
    static Main open() {
        // The setup must end with Main being started; the helper polls until that start is
        // recorded and then builds Main from the recorded Intent itself.
        TestSupport.installed();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TestSupport.idleUntil(() -> app.peekNextStartedActivity() != null);
        Intent start = app.getNextStartedActivity();
        assertEquals(Main.class.getName(), start.getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, start).setup().get();
        // Runs the posts queued during setup, such as a screen opened on the first start, before
        // the queue of started activities is cleared.
        later(0);
        app.clearNextStartedActivities(); // LocaleSelector, opened on the first start
        return main;
    }

    /** Runs the main looper's posts due within ms (Handler.postDelayed). */
    static void later(long ms) {
        // idleFor moves the looper clock forward by ms and runs everything that has become due;
        // with 0 only posts that are already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks the one view that shows this label (text or content description). */
    static void tap(View root, int label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, root.getContext().getString(label),
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one match is required, so a label shared by two views fails here instead of
        // clicking the wrong view.
        assertEquals(1, found.size());
        found.get(0).performClick();
        later(0);
    }

    /** Opens the sidebar and clicks its item with this label. */
    static void side(Main main, int label) {
        ((DrawerLayout) main.findViewById(R.id.navDraver)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation, and pending posts are flushed so its items are in
        // place before tap searches the whole window.
        later(0);
        tap(main.getWindow().getDecorView(), label);
    }

    /** The dialog on top, checked by its text, then its button clicked. */
    static AlertDialog answer(String text, int button) {
        // The dialog may be shown from posted or background work, so this polls until the latest
        // alert dialog exists and is showing.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The expected text is passed as the failure message, so a missing dialog is reported by
        // what was looked for.
        assertFalse(text, found.isEmpty());
        dialog.getButton(button).performClick();
        later(0);
        return dialog;
    }

    static void row(RecyclerView list, int position, int view) {
        // A RecyclerView only binds holders for rows it has laid out, so the row is scrolled to
        // first; otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        later(0);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        // Lets a click whose effect is posted with a delay of up to 250 ms take effect before the
        // caller checks the pager.
        later(250);
    }

    static int background(Main main) {
        // Assumes the content background is a plain ColorDrawable; any other drawable throws
        // ClassCastException here.
        return ((ColorDrawable) main.findViewById(R.id.main_content).getBackground()).getColor();
    }

    @Test
    public void reading() {
        Main main = open();
        ViewPager pager = main.findViewById(R.id.viewpager);
        TextView sure = main.findViewById(R.id.sureNo), juz = main.findViewById(R.id.pareNo);
        TextView page = main.findViewById(R.id.pageNo);
        // Pager items are 0-based, so item 0 is labelled page "1-" and item 99 is labelled "100-".
        assertEquals(604, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1-" + main.getString(R.string.bet), page.getText().toString());
        // page 1: its image and a button over each of Al-Fatihah's ayahs
        View ayah = pager.findViewWithTag("1-7");
        ImageView image = ((View) ayah.getParent().getParent()).findViewById(R.id.quran);
        assertEquals(140, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Row 1 of each list is its second entry: the sura list jumps to item 1, and the pareList
        // row jumps to item 21 with label "2-".
        row(main.findViewById(R.id.sureList), 1, R.id.sureRow);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("البقرة", sure.getText().toString());
        row(main.findViewById(R.id.pareList), 1, R.id.juzNum);
        assertEquals(21, pager.getCurrentItem());
        assertEquals("2-" + main.getString(R.string.pare), juz.getText().toString());
        row(main.findViewById(R.id.betList), 99, R.id.betNum);
        assertEquals(99, pager.getCurrentItem());
        assertEquals("100-" + main.getString(R.string.bet), page.getText().toString());
        assertNotNull(pager.findViewWithTag("4-141"));

        // The frame switch scales the content to 0.93; the day and night items then change the
        // content background colour without moving the pager.
        main.findViewById(R.id.frameSwitcher).performClick();
        assertEquals(0.93f, main.findViewById(R.id.main_content).getScaleX(), 0.001);
        side(main, R.string.label_day);
        assertEquals(main.getColor(R.color.colorThemeLight2), background(main));
        side(main, R.string.label_night);
        assertEquals(main.getColor(R.color.colorThemeDark), background(main));
        assertEquals(99, pager.getCurrentItem());

        // a new start opens the last page, framed and dark
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        later(0);
        assertEquals(99, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(0.93f, again.findViewById(R.id.main_content).getScaleX(), 0.001);
        assertEquals(main.getColor(R.color.colorThemeDark), background(again));

        // mushaf change: the choice is saved, the last page reset, and Splash fetches that set
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        // Picking pakistanBtn and submitting stores "page_pakistan", resets lastPage to "0",
        // starts Splash and finishes Main.
        again.findViewById(R.id.pakistanBtn).performClick();
        again.findViewById(R.id.submitBtn).performClick();
        assertEquals("page_pakistan", again.getSharedPreferences("quranapp", 0).getString("quran_page", null));
        assertEquals("0", again.getSharedPreferences("lastPage", 0).getString("page", null));
        assertEquals(Splash.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutTheQuranDatabaseMainCloses() {
        // Without the installed setup, Main finishes during create; destroy ends the controller's
        // lifecycle after the check.
        Fresco.initialize(TestSupport.context());
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).create();
        assertTrue(main.get().isFinishing());
        main.destroy();
    }

    @Test
    public void databaseUpdate() {
        Main main = open();
        File zip = new File(main.getExternalFilesDir(null), "qurandb.zip");
        side(main, R.string.label_update);
        // Accepts the update offer; the test then waits for the extracted folder to exist and the
        // zip to be gone before it reads the version.
        answer("Quran database 6 is out", AlertDialog.BUTTON_POSITIVE);
        // Decompress makes the folder "qurandb" first and deletes the zip last
        TestSupport.idleUntil(() -> new File(main.getExternalFilesDir(null), "qurandb").exists() && !zip.exists());
        // The updated file keeps the name quran_v5.db; its version table must now hold "6".
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(main.getExternalFilesDir(null), "quran_v5.db").getPath(), null, 0);
        Cursor c = db.rawQuery("SELECT ver FROM version", null);
        c.moveToFirst();
        assertEquals("6", c.getString(0));
        c.close();
        db.close();

        // now the server has nothing newer
        side(main, R.string.label_update);
        // A second check finds nothing newer and shows a toast instead of a dialog, so the test
        // polls for the toast.
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.db_new_not_found),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void infoAndExit() {
        Main main = open();
        side(main, R.string.label_info);
        AlertDialog info = answer(main.getString(R.string.app_name) + " " + main.getString(R.string.app_name_ver),
                AlertDialog.BUTTON_POSITIVE);
        assertFalse(info.isShowing());

        // The same key event is sent twice: the neutral answer to the first prompt leaves Main
        // open, and the positive answer to the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        answer(main.getString(R.string.apptin_chikinemsiz), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        answer(main.getString(R.string.chikinish), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}

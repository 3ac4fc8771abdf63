/*
 * Tests of the Tilawet audio screen, which lists categories in recyclerView and tracks in
 * listView, and shows a player panel in playerHolder. Setup makes a first launch, waits for two
 * categories and three tracks, then opens the second category and waits for its two tracks.
 * ShadowMediaPlayer can only prepare sources registered with addMediaInfo, so setup registers the
 * local copy at 3000 ms and the streams at 5000 ms. Tapping a track that is not on the device
 * opens a question: positive downloads, negative streams and neutral cancels. The private fields
 * MP, myHandler and UpdateSongTime are read by reflection, so renaming them breaks these tests.
 */
package com.quanezo.qurankerim;

import static com.quanezo.qurankerim.TestSupport.context;
import static com.quanezo.qurankerim.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TilawetTest {
    /**
     * Stream addresses are this base plus the track number and ".mp3", as in 201.mp3 and 202.mp3.
     */
    private static final String STREAM = "https://www.app-host.example/audio/tilawet/";
    /**
     * The controller is kept so that a test can destroy the activity and check what is released.
     */
    private ActivityController<Tilawet> screen;
    private Tilawet tilawet;
    private RecyclerView cats, list;

    /** Opens Tilawet after a first launch, with category 22's tracks (Ya-Sin, Ar-Rahman) listed. */
    @Before
    public void open() {
        TestSupport.installed();
        screen = Robolectric.buildActivity(Tilawet.class).setup();
        tilawet = screen.get();
        cats = tilawet.findViewById(R.id.recyclerView);
        list = tilawet.findViewById(R.id.listView);
        // The first category's three tracks load together with the category list.
        idleUntil(() -> count(cats) == 2 && count(list) == 3);
        assertEquals("\u062a\u0649\u0644\u0627\u06cb\u06d5\u062a 1", text(row(cats, 0), R.id.title));
        // Clicking the second category replaces the list with its two tracks.
        row(cats, 1).performClick();
        idleUntil(() -> count(list) == 2);
        assertEquals("Ya-Sin", text(row(list, 0), R.id.sureName));
        // the local copy plays 3 s, the stream 5 s: the total time label tells the source
        media(file(1).getPath(), 3000);
        // Both tracks of category 22 have a stream registered, but only track 1 has a local copy
        // registered, at file(1).
        media(STREAM + "201.mp3", 5000);
        media(STREAM + "202.mp3", 5000);
    }

    @Test
    public void downloadThenPlayTheLocalCopy() {
        // Downloading track 0 ends with the qushti toast. The file holds 104 * 115 = 11960 bytes,
        // and one row in local.db's downloaded table records the reciter, the title and the path
        // relative to the files folder.
        answer(0, DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> context().getString(R.string.qushti).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(104 * 115, file(1).length());
        try (Cursor c = tilawet.openOrCreateDatabase("local.db", 0, null)
                .rawQuery("SELECT qari, title, full_path FROM downloaded", null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("Reciter B|Ya-Sin|/tilawet/22/1.mp3", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
        }

        ImageView mark = row(list, 0).findViewById(R.id.success_icon);
        // Once the download is done, the row shows the success_on mark.
        assertEquals(R.mipmap.success_on, shadowOf(mark.getDrawable()).getCreatedFromResId());
        int dialogs = ShadowDialog.getShownDialogs().size();
        row(list, 0).performClick(); // on the device now: plays with no question
        // The dialog count stays the same, so no question was asked, and the total of 00:03 shows
        // that the 3000 ms local registration is playing, not the stream.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertPlaying("Ya-Sin", "00:03");
    }

    @Test
    public void streamOrCancelAndThePlayer() {
        answer(1, DialogInterface.BUTTON_NEUTRAL);
        // Neutral cancels, and the player panel stays hidden.
        assertEquals(View.GONE, tilawet.findViewById(R.id.playerHolder).getVisibility());

        answer(1, DialogInterface.BUTTON_NEGATIVE);
        assertPlaying("Ar-Rahman", "00:05");
        click(tilawet, R.string.label_next); // last track: stops, no wrap
        assertEquals("Ar-Rahman", text(tilawet.getWindow().getDecorView(), R.id.audioTitle));
        // Going back from Ar-Rahman reaches Ya-Sin, which was never downloaded in this test and so
        // streams at 00:05.
        click(tilawet, R.string.label_prev);
        assertPlaying("Ya-Sin", "00:05");
        // Six seconds pass the 5000 ms duration, so the shadow player completes and the completion
        // handler moves on to the next track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // ends: the next one follows
        assertPlaying("Ar-Rahman", "00:05");
        ImageButton play = tilawet.findViewById(R.id.buttonPlay);
        play.performClick();
        // Pressing play while playing pauses, and the button shows the play icon.
        assertEquals(R.drawable.ic_action_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        click(tilawet, R.string.label_close);
        assertEquals(View.GONE, tilawet.findViewById(R.id.playerHolder).getVisibility());
    }

    @Test
    public void anotherCategoryMidTrackAndAnUnplayableStream() throws Exception {
        answer(0, DialogInterface.BUTTON_NEGATIVE);
        // The category click that comes last, category 0 with its three tracks, must win even
        // though the load for category 1 was started first.
        row(cats, 1).performClick(); // two loads overlap: the later one alone fills the list
        row(cats, 0).performClick();
        shadowOf(player()).invokeCompletionListener(); // Ya-Sin ends before the list is back
        // With the list being reloaded, the completion hides the player instead of advancing to a
        // next track.
        assertEquals(View.GONE, tilawet.findViewById(R.id.playerHolder).getVisibility());
        idleUntil(() -> count(list) == 3);
        // The one-second sleep gives the earlier load time to finish late; the list must still
        // show Al-Fatihah and three rows.
        Thread.sleep(1000);
        idleUntil(() -> true);
        assertEquals("Al-Fatihah 3", text(row(list, 0), R.id.sureName) + " " + count(list));
        answer(0, DialogInterface.BUTTON_NEGATIVE); // a stream that cannot be prepared
        // Only category 22's sources were registered in setup, so this source has no media info;
        // preparing it fails, which gives the xataliq toast and leaves the panel hidden.
        assertEquals(context().getString(R.string.xataliq), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tilawet.findViewById(R.id.playerHolder).getVisibility());
    }

    @Test
    public void aStreamIsPreparedWithoutHoldingTheScreenAndItsErrorClosesThePlayer() {
        // MediaInfo(5000, 2000) adds a 2000 ms preparation delay. The player stays PREPARING with
        // play disabled while the main looper keeps running, and it is STARTED once two seconds
        // have passed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), Uri.parse(STREAM + "202.mp3")),
                new ShadowMediaPlayer.MediaInfo(5000, 2000));
        answer(1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player()).getState());
        assertFalse(tilawet.findViewById(R.id.buttonPlay).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        assertPlaying("Ar-Rahman", "00:05");
        click(tilawet, R.string.label_prev);
        // An error reported by the current player shows xataliq and closes the panel.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(context().getString(R.string.xataliq), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tilawet.findViewById(R.id.playerHolder).getVisibility());
    }

    @Test
    public void oldPlayersAndTheTickerGoWithTheirTrackAndTheScreen() {
        answer(0, DialogInterface.BUTTON_NEGATIVE);
        MediaPlayer first = player();
        click(tilawet, R.string.label_next);
        // Stepping to the next track releases the previous player, so it reaches END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = player();
        screen.destroy();
        // Destroying the screen releases the current player and removes the UpdateSongTime
        // runnable from myHandler, so no update fires afterwards.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        Handler handler = ReflectionHelpers.getField(tilawet, "myHandler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(tilawet, "UpdateSongTime")));
    }

    private MediaPlayer player() {
        return ReflectionHelpers.getField(tilawet, "MP");
    }

    /** Taps a track that is not on the device and answers the download/stream/cancel question. */
    private void answer(int track, int button) {
        row(list, track).performClick();
        // The question is the latest alert dialog. Idling afterwards runs the work the chosen
        // button posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPlaying(String title, String total) {
        assertEquals(View.VISIBLE, tilawet.findViewById(R.id.playerHolder).getVisibility());
        assertEquals(title + " " + total, text(tilawet.getWindow().getDecorView(), R.id.audioTitle)
                + " " + text(tilawet.getWindow().getDecorView(), R.id.playerTimeTotalLabel));
    }

    private File file(int nomur) {
        // This is the layout downloads write to: tilawet/22/<number>.mp3 under the external files
        // folder.
        return new File(context().getExternalFilesDir(null), "tilawet/22/" + nomur + ".mp3");
    }

    private static void media(String source, int millis) {
        // The preparation delay is 0, so the source prepares at once; the duration is what the
        // total time label shows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), Uri.parse(source)),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    static int count(RecyclerView view) {
        // This is 0 until the screen has set an adapter, so waits on a count can start before the
        // first load.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    static View row(RecyclerView view, int i) {
        // A fixed 320x400 measure and layout pass creates the view holders. Without it
        // findViewHolderForAdapterPosition returns null, and positions that do not fit in 400px
        // still do.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 400);
        return view.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks the view of the activity that shows the given text (buttons without an id). */
    static void click(Activity activity, int text) {
        // If no view shows the text, find returns null and the click throws NullPointerException.
        find(activity.getWindow().getDecorView(), activity.getString(text)).performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares the label with the view's CharSequence, so styled text still
        // matches. The tree is searched depth first, and the first match in child order is
        // returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}

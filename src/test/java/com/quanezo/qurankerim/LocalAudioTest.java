/*
 * Robolectric tests of the LocalAudio screen, which lists recitations saved in local.db and plays
 * them from the external files directory. The first test checks that Main's sidebar entry opens
 * Tilawet while online and LocalAudio while offline, then plays a row and toggles play and pause.
 * The second test checks that a row without playable media shows an error, hides the player and
 * releases the old MediaPlayer, and that destroying the screen releases the current one.
 * ShadowMediaPlayer only knows sources given media info, which is how 1.mp3 plays and 2.mp3 fails.
 */
package com.quanezo.qurankerim;

import static com.quanezo.qurankerim.TestSupport.context;
import static com.quanezo.qurankerim.TilawetTest.row;
import static com.quanezo.qurankerim.TilawetTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalAudioTest {
    @Test
    public void mainsAudioEntryOfflineOpensAndPlaysTheDownloads() throws Exception {
        TestSupport.installed();
        // a track as Tilawet's download leaves it
        File track = new File(context().getExternalFilesDir(null), "tilawet/22/1.mp3");
        track.getParentFile().mkdirs();
        // 104 zero bytes are written. Playback depends on the media info registered below, not on
        // the file's contents.
        Files.write(track.toPath(), new byte[104]);
        SQLiteDatabase db = context().openOrCreateDatabase("local.db", 0, null);
        // The stored path is relative to the external files directory.
        new DBHelper(context()).insertDownloadedAudio("Reciter B", "Ya-Sin", "/tilawet/22/1.mp3", db);
        db.close();
        // The 3000 ms duration registered for this source is what the total-time label shows as
        // 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), Uri.parse(track.getPath())),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.sbAudioButton(null); // the sidebar's Recitations, online: the server's recitations
        assertEquals(Tilawet.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With no active network, the same sidebar call opens LocalAudio instead of Tilawet.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.sbAudioButton(null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalAudio.class.getName(), opened.getComponent().getClassName());

        LocalAudio local = Robolectric.buildActivity(LocalAudio.class, opened).setup().get();
        View first = row(local.findViewById(R.id.listView), 0);
        assertEquals("Ya-Sin Reciter B", text(first, R.id.sureName) + " " + text(first, R.id.qari));
        first.performClick();
        assertEquals(View.VISIBLE, local.findViewById(R.id.playerHolder).getVisibility());
        assertEquals("00:03", text(local.getWindow().getDecorView(), R.id.playerTimeTotalLabel));
        ImageButton play = local.findViewById(R.id.buttonPlay);
        // The row click already started playback, so the first press pauses and shows the play
        // icon. The second press resumes and shows the pause icon.
        play.performClick();
        assertEquals(R.drawable.ic_action_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_action_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anUnplayableRowShowsAnErrorAndOldPlayersAreReleased() {
        DBHelper helper = new DBHelper(context());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.insertDownloadedAudio("Reciter B", "Ya-Sin", "/tilawet/22/1.mp3", db);
        helper.insertDownloadedAudio("Reciter B", "Ar-Rahman", "/tilawet/22/2.mp3", db); // removed since
        db.close();
        // Only 1.mp3 gets media info. 2.mp3 has none, so playing it fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), Uri.parse(
                context().getExternalFilesDir(null).getPath() + "/tilawet/22/1.mp3")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<LocalAudio> screen = Robolectric.buildActivity(LocalAudio.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.listView);
        row(list, 0).performClick();
        // MP is the screen's current player, read by reflection to check its state later.
        MediaPlayer first = ReflectionHelpers.getField(screen.get(), "MP");
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first one's ticker
        assertEquals(context().getString(R.string.xataliq), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.get().findViewById(R.id.playerHolder).getVisibility());
        // Clicking the failing row must have released the first player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        row(list, 0).performClick();
        MediaPlayer second = ReflectionHelpers.getField(screen.get(), "MP");
        screen.destroy();
        // Destroying the screen must release the player it holds at that point.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }
}

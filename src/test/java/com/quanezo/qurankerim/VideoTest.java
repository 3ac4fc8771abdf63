/*
 * Tests of the Video list screen, reached from Main's sidebar, and of the VideoPlay page a row
 * opens. Dragging, row counts and settling come from MaqaleTest's helpers, and the waits go
 * through TestSupport.idleUntil. The paging test expects five rows from the first page, one more
 * from the second, and nothing from the third. The screen's pagination field is read directly as
 * the number of the next page to ask for. Refreshing must reset both the rows and that counter.
 */
package com.quanezo.qurankerim;

import static com.quanezo.qurankerim.MaqaleTest.drag;
import static com.quanezo.qurankerim.MaqaleTest.rows;
import static com.quanezo.qurankerim.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
    @Test
    public void sidebarListOpensAVideo() {
        TestSupport.installed();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        AccountTest.click(main, R.string.label_video);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Video.class.getName(), intent.getComponent().getClassName());

        Video video = Robolectric.buildActivity(Video.class, intent).setup().get();
        RecyclerView list = video.findViewById(R.id.recyclerView);
        idleUntil(() -> rows(list) == 5);
        // Position 2 is the third row, so its title ends in 3 and the id extra passed on is "3".
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        assertEquals("Recitation lesson 3", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        row.itemView.performClick();
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("3", play.getStringExtra("id"));
        assertEquals("Recitation lesson 3", play.getStringExtra("title"));
        VideoPlay page = Robolectric.buildActivity(VideoPlay.class, play).setup().get();
        assertEquals("https://www.sample-site.example/app_pages/video.php",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "+land") // five short rows fill a phone's height only when it lies on its side
    public void pagingStopsAtTheEndAndRefreshStartsOver() throws Exception {
        Fresco.initialize(TestSupport.context()); // as Splash does at launch
        Video video = Robolectric.buildActivity(Video.class).setup().get();
        RecyclerView list = video.findViewById(R.id.recyclerView);
        SwipeRefreshLayout swipe = video.findViewById(R.id.swipeContainer);
        idleUntil(() -> rows(list) == 5 && !swipe.isRefreshing());
        // Dragging up at the bottom asks for the next page, taking the list from five rows to six.
        drag(swipe, -1);
        idleUntil(() -> rows(list) == 6);
        drag(swipe, -1); // the end again: the server has no third page
        MaqaleTest.settle();
        assertEquals(6, rows(list));
        // Pages 1 and 2 are loaded and page 3 came back empty, so the counter still points at 3
        // and no rows were added.
        assertEquals(3, video.pagination);

        while (list.canScrollVertically(-1)) drag(swipe, 1);
        drag(swipe, 1); // pulled down at the top: refresh
        MaqaleTest.endPull(swipe);
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals(5, rows(list));
        // A refresh reloads only the first page, so there are five rows and the counter is back at
        // 2.
        assertEquals(2, video.pagination);
        drag(swipe, -1); // one more page after the refresh, not one for each refresh
        idleUntil(() -> rows(list) >= 6);
        MaqaleTest.settle();
        // After settling there are exactly six rows, not more, so one drag at the end produced one
        // request.
        assertEquals(6, rows(list));
    }

    @Test
    @Config(qualifiers = "+land")
    public void aFailedFirstPageIsPulledAgainAndTheNextIsAskedForOnce() throws Exception {
        // The helper leaves the screen after a failed first page has been pulled in again. A
        // single drag at the end must then add exactly one row.
        Video video = MaqaleTest.firstPageFailsThenAPullLoads(Video.class, 5);
        RecyclerView list = video.findViewById(R.id.recyclerView);
        MaqaleTest.dragAtTheEnd(video.findViewById(R.id.swipeContainer), list);
        idleUntil(() -> rows(list) >= 6);
        MaqaleTest.settle();
        assertEquals(6, rows(list));
    }
}

package com.quanezo.qurankerim;

import static com.quanezo.qurankerim.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.koushikdutta.ion.Ion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaqaleTest {
    /** A finger dragging across the view, up (-1) or down (1), and resting before it lifts. */
    static void drag(View view, int direction) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = direction < 0 ? view.getHeight() - 10 : 10;
        float dy = direction * (view.getHeight() - 20);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** At the end of the list, a drag that backs off a little and comes back to the end, twice. */
    static void dragAtTheEnd(View swipe, RecyclerView list) {
        list.scrollBy(0, 10000);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        float[] ys = {100, 150, 200, 150, 200, 150, 150};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < ys.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, ys[i], 0));
        }
    }

    /**
     * Opens the list while the network is down (Ion's proxy is a port nothing answers): the spinner
     * stops with an error. The network is back for the pull that asks again.
     */
    static <T extends Activity> T firstPageFailsThenAPullLoads(Class<T> screen, int pageRows) throws Exception {
        Fresco.initialize(TestSupport.context()); // as Splash does at launch
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Ion.getDefault(TestSupport.context()).configure().proxySecure("localhost", closed);
        T page = Robolectric.buildActivity(screen).setup().get();
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeContainer);
        try {
            idleUntil(() -> !swipe.isRefreshing());
        } finally {
            Ion.getDefault(TestSupport.context()).configure().disableSecureProxy();
        }
        assertEquals(page.getString(R.string.xataliq), ShadowToast.getTextOfLatestToast());
        drag(swipe, 1);
        endPull(swipe);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        idleUntil(() -> rows(list) == pageRows && !swipe.isRefreshing());
        return page;
    }

    /** Waits out a server answer that changes nothing. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void sidebarListOpensAnArticle() {
        TestSupport.installed();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        AccountTest.click(main, R.string.label_maqale);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Maqale.class.getName(), intent.getComponent().getClassName());

        Maqale maqale = Robolectric.buildActivity(Maqale.class, intent).setup().get();
        RecyclerView list = maqale.findViewById(R.id.recyclerView);
        idleUntil(() -> rows(list) == 5);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("\u200fGratitude", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        row.itemView.performClick();
        Intent read = shadowOf(maqale).getNextStartedActivity();
        assertEquals(MaqaleRead.class.getName(), read.getComponent().getClassName());
        assertEquals("2", read.getStringExtra("id"));
        assertEquals("Gratitude", read.getStringExtra("title"));
        MaqaleRead page = Robolectric.buildActivity(MaqaleRead.class, read).setup().get();
        assertEquals("https://www.app-site.example/app_pages/articles.php",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "+land") // five rows overfill a phone's height only when it lies on its side
    public void pagingStopsAtTheEndAndRefreshStartsOver() throws Exception {
        Fresco.initialize(TestSupport.context()); // as Splash does at launch
        Maqale maqale = Robolectric.buildActivity(Maqale.class).setup().get();
        RecyclerView list = maqale.findViewById(R.id.recyclerView);
        SwipeRefreshLayout swipe = maqale.findViewById(R.id.swipeContainer);
        idleUntil(() -> rows(list) == 5 && !swipe.isRefreshing());
        drag(swipe, -1);
        idleUntil(() -> rows(list) == 7);
        drag(swipe, -1); // the end again: the server has no third page
        settle();
        assertEquals(7, rows(list));
        assertEquals(3, maqale.pagination);

        while (list.canScrollVertically(-1)) drag(swipe, 1);
        drag(swipe, 1); // pulled down at the top: refresh
        endPull(swipe);
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals(5, rows(list));
        assertEquals(2, maqale.pagination);
        drag(swipe, -1); // one more page after the refresh, not one for each refresh
        idleUntil(() -> rows(list) >= 7);
        settle();
        assertEquals(7, rows(list));
    }

    @Test
    @Config(qualifiers = "+land")
    public void aFailedFirstPageIsPulledAgainAndTheNextIsAskedForOnce() throws Exception {
        Maqale maqale = firstPageFailsThenAPullLoads(Maqale.class, 5);
        RecyclerView list = maqale.findViewById(R.id.recyclerView);
        dragAtTheEnd(maqale.findViewById(R.id.swipeContainer), list);
        idleUntil(() -> rows(list) >= 7);
        settle();
        assertEquals(7, rows(list));
    }

    /**
     * A finished pull reaches the listener from the spinner view's onAnimationEnd, which the device's
     * drawing calls and Robolectric's does not: call it as the device would.
     */
    static void endPull(SwipeRefreshLayout swipe) throws Exception {
        assertTrue(swipe.isRefreshing());
        Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        circle.setAccessible(true);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(circle.get(swipe));
    }
}

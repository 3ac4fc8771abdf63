package com.quanezo.qurankerim;

import static com.quanezo.qurankerim.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaqaleTest {
    /** A finger dragging the view by dy (up when negative) and resting before it lifts, as a user does. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy < 0 ? view.getHeight() - 10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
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
    public void pagingStopsAtTheEndAndRefreshStartsOver() {
        Fresco.initialize(TestSupport.context()); // as Splash does at launch
        Maqale maqale = Robolectric.buildActivity(Maqale.class).setup().get();
        RecyclerView list = maqale.findViewById(R.id.recyclerView);
        SwipeRefreshLayout swipe = maqale.findViewById(R.id.swipeContainer);
        idleUntil(() -> rows(list) == 5 && !swipe.isRefreshing());
        drag(list, -400);
        idleUntil(() -> rows(list) == 7);
        assertEquals(3, maqale.pagination);
        drag(list, -400);
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(7, rows(list));
        assertEquals(3, maqale.pagination);

        drag(list, 400);
        drag(list, 400);
        idleUntil(() -> maqale.pagination == 2);
        assertEquals(5, rows(list));
    }

}

/*
 * Opens Compare for ayah 2:255 and reads its compareSelected list as "language: text" strings. It
 * then opens the drawer by drawing frames, and toggles two entries in compareList. The expected
 * list shows Tatar in the place Turkish held, between Uyghur and English.
 */
package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 8: the ayah in the chosen translations side by side; the drawer toggles them. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {
    /**
     * Reads only the RecyclerView's attached children, in screen order, so rows scrolled out of
     * view are not listed.
     */
    static List<String> shown(Compare compare) {
        RecyclerView list = compare.findViewById(R.id.compareSelected);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(SearchTest.text(row, R.id.langLbl) + ": " + SearchTest.text(row, R.id.ayetLbl));
        }
        return rows;
    }

    /**
     * The view holder at position must already be laid out; otherwise the lookup returns null and
     * the click throws. The idle afterwards lets the list rebuild.
     */
    static void toggle(Compare compare, int position) {
        RecyclerView drawer = compare.findViewById(R.id.compareList);
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idleUntil(() -> true);
    }

    @Test
    public void showsTheChosenTranslationsAndTheDrawerTogglesThem() {
        TestSupport.installed();
        Compare compare = TerjimeTest.open(Compare.class, "2", "255");
        TestSupport.idleUntil(() -> true);
        assertEquals(Arrays.asList("Uyghur - Salih: ug_salih 2:255", "Turkish: turkish 2:255", "English: english 2:255"), shown(compare));

        TerjimeTest.click(compare, R.string.label_choose);
        // the device draws frames meanwhile, and the drawer slides in as they are drawn
        View screen = compare.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty frames of 16 ms, about 640 ms in all. Each frame is drawn, so the drawer's slide
        // advances until it is fully open.
        for (int frame = 0; frame < 40; frame++) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(((DrawerLayout) compare.findViewById(R.id.navDraver)).isDrawerOpen(Gravity.LEFT));
        // The trailing comments say positions 7 and 8 in the drawer are Turkish and Tatar.
        toggle(compare, 7); // Turkish off
        toggle(compare, 8); // Tatar on
        assertEquals(Arrays.asList("Uyghur - Salih: ug_salih 2:255", "Tatar: tatar 2:255", "English: english 2:255"), shown(compare));
    }
}

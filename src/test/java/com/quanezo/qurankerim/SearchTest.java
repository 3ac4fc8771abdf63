/*
 * Robolectric tests of search. opensInMain drives the round trip: Main starts a list screen from
 * its sidebar handler and is stopped, a row is picked and the screen finishes, then Main is
 * restarted. Main must then show the picked page with at least one highlight. The second test
 * checks when results appear and what happens when the spinner switches the search source.
 */
package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.Consumer;

/** Job 9: search from Main's sidebar; a result opens its page in Main with the ayah highlighted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    /**
     * Main opens a list screen with its sidebar handler, the user picks a row there and the screen
     * closes; Main comes back and must show the row's page (0-based pager item) with the ayah lit.
     */
    static void opensInMain(Consumer<Main> sidebar, Class<? extends Activity> screen, Consumer<Activity> pick, int page) {
        // Main is set up first so the sidebar handler runs on a live activity and its started
        // Intent can be read back.
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        sidebar.accept(main.get());
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Main is paused and stopped as though covered by the new screen, so restart and resume
        // later replay its return.
        main.pause().stop();
        Activity opened = Robolectric.buildActivity(screen, started).setup().get();
        TestSupport.idleUntil(() -> true);
        pick.accept(opened);
        assertTrue(opened.isFinishing());
        main.restart().resume();
        // Main's jump to the selected page happens after a delay, so 600 ms of the main looper's
        // posts are run before the pager is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The page argument is 1-based and pager items are 0-based: page 44 must give item 43.
        assertEquals(page - 1, ((ViewPager) main.get().findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(((ViewGroup) main.get().findViewById(R.id.highlights)).getChildCount() > 0);
    }

    static View row(Activity screen, int position) {
        TestSupport.idleUntil(() -> true);
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int rows(Activity screen) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void aTranslationResultOpensItsPageInMain() {
        TestSupport.installed();
        // The handler is called directly with a null view, so it must not rely on its argument.
        opensInMain(main -> main.sbSearchButton(null), Search.class, search -> {
            ((EditText) search.findViewById(R.id.keyword)).setText("2:255");
            View row = row(search, 0);
            assertEquals(1, rows(search));
            assertEquals("البقرة 2:255", text(row, R.id.ayet));
            assertEquals("ug_salih 2:255", text(row, R.id.terjime));
            row.performClick();
            SharedPreferences selected = search.getSharedPreferences("selectedPage", Context.MODE_PRIVATE);
            // The stored "43" is the 0-based pager item for page 44, the value opensInMain then
            // checks against the pager.
            assertEquals("43", selected.getString("selected_page", null));
            assertEquals("255", selected.getString("selected_ayet", null));
        }, 44);
    }

    @Test
    public void searchesFromThreeLettersAndSwitchesSource() {
        TestSupport.installed();
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        TestSupport.idleUntil(() -> true);
        EditText keyword = search.findViewById(R.id.keyword);
        // Two characters give no adapter at all, and the four-character "2:25" already gives more
        // than ten rows.
        keyword.setText("2:");
        assertNull(((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter());
        keyword.setText("2:25");
        assertTrue(rows(search) > 10);
        assertEquals("ug_salih 2:25", text(row(search, 0), R.id.terjime));

        ((Spinner) search.findViewById(R.id.mySpinner)).setSelection(0);
        TestSupport.idleUntil(() -> rows(search) == 0);
        assertEquals("", keyword.getText().toString());
        assertEquals("ayet", search.getSharedPreferences("terjime", Context.MODE_PRIVATE).getString("search", null));
        // With the ayet source, the sura name followed by its number finds exactly one row, still
        // showing the ug_salih translation.
        keyword.setText("البقرة 2:255");
        assertEquals(1, rows(search));
        assertEquals("ug_salih 2:255", text(row(search, 0), R.id.terjime));
    }
}

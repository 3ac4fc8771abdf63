/*
 * A note is saved on page 440 for surah 36, ayah 1, then Xatire is opened from Main's sidebar
 * through SearchTest.opensInMain. The test checks the single row and clicks it, and the last
 * argument, 440, is the page Main is expected to show.
 */
package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 10: the notes list from Main's sidebar; a row opens its page in Main. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XatireTest {
    @Test
    public void aNoteOpensItsPageInMain() {
        TestSupport.installed();
        // as Main's note button saves one on page 440
        DBHelper local = new DBHelper(TestSupport.context());
        local.insertNote(36, 1, 440, "يس", "read daily", "يس 36:1", "ug_salih 36:1", local.getWritableDatabase());
        SearchTest.opensInMain(main -> main.sbXatireButton(null), Xatire.class, notes -> {
            assertEquals(1, SearchTest.rows(notes));
            View row = SearchTest.row(notes, 0);
            assertEquals("يس 1-ayah", SearchTest.text(row, R.id.ayetNo));
            // The row text begins with the stored translation and ends with the note, so both are
            // shown together.
            assertTrue(SearchTest.text(row, R.id.terjime).startsWith("ug_salih 36:1"));
            assertTrue(SearchTest.text(row, R.id.terjime).endsWith("read daily"));
            row.performClick();
        }, 440);
    }
}

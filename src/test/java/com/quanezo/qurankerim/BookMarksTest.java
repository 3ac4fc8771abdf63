/*
 * Inserts one bookmark through DBHelper, as Main's bookmark button would save 18:10 on page 293.
 * SearchTest.opensInMain then opens BookMarks from Main's sidebar, checks its only row and clicks
 * it. The final 293 is the page Main must show after the click.
 */
package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 11: the bookmarks list from Main's sidebar; a row opens its page in Main. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookMarksTest {
    @Test
    public void aBookmarkOpensItsPageInMain() {
        TestSupport.installed();
        // as Main's bookmark button saves 18:10 (page 293)
        DBHelper local = new DBHelper(TestSupport.context());
        local.insertBookmark(18, 10, 293, "الكهف", "الكهف 18:10", local.getWritableDatabase());
        SearchTest.opensInMain(main -> main.sbBmarkButton(null), BookMarks.class, marks -> {
            assertEquals(1, SearchTest.rows(marks));
            View row = SearchTest.row(marks, 0);
            assertEquals("الكهف 10-ayah", SearchTest.text(row, R.id.ayetNo));
            assertEquals("الكهف 18:10", SearchTest.text(row, R.id.ayet));
            // Bookmark rows keep the terjime field hidden and show only the label and the saved
            // text.
            assertEquals(View.GONE, row.findViewById(R.id.terjime).getVisibility());
            row.performClick();
        }, 293);
    }
}

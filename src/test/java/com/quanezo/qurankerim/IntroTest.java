package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    /** The one shown view whose text contains the given text. */
    private static View shown(View screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    @Test
    public void fivePagesThenFinishStoresShowIntroNoAndOpensMain() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        View screen = intro.getWindow().getDecorView();
        for (int page = 1; page < 5; page++) {
            shown(screen, page + " / 5");
            shown(screen, "\u203A").performClick();
        }
        shown(screen, "5 / 5");
        shown(screen, "باشلاش").performClick();

        assertEquals("no", intro.getSharedPreferences("quranapp", 0).getString("showintro", null));
        assertEquals(Main.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Intro must finish itself, so pressing back from Main does not return to it.
        assertTrue(intro.isFinishing());
    }
}

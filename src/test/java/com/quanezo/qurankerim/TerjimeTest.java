/*
 * Tests of the Terjime translation screen, together with three helpers that TepsirTest reuses.
 * open builds a screen with the surah and ayah as string extras, click presses a button found by
 * its label text, and shown returns the HTML last loaded into htmlView. Each test first runs
 * TestSupport.installed so that the databases exist. It then checks the font size, the text
 * direction, what is kept in the "terjime" preferences, and stepping from ayah to ayah, including
 * the first and last ayah.
 */
package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job 6: the translation screen Main opens from the ayah menu. */
@RunWith(RobolectricTestRunner.class)
public class TerjimeTest {

    static <T extends Activity> T open(Class<T> screen, String sure, String ayet) {
        Intent intent = new Intent(TestSupport.context(), screen).putExtra("sure", sure).putExtra("ayet", ayet);
        // setup runs create, start and resume, so the screen has rendered its first ayah when it
        // is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the button showing that label, as a user would. */
    static void click(Activity screen, int label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // The first view carrying the label is clicked; if no view carries it, get(0) throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
        // The condition already holds, so this only idles the main looper once, letting the
        // click's posted work run.
        TestSupport.idleUntil(() -> true);
    }

    static String shown(Activity screen) {
        WebView web = screen.findViewById(R.id.htmlView);
        // Both screens render through loadDataWithBaseURL, so the data of the last such call is
        // the text the user sees.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheChosenTranslationZoomsAndSteps() {
        TestSupport.installed();
        Terjime screen = open(Terjime.class, "2", "255");
        // The default is ug_salih, laid out right to left with the ugfont class at 14px.
        assertTrue(shown(screen).contains("rtl ugfont\" style=\"font-size: 14px\">ug_salih 2:255<"));
        assertEquals("Surah البقرة 255 - ayah", ((TextView) screen.findViewById(R.id.infoText)).getText().toString());

        ((Spinner) screen.findViewById(R.id.mySpinner)).setSelection(17);
        TestSupport.idleUntil(() -> shown(screen).contains("english 2:255"));
        assertTrue(shown(screen).contains("ltr\" style"));
        assertEquals("17", screen.getSharedPreferences("terjime", Context.MODE_PRIVATE).getString("terjime_position", null));

        click(screen, R.string.label_zoom_in);
        assertTrue(shown(screen).contains("font-size: 16px\">english 2:255<"));
        // Next moves 255 to 256, and two prev clicks then land on 254; the zoomed size 16 is kept
        // as an int under terjime_size.
        click(screen, R.string.label_next);
        assertTrue(shown(screen).contains(">english 2:256<"));
        click(screen, R.string.label_prev);
        click(screen, R.string.label_prev);
        assertTrue(shown(screen).contains(">english 2:254<"));
        assertEquals(16, screen.getSharedPreferences("terjime", Context.MODE_PRIVATE).getInt("terjime_size", 0));
    }

    @Test
    public void zoomAndStepsStopAtTheirEnds() {
        TestSupport.installed();
        Context context = TestSupport.context();
        // At 44, two zoom-ins stop at 46, and prev on 1:1 stays on 1:1. At 14, two zoom-outs stop
        // at 12, and next on 114:6, the last ayah, stays put.
        context.getSharedPreferences("terjime", Context.MODE_PRIVATE).edit().putInt("terjime_size", 44).commit();
        Terjime first = open(Terjime.class, "1", "1");
        click(first, R.string.label_zoom_in);
        click(first, R.string.label_zoom_in);
        assertTrue(shown(first).contains("font-size: 46px"));
        click(first, R.string.label_prev);
        assertTrue(shown(first).contains(">ug_salih 1:1<"));

        context.getSharedPreferences("terjime", Context.MODE_PRIVATE).edit().putInt("terjime_size", 14).commit();
        Terjime last = open(Terjime.class, "114", "6");
        click(last, R.string.label_zoom_out);
        click(last, R.string.label_zoom_out);
        assertTrue(shown(last).contains("font-size: 12px"));
        click(last, R.string.label_next);
        assertTrue(shown(last).contains(">ug_salih 114:6<"));
    }
}

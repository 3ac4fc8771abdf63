/*
 * Robolectric test of the language picker screen. It starts with rdb1 checked, clicks rdb4 and
 * then the button labelled with the saqlash string. It then expects "en" under "lang" in the
 * "quranapp" preferences, and a matching translation set in the "terjime" preferences: name
 * "english" for both reading and search, direction "ltr", positions 17 and 18. It also expects a
 * restart dialog, and a fresh instance that reads the stored language back and checks rdb4.
 */
package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocaleSelectorTest {
    /**
     * Each call builds a new activity and runs it through setup, so its views exist and it reads
     * the preferences as they are at that moment.
     */
    private static LocaleSelector open() {
        return Robolectric.buildActivity(LocaleSelector.class).setup().get();
    }

    @Test
    public void saveStoresLanguageWithItsTranslationAndOffersRestart() {
        LocaleSelector selector = open();
        assertTrue(((RadioButton) selector.findViewById(R.id.rdb1)).isChecked());
        selector.findViewById(R.id.rdb4).performClick();
        ArrayList<View> save = new ArrayList<>();
        // The save button is found by its visible label, not by an id; get(0) fails with an index
        // error if no view shows that label.
        selector.getWindow().getDecorView().findViewsWithText(save, selector.getString(R.string.saqlash), View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();

        assertEquals("en", selector.getSharedPreferences("quranapp", 0).getString("lang", null));
        SharedPreferences terjime = selector.getSharedPreferences("terjime", 0);
        assertEquals("english", terjime.getString("terjime", null));
        assertEquals("english", terjime.getString("search", null));
        assertEquals("ltr", terjime.getString("terjime_dir", null));
        assertEquals("17", terjime.getString("terjime_position", null));
        assertEquals("18", terjime.getString("search_position", null));
        // Saving shows a dialog, and the latest dialog is taken as the restart prompt; its
        // positive button must carry the muqimdash label.
        AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        assertEquals(selector.getString(R.string.muqimdash), restart.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // opened again (from the sidebar), it shows the saved language checked
        assertTrue(((RadioButton) open().findViewById(R.id.rdb4)).isChecked());
    }
}

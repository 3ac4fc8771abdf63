/*
 * Runs a five-page onboarding slideshow built on OnboarderActivity, each page showing only a
 * background image with no title or description. The skip button is hidden, so the finish button
 * is the way out. Pressing it records "showintro" as "no" in the "quranapp" preferences, opens
 * Main and closes this screen.
 */
package com.quanezo.qurankerim;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.chyrta.onboarder.OnboarderActivity;
import com.chyrta.onboarder.OnboarderPage;

import java.util.ArrayList;
import java.util.List;

//This class is for Intro
public class Intro extends OnboarderActivity {

    List<OnboarderPage> onboarderPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pages with background image only, no title or description
        OnboarderPage onboarderPage1 = new OnboarderPage(null, null, R.drawable.intro1);

        OnboarderPage onboarderPage2 = new OnboarderPage(null, null, R.drawable.intro2);

        OnboarderPage onboarderPage3 = new OnboarderPage(null, null, R.drawable.intro3);

        OnboarderPage onboarderPage4 = new OnboarderPage(null, null, R.drawable.intro4);

        OnboarderPage onboarderPage5 = new OnboarderPage(null, null, R.drawable.intro5);

        // Colors are passed as resource ids, with the same dark primary color for title,
        // description and background on every page.
        onboarderPage1.setTitleColor(R.color.colorPrimaryDark);
        onboarderPage1.setDescriptionColor(R.color.colorPrimaryDark);
        onboarderPage1.setBackgroundColor(R.color.colorPrimaryDark);

        onboarderPage2.setTitleColor(R.color.colorPrimaryDark);
        onboarderPage2.setDescriptionColor(R.color.colorPrimaryDark);
        onboarderPage2.setBackgroundColor(R.color.colorPrimaryDark);

        onboarderPage3.setTitleColor(R.color.colorPrimaryDark);
        onboarderPage3.setDescriptionColor(R.color.colorPrimaryDark);
        onboarderPage3.setBackgroundColor(R.color.colorPrimaryDark);

        onboarderPage4.setTitleColor(R.color.colorPrimaryDark);
        onboarderPage4.setDescriptionColor(R.color.colorPrimaryDark);
        onboarderPage4.setBackgroundColor(R.color.colorPrimaryDark);

        onboarderPage5.setTitleColor(R.color.colorPrimaryDark);
        onboarderPage5.setDescriptionColor(R.color.colorPrimaryDark);
        onboarderPage5.setBackgroundColor(R.color.colorPrimaryDark);

        onboarderPages = new ArrayList<>();

        onboarderPages.add(onboarderPage1);
        onboarderPages.add(onboarderPage2);
        onboarderPages.add(onboarderPage3);
        onboarderPages.add(onboarderPage4);
        onboarderPages.add(onboarderPage5);

        setSkipButtonHidden();
        // Sets the label of the finish button.
        setFinishButtonTitle("باشلاش");

        // Hands the pages to the base class once all of them are configured.
        setOnboardPagesReady(onboarderPages);
    }

    @Override
    public void onSkipButtonPressed() {
        // Keeps the base class behavior unchanged.
        super.onSkipButtonPressed();
    }

    @Override
    public void onFinishButtonPressed() {
        // Remember that the intro has been shown
        SharedPreferences prefs = this.getSharedPreferences("quranapp", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // apply writes to disk asynchronously but updates the in-memory value at once, so the flag
        // is already set when Main starts.
        editor.putString("showintro", "no");
        editor.apply();

        startActivity(new Intent(this, Main.class));
        // Finishing removes the intro from the back stack, so Back from Main does not return here.
        finish();
    }

}

// Stand-in for OnboarderPage of the Onboarder library (com.chyrta.onboarder), which no registry
// serves. Written from the app's calls (Intro): one page of OnboarderActivity; title and
// description may be null, the colours are colour resource ids.
package com.chyrta.onboarder;

public class OnboarderPage {

    final String title;
    final String description;
    final int imageRes;
    int titleColorRes, descriptionColorRes, backgroundColorRes;

    public OnboarderPage(String title, String description, int imageRes) {
        this.title = title;
        this.description = description;
        this.imageRes = imageRes;
    }

    public void setTitleColor(int colorRes) {
        titleColorRes = colorRes;
    }

    public void setDescriptionColor(int colorRes) {
        descriptionColorRes = colorRes;
    }

    public void setBackgroundColor(int colorRes) {
        backgroundColorRes = colorRes;
    }
}

// Stand-in for OnboarderActivity of the Onboarder library (com.chyrta.onboarder), which no registry
// serves. Written from the app's calls (Intro): builds its views in code and shows the pages handed
// to setOnboardPagesReady one at a time, with previous/next buttons, a skip button (unless hidden)
// and, on the last page, the finish button; skip and finish call the subclass's handlers.
package com.chyrta.onboarder;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class OnboarderActivity extends AppCompatActivity {

    private final List<OnboarderPage> pages = new ArrayList<>();
    private int current;
    private boolean skipHidden;

    private LinearLayout root;
    private ImageView image;
    private TextView title, description, position;
    private Button previous, skip, next, finish;

    /**
     * Pages here change only through the previous, next and skip buttons, with no swiping, unlike
     * the Onboarder library, whose pages sit in a ViewPager that also turns them by swiping.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        title = text(24);
        description = text(16);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // a light bar keeps the buttons and the page count readable on any page colour
        bar.setBackgroundColor(0xDDFFFFFF);
        previous = button("\u2039");
        skip = button("Skip");
        position = new TextView(this);
        position.setGravity(Gravity.CENTER);
        next = button("\u203A");
        finish = button(getString(android.R.string.ok));
        bar.addView(previous);
        bar.addView(skip);
        bar.addView(position, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next);
        bar.addView(finish);
        root.addView(bar);
        setContentView(root);

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(current - 1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(current + 1);
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipButtonPressed();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishButtonPressed();
            }
        });
        showPage(0);
    }

    private TextView text(int sizeSp) {
        TextView view = new TextView(this);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, 0);
        root.addView(view);
        return view;
    }

    private Button button(String label) {
        Button button = new Button(this);
        button.setText(label);
        return button;
    }

    public void setOnboardPagesReady(List<OnboarderPage> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
        showPage(0);
    }

    public void setSkipButtonHidden() {
        skipHidden = true;
        showPage(current);
    }

    public void setFinishButtonTitle(CharSequence title) {
        finish.setText(title);
    }

    /** Skipping goes to the last page, where the finish button is. */
    public void onSkipButtonPressed() {
        showPage(pages.size() - 1);
    }

    public abstract void onFinishButtonPressed();

    private void showPage(int index) {
        int count = pages.size();
        current = Math.max(0, Math.min(index, count - 1));
        boolean last = current == count - 1;
        previous.setVisibility(current > 0 ? View.VISIBLE : View.INVISIBLE);
        next.setVisibility(last ? View.GONE : View.VISIBLE);
        finish.setVisibility(last ? View.VISIBLE : View.GONE);
        skip.setVisibility(skipHidden || last ? View.GONE : View.VISIBLE);
        if (count == 0) {
            position.setText(null);
            return;
        }
        position.setText((current + 1) + " / " + count);

        OnboarderPage page = pages.get(current);
        image.setImageResource(page.imageRes);
        show(title, page.title, page.titleColorRes);
        show(description, page.description, page.descriptionColorRes);
        if (page.backgroundColorRes != 0) {
            root.setBackgroundColor(ContextCompat.getColor(this, page.backgroundColorRes));
        }
    }

    private void show(TextView view, String text, int colorRes) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (colorRes != 0) view.setTextColor(ContextCompat.getColor(this, colorRes));
    }
}

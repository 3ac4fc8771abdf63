// Stand-in for StyleableToast (com.muddzdev.styleabletoast), which no registry serves.
// Written from the app's calls (Login, Register, Profile, Main): a Toast showing the text in the
// colours of the given style resource, read from its android:background and android:textColor.
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class StyleableToast {

    // obtainStyledAttributes wants the attributes in ascending id order.
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.background};

    private final Toast toast;

    private StyleableToast(Toast toast) {
        this.toast = toast;
    }

    public static StyleableToast makeText(Context context, String text, int length, int styleRes) {
        TypedArray style = context.obtainStyledAttributes(styleRes, ATTRS);
        int textColor = style.getColor(0, Color.WHITE);
        int background = style.getColor(1, Color.DKGRAY);
        style.recycle();

        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(background);
        shape.setCornerRadius(24 * density);

        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        view.setBackground(shape);
        int padH = Math.round(16 * density), padV = Math.round(10 * density);
        view.setPadding(padH, padV, padH, padV);

        Toast toast = Toast.makeText(context, text, length);
        toast.setView(view);
        return new StyleableToast(toast);
    }

    public void show() {
        toast.show();
    }
}

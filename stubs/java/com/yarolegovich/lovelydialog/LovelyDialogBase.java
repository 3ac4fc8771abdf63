// Stand-in for the LovelyDialog library (com.yarolegovich.lovelydialog), which no registry serves.
// Written from the app's calls; holds what both dialogs share: a coloured top band with the icon,
// and the title below it.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

abstract class LovelyDialogBase<D extends LovelyDialogBase<D>> {

    final Context context;
    private int topColor;
    private int iconRes;
    private CharSequence title;
    private int titleGravity = Gravity.START;

    LovelyDialogBase(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private D self() {
        return (D) this;
    }

    public D setTopColorRes(int colorRes) {
        topColor = color(colorRes);
        return self();
    }

    public D setIcon(int drawableRes) {
        iconRes = drawableRes;
        return self();
    }

    public D setTitle(int stringRes) {
        return setTitle(context.getString(stringRes));
    }

    public D setTitle(CharSequence title) {
        this.title = title;
        return self();
    }

    public D setTitleGravity(int gravity) {
        titleGravity = gravity;
        return self();
    }

    int color(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** A builder whose title area is the top band with the icon and, under it, the title. */
    AlertDialog.Builder builder() {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);

        LinearLayout band = new LinearLayout(context);
        band.setGravity(Gravity.CENTER);
        band.setBackgroundColor(topColor);
        band.setPadding(0, dp(16), 0, dp(16));
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            band.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        }
        header.addView(band);

        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            titleView.setGravity(titleGravity);
            titleView.setPadding(dp(24), dp(16), dp(24), 0);
            header.addView(titleView);
        }
        return new AlertDialog.Builder(context).setCustomTitle(header);
    }

    /** Hands a button's click to a View.OnClickListener (null allowed); the dialog closes itself. */
    static void click(AlertDialog dialog, int which, View.OnClickListener listener) {
        if (listener != null) {
            listener.onClick(dialog.getButton(which));
        }
    }
}

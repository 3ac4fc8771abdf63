// Stand-in for LovelyStandardDialog of the LovelyDialog library, which no registry serves.
// Written from the app's calls (Main, LocaleSelector, Tilawet): an android.app.AlertDialog with a
// coloured top band and icon, title, message and up to three buttons; a button calls its listener
// (which may be null) and closes the dialog.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Builds a plain AlertDialog from chained setters; show() adds only buttons whose text resource is
 * non-zero, each coloured with its own colour or else the shared one.
 */
public class LovelyStandardDialog extends LovelyDialogBase<LovelyStandardDialog> {

    /** AlertDialog sets its buttons side by side, which is the HORIZONTAL layout. */
    public enum ButtonLayout { HORIZONTAL }

    private CharSequence message;
    private Integer messageGravity;
    private Integer buttonsColor, positiveColor, neutralColor;
    private int positiveText, negativeText, neutralText;
    private View.OnClickListener positiveListener, negativeListener, neutralListener;

    /**
     * This stub ignores buttonLayout, so buttons always sit side by side; the library uses it to
     * choose horizontal or vertical buttons.
     */
    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        super(context);
    }

    public LovelyStandardDialog setMessage(int stringRes) {
        return setMessage(context.getString(stringRes));
    }

    public LovelyStandardDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public LovelyStandardDialog setMessageGravity(int gravity) {
        messageGravity = gravity;
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColor = color(colorRes);
        return this;
    }

    public LovelyStandardDialog setPositiveButtonColorRes(int colorRes) {
        positiveColor = color(colorRes);
        return this;
    }

    public LovelyStandardDialog setNeutralButtonColorRes(int colorRes) {
        neutralColor = color(colorRes);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        positiveText = textRes;
        positiveListener = listener;
        return this;
    }

    public LovelyStandardDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        negativeText = textRes;
        negativeListener = listener;
        return this;
    }

    public LovelyStandardDialog setNeutralButton(int textRes, View.OnClickListener listener) {
        neutralText = textRes;
        neutralListener = listener;
        return this;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = builder().setMessage(message);
        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                View.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? positiveListener
                        : which == DialogInterface.BUTTON_NEGATIVE ? negativeListener : neutralListener;
                click((AlertDialog) dialog, which, listener);
            }
        };
        if (positiveText != 0) builder.setPositiveButton(positiveText, buttons);
        if (negativeText != 0) builder.setNegativeButton(negativeText, buttons);
        if (neutralText != 0) builder.setNeutralButton(neutralText, buttons);
        AlertDialog dialog = builder.show();

        if (messageGravity != null) {
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null) messageView.setGravity(messageGravity);
        }
        colorButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColor);
        colorButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), null);
        colorButton(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), neutralColor);
        return dialog;
    }

    private void colorButton(Button button, Integer ownColor) {
        Integer color = ownColor != null ? ownColor : buttonsColor;
        if (button != null && color != null) button.setTextColor(color);
    }
}

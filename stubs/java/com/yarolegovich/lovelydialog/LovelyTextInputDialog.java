// Stand-in for LovelyTextInputDialog of the LovelyDialog library, which no registry serves.
// Written from the app's call (Main's note dialog): an android.app.AlertDialog with a coloured top
// band, icon, title and one text field; the confirm button hands the typed text to its listener
// and closes the dialog.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

public class LovelyTextInputDialog extends LovelyDialogBase<LovelyTextInputDialog> {

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    private final AppCompatEditText input;
    private int confirmText;
    private OnTextInputConfirmListener confirmListener;

    /** themeRes styles the text field (its tint colours). */
    public LovelyTextInputDialog(Context context, int themeRes) {
        super(context);
        input = new AppCompatEditText(new ContextThemeWrapper(context, themeRes));
    }

    /** Flags given without an input class are taken as flags of a text field. */
    public LovelyTextInputDialog setInputType(int inputType) {
        if ((inputType & InputType.TYPE_MASK_CLASS) == 0) inputType |= InputType.TYPE_CLASS_TEXT;
        input.setInputType(inputType);
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(int textRes, OnTextInputConfirmListener listener) {
        confirmText = textRes;
        confirmListener = listener;
        return this;
    }

    public AlertDialog show() {
        FrameLayout frame = new FrameLayout(context);
        frame.setPadding(dp(20), dp(8), dp(20), 0);
        frame.addView(input);
        return builder()
                .setView(frame)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmListener != null) {
                            confirmListener.onTextInputConfirmed(input.getText().toString());
                        }
                    }
                })
                .show();
    }
}

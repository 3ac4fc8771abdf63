// Stand-in for OmegaCenterIconButton (com.garmevex.libs), which no registry serves.
// Written from the app's use (Main's profile button, from its layout): a button whose left icon
// and text are drawn together in the middle, instead of the icon at the edge. It reads its
// attributes through the library's R in com.garmevex.libs.centericonbutton.
package com.garmevex.libs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.garmevex.libs.centericonbutton.R;

public class OmegaCenterIconButton extends AppCompatButton {

    public OmegaCenterIconButton(Context context) {
        this(context, null);
    }

    public OmegaCenterIconButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public OmegaCenterIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OmegaCenterIconButton);
        if (!a.hasValue(R.styleable.OmegaCenterIconButton_android_drawablePadding)) {
            setCompoundDrawablePadding(Math.round(8 * getResources().getDisplayMetrics().density));
        }
        a.recycle();
        // The text follows the icon from the left; onDraw moves both to the middle.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[0];
        Layout layout = getLayout();
        float textWidth = 0;
        if (layout != null) {
            for (int line = 0; line < layout.getLineCount(); line++) {
                textWidth = Math.max(textWidth, layout.getLineWidth(line));
            }
        }
        float content = textWidth + (icon == null ? 0 : icon.getBounds().width() + getCompoundDrawablePadding());
        float free = getWidth() - getPaddingLeft() - getPaddingRight() - content;
        canvas.save();
        canvas.translate(Math.max(0, free / 2), 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}

/*
 * After the normal key drawing, paints a focus highlight over the one key selected by
 * lastKeyIndex, which callers move with setLastKeyIndex. Each draw re-reads the current keyboard's
 * key list, picks that key and applies shift to its label.
 */
package com.example.diyi.util.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.brirafen.jd.R;

import java.util.ArrayList;
import java.util.List;

public class MyKeyboardView extends KeyboardView {

    private List<Keyboard.Key> keys = new ArrayList<>();//按键
    private Keyboard.Key currentKey;
    private Keyboard keyboard;//软键盘
    /**
     * Index into getKeyboard().getKeys(); it must be valid for whatever keyboard is set when
     * onDraw runs.
     */
    private int lastKeyIndex = 0; // 绘制焦点背景的按键索引

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Re-read on every draw so that a keyboard swap takes effect at once.
        keyboard = getKeyboard();
        keys = keyboard.getKeys();
        currentKey = keys.get(lastKeyIndex);
        CharSequence keyLabel = currentKey.label;
        String keyLabelStr = null;
        if (keyLabel != null) {
            keyLabelStr = applyShiftCase(keyLabel).toString();
        }

        Drawable focusDrawable = getResources().getDrawable(R.drawable.keyboard_letter_focus);
        NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) focusDrawable;
        ninePatchDrawable.setBounds(0, 0, currentKey.width, currentKey.height);
        Rect bounds = ninePatchDrawable.getBounds();

        // Moves the canvas origin to the key's top-left corner, so the drawable bounds set at (0,
        // 0) cover exactly that key.
        canvas.translate(currentKey.x, currentKey.y);
        ninePatchDrawable.draw(canvas);

        Paint textPaint = new Paint();
        if (keyLabelStr != null) {
            textPaint.setTextSize(28);
            // Single-character labels use size 28; longer labels use 21 and bold.
            if (keyLabelStr.toString().length() > 1) {
                textPaint.setTextSize(21);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            }

            textPaint.setTextAlign(Paint.Align.CENTER);

            textPaint.setColor(Color.WHITE);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textBottom = fontMetrics.bottom;
            float textTop = fontMetrics.top;
            int keyHeight = currentKey.height;
        }
    }

    /**
     * Upper-cases labels of one or two characters that start with a lowercase letter while the
     * keyboard is shifted; for example "q" becomes "Q", but "del" is left unchanged because its
     * length is 3.
     */
    private CharSequence applyShiftCase(CharSequence label) {
        if (keyboard.isShifted() && label != null && label.length() < 3 && Character.isLowerCase(label.charAt(0))) {
            return label.toString().toUpperCase();
        }
        return label;
    }

    public int getLastKeyIndex() {
        return lastKeyIndex;
    }

    public void setLastKeyIndex(int lastKeyIndex) {
        this.lastKeyIndex = lastKeyIndex;
    }
}

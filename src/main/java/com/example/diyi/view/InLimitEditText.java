/*
 * An EditText that limits what the user can type by the number in limitType and, optionally, by a
 * maximum length. setLimitType stores the type and installs one InputFilter that checks each
 * inserted chunk against the chosen pattern. onCreateInputConnection wraps the keyboard connection
 * in a LimitInputConnection built with the stored type. Call setLimitType before the keyboard
 * connects so both use the same type.
 */
package com.example.diyi.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 限制输入字符类型的EditText
 */
public class InLimitEditText extends AppCompatEditText {

    /**
     * Chooses the character rule; 0, or any value outside 1 to 8, lets every character through the
     * filter.
     */
    private int limitType = 0;

    public InLimitEditText(Context context) {
        super(context, null);
    }

    public InLimitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public InLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * limitType is read only when the keyboard connects, so a later setLimitType change reaches
     * the wrapped connection only on the next connection.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // 返回按当前limitType包装的InputConnection
        return new LimitInputConnection(limitType, super.onCreateInputConnection(outAttrs), false);
    }

    public void setLimitType(int limitType) {
        setLimitType(limitType, 0);
    }

    /**
     * setFilters replaces any filters already set, including a maxLength from XML. A length of 0
     * or less means no length cap.
     */
    public void setLimitType(final int limitType, final int length) {
        this.limitType = limitType;
        setFilters(new InputFilter[]{new InputFilter() {
            // The new length is the current text minus the replaced range plus the inserted chunk.
            // With length 11 and 11 characters present, typing one more gives 11 - 0 + 1 = 12, so
            // the chunk is dropped.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // -------------匹配自定义EditText中最大输入字符-------------
                if (length > 0 && dest.length() - (dend - dstart) + (end - start) > length) return "";
                // -------------匹配自定义EditText限制输入指定字符-------------
                // 按limitType校验输入字符
                if (limitType == 1 && !source.toString().matches("[a-zA-Z0-9\u4E00-\u9FA5-()（） ]+")) {
                    // The whole chunk must match, so a paste with one disallowed character is
                    // dropped entirely. A deletion has an empty source, which fails the pattern,
                    // but returning empty still deletes.
                    return "";
                } else if (limitType == 2 && !source.toString().matches("[a-zA-Z\u4E00-\u9FA5·]+")) {
                    return "";
                } else if (limitType == 3 && !source.toString().matches("[0-9xX]+")) {
                    return "";
                } else if (limitType == 4 && !source.toString().matches("[a-zA-Z0-9-]+")) {
                    return "";
                } else if (limitType == 5 && !source.toString().matches("[0-9]+")) {
                    return "";
                } else if (limitType == 6 && !source.toString().matches("[a-zA-Z]+")) {
                    return "";
                } else if (limitType == 7 && !source.toString().matches("[0-9-]+")) {
                    return "";
                } else if (limitType == 8 && !source.toString().matches("[a-zA-Z0-9-]+")) {
                    return "";
                } else {
                    /**
                     * 返回null表示接收输入的字符,返回空字符串表示不接受输入的字符
                     */
                    return null;
                }
            }
        }});
    }
}

/*
 * Wraps the target connection and checks each commitText against the character class for
 * limitType. Matching or empty text passes through, and anything else is swallowed. Only
 * commitText is checked here; other InputConnection calls reach the target unchanged.
 */
package com.example.diyi.view;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Input connection of InLimitEditText: text that an input method commits is dropped unless every
 * character is allowed by the limit type (the same character sets as InLimitEditText's filter).
 */
public class LimitInputConnection extends InputConnectionWrapper {

    private final int limitType;

    public LimitInputConnection(int limitType, InputConnection target, boolean mutable) {
        super(target, mutable);
        this.limitType = limitType;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        String regex = allowed(limitType);
        // The whole committed chunk must match, so with type 5 "12" passes but "1a" is dropped
        // entirely rather than trimmed to "1".
        if (regex != null && text != null && text.length() > 0 && !text.toString().matches(regex)) {
            // Refused text is not committed; the connection stays usable.
            return true;
        }
        // Null or empty text, and any type without a pattern, always reach the target.
        return super.commitText(text, newCursorPosition);
    }

    /** Type 0 or an unlisted type allows everything (null). */
    private static String allowed(int limitType) {
        switch (limitType) {
            case 1: return "[a-zA-Z0-9\u4E00-\u9FA5-()（） ]+";
            case 2: return "[a-zA-Z\u4E00-\u9FA5·]+";
            case 3: return "[0-9xX]+";
            // Types 4 and 8 share one character set.
            case 4:
            case 8: return "[a-zA-Z0-9-]+";
            case 5: return "[0-9]+";
            case 6: return "[a-zA-Z]+";
            case 7: return "[0-9-]+";
            default: return null;
        }
    }
}

/*
 * Helps a screen hide the soft keyboard. isTouchOutside decides whether a touch lies outside the
 * focused EditText, and hideKeyboard closes the keyboard for a view's window.
 */
package com.example.diyi.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the system keyboard when a touch lands outside the field being edited.
 */
public class InputUtil {

    /** True when view is an EditText and the touch lies outside its bounds in the window. */
    public static boolean isTouchOutside(View view, MotionEvent event) {
        if (!(view instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        // Bounds are taken in window coordinates; the comparison below uses the event's own x and
        // y.
        view.getLocationInWindow(location);
        int left = location[0], top = location[1];
        // The comparisons are strict, so a touch exactly on an edge counts as outside.
        return !(event.getX() > left && event.getX() < left + view.getWidth()
                && event.getY() > top && event.getY() < top + view.getHeight());
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden by window token, so any view in the same window works as the
            // argument.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's CustomListener (not served by Maven Central): handed the
 * inflated custom layout so the caller can wire its buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}

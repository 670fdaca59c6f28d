/*
 * A ProgressBar switched to indeterminate mode in its layout constructor, so it spins without any
 * progress value.
 */
package com.example.diyi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Loading indicator shown while the real-name photos upload: a spinning, indeterminate progress.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}

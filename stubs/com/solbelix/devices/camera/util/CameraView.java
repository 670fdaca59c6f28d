package com.solbelix.devices.camera.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the device SDK's camera preview view, which shows the cabinet camera's live picture.
 * The stand-in camera has no live picture: the view shows a grey field.
 */
public class CameraView extends View {
    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.GRAY);
    }
}

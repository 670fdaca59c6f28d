package com.solbelix.devices.camera.wincamera;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the device SDK's camera preview view for the Windows-style camera module; it is the
 * same stand-in preview as com.solbelix.devices.camera.util.CameraView.
 */
public class CameraView extends com.solbelix.devices.camera.util.CameraView {
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.example.diyi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.solbelix.devices.camera.util.CameraView;

/**
 * 自定义相机取景范围
 */

public class IdCardView extends CameraView {

    public IdCardView(Context context) {
        super(context);
    }

    public IdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws once normally, then draws again clipped to a new path with no contours, which empties
     * the canvas clip.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Path mCancelPath = new Path();
        canvas.clipPath(mCancelPath);
        super.draw(canvas);
    }
}

/*
 * Draws a translucent dark mask around a centred square and then a green outline of that square,
 * all on every draw pass. The square is worked out again from the view's current size each time,
 * so it follows any layout change without keeping state.
 */
package com.solbelix.zxing.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay over the camera preview: dims the edges and outlines the square scan frame in the middle.
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The side is two thirds of the shorter edge. A 1080x1920 view gives side 720, left
        // (1080-720)/2 = 180 and top (1920-720)/2 = 600.
        int side = Math.min(w, h) * 2 / 3;
        int left = (w - side) / 2, top = (h - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // The top and bottom bands span the full width, and the side bands span only the square's
        // height, so the four rectangles cover everything outside the square without overlapping.
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, top + side, w, h, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, w, top + side, paint);
        // The outline is drawn after the mask, on the square's own edge, so the mask never covers
        // it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}

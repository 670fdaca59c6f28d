/*
 * Draws a grey frame inset from the edges, with four equal light-grey boxes across the lower
 * middle and a label above them showing boxCount. Sizes come from the constructor's width and
 * height, not from the view's measured size. Each onDraw recomputes the margins from those sizes
 * and then redraws the lines, boxes and text.
 */
package com.example.diyi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ShowBoxDistenceView extends View {
    private Paint linePaint, boxPaint, textPaint;
    /**
     * Drawing size in pixels, set only by the four-argument constructor; the three-argument one
     * leaves both at 0.
     */
    private int width, height;
    private int marginX = 0;
    private int marginY = 0;
    private int boxCount; // Number of side boxes

    public ShowBoxDistenceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint = new Paint();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
        boxPaint = new Paint();
        boxPaint.setColor(Color.LTGRAY);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(width / 8f);
    }

    /**
     * A gap of boxCount desks, drawn at the given size.
     */
    public ShowBoxDistenceView(Context context, int width, int height, int boxCount) {
        super(context);
        this.width = width;
        this.height = height;
        this.boxCount = boxCount;
        linePaint = new Paint();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
        boxPaint = new Paint();
        boxPaint.setColor(Color.LTGRAY);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.DKGRAY);
        // Text size scales with the width, so a width of 400 gives 50.
        textPaint.setTextSize(width / 8f);
    }

    /**
     * Each box is a quarter of the width minus ten margins wide, with two margins of space before,
     * between and after the boxes. Vertically each spans half to three quarters of the height, in
     * integer maths. For width 400 and height 800 the boxes cover x 20–95, 115–190, 210–285 and
     * 305–380, and y 400–600.
     */
    private void drawBoxes(Canvas canvas) {
        // With width 400 and height 800, both margins come to 10.
        marginX = width / 40;
        marginY = height / 80;

        // 上线
        canvas.drawLine(marginX, marginY, width - marginX, marginY, linePaint);
        // 下线
        canvas.drawLine(marginX, height - marginY, width - marginX, height - marginY, linePaint);
        // 左线
        canvas.drawLine(marginX, marginY, marginX, height - marginY, linePaint);
        // 右线
        canvas.drawLine(width - marginX, marginY, width - marginX, height - marginY, linePaint);

        // 左第一个
        canvas.drawRect(
                marginX * 2, height / 2,
                (width - marginX * 10) / 4 + marginX * 2, height / 4 * 3,
                boxPaint
        );
        // 左第二个
        canvas.drawRect(
                (width - marginX * 10) / 4 + marginX * 4, height / 2,
                (width - marginX * 10) / 2 + marginX * 4, height / 4 * 3,
                boxPaint
        );
        // 左第三个
        canvas.drawRect(
                (width - marginX * 10) / 2 + marginX * 6, height / 2,
                (width - marginX * 10) / 4 * 3 + marginX * 6, height / 4 * 3,
                boxPaint
        );
        // 左第四个
        canvas.drawRect(
                (width - marginX * 10) / 4 * 3 + marginX * 8, height / 2,
                width - marginX * 10 + marginX * 8, height / 4 * 3,
                boxPaint
        );

        // 文本水平居中
        Rect bounds = new Rect();
        String text = "中间" + boxCount + "个副柜";
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Integer division centres the text width, then the text shifts left by one margin; a
        // 120-pixel-wide text at width 400 gives 140 - 10 = 130.
        float x = (width - bounds.width()) / 2 - marginX;
        // y is the baseline, and the text is drawn above it. With height 800, marginY 10 and text
        // 40 high, y = 375 - 10 = 365, just above the boxes' top at 400.
        float y = (height - marginY - bounds.height()) / 2 - 10;
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBoxes(canvas);
    }
}

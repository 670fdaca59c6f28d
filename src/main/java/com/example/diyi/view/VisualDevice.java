/*
 * Draws a locker cabinet as one or two side-by-side columns of stacked boxes, with an optional
 * screen or head area, and turns taps into box numbers for listeners. Box heights come from a
 * digit string, either passed in or built from the Box list; parseBoxSizeConfig splits it on ';'
 * into one unit array per column and picks a head bitmap. Each onDraw recomputes margins and
 * column width, then the draw method for the desk type turns units into pixels with computeScale
 * and paints each column with drawRow. Touch handling reuses the margins and unit sizes left by
 * the last draw, so hit tests line up only after a draw has run. A Handler toggles blinkOn every
 * 500 ms to flash the selected box.
 */
package com.example.diyi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirafen.jd.R;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.domain.Box;

import java.util.List;

/**
 * 可视化柜体
 * 按格子配置绘制柜子布局，并分发格子的点击和长按
 */

public class VisualDevice extends View {

    /**
     * Scaled into the head or screen band. parseBoxSizeConfig picks it from deskType and
     * headOffset; while it is null or recycled, that band stays empty.
     */
    private Bitmap boxBitmap;  // 格子画面

    private int deviceWidth; //控件宽度
    private int deviceHeight;  //控件高度

    private List<Box> boxList; //格子列表
    private int deskType; //柜子类型

    /**
     * Zero-based index, counted across both columns, of the box that the screen band sits above.
     * Indices below firstRowCounts.length fall in the first column; for example, with 5 boxes in
     * the first column, 7 means index 2 of the second column.
     */
    private int screenBehind; //屏幕所在格子的位置
    /**
     * One digit per box, giving its height in units, with ';' between the first and second column,
     * e.g. "1121;333".
     */
    private String boxSizeConfig;  // 显示配置

    private BoxClickListener clickListener; //格子点击监听

    private BoxLongClickListener longClickListener; //长按监听

    /**
     * 1 blinks the selected box, 2 fills boxes by their status, and 3 fills only open boxes.
     * drawRow skips both the fill and the label for any other value, so only divider lines remain.
     */
    private int highlightMode = 0;

    /**
     * 0 shows the box number, 1 adds the address number based on startBoxNo, and 2 adds the desk
     * address box number. drawRow draws no label for any other value.
     */
    private int labelMode = 0;

    /**
     * Box number of the first Box in the list, used by label mode 1: with startBoxNo 11, box 3 is
     * labelled "3(13)", because 11 + 3 - 1 = 13.
     */
    private int startBoxNo = 0;//起始格子编号

    /**
     * Leaves sizes, configuration and paints at their defaults; only the two constructors further
     * down fill them.
     */
    public VisualDevice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Updates only the list and startBoxNo; desk type, headOffset and the layout arrays are
     * rebuilt by updateBoxes instead. A null or empty list keeps the previous startBoxNo.
     */
    public void setBoxList(List<Box> boxList) {
        this.boxList = boxList;
        if (this.boxList != null && this.boxList.size() > 0) {
            startBoxNo = boxList.get(0).getBoxNo();
        }
        invalidate();
    }

    public void setDisplayModes(int modeHighlight, int modeLabel) {
        highlightMode = modeHighlight;
        labelMode = modeLabel;
        invalidate();
    }

    /**
     * One-based box number, compared with firstBoxNo + i in drawRow; the default 0 matches no box.
     */
    private int selectedIndex = 0;

    /**
     * Flipped by every handler message; the yellow fill of mode 1 is drawn only while this is
     * true.
     */
    private boolean blinkOn = false;

    /**
     * While true, each handled message posts the next one, so clearing it ends the loop after at
     * most one more toggle.
     */
    private boolean blinking = false;

    /**
     * Set only by setClickListener; until then onTouchEvent passes every event to the base View.
     */
    private boolean touchEnabled = false;

    /**
     * Stops the blink loop first so no pending message redraws afterwards. The bitmap reference is
     * dropped only when headOffset > 0; draw calls check for null, so later draws skip the image.
     */
    public void release() {
        blinking = false;

        if (blinkHandler != null) {
            blinkHandler.removeCallbacksAndMessages(null);
        }

        if (headOffset > 0) {
            boxBitmap = null;
        }
    }

    /**
     * Marks the box at this place in the desk (from 1); highlight mode 1 blinks it.
     */
    public VisualDevice selectBox(int index) {
        selectedIndex = index;
        return this;
    }

    /**
     * Starts the blink of the marked box.
     */
    public void refresh() {
        blinking = true;
        // The first message toggles blinkOn at once; the handler then reposts itself every 500 ms
        // for as long as blinking stays true.
        blinkHandler.sendEmptyMessage(100);
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the view,
     * so the view must be created on a looper thread. invalidate then runs on that thread. The
     * message code 100 is never checked.
     */
    public Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blinkOn = !blinkOn;
            invalidate();
            if (blinking) {
                sendEmptyMessageDelayed(100, 500);
            }
        }

    };

    private Paint linePaint;
    private Paint textPaint;
    private Paint circlePaint;

    /**
     * Called by both programmatic constructors. Every draw method reads these paints, so it must
     * run before the first onDraw.
     */
    public void initPaints() {
        linePaint = new Paint();
        linePaint.setStrokeWidth(1);
        linePaint.setColor(getResources().getColor(R.color.white));
        linePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(8);
        textPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setTextSize(8);
        circlePaint.setAntiAlias(true);
    }

    /**
     * Stretches the whole bitmap into the given rectangle. Only the type 4 head uses it; the
     * screen band inside a column is drawn by drawRow.
     */
    public void drawBoxBitmap(Canvas canvas, int left, int top, int right, int bottom) {
        if (boxBitmap != null && !boxBitmap.isRecycled()) {
            Rect rectSrc = new Rect(0, 0, boxBitmap.getWidth(), boxBitmap.getHeight());
            Rect rectDest = new Rect(left, top, right, bottom);
            canvas.drawBitmap(boxBitmap, rectSrc, rectDest, null);
        }
    }

    /**
     * Side margin, set to 1/40 of the width on every layout pass.
     */
    private int horizontalMargin;
    /**
     * Top and bottom margin, set to 1/80 of the height. For type 4 it is raised by the head height
     * after drawing, and hit tests read that raised value.
     */
    private int verticalMargin;
    /**
     * Width of one column: half of the inner width, or all of it when the second column is empty.
     */
    private int boxWidth;
    /**
     * Heights in units of the first (left) column's boxes, top to bottom; parsing leaves an empty
     * array rather than null when the column is empty.
     */
    private int[] firstRowCounts;
    private int[] secondRowCounts;

    /**
     * Pixels per unit for each column, set by computeScale from the content height.
     */
    private float firstRowUnit = 0;
    private float secondRowUnit = 0;

    /**
     * 4 for desk types 4 and 5. For type -1 it comes from a config count or the cells argument,
     * and for other types it is 0. A value of 0 turns off every screen band.
     */
    private int headOffset = 0;//屏幕/头部占用的单位高度

    /**
     * Joins each box's size in list order and puts one ';' before the first box whose location is
     * 1. Sizes 1,1,2 at location 0 followed by 3,3 at location 1 give "112;33". If no box has
     * location 1, the result has one column; if the first box does, the string starts with ';' and
     * the first column is empty.
     */
    public void getBoxSizeConfigFromBoxList() {
        if (boxList == null || boxList.size() == 0) {
            return;
        }

        StringBuilder boxSize = new StringBuilder("");

        // Makes sure only one separator is written, however many boxes have location 1.
        boolean isFirst = false;
        for (Box box : boxList) {
            if (box.getBoxLocation() == 1 && !isFirst) {
                boxSize.append(";");
                isFirst = true;
            }
            // The parser reads one character per box, so each size must be a single digit.
            boxSize.append(box.getBoxSize());
        }

        boxSizeConfig = boxSize.toString();
    }

    /**
     * An empty or null string returns early and leaves the arrays and bitmap as they were.
     * Otherwise each character becomes one box height. A non-digit character throws
     * NumberFormatException.
     */
    public void parseBoxSizeConfig() {
        if (boxSizeConfig == null || "".equals(boxSizeConfig)) {
            return;
        }
        //解析layout
        String[] boxSizeRow = boxSizeConfig.split(";");
        // String.split drops trailing empty parts, so "112;" yields one part and the second column
        // is left empty.
        if (boxSizeRow.length >= 1 && boxSizeRow[0].length() > 0) {
            firstRowCounts = new int[boxSizeRow[0].length()];
            for (int i = 0; i < firstRowCounts.length; i++) {
                firstRowCounts[i] = Integer.parseInt(String.valueOf(boxSizeRow[0].charAt(i)));
            }
        } else {
            firstRowCounts = new int[0];
        }

        if (boxSizeRow.length >= 2 && boxSizeRow[1].length() > 0) {
            secondRowCounts = new int[boxSizeRow[1].length()];
            for (int i = 0; i < secondRowCounts.length; i++) {
                secondRowCounts[i] = Integer.parseInt(String.valueOf(boxSizeRow[1].charAt(i)));
            }
        } else {
            secondRowCounts = new int[0];
        }

        // For type -1 the bitmap depends on headOffset: above 4 it uses the head image, 1 to 4 the
        // desk icon, and 0 leaves boxBitmap unchanged. Other types never touch it.
        if (deskType == 4) {
            headOffset = 4;
            boxBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.box_head)).getBitmap();
        } else if (deskType == 5) {
            headOffset = 4;
            boxBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_main_desk_2)).getBitmap();
        } else if (deskType == -1 && headOffset > 4) {
            boxBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.box_head)).getBitmap();
        } else if (deskType == -1 && headOffset > 0) {
            boxBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_main_desk_2)).getBitmap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Paints the whole canvas with this colour before any lines, so earlier frames never show
        // through.
        canvas.drawColor(getResources().getColor(R.color.red_text));
        // Runs on every frame. It resets verticalMargin, which undoes the shift type 4 applied
        // after its previous draw, and resizes the columns if the arrays changed.
        computeLayout();
        if (deskType == 4) {
            drawTypeFourDesk(canvas);
        } else if (deskType == 5) {
            drawTypeFiveDesk(canvas);
        } else {
            drawDefaultDesk(canvas);
        }
    }

    /**
     * 绘制普通格子 上下格式
     * @param canvas
     */
    public void drawDefaultDesk(Canvas canvas) {
        // The whole inner height is shared between boxes and, when present, the screen band.
        computeScale(deviceHeight - 2 * verticalMargin);

        //上边线和下边线
        drawHorizontalLine(canvas, horizontalMargin, deviceWidth - horizontalMargin, verticalMargin);

        drawHorizontalLine(canvas, horizontalMargin, deviceWidth - horizontalMargin, deviceHeight - verticalMargin);

        //左边线和右边线
        drawVerticalLine(canvas, verticalMargin, deviceHeight - verticalMargin, horizontalMargin);
        drawVerticalLine(canvas, verticalMargin, deviceHeight - verticalMargin, deviceWidth - horizontalMargin);

        // Both unit sizes above zero means both columns hold boxes. The screen index goes only to
        // the column that contains it, and only when headOffset > 0; the other column gets -1.
        if (firstRowUnit > 0 && secondRowUnit > 0) {
            //中板
            drawVerticalLine(canvas, verticalMargin, deviceHeight - verticalMargin,
                    horizontalMargin + boxWidth);

            // The first column is numbered from 1, and the second continues after it, e.g. from 6
            // when the first holds 5 boxes.
            drawRow(canvas, 1, firstRowCounts, horizontalMargin, horizontalMargin + boxWidth,
                    verticalMargin, firstRowUnit,
                    headOffset > 0 && (screenBehind < firstRowCounts.length) ? screenBehind : -1);

            drawRow(canvas, firstRowCounts.length + 1, secondRowCounts, horizontalMargin + boxWidth,
                    deviceWidth - horizontalMargin,
                    verticalMargin, secondRowUnit,
                    headOffset > 0 && screenBehind >= firstRowCounts.length ?
                            screenBehind - firstRowCounts.length : -1
            );
        } else if (firstRowUnit > 0) {
            //绘制第一行
            drawRow(canvas, 1, firstRowCounts, horizontalMargin, deviceWidth - horizontalMargin,
                    verticalMargin, firstRowUnit, headOffset > 0 ? screenBehind : -1);

        } else if (secondRowUnit > 0) {
            //绘制第二行
            drawRow(canvas, 1, secondRowCounts, horizontalMargin, deviceWidth - horizontalMargin,
                    verticalMargin, secondRowUnit, headOffset > 0 ? screenBehind : -1);
        }
    }


    /**
     * 绘制第五型格子
     * @param canvas
     */
    public void drawTypeFiveDesk(Canvas canvas) {
        // Type 5 always has headOffset 4, so both columns are scaled with the screen band taken
        // into account.
        computeScale(deviceHeight - 2 * verticalMargin);

        //上边线和下边线
        drawHorizontalLine(canvas, horizontalMargin, deviceWidth - horizontalMargin, verticalMargin);

        drawHorizontalLine(canvas, horizontalMargin, deviceWidth - horizontalMargin, deviceHeight - verticalMargin);

        //左边线和右边线
        drawVerticalLine(canvas, verticalMargin, deviceHeight - verticalMargin, horizontalMargin);
        drawVerticalLine(canvas, verticalMargin, deviceHeight - verticalMargin, deviceWidth - horizontalMargin);

        if (secondRowCounts == null) {
            if (firstRowCounts != null && firstRowCounts.length > 0) {
                drawRow(canvas, 1, firstRowCounts, horizontalMargin, deviceWidth - horizontalMargin,
                        verticalMargin, firstRowUnit, screenBehind);
            }
        } else {
            //中板
            drawVerticalLine(canvas, verticalMargin, deviceHeight - verticalMargin, horizontalMargin + boxWidth);

            // An index at or past the first column's length places the screen in the second
            // column, shifted to that column's own index; otherwise the screen stays in the first
            // column.
            if (screenBehind >= firstRowCounts.length) {
                //第二排亮屏
                drawRow(canvas, 1, firstRowCounts, horizontalMargin, horizontalMargin + boxWidth,
                        verticalMargin, firstRowUnit, -1);

                drawRow(canvas, firstRowCounts.length + 1, secondRowCounts, horizontalMargin + boxWidth,
                        deviceWidth - horizontalMargin,
                        verticalMargin, secondRowUnit, screenBehind - firstRowCounts.length);

            } else {
                drawRow(canvas, 1, firstRowCounts, horizontalMargin, horizontalMargin + boxWidth,
                        verticalMargin, firstRowUnit, screenBehind);

                drawRow(canvas, firstRowCounts.length + 1, secondRowCounts, horizontalMargin + boxWidth,
                        deviceWidth - horizontalMargin,
                        verticalMargin, secondRowUnit, -1);
            }
        }
    }

    /**
     * 绘制第四型格子
     * @param canvas
     */
    public void drawTypeFourDesk(Canvas canvas) {
        //顶部绘制头部图片，占内容高度的2/5
        drawBoxBitmap(canvas, horizontalMargin, verticalMargin,
                2 * boxWidth, verticalMargin + 2 * (deviceHeight - verticalMargin * 2) / 5);

        // Example: height 800 gives verticalMargin 10 and an inner height of 780. The head takes
        // 2/5 of that, 312 px, leaving 468 px for the boxes.
        int headHeight = 2 * (deviceHeight - verticalMargin * 2) / 5;
        // Type 4 never adds headOffset to its unit totals, because its head sits above both
        // columns instead of inside one.
        computeScale(deviceHeight - verticalMargin * 2 - headHeight);

        //上边线和下边线
        drawHorizontalLine(canvas, horizontalMargin, deviceWidth - horizontalMargin, verticalMargin + headHeight);
        drawHorizontalLine(canvas, horizontalMargin, deviceWidth - horizontalMargin, deviceHeight - verticalMargin);

        //左边线、中板、右边线
        drawVerticalLine(canvas, verticalMargin, deviceHeight - verticalMargin, horizontalMargin);
        // The outer lines span the head as well, while the middle divider starts below it.
        drawVerticalLine(canvas, verticalMargin + headHeight, deviceHeight - verticalMargin, horizontalMargin + boxWidth);
        drawVerticalLine(canvas, verticalMargin, deviceHeight - verticalMargin, deviceWidth - horizontalMargin);

        // Neither column gets a screen index here, so drawRow draws no band inside either column.
        drawRow(canvas, 1, firstRowCounts, horizontalMargin, horizontalMargin + boxWidth,
                verticalMargin + headHeight, firstRowUnit);

        drawRow(canvas, firstRowCounts.length + 1, secondRowCounts, horizontalMargin + boxWidth,
                deviceWidth - horizontalMargin,
                verticalMargin + headHeight, secondRowUnit);

        //点击判断从头部下方开始
        verticalMargin += headHeight;
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are handled, and only once a click listener is set. Every
     * other action goes to the base View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //判断是长按 还是短按
        if (touchEnabled && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Down records the time and returns true so the matching ACTION_UP reaches this view.
            // An up more than 800 ms later is treated as a long press when a long listener is set.
            pressTime = System.currentTimeMillis();
            return true;
        } else if (touchEnabled && event.getAction() == MotionEvent.ACTION_UP) {
            //区分是哪种事件
            longPress = System.currentTimeMillis() - pressTime > 800 && longClickListener != null;

            // These are view-local coordinates of the release point, matched against the layout
            // from the last draw.
            float xDown = event.getX();
            float yDown = event.getY();

            // Picks the hit test for the same desk type that the draw method used, so the geometry
            // matches.
            if (deskType == 4) {
                dispatchClickTypeFour(xDown, yDown);
            } else if (deskType == 5) {
                dispatchClickTypeFive(xDown, yDown);
            } else {
                dispatchClickDefault(xDown, yDown);
            }

            return true;
        }

        //不在事件之内，直接抛出事件
        return super.onTouchEvent(event);
    }

    /**
     * Bounds come from the last computeLayout. Any tap in the outer margin is ignored.
     */
    public void dispatchClickDefault(float xDown, float yDown) {
        if (xDown < horizontalMargin || xDown > deviceWidth - horizontalMargin) {
            return;
        }

        if (yDown < verticalMargin || yDown > deviceHeight - verticalMargin) {
            return;
        }

        //有两行
        if (firstRowUnit > 0 && secondRowUnit > 0) {
            //点在第一行
            if (xDown >= horizontalMargin && xDown <= horizontalMargin + boxWidth) {
                // This result is passed on unchecked. A tap on the screen band reports -1, and a
                // tap below the last box reports 0.
                if (!longPress) {
                    clickListener.onBoxSelected(hitTestFirstRow(yDown, firstRowCounts,
                            headOffset > 0 && (screenBehind < firstRowCounts.length) ? screenBehind : -1));
                } else {
                    longClickListener.onBoxLongSelected(hitTestFirstRow(yDown, firstRowCounts,
                            headOffset > 0 && (screenBehind < firstRowCounts.length) ? screenBehind : -1));
                }

            } else if (xDown > horizontalMargin + boxWidth && xDown < deviceWidth - horizontalMargin) {
                //点在第二行
                int boxNo = hitTestSecondRow(yDown, secondRowCounts,
                        headOffset > 0 && (screenBehind >= firstRowCounts.length) ? screenBehind - firstRowCounts.length : -1);
                // A result of -1 means the screen band and 0 means below the last box; both end
                // here without a callback.
                if (boxNo <= 0) {
                    return;
                }
                if (!longPress) {
                    // Turns the index within the column into a desk-wide number: the third box of
                    // the second column, after 5 in the first, becomes 8.
                    clickListener.onBoxSelected(firstRowCounts.length + boxNo);

                } else {
                    longClickListener.onBoxLongSelected(firstRowCounts.length + boxNo);

                }
            }
        } else {
            //只有1行
            int boxNo = 0;

            // An empty first column makes hitTestFirstRow return 0, which sends a layout with only
            // a second column to the fallback below.
            if (firstRowCounts != null) {
                boxNo = hitTestFirstRow(yDown, firstRowCounts,
                        headOffset > 0 && (screenBehind < firstRowCounts.length) ? screenBehind : -1);
            }

            if (boxNo <= 0 && secondRowCounts != null) {
                boxNo = hitTestSecondRow(yDown, secondRowCounts,
                        headOffset > 0 && (screenBehind < firstRowCounts.length) ? screenBehind : -1);
            }

            // Neither column matched, or the tap hit a screen band.
            if (boxNo <= 0) {
                return;
            }

            if (!longPress) {
                clickListener.onBoxSelected(boxNo);
            } else {
                longClickListener.onBoxLongSelected(boxNo);
            }
        }

    }

    /**
     * verticalMargin still carries the head height from the last type 4 draw, so a tap on the head
     * image returns here. The bottom edge is not checked, and a tap below the last box gives 0.
     */
    public void dispatchClickTypeFour(float xDown, float yDown) {
        if (xDown < horizontalMargin || xDown > deviceWidth - horizontalMargin) {
            return;
        }

        if (yDown < verticalMargin) {
            return;
        }

        // The hit tests get -1 because the type 4 head lies above the columns and adds no band
        // inside them.
        if (xDown >= horizontalMargin && xDown <= horizontalMargin + boxWidth) {
            if (!longPress) {
                clickListener.onBoxSelected(hitTestFirstRow(yDown, firstRowCounts, -1));

            } else {
                longClickListener.onBoxLongSelected(hitTestFirstRow(yDown, firstRowCounts, -1));

            }
        } else if (xDown > horizontalMargin + boxWidth && xDown < deviceWidth - horizontalMargin) {
            // Zero or below means no box in the second column; otherwise the first column's count
            // is added.
            int boxNo = hitTestSecondRow(yDown, secondRowCounts, -1);
            if (boxNo <= 0) return;
            if (!longPress) {
                clickListener.onBoxSelected(firstRowCounts.length + boxNo);

            } else {
                longClickListener.onBoxLongSelected(firstRowCounts.length + boxNo);

            }
        }

    }

    /**
     * Type 5 always has a screen band, so each branch passes the screen index only to the column
     * that holds it.
     */
    public void dispatchClickTypeFive(float xDown, float yDown) {
        if (xDown < horizontalMargin || xDown > deviceWidth - horizontalMargin) {
            return;
        }

        if (yDown < verticalMargin || yDown > deviceHeight - verticalMargin) {
            return;
        }

        //点在第一行
        if (xDown >= horizontalMargin && xDown <= horizontalMargin + boxWidth) {
            //第二行亮屏
            if (screenBehind >= firstRowCounts.length) {
                // The screen is in the second column, so the first is tested without a band. The
                // result is passed on even when it is 0.
                int boxNo = hitTestFirstRow(yDown, firstRowCounts, -1);
                if (!longPress) {
                    clickListener.onBoxSelected(boxNo);
                } else {
                    longClickListener.onBoxLongSelected(boxNo);
                }

            } else {
                int boxNo = hitTestFirstRow(yDown, firstRowCounts, screenBehind);
                // Only -1, a tap on the screen band, is dropped here; a 0 still reaches the
                // listener.
                if (boxNo == -1) return;
                if (!longPress) {
                    clickListener.onBoxSelected(boxNo);
                } else {
                    longClickListener.onBoxLongSelected(boxNo);
                }
            }
        } else if (xDown > horizontalMargin + boxWidth && xDown < deviceWidth - horizontalMargin) {
            //点在第二行
            //第二行亮屏
            if (screenBehind >= firstRowCounts.length) {
                // The index is rebased to the second column before the test, e.g. 7 - 5 = 2.
                int boxNo = hitTestSecondRow(yDown, secondRowCounts, screenBehind - firstRowCounts.length);
                if (boxNo <= 0) return;
                if (!longPress) {
                    clickListener.onBoxSelected(firstRowCounts.length + boxNo);
                } else {
                    longClickListener.onBoxLongSelected(firstRowCounts.length + boxNo);
                }

            } else {
                //第一行亮屏
                int boxNo = hitTestSecondRow(yDown, secondRowCounts, -1);
                // Zero or below means no box; otherwise the first column's count is added.
                if (boxNo <= 0) return;
                if (!longPress) {
                    clickListener.onBoxSelected(firstRowCounts.length + boxNo);
                } else {
                    longClickListener.onBoxLongSelected(firstRowCounts.length + boxNo);
                }
            }
        }
    }

    /**
     * Adds each box's units from the top and returns the first one-based index whose bottom edge
     * lies below y, or 0 past the last box. At the screen index, the band of headOffset units
     * above that box returns -1. Example: counts {1,2,1}, unit 50, margin 10, extend 1, headOffset
     * 4. Box 1 ends at 60 and the band spans 60 to 260, so y = 100 gives -1; box 2 ends at 360, so
     * y = 300 gives 2.
     */
    public int hitTestFirstRow(float y, int[] rowCounts, int extend) {

        int boxNo = 0;
        int unitCount = 0;
        for (int i = 0; i < rowCounts.length; i++) {
            // With headOffset 0 no band exists, even when extend matches a box.
            if (headOffset > 0 && i == extend) {
                //点在了屏幕区域上面
                if (verticalMargin + (unitCount + headOffset) * firstRowUnit > y) {
                    return -1;
                } else {
                    unitCount += rowCounts[i];
                    unitCount += headOffset;
                    if (verticalMargin + firstRowUnit * unitCount > y) {
                        boxNo = i + 1;
                        break;
                    }
                }
            } else {
                unitCount += rowCounts[i];
                if (verticalMargin + firstRowUnit * unitCount > y) {
                    boxNo = i + 1;
                    break;
                }
            }
        }

        return boxNo;
    }

    /**
     * Same walk as hitTestFirstRow but with secondRowUnit. The result is an index within the
     * second column, and callers add the first column's count.
     */
    public int hitTestSecondRow(float y, int[] rowCounts, int extend) {
        int boxNo = 0;
        int unitCount = 0;
        for (int i = 0; i < rowCounts.length; i++) {
            if (headOffset > 0 && i == extend) {
                //点在了屏幕区域上面
                if (verticalMargin + (unitCount + headOffset) * secondRowUnit > y) {
                    return -1;
                } else {
                    unitCount += rowCounts[i];
                    unitCount += headOffset;
                    if (verticalMargin + secondRowUnit * unitCount > y) {
                        boxNo = i + 1;
                        break;
                    }
                }
            } else {
                unitCount += rowCounts[i];
                if (verticalMargin + secondRowUnit * unitCount > y) {
                    boxNo = i + 1;
                    break;
                }
            }
        }

        return boxNo;
    }

    /**
     * Draws a column with no screen band.
     */
    public void drawRow(Canvas canvas, int firstBoxNo, int[] rowCounts, int startX, int endX, int startY, float unit) {
        drawRow(canvas, firstBoxNo, rowCounts, startX, endX, startY, unit, -1);
    }

    /**
     * Walks the column while unitCount holds the units used so far, including any screen band. For
     * each box it draws the band if needed, a divider below the box, a fill for the highlight mode
     * and a centred label. firstBoxNo is the desk-wide number of the column's first box.
     */
    public void drawRow(Canvas canvas, int firstBoxNo, int[] rowCounts, int startX, int endX, int startY, float unit, int extend) {

        // The shared text paint keeps this alignment, which drawLabel relies on to centre captions
        // on the x it is given.
        textPaint.setTextAlign(Paint.Align.CENTER);

        int unitCount = 0;
        for (int i = 0; i < rowCounts.length; i++) {

            //绘制加长格
            if (i == extend) {

                // The band starts at the box's current top and is headOffset units tall, sitting
                // directly above box i.
                if (boxBitmap != null && !boxBitmap.isRecycled()) {
                    Rect rectSrc = new Rect(0, 0, boxBitmap.getWidth(), boxBitmap.getHeight());
                    Rect rectDest = new Rect(startX, (int) (verticalMargin + unitCount * unit),
                            endX, (int) (verticalMargin + unit * (headOffset + unitCount)));
                    canvas.drawBitmap(boxBitmap, rectSrc, rectDest, null);
                }
                // Pushes box i and every box after it down by the band height.
                unitCount += headOffset;
            }

            unitCount += rowCounts[i];
            //绘制底线
            if (i < rowCounts.length - 1) {
                // Dividers go only between boxes; the caller draws the outer top and bottom
                // borders.
                drawHorizontalLine(canvas, startX, endX, startY + unitCount * unit);
            }

            if (highlightMode == 1){
                //闪烁选中格
                if (selectedIndex == (firstBoxNo + i) && blinkOn) {
                    textPaint.setStyle(Paint.Style.FILL);
                    // Spans only the box's own units, from unitCount - rowCounts[i] to unitCount,
                    // and is inset by 1 px so the lines stay visible.
                    Rect rect = new Rect(startX + 1, (int) (startY + (unitCount - rowCounts[i]) * unit) + 1, endX - 1, (int) (startY + unitCount * unit) - 1);
                    textPaint.setColor(getResources().getColor(R.color.yellow));
                    canvas.drawRect(rect, textPaint);
                    // Restores white because the same paint draws the label next.
                    textPaint.setColor(getResources().getColor(R.color.white));
                }
            } else if (highlightMode == 2) {
                //实际状态
                if (boxList != null && boxList.size() >= firstBoxNo + i) {
                    Box box = boxList.get(firstBoxNo + i - 1);
                    textPaint.setStyle(Paint.Style.FILL);
                    Rect rect = new Rect(startX + 1, (int) (startY + (unitCount - rowCounts[i]) * unit) + 1, endX - 1, (int) (startY + unitCount * unit) - 1);

                    // Only the first true flag sets the colour, in the order open, occupied,
                    // failure, locked. A box with none of them gets no fill.
                    if (box.getOpen() == 1) {
                        textPaint.setColor(getResources().getColor(R.color.greens));
                        canvas.drawRect(rect, textPaint);
                    } else if (box.getOccupy() == 1) {
                        textPaint.setColor(getResources().getColor(R.color.green_text));
                        canvas.drawRect(rect, textPaint);
                    } else if (box.getFailure() == 1) {
                        textPaint.setColor(getResources().getColor(R.color.shit_yellow));
                        canvas.drawRect(rect, textPaint);
                    } else if (box.getLocked() == 1) {
                        textPaint.setColor(getResources().getColor(R.color.default_pic));
                        canvas.drawRect(rect, textPaint);
                    }

                    textPaint.setColor(getResources().getColor(R.color.white));
                    // Draws a 20 px circle centred on the box's bottom-left corner with
                    // circlePaint.
                    canvas.drawCircle(startX + 1, (int) (startY + unitCount * unit) - 1, 20, circlePaint);
                }

            } else if (highlightMode == 3) {
                //仅显示开门状态
                if (boxList != null && boxList.size() >= firstBoxNo + i) {
                    Box box = boxList.get(firstBoxNo + i - 1);
                    textPaint.setStyle(Paint.Style.FILL);
                    Rect rect = new Rect(startX + 1, (int) (startY + (unitCount - rowCounts[i]) * unit) + 1, endX - 1, (int) (startY + unitCount * unit) - 1);
                    if (box.getOpen() == 1) {
                        textPaint.setColor(getResources().getColor(R.color.greens));
                        canvas.drawRect(rect, textPaint);
                    }
                    textPaint.setColor(getResources().getColor(R.color.white));
                }
            } else {
                // Unknown highlight modes also skip the label below.
                continue;
            }

            int boxId = firstBoxNo + i;
            String caption = String.valueOf(boxId);
            if (labelMode == 0) {
                //只显示编号
            } else if (labelMode == 1) {
                //显示地址编号
                if ((startBoxNo > 0)) {
                    // Without a positive startBoxNo, the caption stays the plain number.
                    caption = String.valueOf(boxId) + "(" + (startBoxNo + firstBoxNo + i - 1) + ")";
                }
            } else if (labelMode == 2) {
                //显示抽屉映射
                if (boxList != null && boxList.size() >= firstBoxNo + i) {
                    // With no matching Box in the list, the caption stays the plain number.
                    caption = String.valueOf(boxId) + "-->" + boxList.get(firstBoxNo + i - 1).getDeskAddressBoxNo() + "?";
                }
            } else {
                continue;
            }

            // x is the column's middle. The y term reduces to bottom - height / 2: startY 10, unit
            // 50, 2 units ending at unitCount 3 give 160 - 50 = 110, the middle of 60..160.
            drawLabel(canvas, caption,
                    endX - (endX - startX) / (float) 2,
                    (startY + unitCount * unit) - (unitCount * unit + startY - (startY + (unitCount - rowCounts[i]) * unit)) / 2
            );
        }
    }

    /**
     * Adds half the measured text height to the baseline so the text sits roughly centred on
     * centerY; the halving is integer division.
     */
    public void drawLabel(Canvas canvas, String text, float centerX, float centerY) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, centerX, centerY + bounds.height() / 2, textPaint);
    }

    /**
     * Unit size is the content height divided by the column's total units, plus headOffset when
     * the screen is in that column and the type is not 4. Example: counts {1,2,1} with a band of 4
     * give 8 units, so 780 px yields 97.5 px per unit. An empty column keeps its previous unit.
     */
    public void computeScale(int contentHeight) {
        if (firstRowCounts != null && firstRowCounts.length > 0) {
            int firstRowTotal = 0;
            for (Integer countFirst : firstRowCounts) {
                firstRowTotal += countFirst;
            }
            firstRowUnit = contentHeight /
                    (
                            ((headOffset > 0 && screenBehind < firstRowCounts.length
                                    && deskType != 4
                            ) ? firstRowTotal + headOffset : firstRowTotal) * 1.0f
                    );
        }

        if (secondRowCounts != null && secondRowCounts.length > 0) {
            int secondRowTotal = 0;
            for (Integer countSecond : secondRowCounts) {
                secondRowTotal += countSecond;
            }
            // The ternary mixes an int and a float, so both branches are promoted to float and the
            // division is never integer division.
            secondRowUnit = contentHeight
                    / (
                    (headOffset > 0
                            && screenBehind >= firstRowCounts.length
                            && screenBehind <= firstRowCounts.length + secondRowCounts.length
                            && deskType != 4
                    ) ? secondRowTotal + headOffset : secondRowTotal * 1.0f
            );
        }
    }

    public void drawHorizontalLine(Canvas canvas, float startX, float endX, float startY) {
        canvas.drawLine(startX, startY, endX, startY, linePaint);
    }

    /**
     * The fixed x comes last, after the two y values.
     */
    public void drawVerticalLine(Canvas canvas, float startY, float endY, float startX) {
        canvas.drawLine(startX, startY, startX, endY, linePaint);
    }

    /**
     * Example: width 400 gives a margin of 10 and columns of 190, or one 380 px column when the
     * second is empty. secondRowCounts must already have been set by parseBoxSizeConfig.
     */
    public void computeLayout() {
        horizontalMargin = deviceWidth / 40;
        verticalMargin = deviceHeight / 80;
        boxWidth = (deviceWidth - 2 * horizontalMargin) / 2;
        if (secondRowCounts.length == 0) {
            boxWidth *= 2;
        }
    }

    /**
     * Desk type, screen index and start number come from the first Box, so the list must not be
     * empty. headOffset is set before parsing because the bitmap choice for type -1 depends on it.
     */
    public VisualDevice(Context context, int deviceWidth, int deviceHeight, List<Box> boxList,
                        int modeHighlight, int modeLabel) {
        super(context);
        this.deviceWidth = deviceWidth;
        this.deviceHeight = deviceHeight;
        this.boxList = boxList;
        this.highlightMode = modeHighlight;
        this.labelMode = modeLabel;
        this.deskType = boxList.get(0).getDeskType();
        this.screenBehind = boxList.get(0).getScreenBehind();
        this.startBoxNo = boxList.get(0).getBoxNo();

        if (deskType == 4 || deskType == 5) {
            headOffset = 4;
        } else if (deskType == -1) {
            // The count returned by countDeskConfigs for the first box's desk number becomes the
            // band height.
            headOffset = DeskConfigFacade.countDeskConfigs(context, boxList.get(0).getDeskNo());
        } else {
            headOffset = 0;
        }

        // The digit string is built from the list before it is parsed into column arrays.
        getBoxSizeConfigFromBoxList();
        parseBoxSizeConfig();
        initPaints();
    }

    /**
     * Boxed time of the last ACTION_DOWN, compared on the matching up.
     */
    private Long pressTime = 0L;
    /**
     * Worked out on every ACTION_UP and read by the dispatch methods in the same call.
     */
    private boolean longPress = false;

    /**
     * Takes the layout string directly and keeps no Box list. Status fills and the desk-address
     * labels therefore find no boxes, and startBoxNo stays 0. cells sets headOffset only for type
     * -1.
     */
    public VisualDevice(Context context, int deviceWidth, int deviceHeight, int deskType, int screenBehind,
                        String boxSizeConfig, int modeHighlight, int modeLabel, int cells) {
        super(context);
        this.deviceWidth = deviceWidth;
        this.deviceHeight = deviceHeight;
        this.deskType = deskType;
        this.screenBehind = screenBehind;
        this.boxSizeConfig = boxSizeConfig;
        this.highlightMode = modeHighlight;
        this.labelMode = modeLabel;

        if (deskType == 4 || deskType == 5) {
            headOffset = 4;
        } else if (deskType == -1) {
            headOffset = cells;
        } else {
            headOffset = 0;
        }
        parseBoxSizeConfig();
        initPaints();
    }

    /**
     * Turns on touch handling and returns the view so calls can be chained after selectBox.
     */
    public VisualDevice setClickListener(BoxClickListener listener) {
        this.touchEnabled = true;
        clickListener = listener;
        return this;
    }

    /**
     * Rebuilds type, headOffset and both columns like the list constructor, but does not call
     * invalidate. The new layout appears on the next draw, and the bitmap changes only as
     * parseBoxSizeConfig decides.
     */
    public VisualDevice updateBoxes(Context context, List<Box> boxList) {
        this.boxList = boxList;
        this.deskType = boxList.get(0).getDeskType();
        this.screenBehind = boxList.get(0).getScreenBehind();
        this.startBoxNo = boxList.get(0).getBoxNo();

        if (deskType == 4 || deskType == 5) {
            headOffset = 4;
        } else if (deskType == -1) {
            headOffset = DeskConfigFacade.countDeskConfigs(context, boxList.get(0).getDeskNo());
        } else {
            headOffset = 0;
        }

        getBoxSizeConfigFromBoxList();
        parseBoxSizeConfig();
        return this;
    }

    /**
     * Receives a one-based number across both columns. Some paths also pass 0 or -1.
     */
    public interface BoxClickListener {
        void onBoxSelected(int boxNo);
    }

    /**
     * Called instead of the click listener when the press lasted over 800 ms and this listener is
     * set.
     */
    public interface BoxLongClickListener {
        void onBoxLongSelected(int boxNo);
    }
}

/*
 * Base of dialog-style screens about one box. It sizes and draws the box's desk as a VisualDevice
 * with the box highlighted, fills the desk and box number texts, and shows the door figure for the
 * box's side. The fields are public so the subclass can bind and fill them before calling the
 * helpers in the documented order. initDeskViews needs cellWidth from initData() plus boxList and
 * boxIndex. onDestroy releases the VisualDevice that initDeskViews made.
 */
package com.example.diyi.mac.base;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.view.VisualDevice;

import java.util.List;

/**
 * Dialog-styled presenter activity about one box. The subclass binds the views below, sets
 * currentBox, boxList (the boxes of its desk) and boxIndex (its place there, from 1) in initData,
 * then calls initDeskViews, showDeskInfo, showBoxInfo and, where it shows the door figure,
 * initOrderStatus.
 */
public abstract class BaseMvpDialogActivity<V extends BaseView, P extends MvpPresenter<V>> extends BaseMvpActivity<V, P> {
    public TextView deskNoText;
    public TextView boxNoText;
    /**
     * Door figures: one for a box on side 1, two for side 0 (Box.getDeskAB); other sides show none.
     */
    public RelativeLayout mainOneLayout;
    public RelativeLayout mainTwoLayout;
    /**
     * Holds the drawing of the box's desk.
     */
    public LinearLayout deskLayout;
    public Box currentBox;
    public List<Box> boxList;
    /**
     * Position handed to selectBox; stays 0 until the subclass sets it.
     */
    public int boxIndex = 0;
    private int cellWidth;
    private VisualDevice device;

    /**
     * Works out the desk drawing's cell size: the screen width in dp split into 12.
     */
    public void initData() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a screen 1080 px wide at density 1.5 is 720 dp, giving a cellWidth of 60
        // dp. The cast truncates, so 1000 px at density 1.5 gives 55.
        cellWidth = (int) (metrics.widthPixels / metrics.density / 12.0F);
    }

    /**
     * Draws the desk with the box at boxIndex blinking.
     */
    public void initDeskViews() {
        LinearLayout deskView = new LinearLayout(this);
        // Converts the dp cell back to pixels: 60 dp at density 1.5 gives 90 px, so the desk is 90
        // × 270 px, one cell wide and three cells high.
        int cellPx = (int) (cellWidth * getResources().getDisplayMetrics().density);
        deskView.setLayoutParams(new LinearLayout.LayoutParams(cellPx, cellPx * 3));
        // selectBox picks the box at boxIndex, and refresh draws the desk. The device is kept so
        // onDestroy can release it.
        device = new VisualDevice(this, cellPx, cellPx * 3, boxList, 1, 1).selectBox(boxIndex);
        device.refresh();
        deskView.addView(device);
        // Each call adds another drawing to deskLayout and replaces device.
        deskLayout.addView(deskView);
    }

    public void showDeskInfo() {
        // currentBox must be set first. These texts use the cabinet numbers, not the board
        // address.
        deskNoText.setText(String.valueOf(currentBox.getDeskNo()));
    }

    public void showBoxInfo() {
        boxNoText.setText(String.valueOf(currentBox.getDeskBoxNum()));
    }

    /**
     * Shows the door figure of the box's side.
     */
    public void initOrderStatus() {
        int side = currentBox.getDeskAB();
        // Both figures are always set, so at most one is visible; a side such as 2 hides both.
        mainOneLayout.setVisibility(side == 1 ? View.VISIBLE : View.GONE);
        mainTwoLayout.setVisibility(side == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers screens that never called initDeskViews. Clearing the field
        // prevents a second release.
        if (device != null) {
            device.release();
            device = null;
        }
    }
}

/*
 * Runs one refusal at a cell. openBox stores the box and hands it to the model's saveReasons with
 * the RefusalOpen tag, and handleEvent takes the device results carrying that tag. A successful
 * open starts pollHandler, which asks for the door state every second. When a poll reports the
 * door shut, destroy stops polling and submitRefusal sends the refusal with the view's order, box
 * and reason, then moves on to collection or shows the error. showDeskInfo and showDevices
 * separately build the cabinet picture that locates the box.
 */
package com.example.diyi.presenter.impl.box;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.order.ExceptionReasonPresenter;
import com.example.diyi.contract.box.OpenBoxContract;
import com.example.diyi.contract.mail.ReasonsModel;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.util.app.SoundPlayer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Opens the refused parcel's cell, polls its door once a second after it opened, and reports the
 * refusal once the door is shut, with the refusal screen's model (ExceptionReasonPresenter).
 */
public class OpenBoxPresenterImpl extends OpenBoxContract.OpenBoxPresenter<OpenBoxContract.OpenBoxView> {
    /**
     * This tag goes with the model calls and is matched in handleEvent, so only this screen's open
     * and poll results are handled.
     */
    private String openTag = "RefusalOpen";
    /**
     * Set by openBox and read by the poll and by submitRefusal, so openBox must run before the
     * open result arrives.
     */
    private Box box;
    /**
     * True from a successful open until destroy. Both the handler and the door-shut branch require
     * it, so a door-shut report is acted on only once.
     */
    private boolean polling;
    /**
     * The desks drawn, from the box's own to the main cabinet; empty for a box in the main cabinet.
     */
    private ArrayList<DeskConfig> desks = new ArrayList<>();
    /**
     * Index of the box's own desk in desks: 0 on the left side, the last index on the right.
     */
    private int deskPosition;
    /**
     * Counts the desks between the box's desk and the main cabinet before any are folded into the
     * gap, so it keeps the true number.
     */
    private int gapDesks;

    /**
     * Handler() with no Looper argument binds to the creating thread's looper, so the presenter
     * must be built on a thread that has one.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler re-posts itself each time and stops once polling is false or the model
            // is gone.
            if (msg.what == 1000 && polling && hasModel()) {
                getModel().updateReasonsStatus(box.getDeskNo(), box.getDeskAddressBoxNo(), openTag);
                sendEmptyMessageDelayed(1000, 1000);
            }
        }
    };

    public OpenBoxPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public ReasonsModel createModel() {
        return new ExceptionReasonPresenter(context);
    }

    @Override
    public void showBoxInfo(Box box) {
        // Both door figures carry the number; only the one of the box's side is shown.
        getView().setDoorNumA(String.valueOf(box.getBoxNo()));
        getView().setDoorNumB(String.valueOf(box.getBoxNo()));
    }

    /**
     * Left desks stand from the box's desk on towards the main cabinet, right ones up to it; more
     * than two desks between the box's desk and the main cabinet are drawn as one gap (-5), the
     * main cabinet as its picture (-2).
     */
    @Override
    public void showDeskInfo(Box box) {
        // The list is cleared first, so an early return leaves it empty, which showDevices takes
        // to mean a single device.
        desks.clear();
        // DeskAB 0 is the left side and 1 the right; any other value returns with desks empty.
        boolean left = box.getDeskAB() == 0;
        if (!left && box.getDeskAB() != 1) {
            return;
        }
        ArrayList<DeskConfig> side = left ? DeskConfigFacade.getDeskConfigsOfTypeZero(context, box.getDeskNo())
                : DeskConfigFacade.getDeskConfigsByType(context, box.getDeskNo());
        if (side.isEmpty()) {
            return;
        }
        // Sorting by desk number lets the code take the lowest number as the box's own desk on the
        // left side and the highest on the right.
        side.sort(Comparator.comparingInt(DeskConfig::getDeskNo));
        DeskConfig own = left ? side.remove(0) : side.remove(side.size() - 1);
        gapDesks = side.size();
        // Example: with five desks in between, the first becomes the gap marker -5 and the other
        // four are removed, leaving one entry while gapDesks stays 5.
        if (gapDesks > 2) {
            side.get(0).setDeskType(-5);
            side.subList(1, side.size()).clear();
        }
        ArrayList<DeskConfig> mains = DeskConfigFacade.getDeskConfigsOfTypeTwo(context);
        for (DeskConfig main : mains) {
            main.setDeskType(-2);
        }
        // The left side is ordered own desk, side desks, mains; the right side mains, side desks,
        // own desk. Example, right side with desks 5, 6, 7 and one main: the list becomes main, 5,
        // 6, 7, and deskPosition is 3.
        desks.addAll(left ? side : mains);
        desks.addAll(left ? mains : side);
        desks.add(left ? 0 : desks.size(), own);
        deskPosition = desks.indexOf(own);
    }

    @Override
    public void showDevices(Box box, List<Box> boxList) {
        // The box's desk is drawn from its boxes, so it needs at least one.
        if (boxList.isEmpty()) {
            return;
        }
        // An empty list means a main-cabinet box or an early return, so showDeskInfo must run
        // before this for boxes in extension desks.
        if (desks.isEmpty()) {
            getView().showSingleDevice();
        } else {
            getView().addDeskViews(desks, deskPosition, gapDesks);
        }
    }

    @Override
    public void openBox(Box box) {
        this.box = box;
        // Without a model the box is still stored but saveReasons is skipped, so no tagged result
        // follows.
        if (hasModel()) {
            getModel().saveReasons(openTag, box);
        }
    }

    /**
     * Asks the courier to put the parcel back and close the door.
     */
    @Override
    public void start() {
        SoundPlayer.getInstance().playSound("hintsound/closedoor.mp3");
    }

    @Override
    public void destroy() {
        // Clearing polling stops re-posting even from a message already queued, and the removal
        // below drops any pending one.
        polling = false;
        pollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Type 0 answers the open ("0" opened), type 1 a door poll ("1" shut).
     */
    @Override
    public void handleEvent(DeviceEvent event) {
        if (event == null || !openTag.equals(event.getTag()) || !isViewAttached()) {
            return;
        }
        if (event.getType() == 0) {
            // Any other open result, null included, counts as a failure: the error is shown and
            // the dialog closed.
            if ("0".equals(event.getResult())) {
                getView().showMessage(0, context.getString(R.string.post_opened_put_package_close));
                polling = true;
                // The first poll goes out at once and later ones follow a second apart.
                pollHandler.sendEmptyMessage(1000);
            } else {
                getView().showMessage(0, context.getString(R.string.box_open_error));
                getView().closeDialog();
            }
        } else if (event.getType() == 1 && "1".equals(event.getResult()) && polling) {
            // destroy runs first, so no further poll goes out while the refusal is being
            // submitted.
            destroy();
            submitRefusal();
        }
    }

    private void submitRefusal() {
        // The account is read once here, so both log lines name the same courier.
        final String account = BaseApplication.getInstance().getAccount();
        // The order id, box number and reason are read from the view now; handleEvent has just
        // checked that a view is attached.
        getModel().submitReasons(getView().getOrderId(), getView().getBoxNo(), 4, getView().getReason(), 0, new ReasonsModel.Callback2<String>() {
            @Override
            public void onSuccess(int code, String msg) {
                // Logging uses the box stored by openBox and happens even when the view is gone.
                LogFacade.updateLog(context, "寄件日志", "拒收结果", "快递员:" + account + "拒收成功,格口:" + box.getBoxNo());
                if (isViewAttached()) {
                    getView().jumpToCollect();
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogFacade.updateLog(context, "寄件日志", "拒收结果", "快递员:" + account + "拒收失败,格口:" + box.getBoxNo());
                if (isViewAttached()) {
                    getView().showMessage(0, msg);
                    getView().closeDialog();
                }
            }
        });
    }
}

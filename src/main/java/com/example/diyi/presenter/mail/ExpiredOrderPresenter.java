/*
 * Walks a list of expired orders fetched from the model, opening each order's box through EventBus
 * commands and reporting each recycle back to the server. refreshBoxList starts a Timer whose task
 * runs once a second on its own thread and sends message codes to timerHandler, which does the box
 * lookups, view updates and command posts on the handler's looper. Device replies arrive in
 * bindBoxAdapter, are filtered by eventTag and box address, and set readyToOpen and boxReady,
 * which the timer task reads to decide when the next order may start. clearBoxList and selectBox
 * both address the order at orderIndex - 1, because opening a box advances orderIndex first.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.order.LingerOrderPresenter;
import com.example.diyi.contract.mail.BoxOperatePresenter;
import com.example.diyi.contract.mail.LingerModel;
import com.example.diyi.contract.mail.LingerView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.mail.LingerOrderEntity;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.util.OrderState;
import com.example.diyi.view.dialog.LoadingDialog;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Recycles expired orders one box at a time. A one-second timer task drives timerHandler, and
 * device replies tagged with eventTag set the flags that let the next order start.
 */
public class ExpiredOrderPresenter extends BasePresenter<LingerView, LingerModel> implements BoxOperatePresenter<LingerView> {
    /**
     * Loading dialog that back presses and outside touches cannot close, so it stays until a
     * callback or device reply dismisses it.
     */
    private LoadingDialog progressDialog;
    private ArrayList<LingerOrderEntity> orders = new ArrayList<>();
    /**
     * Tag put on every BoxCommandEvent this class posts; bindBoxAdapter drops any DeviceEvent
     * whose tag differs, so replies meant for other screens are not handled here.
     */
    private String eventTag = "ExpiredCollectOrder";
    /**
     * Hardware address of the box in progress, taken from the Box in messages 1003 and 1004 and
     * compared with the desk and box numbers of each device reply.
     */
    private int deskNo = 0;
    private int deskAddressBoxNo = 0;
    private Box currentBox;
    private Timer timer;
    /**
     * Index of the next order to open; once message 1003 has run it already points past the order
     * in progress, so that order is orders.get(orderIndex - 1).
     */
    private int orderIndex = 0;
    /**
     * True while a timer run is active; refreshBoxList refuses to start a second run, and the stop
     * paths clear it.
     */
    private boolean running = false;
    /**
     * Start gate for the next order: the timer task opens a new box only when readyToOpen and
     * boxReady are both true, and clears both when it does.
     */
    private boolean readyToOpen = true;
    private boolean boxReady = true;
    /**
     * Set once message 1003 has posted the open command; until then the timer task neither counts
     * ticks nor polls the box.
     */
    private boolean openStarted = false;
    /**
     * Set when a device reply has already ended the run and shown the box, so the timer's timeout
     * branch does not show it again.
     */
    private boolean recycleFinished = false;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * presenter; the timer thread only sends message codes here, and all view and box work happens
     * on that looper.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1001: the open was not acknowledged in time, so the current box is handed to the
                // view.
                case 1001:
                    if (isViewAttached()) {
                        getView().showLingerBox(currentBox);
                    } else {
                        return;
                    }
                    break;
                case 1003:
                    if (!isViewAttached()) {
                        return;
                    }
                    // orderIndex has not been advanced yet, so this reads the order about to be
                    // opened.
                    LingerOrderEntity entity = orders.get(orderIndex);
                    String cellSn = entity.getCellSN();
                    // The cell number is parsed as the box number, so it must be all digits: "12"
                    // looks up box 12, while null, empty or "A12" shows box_info_wrong and clears
                    // running.
                    if (cellSn != null && cellSn.matches("\\d+")) {
                        currentBox = BoxFacade.getBox(context, Integer.parseInt(cellSn));
                        // An unknown box ends the run: the timer is cancelled and running cleared,
                        // so refreshBoxList can start again.
                        if (currentBox == null) {
                            if (null != timer) {
                                timer.cancel();
                            }
                            getView().showMessage(0, context.getString(R.string.box_info_wrong));
                            running = false;
                            return;
                        } else {
                            deskNo = currentBox.getDeskNo();
                            deskAddressBoxNo = currentBox.getDeskAddressBoxNo();
                        }

                        if (!isViewAttached()) {
                            return;
                        }
                        // Without network the opened order could not be reported, so the run stops
                        // before any command is sent.
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            getView().showMessage(0, context.getString(R.string.l_not_net));
                            running = false;
                            if (null != timer) {
                                timer.cancel();
                            }
                            return;
                        }

                        getView().updateLingerState(orderIndex, OrderState.OPENING);
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }

                        // After the open command is posted, openStarted lets the timer task start
                        // counting ticks and polling. Advancing orderIndex makes orderIndex - 1
                        // the order in progress for 1004, clearBoxList and selectBox.
                        openBox(currentBox);
                        openStarted = true;
                        orderIndex++;

                        getView().setProgress(80);
                    } else {
                        getView().showMessage(0, context.getString(R.string.box_info_wrong));
                        running = false;
                        return;
                    }
                    break;
                case 1004:
                    // 1004: poll the state of the box just opened; nothing is sent before a box
                    // address is known or while orderIndex is past the end of the list.
                    if (deskAddressBoxNo <= 0 || orderIndex > orders.size()) {
                        return;
                    }
                    // Looks the box up again from the order at orderIndex - 1 rather than reusing
                    // currentBox; the parse relies on that cell number having passed the digit
                    // check in 1003.
                    Box box = BoxFacade.getBox(context, Integer.parseInt(orders.get(orderIndex - 1).getCellSN()));
                    if (box == null) {
                        running = false;
                        if (null != timer) {
                            timer.cancel();
                        }
                        return;
                    } else {
                        deskNo = box.getDeskNo();
                        deskAddressBoxNo = box.getDeskAddressBoxNo();
                    }
                    // The type 1 reply to this poll drives readyToOpen and boxReady in
                    // bindBoxAdapter.
                    postBoxCloseCommand(box);
                    break;
                case 1005:
                    if (!isViewAttached()) {
                        return;
                    }
                    // 1005: the 60-tick limit was reached, and the view gets progress value 2.
                    getView().setProgress(2);
                    break;
                case 1006:
                    if (!isViewAttached()) {
                        return;
                    }
                    // 1006: every order has been processed, so the view reloads its list.
                    getView().refreshLinger();
                    break;
                default:
                    break;
            }
        }
    };

    public ExpiredOrderPresenter(Context context) {
        super(context);
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public LingerModel createModel() {
        return new LingerOrderPresenter(context);
    }

    @Override
    public void loadBoxList() {
        if (!hasModel()) {
            return;
        }

        // Fetches the expired orders. A null list on success keeps the previous orders but still
        // redraws them, and orderIndex is not reset here.
        getModel().fetchLingerOrders(new LingerModel.Callback2<List<LingerOrderEntity>>() {
            @Override
            public void onSuccess(int tag, List<LingerOrderEntity> data) {
                if (!isViewAttached()) {
                    return;
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (data != null) {
                    orders.clear();
                    orders.addAll(data);
                }
                getView().showLingerList(orders);
            }

            @Override
            public void onError(int tag, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                getView().showMessage(0, errorMsg);
                getView().hideLingerList();
            }
        });
    }

    @Override
    public void clearBoxList() {
        if (!hasModel()) {
            return;
        }

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Must run only after message 1003 has opened a box, since it reads the order at
        // orderIndex - 1 and currentBox.
        final int recycleIndex = orderIndex - 1;
        LingerOrderEntity linger = orders.get(recycleIndex);
        // The express number and box number are captured now because the callbacks run later, when
        // currentBox may already belong to the next order.
        final String expressNo = linger.getExpressNumber();
        final int boxNo = currentBox.getBoxNo();
        getModel().submitLinger(linger, new LingerModel.Callback2() {
            @Override
            public void onSuccess(int tag, Object data) {
                if (!isViewAttached()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                //日志
                LogFacade.updateLog(context, "寄件日志", "滞留拒收件回收",
                        "快递员:" + BaseApplication.getInstance().getAccount() + "拒收件回收成功,格口:" + boxNo + ",运单号:" + expressNo);
                // The row is marked by the captured recycleIndex, so a later advance of orderIndex
                // cannot change which row gets the state.
                getView().updateLingerState(recycleIndex, OrderState.EXPIRED_RECYLE);
            }

            @Override
            public void onError(int tag, String errorMsg) {
                if (!isViewAttached()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                //日志
                LogFacade.updateLog(context, "寄件日志", "滞留拒收件回收",
                        "快递员:" + BaseApplication.getInstance().getAccount() + "拒收件回收失败,格口:" + boxNo + ",运单号:" + expressNo);
                getView().showMessage(0, errorMsg);
            }
        });
    }

    @Override
    public void refreshBoxList() {
        if (!isViewAttached()) {
            return;
        }
        // A restart resumes at the current orderIndex; once that has reached the end,
        // no_package_recycle is shown instead.
        if (null == orders || orders.size() <= 0 || orderIndex >= orders.size()) {
            getView().showMessage(0, context.getString(R.string.no_package_recycle));
            return;
        }

        if (running) {
            getView().showMessage(0, context.getString(R.string.package_recycling));
            return;
        }

        running = true;
        // Any earlier timer is cancelled and both gate flags are set true, so the first tick
        // (delay 0) opens the order at orderIndex at once; the task then repeats every 1000 ms.
        if (null != timer) {
            timer.cancel();
        }
        readyToOpen = true;
        boxReady = true;
        recycleFinished = false;
        timer = new Timer();
        timer.schedule(new CollectTimerTask(), 0, 1000);
    }

    private void postBoxCloseCommand(Box box) {
        if (null == box) {
            return;
        }
        // Same desk and address box as the open command, but with command type 1 where openBox
        // uses type 0.
        org.greenrobot.eventbus.EventBus.getDefault().post(new BoxCommandEvent(1000, eventTag, 1, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void bindBoxAdapter(DeviceEvent event) {
        if (!isViewAttached()) {
            return;
        }
        if (!hasModel()) {
            return;
        }

        if (event == null) {
            return;
        }

        if (!eventTag.equals(event.getTag())) {
            return;
        }

        String value = event.getResult();
        int type = event.getType();
        int deskNo = event.getDeskNo();
        int boxNo = event.getBoxNo();
        // Type 0 answers the open command. Result "0" from the current address submits the
        // recycle; "1" from it, or any reply from another address, stops the run and shows the
        // box.
        if (type == 0) {
            if (deskNo == this.deskNo && boxNo == this.deskAddressBoxNo && "0".equals(value)) {
                // Opens half the gate; the next order still waits for boxReady from a type 1 poll
                // reply.
                readyToOpen = true;

                if (!NetworkUtil.isNetworkAvailable(context)) {
                    getView().showMessage(0, context.getString(R.string.l_not_net));

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    running = false;
                    if (null != timer) {
                        timer.cancel();
                    }
                    return;
                }

                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }

                // Reports the opened order to the server; the row update comes from clearBoxList's
                // own callbacks.
                clearBoxList();

                getView().showLingerEmpty();
            } else if (deskNo == this.deskNo && boxNo == this.deskAddressBoxNo && "1".equals(value)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                running = false;
                if (null != timer) {
                    timer.cancel();
                }

                recycleFinished = true;
                getView().showLingerBox(currentBox);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                running = false;
                if (null != timer) {
                    timer.cancel();
                }
                recycleFinished = true;
                getView().showLingerBox(currentBox);
            }
        } else if (type == 1) {
            // Type 1 answers the 1004 poll. Result "0" sets readyToOpen and clears boxReady, and a
            // later "1" sets boxReady only while readyToOpen is true, so both flags line up and
            // the next tick opens the next order. Because "0" also sets readyToOpen, the timer's
            // 5-tick timeout no longer fires after it.
            if (deskNo == this.deskNo && boxNo == this.deskAddressBoxNo && "0".equals(value)) {
                readyToOpen = true;
                boxReady = false;
            } else if (deskNo == this.deskNo && boxNo == this.deskAddressBoxNo && "1".equals(value)) {
                if (readyToOpen) {
                    boxReady = true;
                }
            }
        }
    }

    @Override
    public void selectBox(final int boxNo) {
        if (!isViewAttached() && !hasModel()) {
            return;
        }

        // Reports the box as faulty to the server with a fixed reason text; the callbacks only
        // write logs.
        getModel().updateLinger(String.valueOf(boxNo), "格口打开失败", new LingerModel.Callback2() {
            @Override
            public void onSuccess(int tag, Object data) {
                LogFacade.updateLog(context, "寄件日志", "格口故障",
                        BaseApplication.getInstance().getAccount() + "回收拒收件设置格口故障成功，格口：" + boxNo);
            }

            @Override
            public void onError(int tag, String errorMsg) {
                LogFacade.saveLog(context, "接口日志", "格口故障",
                        BaseApplication.getInstance().getAccount() + "回收拒收件设置格口故障失败，格口：" + boxNo);
            }
        });
        // The row at orderIndex - 1, the order last opened, is marked at once, without waiting for
        // the server reply.
        getView().updateLingerState(orderIndex - 1, OrderState.CANNOT_RECYCLE);
    }

    @Override
    public void openBox(Box box) {
        if (null == box) {
            return;
        }

        //发送开门指令
        org.greenrobot.eventbus.EventBus.getDefault().post(new BoxCommandEvent(1000, eventTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    //每秒执行：依次处理下一个订单的格口，或对当前格口发送指令
    public class CollectTimerTask extends TimerTask {
        /**
         * Ticks since the current order's open was dispatched; reset to 0 when a new order starts.
         */
        private int ticks = 0;

        @Override
        public void run() {
            // Runs on the Timer thread and only reads and writes the shared flags and sends
            // message codes; all other work is left to timerHandler.
            if (readyToOpen && boxReady && orderIndex < orders.size()) {
                readyToOpen = false;
                boxReady = false;
                recycleFinished = false;
                openStarted = false;
                ticks = 0;

                timerHandler.sendEmptyMessage(1003);
            } else if (orderIndex < orders.size()) {
                if (openStarted) {
                    // No open acknowledgement after more than 5 ticks. With ticks reset to 0 at
                    // dispatch, this fires around the seventh second, shows the box unless a
                    // device reply already did, and stops the run.
                    if (!readyToOpen && ticks > 5) {
                        if (!recycleFinished) {
                            timerHandler.sendEmptyMessage(1001);
                        }
                        running = false;
                        cancel();
                    } else if (ticks >= 60) {
                        running = false;
                        timerHandler.sendEmptyMessage(1005);
                        cancel();
                    }

                    ticks++;
                    // One status poll is queued on each tick while an order is open.
                    timerHandler.sendEmptyMessage(1004);
                }
            } else {
                // orderIndex has passed the last order, so the run stops and the view is told to
                // refresh.
                running = false;
                cancel();
                timerHandler.sendEmptyMessage(1006);
            }
        }
    }
}

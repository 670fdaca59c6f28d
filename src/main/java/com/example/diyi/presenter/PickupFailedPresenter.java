/*
 * Drives the dialog shown after a pickup cell opened. It runs a one-second countdown started by
 * loadBoxes, takes the open results that arrive as DeviceEvents through bindAdapter, and handles
 * the user's confirm or fault report. A confirmation goes to the model's queryBox: on success the
 * order moves to the store and PhoneSuccess is posted; on failure the attempt is logged for
 * offline upload. stopCountdown ends the countdown for good and is called on the confirm, cancel
 * and fault paths. failMessage, updated from the last failed open, is what setBoxCount reports.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.os.Handler;

import com.brirafen.jd.R;
import com.example.diyi.api.pickup.CellFaultModel;
import com.example.diyi.contract.BoxPresenter;
import com.example.diyi.contract.ContextModel;
import com.example.diyi.contract.PasswordView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.data.OrderStoreFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.event.MessageEvent;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Confirms a pickup after a box opened. A 30-second countdown closes the dialog, and box-open
 * failures are counted down from retryCount.
 */
public class PickupFailedPresenter extends BasePresenter<PasswordView, ContextModel>
        implements BoxPresenter<PasswordView> {
    /**
     * Decremented before each check, so the first value shown is 29. The dialog is dismissed on
     * the 30th tick, about 30 seconds after loadBoxes.
     */
    private int countdown = 30;
    /**
     * This is public and stopCountdown sets it to null, so any code using it must check for null
     * first, as loadBoxes does.
     */
    public Handler countdownHandler = new Handler();
    /**
     * Allows two failed reopens; the second failure marks the result as final.
     */
    private int retryCount = 2;
    /**
     * Cleared by stopCountdown. The task checks it, so a tick that runs after a stop neither
     * reschedules nor dismisses.
     */
    private boolean countingDown = true;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countingDown && countdown > 0) {
                if (isViewAttached()) {
                    // With no view attached, ticks keep counting silently.
                    getView().showMessage(String.valueOf(countdown));
                }
                // countdownHandler may have been nulled by stopCountdown, but the countingDown
                // check above fails after a stop, so this line is not reached then.
                countdownHandler.postDelayed(this, 1000);
            } else {
                // With countingDown false this branch does nothing, so a stopped countdown never
                // dismisses the dialog.
                if (countingDown && countdown <= 0) {
                    if (isViewAttached()) {
                        getView().dismissDialog();
                    }
                }
            }
        }
    };
    /**
     * Instance initialisers run after the super constructor returns. updateFailMessage changes
     * this value, and checkBox receives it.
     */
    private String failMessage = context.getString(R.string.t_p_open_box_fail);

    public PickupFailedPresenter(Context context) {
        super(context);
    }

    /**
     * Also nulls the handler, so loadBoxes cannot restart the countdown on this instance
     * afterwards.
     */
    public void stopCountdown() {
        countingDown = false;
        // Passing null removes every pending tick, including extra chains from repeated loadBoxes
        // calls.
        if (countdownHandler != null) {
            this.countdownHandler.removeCallbacksAndMessages(null);
        }
        this.countdownHandler = null;
    }

    /**
     * Records state 301 for the package, then stops the countdown and resets the dialog.
     */
    private void completePickup(String packageId, String userName) {
        // Saved before the view check, so the event is recorded even when the screen is gone.
        OrderFacade.saveOrderEvent(context, 301, 6, 0, userName, packageId);
        stopCountdown();
        if (!isViewAttached()) {
            return;
        }
        getView().showPasswordDialog();
        getView().clearPassword();
    }

    /**
     * The check result is ignored. failMessage reflects the last failed open result.
     */
    @Override
    public void setBoxCount(int deskNo) {
        // deskNo is sent as its decimal text, e.g. 3 as "3". failMessage is read at call time, so
        // a later updateFailMessage does not change a request already sent.
        getModel().checkBox(String.valueOf(deskNo), failMessage, new ContextModel.Callback2() {
            @Override
            public void onSuccess(String data) {
                // 空实现
            }

            @Override
            public void onFailure(String error) {
                // 空实现
            }
        });
    }

    @Override
    public void cancelRequest() {
        // Without a view nothing happens, not even stopping the countdown, which runs on to its
        // end without dismissing anything.
        if (!isViewAttached()) return;
        stopCountdown();
        getView().clearPassword();
    }

    @Override
    public ContextModel createModel() {
        // The model is a CellFaultModel, used only through the ContextModel interface.
        return new CellFaultModel(context);
    }

    /**
     * Both callbacks record state 301 and stop the countdown. onFailure logs an offline-upload
     * confirmation failure and finishes through completePickup. onSuccess logs success, moves the
     * order to the store, deletes it and posts "PhoneSuccess".
     */
    @Override
    public void submitBoxRequest(final boolean isTimeout, String packageId,
                                 String password, int deskNo,
                                 final String packageId2, final String account) {
        // Without a model the confirmation is dropped and the countdown keeps running.
        if (!hasModel()) return;

        // Read before the request so the callback works on the record as it was then. A null order
        // skips the store and delete.
        final Order order = OrderFacade.getOrder(context, packageId);
        // Only packageId and password go to queryBox; packageId2 and account are used for the logs
        // and the saved event.
        getModel().queryBox(packageId, password, new ContextModel.Callback2() {
            @Override
            public void onFailure(String data) {
                LogFacade.saveLog(context, "接口日志", "用户取件,格口确认", (isTimeout ? "超时自动" : "用户手动") + "确认失败(离线上传)," + "单号:" + packageId2 + ",格口:" + deskNo + ",error:" + data);
                // Unlike onSuccess, this path neither moves the order to the store nor deletes it;
                // completePickup records state 301 and resets the dialog.
                completePickup(packageId2, account);
            }

            @Override
            public void onSuccess(String error) {
                OrderFacade.saveOrderEvent(context, 301, 6, 0, account, packageId2);
                if (order != null) {
                    // The order read before the request is saved to the store before it is
                    // deleted.
                    OrderStoreFacade.saveOrderStore(context, order);
                    OrderFacade.deleteOrder(context, order);
                }
                // Posted even when the screen is gone, so subscribers hear of the success either
                // way.
                EventBus.getDefault().post(new MessageEvent(1001, "PhoneSuccess"));
                LogFacade.updateLog(context, "派件日志", "用户取件,格口确认", (isTimeout ? "超时自动" : "用户手动") + "确认成功," + "单号:" + packageId2 + ",格口:" + deskNo);
                // Unlike completePickup, success does not call showPasswordDialog; only the field
                // is cleared.
                stopCountdown();
                if (isViewAttached()) {
                    getView().clearPassword();
                }
            }
        });
    }

    @Override
    public void updateBoxStatus(Box box, String boxType) {
        // Forwards straight to the model; no state here changes.
        getModel().bindBox(box, boxType);
    }

    /**
     * Each call starts another self-reposting chain, so two calls make the countdown run twice as
     * fast. It has no effect after stopCountdown.
     */
    @Override
    public void loadBoxes() {
        if (countdownHandler != null) {
            // The first tick comes a second later, not at once, so the initial value of 30 is
            // never shown.
            countdownHandler.postDelayed(countdownTask, 1000);
        }
    }

    /**
     * The context parameter goes to startService; this.context is used for the log and the
     * strings.
     */
    @Override
    public void openBoxChannel(Context context, String packageId, String account, int deskNo) {
        if (!isViewAttached()) return;
        // This runs after the view check, so a fault report made with no view attached leaves no
        // log and the countdown running.
        LogFacade.updateLog(this.context, "派件日志", "用户取件,格口确认", account + "手动确认故障," + "单号:" + packageId + ",格口:" + deskNo);
        stopCountdown();
        getModel().startService(context, deskNo);
        // The alert is shown and the field cleared, but the dialog is not dismissed here.
        getView().showMessage(0, this.context.getString(R.string.box_error_alert));
        getView().clearPassword();
    }

    /**
     * "1" and "-2" have their own messages; any other code counts as no reply.
     */
    private void updateFailMessage(String resultCode) {
        // Putting the constant first lets a null code fall through to the else branch, which gives
        // the no-reply message.
        if (("1").equals(resultCode)) {
            failMessage = context.getString(R.string.t_p_open_box_fail);
        } else if (("-2").equals(resultCode)) {
            failMessage = context.getString(R.string.t_p_open_box_data_wrong);
        } else {
            failMessage = context.getString(R.string.t_p_open_box_no_reply);
        }
    }

    /**
     * Only "PicUpFailedDialog" events count. Result "0" shows a hint without using a retry. Any
     * other result uses one: the first failure reports 1 remaining, and the second reports the
     * final failure.
     */
    @Override
    public void bindAdapter(DeviceEvent event) {
        // The null and tag checks come before the view check, so other events are ignored even
        // when no view is attached.
        if (event != null && "PicUpFailedDialog".equals(event.getTag())) {
            if (!isViewAttached()) return;
            final String result = event.getResult();
            if (("0").equals(result)) {
                getView().showPasswordHint(context.getString(R.string.t_p_open_box_fail));
            } else {
                // Traced from 2: the first failure makes 1, which shows the reopen text containing
                // 1 with showResult(false). The second makes 0, which shows the final-failure text
                // with showResult(true).
                retryCount--;
                getView().showResult(retryCount == 0, retryCount != 0 ?
                        context.getString(R.string.reopen1) + retryCount + context.getString(R.string.reopen2) : context.getString(R.string.pm_box_fail));
                // This runs after the view update, so setBoxCount from then on reports this
                // failure's message.
                updateFailMessage(result);
            }
        }
    }
}

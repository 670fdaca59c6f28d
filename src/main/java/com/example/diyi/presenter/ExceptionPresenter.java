/*
 * Handles an exception parcel with a 60-second countdown. hideServiceInfo starts the countdown,
 * which shows the remaining seconds as toasts and on reaching zero stops and re-shows the view.
 * Each of the three resolution calls (showBindInfo, showUnbindInfo, showServiceInfo) saves a photo
 * for the parcel number, writes order records and a log entry, and then stops the countdown for
 * good.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.pickup.ExpressOutPresenter;
import com.example.diyi.contract.ConfirmView;
import com.example.diyi.contract.ServiceView;
import com.example.diyi.contract.SimpleView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.data.PhotoFacade;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.util.app.LoginPrefs;

public class ExceptionPresenter extends BasePresenter<SimpleView, ConfirmView>
	implements ServiceView<SimpleView> {
  public android.os.Handler countdownHandler;
  private boolean countingDown;
  private int countdown;
  private String operatorName;

  public ExceptionPresenter(Context context) {
    super(context);
    countingDown = true;
    // The first tick shows 59. The 60th tick, about 60 s after starting, brings the count to 0 and
    // calls onCountdownEnd.
    countdown = 60;
    countdownHandler = new android.os.Handler();
    operatorName = BaseApplication.getInstance().getRoleName();
  }

  /**
   * Saves a photo with flag 4 and logs the event, but writes no order records.
   */
  @Override public void showBindInfo(String phone, String deskNo, int boxNo) {
    PhotoFacade.savePhoto(context, deskNo, 4);
    LogFacade.updateLog(context, "派件日志", "异常件处理",
        operatorName + ":" + phone + "处理异常件单号:" + deskNo + ",未开箱,格口:" + boxNo);
    stopCountdown();
  }

  @Override public void showUnbindInfo(String phone, String deskNo, int boxNo) {
    PhotoFacade.savePhoto(context, deskNo, 4);
    String operator = operatorName + "确认包裹回收";
    //包裹箱体回收状态
    OrderFacade.updateOrderStatus(context, deskNo, operator);
    // User type 30 records code 312, and any other type records 310. The phone is passed as the
    // value in both cases.
    int orderType = LoginPrefs.getUserType(context);
    if (orderType == 30) {
      OrderFacade.saveOrderWithTime(context, 312, 6, 0, phone, deskNo);
    } else {
      OrderFacade.saveOrderWithTime(context, 310, 6, 0, phone, deskNo);
    }
    LogFacade.updateLog(context, "派件日志", "异常件处理",
        operatorName + ":" + phone + "处理异常件单号:" + deskNo + ",包裹未取走,格口:" + boxNo);
    stopCountdown();
  }

  @Override public void hideServiceInfo() {
    // Each call posts another task sharing the same counter. Two calls therefore make it drop by
    // two per second.
    if (countdownHandler != null) countdownHandler.postDelayed(countdownTask, 1000);
  }

  /**
   * countdownHandler is nulled, so startCountdown does nothing afterwards. The countdown cannot
   * restart on this instance.
   */
  public void stopCountdown() {
    countingDown = false;
    if (countdownHandler != null) countdownHandler.removeCallbacksAndMessages(null);
    countdownHandler = null;
  }

  /**
   * Unlike showUnbindInfo, this saves the photo with flag 0 and passes type rather than phone into
   * the saved order.
   */
  @Override public void showServiceInfo(String phone, String deskNo, int boxNo, String type) {
    PhotoFacade.savePhoto(context, deskNo, 0);
    String operator = "快递员确认包裹签收";
    OrderFacade.updateOrderStatus(context, deskNo, operator);
    OrderFacade.saveOrderWithTime(context, 301, 6, 0, type, deskNo);
    LogFacade.updateLog(context, "派件日志", "异常件处理",
        operatorName + ":" + phone + "处理异常件单号:" + deskNo + ",包裹已取走,格口:" + boxNo);
    stopCountdown();
  }

  @Override public ConfirmView createModel() {
    return new ExpressOutPresenter(context);
  }

  /**
   * Stops first, so the handler is gone before the view is hidden and shown again.
   */
  public void onCountdownEnd() {
    stopCountdown();
    if (!isViewAttached()) return;

    getView().hideView();
    getView().showView();
  }

  /**
   * Decrements before checking. A false countingDown ends the chain without calling
   * onCountdownEnd, and the task reposts itself only while the count is still positive.
   */
  private Runnable countdownTask = new Runnable() {
    @Override public void run() {
      countdown = countdown - 1;
      if (!countingDown || countdown <= 0) {
        if (countingDown && countdown <= 0 && isViewAttached()) onCountdownEnd();
        return;
      }

      if (isViewAttached()) getView().showToast(String.valueOf(countdown));

      countdownHandler.postDelayed(this, 1000);
    }
  };
}

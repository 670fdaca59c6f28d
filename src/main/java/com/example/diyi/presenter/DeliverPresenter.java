/*
 * Drives depositing a parcel into a box: showBoxDetail asks the model to open a box, and onEvent
 * turns device results into boxState, openResult and view messages. After each device event,
 * scheduleQuery posts a runnable 500 ms later that sends closeBox for the view's box through
 * queryHandler. The save paths (saveOrder, saveBoxOrder) show a non-cancelable loading dialog and
 * dismiss it in their callbacks before telling the view what to show next. isCanceled and boxState
 * together choose which save showDuration performs. showCancelDialog tears down the handler and
 * the dialog, and later calls must tolerate both being null.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.os.Handler;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.pickup.ExpressInModel;
import com.example.diyi.contract.ExpressModel;
import com.example.diyi.contract.OrderDetailPresenterView;
import com.example.diyi.contract.OrderDetailView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.view.dialog.LoadingDialog;

import com.example.diyi.event.DeviceEvent;

public class DeliverPresenter extends BasePresenter<OrderDetailPresenterView, ExpressModel>
	implements OrderDetailView<OrderDetailPresenterView> {
  // 0: not opened yet, 1: opened, 2: opening failed
  private int boxState;
  /**
   * Set only through setEnabled and cleared in onEvent. When a type 1 event arrives with result
   * "1", this flag decides whether the order is saved through showOrder or a plain tip is shown.
   */
  private boolean countingDown;
  /**
   * True once showBoxDetail has sent an open command, and false again when the runnable sends
   * closeBox. A type 1 result "1" only leads to saving while this is false.
   */
  private boolean isCMDOpen;
  private LoadingDialog loadingDialog;
  /**
   * Starts at 1, becomes 0 when a device event reports "0", and goes back to 1 on every other
   * result. showSuccess only proceeds while it is 1.
   */
  private int openResult = 1;
  private String operatorId;
  private String operatorName;
  private Handler queryHandler;
  /**
   * Set to 0 by showOrderBox and to 1 by showSuccess, showOrderTime and showOrder. With boxState
   * 1, showDuration only runs saveBoxOrder while this is 0.
   */
  private int isCanceled;
  /**
   * Runs 500 ms after scheduleQuery. It does nothing unless both a model and an attached view
   * exist, and it clears isCMDOpen before asking the model to close the view's current box.
   */
  private final Runnable runnable = new Runnable() {
    @Override public void run() {
      if (hasModel() && isViewAttached()) {
        isCMDOpen = false;
        getModel().closeBox(getView().getBox());
      }
    }
  };
  /**
   * The account and role name are read once here and only used as text in log entries. The dialog
   * cannot be dismissed by back or outside touches, so it stays up until a save callback dismisses
   * it.
   */
  public DeliverPresenter(Context context) {
    super(context);
    boxState = 0;
    countingDown = false;
    isCMDOpen = false;
    queryHandler = new Handler();
    isCanceled = 0;
    operatorId = BaseApplication.getInstance().getAccount();
    operatorName = BaseApplication.getInstance().getRoleName();
    loadingDialog = new LoadingDialog(this.context);
    loadingDialog.setCancelable(false);
    loadingDialog.setCanceledOnTouchOutside(false);
  }

  /**
   * Marks the box as opened (state 1) and arms the delayed closeBox.
   */
  @Override public void hideCountdown() {
    boxState = 1;
    scheduleQuery();
  }

  @Override public void setEnabled(boolean countdown) {
    countingDown = countdown;
  }

  /**
   * After this call, queryHandler and loadingDialog are null. stopQuery and every dialog call
   * null-check them.
   */
  @Override public void showCancelDialog() {
    if (queryHandler != null) {
      queryHandler.removeCallbacksAndMessages(null);
      queryHandler = null;
    }

    if (loadingDialog != null) {
      if (loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }

      loadingDialog = null;
    }
  }

  /**
   * isCanceled is set before the check, so a later showDuration with boxState 1 skips
   * saveBoxOrder. The view is checked again after refreshOrder before showDetail is called.
   */
  @Override public void showSuccess() {
    if (!isViewAttached()) return;
    isCanceled = 1;

    if (boxState == 1 && openResult == 1) {
      refreshOrder();
      if (!isViewAttached()) return;
      getView().showDetail();
    }
  }

  /**
   * Only cancels a pending closeBox runnable. The null check covers the state after
   * showCancelDialog has cleared the handler.
   */
  @Override public void refreshOrder() {
    if (queryHandler != null) queryHandler.removeCallbacks(runnable);
  }

  /**
   * Removing first keeps at most one pending closeBox, and each call restarts the delay. For
   * example, events at 0 ms and 300 ms give a single closeBox at about 800 ms.
   */
  public void scheduleQuery() {
    queryHandler.removeCallbacks(runnable);
    queryHandler.postDelayed(runnable, 500);
  }

  @Override public void showBoxDetail(Box box) {
    if (hasModel()) {
      getModel().openBox(box);
      long time = System.currentTimeMillis();
      isCMDOpen = true;
    }
  }

  @Override public ExpressInModel createModel() {
    return new ExpressInModel(context);
  }

  /**
   * With a network, this hands over to showOrder with isTaken true, whose callbacks end in
   * onReset. Without one, the view is reset directly. In both cases isCanceled is 1 afterwards.
   */
  @Override public void showOrderTime(Order order, long speedId) {
    isCanceled = 1;
    LogFacade.updateLog(context, "派件日志", "包裹投柜,重选格口", operatorName
        + ":"
        + getView().getPhone()
        + "重选格口,单号:"
        + order.getPackageID()
        + ",格口:"
        + order.getBoxNo());
    if (NetworkUtil.isNetworkAvailable(context)) {
      showOrder(speedId,order , true);
      return;
    }
    //网络失败界面状态切换
    if (!isViewAttached()) return;
    getView().onReset();
  }

  /**
   * Only handles events tagged "ConfirmDeliverActivity". Type 0 carries the result of the open
   * command: "0" sets boxState 1 and openResult 0, while "-3", "1" and any other value set
   * boxState 2, show a result dialog and log. Type 1 follows the door afterwards. Both types end
   * by rescheduling closeBox.
   */
  @Override public void onEvent(DeviceEvent event) {
    if (event == null || !"ConfirmDeliverActivity".equals(event.getTag())) return;
    if (!isViewAttached()) return;
    String value = event.getResult();
    int itemType = event.getType();
    switch (itemType) {
      case 0:
        if ("-3".equals(value)) {
          getView().showTip2(getModel().buildCode(true, getView().getBox()));
          getView().showMessageDialog(0, context.getString(R.string.l_p_c_open_result));
          LogFacade.updateLog(context, "派件日志", "包裹投柜,箱门状态",
              operatorName + ":" + operatorId + ",格口无响应,单号:" + getView().getPackageId() + ",格口:" + getView().getBoxNoText());
          openResult = 1;
          boxState = 2;
        } else if ("0".equals(value)) {
          getView().showTip2(getModel().buildOrderNo(getView().getBox(), countingDown));
          openResult = 0;
          boxState = 1;
        } else if ("1".equals(value)) {
          getView().showTip2(getModel().getBoxStatus(getView().getBox()));
          getView().showMessageDialog(0, context.getString(R.string.l_p_c_open_result1));
          openResult = 1;
          boxState = 2;
          LogFacade.updateLog(context, "派件日志", "包裹投柜,箱门状态", operatorName
              + ":"
              + operatorId
              + ",格口无法打开,单号:"
              + getView().getPackageId()
              + ",格口:"
              + getView().getBoxNoText());
        } else {
          getView().showTip2(getModel().buildTag(true, getView().getBox()));
          openResult = 1;
          boxState = 2;
          getView().showMessageDialog(0, context.getString(R.string.l_p_c_open_result2));
          LogFacade.updateLog(context, "派件日志", "包裹投柜,箱门状态", operatorName
              + ":"
              + operatorId
              + ",格口数据异常,单号:"
              + getView().getPackageId()
              + ",格口:"
              + getView().getBoxNoText());
        }

        scheduleQuery();
        break;
      case 1:
        if ("0".equals(value)) {
          openResult = 0;
          boxState = 1;
          if (countingDown) {
            getView().showTip2(context.getString(R.string.l_p_c_open_result3));
          } else {
            getView().showTip2(context.getString(R.string.l_p_c_open_result4));
          }

          getView().showNotify();
        } else if ("1".equals(value)) {
          openResult = 1;
          // countingDown is cleared before showOrder, so a repeated "1" event does not trigger a
          // second save.
          if (boxState == 1 && !isCMDOpen) if (countingDown) {
            countingDown = false;

            showOrder(getView().getTimeMillis(), getView().getOrder(), false);
          } else {
            getView().showTip2(context.getString(R.string.l_p_c_open_result5));
          }

          getView().onRefresh();
          getView().onClose();
        } else if ("-3".equals(value)) {
          getView().showTip2(getModel().buildCode(false, getView().getBox()));
        } else {
          getView().showTip2(getModel().buildTag(false, getView().getBox()));
        }

        scheduleQuery();
        break;
      default:
    }
  }

  /**
   * boxState 0 or 2 saves through saveOrder with flag true, and both outcomes only hide the
   * notification. boxState 1 with isCanceled 0 runs saveBoxOrder. On failure, that call logs the
   * temporary order and stores it through updateOrder with orderId. With boxState 1 and isCanceled
   * 1, nothing is done.
   */
  @Override public void showDuration(long orderId) {
    if (!isViewAttached()) return;
    if (!hasModel()) return;
    final Order order = getView().getCurrentOrder();
    // Holds the box number text from the view, which saveOrder and the failure log use.
    final String orderNo = getView().getBoxNoText();
    if (boxState == 0 || boxState == 2) {
      if (loadingDialog != null) loadingDialog.show();
      getModel().saveOrder(orderId, orderNo, order, true, new ExpressModel.Callback2<String>() {
        @Override public void onSuccess(int code, String response) {
          if (!isViewAttached()) return;
          if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
          getView().hideNotify();
        }

        @Override public void onFailure(int code, String error) {
          if (!isViewAttached()) return;
          if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
          getView().hideNotify();
        }
      });
    } else if (isCanceled == 0) {
      if (loadingDialog != null) loadingDialog.show();
      getModel().saveBoxOrder(getView().getOrder(), getView().getBox(), orderId, true,
          new ExpressModel.Callback2<String>() {
            @Override public void onSuccess(int code, String response) {
              if (!isViewAttached()) return;
              if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
              getView().hideNotify();
            }

            @Override public void onFailure(int code, String error) {
              if (!isViewAttached()) return;
              if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
              LogFacade.updateLog(context, "派件日志", "确认入库(超时退出)", operatorName + ":" + getView().getPhone()
                  + "无网络自动生成临时订单,单号:" + getView().getPackageId() + ",格口:" + orderNo + "临时单号:" + orderId);

              getModel().updateOrder(getView().getPhone(), order, getView().getBox(), orderId);
              getView().hideNotify();
            }
          });
    }
  }

  /**
   * isCanceled becomes 1 even when offline. In that case no save runs, no dialog shows and the
   * view is not told anything. Both callbacks route the same way: isTaken leads to onReset,
   * otherwise onStop2.
   */
  @Override public void showOrder(long time, Order order, boolean isTaken) {
    if (!isViewAttached()) return;
    if (!hasModel()) return;
    isCanceled = 1;
    if (loadingDialog != null && NetworkUtil.isNetworkAvailable(context)) {
      loadingDialog.show();
    }
    if (NetworkUtil.isNetworkAvailable(context)) {
      getModel().saveOrder(time, getView().getBoxNoText(), order, false, new ExpressModel.Callback2<String>() {
        @Override public void onSuccess(int code, String response) {
          if (!isViewAttached()) return;
          if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
          if (isTaken) {
            getView().onReset();

          } else {
            getView().onStop2();
          }
        }

        @Override public void onFailure(int code, String error) {
          if (!isViewAttached()) return;
          if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
          if (isTaken) {
            getView().onReset();
          } else {
            getView().onStop2();
          }
        }
      });
    }
  }

  /**
   * isCanceled is reset to 0 before the early returns, so even an aborted call re-enables the
   * saveBoxOrder branch of showDuration. When offline, a dialog is shown and no request is made.
   */
  @Override public void showOrderBox(Order order, Box box, long orderId, boolean isTaken) {
    isCanceled = 0;
    if (!hasModel() || !isViewAttached()) return;
    if (!NetworkUtil.isNetworkAvailable(context)) {
      getView().showMessageDialog(0, context.getString(R.string.l_p_c_no_net_cancel));
      return;
    }
    if (loadingDialog != null) loadingDialog.show();
    getModel().saveBoxOrder(order, box, orderId, false, new ExpressModel.Callback2<String>() {
      @Override public void onSuccess(int code, String response) {
        if (!isViewAttached()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        // On success, isTaken leads to onStart2 and anything else to showLoading. On failure, the
        // model's error text is shown in a dialog.
        if (isTaken) {
          getView().onStart2();
        } else {
          getView().showLoading();
        }
      }

      @Override public void onFailure(int code, String error) {
        if (!isViewAttached()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        getView().showMessageDialog(0, error);
      }
    });
  }
}

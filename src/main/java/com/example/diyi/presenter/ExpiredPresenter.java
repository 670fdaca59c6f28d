/*
 * Handles opening and paying for expired-parcel boxes. showBox asks the model to open a box using
 * dialogTag, and onBusEvent shows the result of events with that tag as a message. The pay calls
 * show a non-cancelable loading dialog that the callbacks dismiss. clearBox starts a 60-second
 * countdown that reports each second through onSearchText and calls onSearchEnd at zero.
 * stopCountdown ends that countdown permanently for the instance.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.api.pickup.BoxRecyclePresenter;
import com.example.diyi.contract.BoxPresenterView;
import com.example.diyi.contract.ListSearchView;
import com.example.diyi.contract.PayModel;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

import com.example.diyi.event.DeviceEvent;

public class ExpiredPresenter extends BasePresenter<ListSearchView, PayModel>
	implements BoxPresenterView<ListSearchView> {
  public android.os.Handler countdownHandler;
  /**
   * Used both as the tag passed to refreshBox and as the filter in onBusEvent, so only device
   * results for requests made here are handled.
   */
  private String dialogTag;
  private boolean countingDown;
  private int countdown;
  private LoadingDialog loadingDialog;

  public ExpiredPresenter(Context context) {
    super(context);
    dialogTag = "ExpiredFailedDialog";
    countingDown = true;
    // The first tick shows 59, and onCountdownEnd runs on the 60th tick when the count reaches 0.
    countdown = 60;
    countdownHandler = new android.os.Handler();
    loadingDialog = new LoadingDialog(context);
    loadingDialog.setCancelable(false);
    loadingDialog.setCanceledOnTouchOutside(false);
  }

  @Override public void clearBox() {
    // Does nothing once stopCountdown has cleared the handler. Repeated calls post extra tasks
    // that share the counter.
    if (countdownHandler != null) countdownHandler.postDelayed(countdownTask, 1000);
  }

  /**
   * Unlike stopCountdown, this leaves the handler in place. The countdown still ends because the
   * task does not repost at zero.
   */
  public void onCountdownEnd() {
    if (!isViewAttached()) return;
    getView().onSearchEnd();
  }

  /**
   * Clears countingDown so that a task already running does not repost, removes pending ticks, and
   * drops the handler so that clearBox cannot restart the countdown.
   */
  public void stopCountdown() {
    countingDown = false;
    if (countdownHandler != null) countdownHandler.removeCallbacksAndMessages(null);
    countdownHandler = null;
  }

  @Override public void showBox(Box box) {
    if (!hasModel()) return;
    getModel().refreshBox(box, dialogTag);
  }

  @Override public PayModel createModel() {
    return new BoxRecyclePresenter(context);
  }

  /**
   * The countdown is stopped right after the update is requested, without waiting for any result.
   */
  @Override public void showBoxWithCode(Box box, String code, String orderNo) {
    if (!hasModel()) return;
    getModel().updateBoxInfo(box, code, orderNo);
    stopCountdown();
  }

  /**
   * Success and failure are handled the same way: dismiss the dialog, stop the countdown and
   * return the view to onSearchStart.
   */
  @Override public void openBoxByOrder(long orderId, Box box, String code, boolean isTaken) {
    if (!hasModel()) return;
    if (loadingDialog != null) loadingDialog.show();
    getModel().payBox(orderId, box, code, isTaken, new PayModel.Callback2<String>() {
      @Override public void onSuccess(String response) {
        if (!isViewAttached()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        stopCountdown();
        getView().onSearchStart();
      }

      @Override public void onFailure(String error) {
        if (!isViewAttached()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        stopCountdown();
        getView().onSearchStart();
      }
    });
  }

  /**
   * Success only dismisses the dialog, while failure also shows the error. The countdown keeps
   * running in both cases.
   */
  @Override public void openBoxByCode(int orderId, String code, String address) {
    if (!hasModel()) return;
    if (loadingDialog != null) loadingDialog.show();
    getModel().payOrder(orderId, code, address, new PayModel.Callback2<String>() {
      @Override public void onSuccess(String response) {
        if (!isViewAttached()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
      }

      @Override public void onFailure(String error) {
        if (!isViewAttached()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        getView().showMessageDialog(0, error);
      }
    });
  }

  /**
   * Maps the result code to a message: "0", "1" and "-3" each have their own string, and any other
   * value falls to the data-error string.
   */
  @Override public void onBusEvent(DeviceEvent event) {
    if (event == null || !dialogTag.equals(event.getTag())) return;
    if (!isViewAttached()) return;
    String content;
    String stateCode = event.getResult();
    if ("0".equals(stateCode)) {
      content = context.getString(R.string.t_p_open_box_success);
    } else if ("1".equals(stateCode)) {
      content = context.getString(R.string.t_p_open_box_fail);
    } else if ("-3".equals(stateCode)) {
      content = context.getString(R.string.t_p_open_box_no_reply);
    } else {
      content = context.getString(R.string.t_p_open_box_data_wrong);
    }
    getView().onSearchResult(content);
  }

  /**
   * Decrements before checking. When countingDown is false, the chain ends without onCountdownEnd,
   * and the task reposts itself only while the count stays positive.
   */
  private Runnable countdownTask = new Runnable() {
    @Override public void run() {
      countdown = countdown - 1;
      if (!countingDown || countdown <= 0) {
        if (countingDown && countdown <= 0 && isViewAttached()) onCountdownEnd();
        return;
      }

      if (isViewAttached()) getView().onSearchText(String.valueOf(countdown));

      countdownHandler.postDelayed(this, 1000);
    }
  };
}

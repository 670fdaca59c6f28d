/*
 * Shows the recovery dialog for a compartment that failed to open during a deposit, with a
 * 30-second countdown and up to two reopen attempts. The constructor registers the dialog on
 * EventBus. showWithData must run before any button is used, because it sets the order and looks
 * up the box that the other methods read. A reopen click posts a BoxCommandEvent carrying this
 * dialog's tag, and onEvent picks up the matching DeviceEvent reply. A success reply hands the
 * order to OpenResultListener; back, timeout or a click after the attempts run out sends a cancel
 * request to the server and closes the dialog.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.CancelApplyExpressInEntity;

import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <b>类名</b>：DeliveryOpenFailedDialog <br/>
 * DeliveryOpenFailedDialog
 */
public class DeliveryOpenFailedDialog extends Dialog {

  private Context context;
  private TextView timerText;
  private TextView deskNoText; 
  private TextView deskBoxNoText;
  private Button reopenButton; 
  private Button backButton;

  /**
   * Seconds left before the automatic cancel. showWithData resets it to 30, and each handler tick
   * lowers it by one.
   */
  private int countdown = 30;
  /**
   * Reopen attempts left. Starting at 2, the first click shows 1 in the label and the second shows
   * 0; the third click cancels and marks the cell faulty.
   */
  private int reopenCount = 2;
  /**
   * Controls whether dismiss notifies CancelListener. showWithData clears it each time the dialog
   * is shown.
   */
  private boolean callbackArmed;
  /**
   * Sent inside each BoxCommandEvent so that onEvent can drop device replies meant for other
   * screens.
   */
  private String tag = "DeliveryOpenFailedDialog";

  /**
   * Order data stored by showWithData. It is sent in the cancel request and passed to
   * OpenResultListener.
   */
  private long preSendOrderId;
  private String expressNo;
  private Box box;
  private DeliveryOpenFailedDialog.OpenResultListener openListener;
  private DeliveryOpenFailedDialog.CancelListener cancelListener;

  /**
   * Desk letters indexed by deskNo - 1. showWithData uses them only for desk numbers 1 to 17, so
   * desk 3 shows "C" and desk 18 shows "18".
   */
  private String[] deskLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
      "N", "O", "P", "Q", "R", "S", "T" };

  public DeliveryOpenFailedDialog(Context context) {
    super(context, R.style.Dialog_bocop);
    this.context = context;
    initViews();
  }

  /**
   * Ticks once per second on message 0 and reschedules itself until the count reaches zero. The
   * first tick comes 1 s after showWithData and shows 29; the 30th tick reaches 0 and cancels as a
   * timeout.
   */
  private Handler countdownHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
        countdown -= 1;
        if (countdown <= 0) {
          cancelEntry(false, true);
        } else {
          timerText.setText(countdown + "s");
          sendEmptyMessageDelayed(0, 1000);
        }
      }
    }
  };

  /**
   * Pending ticks are removed first so that a queued tick cannot trigger a second cancelEntry
   * after the dialog has closed.
   */
  @Override
  public void dismiss() {
    countdownHandler.removeMessages(0);
    if (callbackArmed && cancelListener != null) {
      cancelListener.onCancel();
    }
    super.dismiss();
  }

  /**
   * Runs on the main thread because it changes button views. Only type-0 events carrying this
   * dialog's tag are handled. Result "0" reports success and closes the dialog only when an
   * OpenResultListener is set.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DeviceEvent event) {
    if (null == event || !tag.equals(event.getTag())) {
      return;
    }
    String result = event.getResult();
    if (event.getType() == 0) {
      if ("0".equals(result)) {
        if (openListener != null) {
          openListener.onResult(preSendOrderId, box);
          dismiss();
        }
      } else {
        // A failed reply with no attempts left restyles the button, and its next click takes the
        // cancel-with-fault branch.
        if (reopenCount <= 0) {
          reopenButton.setBackgroundResource(R.drawable.btn_tuijian_selector);
          reopenButton.setText(context.getString(R.string.pm_box_fail));
        }
      }
    }
  }

  /**
   * Registers on EventBus once per instance. releaseHandler undoes that registration.
   */
  private void initViews() {
    View v = View.inflate(getContext(), R.layout.dialog_delivery_open_failed, null);
    setContentView(v);
    timerText = v.findViewById(R.id.tv_timer);
    deskNoText = v.findViewById(R.id.tv_desk_no);
    deskBoxNoText = v.findViewById(R.id.tv_desk_box_no);
    reopenButton = v.findViewById(R.id.btn_reopen);
    reopenButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (reopenCount > 0) {
          // box must already be set by showWithData, since its desk and address numbers are read
          // here.
          EventBus.getDefault().post(new BoxCommandEvent(1000, tag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
          reopenCount--;
          reopenButton.setText(context.getString(R.string.reopen1) + reopenCount + context.getString(R.string.reopen2));
        } else {
          cancelEntry(true, false);
        }
      }
    });
    backButton = v.findViewById(R.id.btn_back);
    backButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Back cancels with no fault flag and no timeout marker in the log.
        cancelEntry(false, false);
      }
    });
    EventBus.getDefault().register(this);
  }

  /**
   * Records the box number with the application when a fault is flagged, writes a log entry and
   * sends the cancel request. It then dismisses at once without waiting for the response, whose
   * callbacks do nothing.
   */
  private void cancelEntry(boolean isSetCellFault, boolean isTimeoutAuto) {
    if (isSetCellFault) {
      BaseApplication.getInstance().appendSelectedId(String.valueOf(box.getBoxNo()));
    }
    String nickName = BaseApplication.getInstance().getRoleName();
    LogFacade.updateLog(context, "派件日志", "取消入库" + (isTimeoutAuto ? "(超时自动)" : ""),
        nickName + ":" + BaseApplication.getInstance().getAccount() + "入库开箱失败异常弹窗界面取消入库:"
            + expressNo + ",格口:" + box.getBoxNo());
    String boxCategory = BaseApplication.getInstance().getDeviceSn();
    String terminalCategory = BaseApplication.getInstance().getDeviceModel();
    Map<String, String> params = RequestBuilder.createParams(boxCategory);
    params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
    params.put("PreSendOrderId", String.valueOf(preSendOrderId));
    // Sends 1 only when the cancel comes from a click after the attempts ran out (isSetCellFault
    // true); back and timeout send 0.
    params.put("IsSetCellFault", String.valueOf(isSetCellFault ? 1 : 0));
    // Signing runs after all three fields are put, so the map it receives already holds them.
    RequestSigner.sign(params, terminalCategory);
    String query = RequestBuilder.toJson(params);
    RequestBody body = RequestBuilder.toRequestBody(query);
    ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().cancelApplyExpressIn(body)).subscribe(new ApiCallback<CancelApplyExpressInEntity>() {
      
      @Override
      public void onSuccess(CancelApplyExpressInEntity model) {}
      
      @Override
      public void onFailure(int code, String msg) {}
    });
    dismiss();
  }

  /**
   * Each call resets the countdown, the attempts and the button look for a new order, then starts
   * the first tick 1 s later.
   */
  public void showWithData(long preSendOrderId, String expressNo, int deskNo, int deskBoxNo,
      DeliveryOpenFailedDialog.OpenResultListener listener) {
    super.show();
    countdown = 30;
    timerText.setText(countdown + "s");
    reopenCount = 2;
    reopenButton.setText(context.getString(R.string.p_pick_up_fail_reopen));
    reopenButton.setBackgroundResource(R.drawable.btn_corner_yellow_selector);
    this.preSendOrderId = preSendOrderId;
    this.expressNo = expressNo;
    this.openListener = listener;
    // The box is looked up by desk and desk-box position. The next lines and the click handlers
    // dereference it.
    box = BoxFacade.findBoxByPosition(context, deskNo, deskBoxNo);
    String name = deskNo > 0 && deskNo < 18 ? deskLetters[deskNo - 1] : String.valueOf(deskNo);
    deskNoText.setText(name);
    deskBoxNoText.setText(String.valueOf(box.getDeskBoxNum()));
    callbackArmed = false;
    countdownHandler.sendEmptyMessageDelayed(0, 1000);
  }

  /**
   * Stops all ticks, drops the handler and unregisters from EventBus, undoing the constructor's
   * registration.
   */
  public void releaseHandler() {
    if (countdownHandler != null) {
      countdownHandler.removeCallbacksAndMessages(null);
    }
    countdownHandler = null;
    EventBus.getDefault().unregister(this);
  }

  /**
   * Receives the order id and box after a device reply reports a successful reopen.
   */
  public interface OpenResultListener {

    void onResult(long preSendOrderId, Box box);
  }

  /**
   * Called from dismiss only while callbackArmed is true.
   */
  public interface CancelListener {

    void onCancel();
  }

}

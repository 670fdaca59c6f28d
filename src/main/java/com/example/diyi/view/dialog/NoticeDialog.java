/*
 * Shows a notice dialog with a message, an optional seconds countdown and back, error and confirm
 * buttons. Each button calls its optional listener and then dismisses. The show variants set the
 * message and the countdown length, and only showCountdown and showCountdownWithBack enable the
 * timeout listener. When a countdown expires, the dialog always closes. hideTimer and
 * releaseHandler drop the handler, after which the show methods skip scheduling ticks.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;

/**
 * <b>类名</b>：NoticeDialog <br/>
 * NoticeDialog
 */
public class NoticeDialog extends Dialog {

  private Context context;

  private TextView timerText; 

  private TextView alertText; 

  private Button errorButton,backButton,confirmButton;

  /**
   * Seconds left. It is set by the show variants and lowered once per tick.
   */
  private int countdown = 10;

  /**
   * Decides whether expiry calls TimeoutListener or only dismisses.
   */
  private boolean timeoutEnabled;

  private NoticeDialog.BackListener backListener;

  private NoticeDialog.ErrorListener errorListener;

  private NoticeDialog.TimeoutListener timeoutListener;

  private NoticeDialog.ConfirmListener confirmListener;

  public NoticeDialog(Context context) {
    super(context, R.style.Dialog_bocop);
    this.context = context;
    initViews();
  }

  /**
   * Ticks on message 0 every second; reaching zero calls the timeout listener when enabled, then
   * dismisses.
   */
  private Handler countdownHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
        countdown -= 1;
        if (countdown <= 0) {
          if (timeoutEnabled && timeoutListener != null) {
            timeoutListener.onTimeout();
          }
          NoticeDialog.this.dismiss();
        } else {
          timerText.setText(countdown + "s");
          sendEmptyMessageDelayed(0, 1000);
        }
      }
    }
  };

  /**
   * The null check covers a handler already dropped by releaseHandler.
   */
  @Override
  public void dismiss() {
    if (countdownHandler != null) {
      countdownHandler.removeMessages(0);
    }
    super.dismiss();
  }

  private void initViews() {
    View v = View.inflate(getContext(), R.layout.dialog_notice, null);
    setContentView(v);
    timerText =  v.findViewById(R.id.tv_timer);
    alertText =  v.findViewById(R.id.tv_alert);
    errorButton = v.findViewById(R.id.btn_error);
    backButton = v.findViewById(R.id.btn_back);
    confirmButton = v.findViewById(R.id.btn_confirm);
    /* 客户服务热线 */
    LinearLayout customerLinearlayout = v.findViewById(R.id.ll_customer);
    backButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (backListener != null) {
          backListener.onBack();
        }
        NoticeDialog.this.dismiss();
      }
    });
    // Runs after the views are inflated, because it looks up the phone view on the dialog.
    this.showServicePhone();
    errorButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (errorListener != null) {
          errorListener.onError();
        }
        NoticeDialog.this.dismiss();
      }
    });
    confirmButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (confirmListener != null) {
          confirmListener.onConfirm();
        }
        NoticeDialog.this.dismiss();
      }
    });
  }

  /**
   * Uses the service_phone setting with the local_telephone prefix. If that is empty, it falls
   * back to local_phone with the service_telephone prefix. When both are empty, the empty value
   * read from the settings is shown as is.
   */
  private void showServicePhone() {
    String phoneNumber =
        SettingsStore.getSetting(context, context.getString(R.string.service_phone));
    if (TextUtils.isEmpty(phoneNumber)) {
      String localPhone = SettingsStore.getSetting(context, context.getString(R.string.local_phone));
      if (localPhone != null && !"".equals(localPhone)) {
        phoneNumber = context.getString(R.string.service_telephone) + localPhone;
      }
    } else {
      phoneNumber = context.getString(R.string.local_telephone) + phoneNumber;
    }
    // The phone view may be absent from the layout, so the text is set only when it is found.
    TextView tvPhone = findViewById(R.id.tv_phone_number);
    if (tvPhone != null) {
      tvPhone.setText(phoneNumber);
    }
  }

  /**
   * A backgroundId of 0 keeps the current background.
   */
  public void setBackButton(String text, int backgroundId) {
      if(backgroundId != 0) 
          backButton.setBackgroundResource(backgroundId);
      backButton.setText(text);
  }

  public void setErrorButton(String text, int backgroundId) {
      if(backgroundId != 0) 
          errorButton.setBackgroundResource(backgroundId);
      errorButton.setText(text);
  }

  /**
   * Hides the back and error buttons so that confirm is the only action.
   */
  public void showConfirmOnly() {
    backButton.setVisibility(View.GONE);
    errorButton.setVisibility(View.GONE);
    confirmButton.setVisibility(View.VISIBLE);
  }

  /**
   * Schedules no tick and hides the timer; timeoutEnabled is false, so a tick left queued from an
   * earlier countdown only dismisses.
   */
  public void showOpeningState() {
    super.show();
    timeoutEnabled = false;
    alertText.setText(context.getString(R.string.box_opening));
    backButton.setVisibility(View.INVISIBLE);
    timerText.setVisibility(View.INVISIBLE);
  }

  public void showCountdown(String message, NoticeDialog.TimeoutListener listener) {
    super.show();
    // An empty message keeps the previous alert text.
    if (!"".equals(message)) {
        alertText.setText(message);
    }
    // Pending ticks are removed before the first is scheduled, so an earlier countdown cannot tick
    // twice per second alongside this one.
    countdown = 30;
    timerText.setVisibility(View.VISIBLE);
    timerText.setText(countdown + "s");
    this.timeoutListener = listener;
    timeoutEnabled = true;
    if (countdownHandler != null) {
      countdownHandler.removeMessages(0);
      countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }
  }

  public void hideTimer() {
    timerText.setVisibility(View.INVISIBLE);
    releaseHandler();
  }

  /**
   * Type 3 gives 30 s, 2 gives 5 s, 1 gives 2 s and 0 gives 10 s. Any other type keeps the last
   * countdown value. The timeout listener is disabled, so expiry only dismisses.
   */
  public void showCountdownPreset(String message, int type) {
    super.show();
    if (!"".equals(message)) {
        alertText.setText(message);
    }
    switch (type) {
      case 3:
        countdown = 30;
        break;
      case 2:
        countdown = 5;
        break;
      case 1:
        countdown = 2;
        break;
      case 0:
        countdown = 10;
        break;
    }
    timerText.setVisibility(View.VISIBLE);
    timerText.setText(countdown + "s");
    timeoutEnabled = false;
    if (countdownHandler != null) {
      countdownHandler.removeMessages(0);
      countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }
  }

  /**
   * A seconds value of 1 or less expires on the first tick, 1 s later, and calls the listener.
   */
  public void showCountdownWithBack(String message, int seconds,
      NoticeDialog.TimeoutListener listener) {
    super.show();
    if (!"".equals(message)) {
        alertText.setText(message);
    }
    countdown = seconds;
    timerText.setVisibility(View.VISIBLE);
    timerText.setText(countdown + "s");
    backButton.setVisibility(View.VISIBLE);
    this.timeoutListener = listener;
    timeoutEnabled = true;
    if (countdownHandler != null) {
      countdownHandler.removeMessages(0);
      countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }
  }

  /**
   * Also drops the handler through hideTimer, so later countdowns on this instance do not tick.
   */
  public void showMessage(String message) {
    super.show();
    if (!"".equals(message)) {
      alertText.setText(message);
    }
    hideTimer();
  }

  /**
   * Clears every queued tick and nulls the handler. The show methods and dismiss check for null
   * afterwards.
   */
  public void releaseHandler() {
    if (countdownHandler != null) {
      countdownHandler.removeCallbacksAndMessages(null);
    }
    countdownHandler = null;
  }

  /**
   * Setting a listener also makes its button visible.
   */
  public void setBackListener(NoticeDialog.BackListener listener) {
    backButton.setVisibility(View.VISIBLE);
    this.backListener = listener;
  }

  public void setErrorListener(NoticeDialog.ErrorListener listener) {
    errorButton.setVisibility(View.VISIBLE);
    this.errorListener = listener;
  }

  public void setConfirmListener(NoticeDialog.ConfirmListener listener) {
    confirmButton.setVisibility(View.VISIBLE);
    this.confirmListener = listener;
  }

  public interface BackListener {

    void onBack();
  }

  public interface ErrorListener {

    void onError();
  }

  public interface TimeoutListener {

    void onTimeout();
  }

  public interface ConfirmListener {

    void onConfirm();
  }

}

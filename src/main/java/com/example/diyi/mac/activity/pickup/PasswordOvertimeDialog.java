/*
 * Shows a dialog with a message and a ten-second countdown, and closes it when the count reaches
 * zero or the back button is pressed. showWithMessage resets the count and queues message 0 on
 * countdownHandler, which decrements the count and reschedules itself each second. dismiss removes
 * pending ticks before the dialog closes.
 */
package com.example.diyi.mac.activity.pickup;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.util.AppPaths;
import com.squareup.picasso.Picasso;

public class PasswordOvertimeDialog extends Dialog {

    private Context context;
    private TextView timerText;
    private TextView alertText;
    private int countdownSeconds = 10;
    private Button backButton;
    private ImageView qrCodeImage;
    /**
     * dismiss calls dismissCallback only while this is true; showWithMessage resets it to false.
     */
    private boolean callbackPending;
    private DismissCallback dismissCallback;

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                countdownSeconds--;
                // Trace: starting from 10, the text shows 9s down to 1s, and the tenth tick
                // reaches 0 and dismisses the dialog.
                if (countdownSeconds <= 0) {
                    dismiss();
                } else {
                    timerText.setText(countdownSeconds + "s");
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    public interface DismissCallback {
        void onDismissed();
    }

    @Override
    public void dismiss() {
        // Removing pending ticks first keeps a queued tick from calling dismiss again after the
        // dialog is gone.
        countdownHandler.removeMessages(0);
        if (callbackPending && dismissCallback != null) {
            dismissCallback.onDismissed();
        }
        super.dismiss();
    }

    public PasswordOvertimeDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_password_overtime, null);
        setContentView(dialogView);
        timerText = dialogView.findViewById(R.id.tv_timer);
        alertText = dialogView.findViewById(R.id.tv_alert1);
        backButton = dialogView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        qrCodeImage = dialogView.findViewById(R.id.img_qr_code);
        // Loads a PNG file from the download folder under AppPaths.basePath into the image view.
        Picasso.with(context)
                .load("file://" + AppPaths.basePath + "/download/wechatLogo.png")
                .into(qrCodeImage);
    }

    /**
     * 显示对话框
     */
    public void showWithMessage(String message) {
        super.show();
        // An empty message keeps the alert text the layout already has.
        if (!"".equals(message)) {
            alertText.setText(message);
        }
        countdownSeconds = 10;
        timerText.setVisibility(View.VISIBLE);
        timerText.setText(countdownSeconds + "s");
        callbackPending = false;
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 取消倒计时
     */
    public void cancelCountdown() {
        // After this runs, countdownHandler is null, so the dialog must not be shown or dismissed
        // again, because both of those methods use it.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        countdownHandler = null;
    }
}

/*
 * Drives a real-name check: it reads an ID card, then counts down and photographs the user, and
 * passes both results to RealNameResultActivity. Opening the card reader starts a 60-second page
 * timeout, which returns to the main screen if nothing finishes. A card read reaches
 * messageHandler as message 1000. That shows the camera and starts a 5-step photo countdown, and
 * when it reaches zero the picture is taken. CountdownHandler drives both timers: message 1 ticks
 * the timeout and message 2 ticks the photo countdown. The isActive flag and the handler must both
 * be live for either timer to reschedule itself. Six quick taps on a hidden view open the login
 * screen.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import device.core.api.callback.IdCardReadListener;
import device.core.api.manager.DeviceManager;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.contract.BaseDialogView;
import com.example.diyi.contract.PagedView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.BoxPresenter;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.ToastUtils;
import com.example.diyi.util.app.ActivityStack;
import com.example.diyi.util.app.SoundPlayer;
import com.solbelix.devices.camera.wincamera.CameraView;

import java.lang.ref.WeakReference;

/**
 * 实名认证页面
 */
public class RealNameActivity extends BaseTimeClockActivity<BaseDialogView, PagedView<BaseDialogView>> implements BaseDialogView, View.OnClickListener, IdCardReadListener {

    private ImageView idCardView;
    private TextView takeTimerView;
    private TextView tipsView;
    private CameraView cameraView;
    private TextView serialView;
    private TextView addressView;
    private ImageView cameraBgView;
    private TextView timerView2;
    /**
     * Remaining timeout seconds; onTimerTick shows and decrements it, and returns to the main
     * screen once it reaches 0.
     */
    private int timerSeconds = 60;
    /**
     * Reset to 5 by startCountdown and decremented once per second by updateServicePhones.
     */
    private int photoCountdown = 5;
    /**
     * Counts taps on the hidden login view; lastClickTime decides whether a tap continues the
     * streak.
     */
    private int loginClickCount = 0;
    private long lastClickTime = 0;
    /**
     * Cleared in onDestroy so no timer tick schedules another.
     */
    public boolean isActive = true;
    /**
     * Created in openIdCardReader; it stays null until then, and every tick checks it.
     */
    private Handler handler = null;
    private View gotoLoginView;
    /**
     * Result of opening the card reader: -1 until open is tried, and 0 on success; startCountdown
     * only proceeds on 0.
     */
    private int idCardOpenResult = -1;
    /**
     * Empty until onIdCardRead fills them; they are passed on to the result screen.
     */
    private String idCardName = "", idCardNo = "", headImagePath = "";
    private Button backButton;

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    private void initViews() {
        serialView = (TextView) findViewById(R.id.tv_serial_number);
        addressView = (TextView) findViewById(R.id.tv_address);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        timerView2 = (TextView) findViewById(R.id.tv_timer);
        backButton = (Button) findViewById(R.id.btn_goback);

        cameraBgView = (ImageView) findViewById(R.id.camera_bg);
        idCardView = (ImageView) findViewById(R.id.iv_idcard);
        takeTimerView = (TextView) findViewById(R.id.tv_take_timer);
        tipsView = (TextView) findViewById(R.id.tv_tips);

        gotoLoginView = findViewById(R.id.goto_login);
        gotoLoginView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Finishes every activity on the stack except FrontEnd_MainActivity.
     */
    private void backToMain() {
        ActivityStack.getInstance().finishAllExcept(FrontEnd_MainActivity.class);
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity alive.
     * Message 1 ticks the timeout and message 2 ticks the photo countdown. Other codes, or a
     * collected activity, do nothing.
     */
    public static class CountdownHandler extends Handler {
        private WeakReference<RealNameActivity> activityRef;

        public CountdownHandler(RealNameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RealNameActivity activity = activityRef.get();
            if (activity != null && msg.what == 1) {
                activity.onTimerTick();
            } else if (activity != null && msg.what == 2) {
                activity.updateServicePhones();
            }
        }
    }

    /**
     * 开启身份证阅读器
     */
    private void openIdCardReader() {
        // The handler is created and the timeout started before the reader is opened, so the page
        // times out even when opening fails; the first tick comes after 500 ms.
        handler = new CountdownHandler(this);
        handler.sendEmptyMessageDelayed(1, 500);

        String comIdCard = SettingsStore.getSetting(getApplicationContext(), getString(R.string.com_idcard));
        // Opens the reader on the port stored in settings; a result of 0 means success.
        idCardOpenResult = DeviceManager.getInstance().getIdCardReader().open(comIdCard);
        if (idCardOpenResult == 0) {
            LogFacade.saveLog(context, "通知", "身份证识别器", "打开身份证识别器成功");
            SoundPlayer.getInstance().playSound("hintsound/read_idcard.wav");
            // This activity is passed as the listener, so a successful read arrives in
            // onIdCardRead.
            DeviceManager.getInstance().getIdCardReader().startRead(this, 30000);
        } else {
            LogFacade.saveLog(context, "通知", "身份证识别器", "打开身份证识别器失败");
            ToastUtils.show(this, getString(R.string.d_open_fail));
        }
    }

    /**
     * 显示摄像头
     */
    private void showCameraPreview() {
        idCardView.setVisibility(View.GONE);
        tipsView.setText(getString(R.string.please_face_camera));
        cameraBgView.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示柜机番号和地址
     */
    private void showStationInfo() {
        //显示柜机信息
        serialView.setText(BaseApplication.getInstance().getDeviceSn());
        String addressText = SettingsStore.getSetting(context, getString(R.string.station_name));
        // Addresses longer than 15 characters are split at the middle onto two lines. For example,
        // 20 characters become 10 + newline + 10, and 17 become 8 + newline + 9.
        if (addressText.length() > 15) {
            addressText = addressText.substring(0, addressText.length() / 2) + "\n" +
                    addressText.substring(addressText.length() / 2, addressText.length());
        }
        addressView.setText(addressText);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // When the reader did not open, a camera-failure toast is shown instead. Otherwise the
        // first photo tick comes 200 ms later.
        if (idCardOpenResult == 0) {
            if (isActive && handler != null) {
                photoCountdown = 5;
                handler.sendEmptyMessageDelayed(2, 200);
            }
        } else {
            ToastUtils.show(context, getString(R.string.camera_fail));
        }
    }

    //region 按钮点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_login:
                long newlickTime = System.currentTimeMillis();
                // A gap of 2000 ms or more restarts the streak at this tap. Taps at 0, 1, 2, 3, 4
                // and 5 seconds reach 6 and open the login screen.
                if (newlickTime - lastClickTime >= 2000) {
                    loginClickCount = 0;
                }
                lastClickTime = newlickTime;
                loginClickCount++;

                if (loginClickCount >= 6) {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.btn_goback:
                backToMain();
                break;
            default:
                break;
        }
    }

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);

        // initViews must run first, because the first timeout tick and showStationInfo both write
        // to views.
        initViews();
        openIdCardReader();
        showStationInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both timers share this handler; clearing isActive and removing its messages stops them.
        if (handler != null) {
            isActive = false;
            handler.removeCallbacksAndMessages(null);
        }
        // messageHandler is also nulled, so late reader or camera callbacks, which check it for
        // null, post nothing.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        messageHandler = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    //region 开启摄像头拍照并保存，跳转到实名认证结果页面
    public void updateServicePhones() {
        // A photo-countdown tick. After startCountdown sets 5, ticks show 5, 4, 3, 2 and 1 one
        // second apart, and the next tick takes the picture, about 5.2 s after the card read.
        if (photoCountdown <= 0) {
            takeTimerView.setVisibility(View.GONE);
            // takePicture gets the path without an extension, while the result screen is given the
            // same name with ".jpg" appended.
            final String fileName = "real_name_head" + System.currentTimeMillis();
            String pictureSavePath = AppPaths.imageDir + "/" + fileName;
            DeviceManager.getInstance().getCamera().takePicture(pictureSavePath, success -> {
                if (success) {
                    startActivity(new Intent(context, RealNameResultActivity.class)
                            .putExtra("IDHeadImg", headImagePath).putExtra("IDCardName", idCardName)
                            .putExtra("IDCardNo", idCardNo).putExtra("PhotoHeadImg", fileName + ".jpg"));
                    finish();
                } else if (messageHandler != null) {
                    Message message = messageHandler.obtainMessage(1001, "拍照失败");
                    messageHandler.sendMessage(message);
                }
            });
        } else {
            if (takeTimerView.getVisibility() == View.GONE) {
                takeTimerView.setVisibility(View.VISIBLE);
            }
            takeTimerView.setText(String.valueOf(photoCountdown));
            photoCountdown--;
            if (isActive && handler != null) {
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    /**
     * Shows the remaining seconds, 60s first, then 59s and so on. After 1s is shown the count is
     * 0, and the following tick returns to the main screen.
     */
    public void onTimerTick() {
        if (timerSeconds <= 0) {
            backToMain();
        } else {
            timerView2.setText(timerSeconds + "s");
            timerSeconds--;
            if (isActive && handler != null) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    @Override
    public void onIdCardRead(String name, String idcard, Bitmap bitmap, String idcardImgPath) {
        // The card data is stored before posting, so the photo step later finds it filled.
        headImagePath = idcardImgPath;
        idCardName = name;
        idCardNo = idcard;
        if (messageHandler != null) {
            // The read result is posted to messageHandler so the camera and countdown are started
            // from its handleMessage.
            Message message = messageHandler.obtainMessage(1000, name);
            messageHandler.sendMessage(message);
        }
    }
    //endregion

    private Handler messageHandler = new Handler() {
        // Code 1000 means the card was read: it shows the camera, starts the photo countdown and
        // plays a hint sound. Code 1001 means the photo failed. Other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    //身份证读取完成，显示摄像头
                    showCameraPreview();
                    startCountdown();
                    SoundPlayer.getInstance().playSound("hintsound/read_headimg.wav");
                    break;
                case 1001:
                    //摄像头不可用时的处理
                    ToastUtils.show(context, getString(R.string.camera_fail));
                    break;
            }
        }
    };

    @Override
    public PagedView<BaseDialogView> createPresenter() {
        // Supplies the presenter for this view.
        return new BoxPresenter(context);
    }
}

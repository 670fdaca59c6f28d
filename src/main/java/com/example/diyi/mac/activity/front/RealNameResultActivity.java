/*
 * Shows the result of a real-name check. It uploads two images one after the other, then either
 * passes the result to the application and returns to the front-end main screen, or shows a
 * failure panel with retry and back buttons. onCreate reads the image paths and ID fields from the
 * intent, starts a ResultHandler countdown and calls the presenter's showUploadTip with the ID
 * head image. The view callbacks move uploadStep from 0 to 1, so the first key becomes idPicUrl
 * and the second becomes photoPicUrl, and getUploadParams returns both. The handler shares
 * countdownSeconds with the UI: message 1 ticks the countdown, message 2 shows a failure, and
 * running stops the rescheduling after destruction.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.contract.UploadPresenterView;
import com.example.diyi.contract.UploadParamView;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.presenter.QiniuUploadPresenter;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.app.ActivityStack;
import com.example.diyi.view.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证结果页面
 */
public class RealNameResultActivity extends BaseTimeClockActivity<UploadParamView, UploadPresenterView<UploadParamView>> implements UploadParamView, View.OnClickListener {

    private TextView serialNumberView, addressView, resultView, timerView3;
    private View loadingLayout, errorView;
    private String idCardNo, idCardName, idHeadImgPath, photoHeadImgPath;
    /**
     * countdownSeconds is the number of seconds left before the automatic return, and a failure
     * resets it to 60. uploadStep is 0 while the ID image is handled and 1 for the live photo.
     */
    private int countdownSeconds = 60, uploadStep = 0;
    private Button againButton, backButton;
    /**
     * Both start empty, so getUploadParams never puts null into its map.
     */
    private String idPicUrl = "", photoPicUrl = "";
    /**
     * onDestroy clears this flag, and updateServicePhones posts the next tick only while it is
     * true.
     */
    public boolean running = true;
    /**
     * Created in startUpload during onCreate, so the failure branch of showResult can post to it.
     */
    private Handler handler = null;

    /**
     * 返回前端主界面
     */
    private void returnToFrontEnd() {
        // Closes the stacked activities except FrontEnd_MainActivity. The back button, the
        // countdown timeout and a successful result all use it.
        ActivityStack.getInstance().finishAllExcept(FrontEnd_MainActivity.class);
    }

    /**
     * 读取传递的参数
     */
    private void readIntentExtras() {

        // Each extra is read only when it is present, so a missing key leaves its field null.
        if (getIntent().hasExtra("IDHeadImg")) {
            idHeadImgPath = getIntent().getStringExtra("IDHeadImg");
        }

        if (getIntent().hasExtra("IDCardName")) {
            idCardName = getIntent().getStringExtra("IDCardName");
        }

        if (getIntent().hasExtra("IDCardNo")) {
            idCardNo = getIntent().getStringExtra("IDCardNo");
        }

        if (getIntent().hasExtra("PhotoHeadImg")) {
            photoHeadImgPath = getIntent().getStringExtra("PhotoHeadImg");
        }
    }

    /**
     * 上传图片
     */
    private void startUpload() {

        handler = new ResultHandler(this);
        // The first tick comes after 500 ms and each later tick after 1000 ms, so the 60-second
        // countdown ends about 60.5 s after creation.
        handler.sendEmptyMessageDelayed(1, 500);

        // The upload starts with the ID head image. The live photo is requested later from
        // showUploadKey.
        getPresenter().showUploadTip(idHeadImgPath);
    }

    /**
     * 设备信息
     */
    private void showDeviceInfo() {
        String code = BaseApplication.getInstance().getDeviceSn();
        serialNumberView.setText(code);

        String stationName = SettingsStore.getSetting(context,getString(R.string.station_name));
        // Long names are split in half with a newline. A 20-character name gives two lines of 10,
        // and a 17-character name gives lines of 8 and 9.
        if (stationName.length() > 15) {
            int end = stationName.length() / 2;
            String start = stationName.substring(0, end);
            String end2 = stationName.substring(end, stationName.length());
            stationName = start + "\n" + end2;
        }
        addressView.setText(stationName);
    }

    private void showFailure(String content) {
        againButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        // Shows the value that showResult has just reset to 60, until the next tick overwrites it.
        timerView3.setText(countdownSeconds + "s");
        resultView.setText(content);
    }

    //------------------- init  ------------------

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    private void findViews() {
        serialNumberView = findViewById(R.id.tv_serial_number);
        addressView = findViewById(R.id.tv_address);
        loadingLayout = findViewById(R.id.ll_load);
        errorView = findViewById(R.id.iv_face_error);
        AVLoadingIndicatorView loadingView = findViewById(R.id.loading_view);
        resultView = findViewById(R.id.tv_result);
        timerView3 = findViewById(R.id.tv_timer);
        againButton = findViewById(R.id.btn_again);
        backButton = findViewById(R.id.btn_back);

        againButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    //------------------- UploadParamView  ------------------

    @Override
    public Map<String, String> getUploadParams() {
        Map<String, String> map = new HashMap<>();
        map.put("picA", idPicUrl);
        map.put("picB", photoPicUrl);
        return map;
    }

    @Override
    public void showResult(boolean success, String msg) {
        if (success) {
            // On success the name, ID number and both URLs are passed on. The token is the photo
            // URL, a comma, then the ID URL.
            BaseApplication.getInstance().setLastMessage(idCardName, 5);
            BaseApplication.getInstance().setStatusText(idCardNo);
            BaseApplication.getInstance().setToken(photoPicUrl + "," + idPicUrl);
            returnToFrontEnd();
        } else {
            // Resetting gives the failure panel a full 60 seconds. Sending through the handler,
            // which was created on the main thread, makes showFailure run there.
            countdownSeconds = 60;
            Message message = new Message();
            message.what = 2;
            message.obj = msg;
            handler.sendMessage(message);
        }
    }

    @Override
    public void showUploadKey(String key) {
        // Step 0 means the key belongs to the ID image. It is stored and the photo upload is
        // requested, then the step moves to 1.
        if (uploadStep == 0) {
            idPicUrl = key;
            getPresenter().showUploadTip(photoHeadImgPath);
            uploadStep++;
        } else {
            // Every key after the first one is stored as the photo URL.
            photoPicUrl = key;
            getPresenter().hideUploadProgress();
        }
    }

    @Override
    public void onTokenLoaded(QiniuTokenEntity result) {
        if (uploadStep == 0) {
            // The full path joins AppPaths.imageDir, a slash and the stored name, while the bare
            // name is also passed on. The step decides which image is used.
            String filePaht = AppPaths.imageDir + "/" + idHeadImgPath;
            getPresenter().onUploadSuccess(filePaht, idHeadImgPath, result);
        } else {
            String filePaht = AppPaths.imageDir + "/" + photoHeadImgPath;
            getPresenter().onUploadSuccess(filePaht, photoHeadImgPath, result);
        }
    }

    @Override
    public UploadPresenterView<UploadParamView> createPresenter() {
        return new QiniuUploadPresenter(context);
    }

    //------------------- event ------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                returnToFrontEnd();
                break;

            case R.id.btn_again:
                // Retry reopens RealNameActivity and finishes this page, so a new result page
                // starts over with fresh state.
                startActivity(new Intent(context, RealNameActivity.class));
                finish();
                break;
        }
    }

    //------------------- life ------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_result);

        // Extras must be read before startUpload uses idHeadImgPath, and findViews must run before
        // showDeviceInfo writes to the views.
        readIntentExtras();
        findViews();
        startUpload();
        showDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes pending ticks and failure messages, so no callback reaches the destroyed
        // activity.
        if (handler != null) {
            running = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    //------------------- timer ------------------

    public void updateServicePhones() {
        // Traced from 60: ticks show 60s down to 1s and the count falls to 0, then the next tick
        // returns to the front end instead of showing 0s.
        if (countdownSeconds <= 0) {
            returnToFrontEnd();
            return;
        }
        timerView3.setText(countdownSeconds + "s");
        countdownSeconds--;
        if (running && handler != null) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }


    /**
     * Static, holding only a weak reference, so queued messages do not keep a finished activity
     * reachable.
     */
    public static class ResultHandler extends Handler {

        private WeakReference<RealNameResultActivity> activityRef;

        public ResultHandler(RealNameResultActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RealNameResultActivity activity = activityRef.get();
            // If the activity has already been collected, the message is dropped.
            if (activity != null && msg.what == 1) {
                activity.updateServicePhones();
            }
            if (activity != null && msg.what == 2) {
                activity.showFailure((String) msg.obj);
            }
        }
    }
}

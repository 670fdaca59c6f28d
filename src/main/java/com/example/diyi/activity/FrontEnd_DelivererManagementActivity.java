/*
 * Shows the deliverer management menu with a QR code fetched from the box-user API when the screen
 * starts. onCreate binds the four clickable views and the image view, then calls requestQrCode.
 * requestQrCode builds a signed JSON body from the device serial and model and subscribes an
 * ApiCallback that it keeps in qrCodeCall; on success the returned text goes to showQrCode. Each
 * menu tap opens another screen and finishes this one. onDestroy calls updateServicePhones, which
 * cancels any callback still held and clears the field.
 */
package com.example.diyi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.ApiManager;
import com.example.diyi.mac.activity.front.OrderHistoryActivity;
import com.example.diyi.mac.activity.front.OrderHistoryQueryActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.RegisterQrCodeEntity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.QrCodeUtil;
import com.google.zxing.WriterException;

import java.util.Map;

import okhttp3.RequestBody;

public class FrontEnd_DelivererManagementActivity extends BaseTimeClockActivity implements View.OnClickListener {

    private ImageView qrCodeView;

    /**
     * Holds the callback between requestQrCode and updateServicePhones; it is null before the
     * request and after cancellation.
     */
    private ApiCallback<RegisterQrCodeEntity> qrCodeCall;

    private void requestQrCode() {
        String deviceType = BaseApplication.getInstance().getDeviceModel();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        // The parameter map is signed with the device model before serialization, so the JSON body
        // carries the signed map.
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        RequestSigner.sign(params, deviceType);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));

        ApiCallback<RegisterQrCodeEntity> call = new ApiCallback<RegisterQrCodeEntity>() {
            @Override
            public void onSuccess(RegisterQrCodeEntity result) {
                showQrCode(result.getExcuteResult());
            }

            @Override
            public void onError(int code, String msg) {
                // Error text of 100 characters or more is saved cut to its first 50, and shorter
                // text is saved whole: 120 characters become 50, and 99 stay 99.
                LogFacade.saveLog(context, "接口日志", "APP下载二维码", msg.length() >= 100 ? msg.substring(0, 50) : msg);
            }
        };
        // Assigning the callback to qrCodeCall as it is subscribed is what lets
        // updateServicePhones cancel this request later.
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().getRegisterQrCode(body))
                .subscribe(qrCodeCall = call);
    }

    private void bindViews() {
        findViewById(R.id.ll_pies_query).setOnClickListener(this);
        findViewById(R.id.ll_piece_record).setOnClickListener(this);
        findViewById(R.id.ll_unbox_management).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        qrCodeView = findViewById(R.id.iv_qrcode);
    }

    public void showQrCode(String codeText) {
        Bitmap bitmap;
        // Empty code text draws nothing and leaves the image view as it was; 250 is passed to
        // createQrCode as the size.
        if (!"".equals(codeText)) {
            try {
                bitmap = com.example.diyi.util.QrCodeUtil.createQrCode(codeText, 250);
                qrCodeView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                // When encoding fails, the trace is printed and the view keeps its previous image.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch starts its target and then finishes this activity, so this screen is not
        // kept behind the next one; an unlisted id does nothing.
        switch (view.getId()) {
            case R.id.btn_back: // 返回
                ActivityNavigator.start(this, FrontEnd_PersonCenterActivity.class);
                this.finish();
                break;
            case R.id.ll_pies_query:
                ActivityNavigator.start(this, OrderHistoryQueryActivity.class);
                this.finish();
                break;
            case R.id.ll_piece_record:
                ActivityNavigator.start(this, OrderHistoryActivity.class);
                this.finish();
                break;
            case R.id.ll_unbox_management:
                ActivityNavigator.start(this, BackEnd_BoxOpenManageActivity.class);
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.setContentView(R.layout.layout_front_end_mangement_center);
        bindViews();
        requestQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.updateServicePhones();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected int getCloseMode() {
        // Clears boxes through BoxFacade whenever the base class asks for the close mode, then
        // returns 0.
        BoxFacade.clearBoxes(this);
        return 0;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    // 取消二维码请求回调
    public void updateServicePhones() {
        // Cancels the QR code request if one is held, then drops the reference, so a second call
        // does nothing.
        if (qrCodeCall != null)
            qrCodeCall.cancel();

        qrCodeCall = null;

    }
}

/*
 * Requests a registration QR code from the box user API and lets the caller abort it. The
 * subscriber is stored in pendingCall when the request starts, so cancel can stop it later; cancel
 * then clears the field.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.CancelableModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.RegisterQrCodeEntity;
import com.brirafen.dynetlib.http.callback.ApiCallback;

import java.util.Map;

import okhttp3.RequestBody;

public class RegisterQrCodeApi extends BaseModelImpl
        implements CancelableModel {

    /**
     * Holds only the latest subscriber; a new startRequest replaces it, so cancel reaches only
     * that one.
     */
    private ApiCallback<RegisterQrCodeEntity> pendingCall;

    public RegisterQrCodeApi(Context context) {
        super(context);
    }


    @Override
    public void cancel() {
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        pendingCall = null;
    }

    @Override

    public void startRequest(final Callback2<String> callback) {
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        // With no device model, the request is not sent, and the caller gets the device-offline
        // string.
        if ("".equals(deviceModel)) {
            callback.onFailure(0, context.getString(R.string.l_device_offline));
            return;
        }
        deviceModel = BaseApplication.getInstance().getDeviceModel();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        Map<String, String> parameters = RequestBuilder.createParams(deviceSn);

        RequestSigner.sign(parameters, deviceModel);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(parameters));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().getRegisterQrCode(body))
                .subscribe(pendingCall = new ApiCallback<RegisterQrCodeEntity>() {
                    @Override
                    public void onSuccess(RegisterQrCodeEntity info) {
                        callback.onSuccess(0, info.getExcuteResult());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onFailure(0, msg);

                        // Messages of 100 characters or more are cut to their first 50 before
                        // logging, so a 120-character message logs 50 characters, while a
                        // 99-character one is logged whole.
                        LogFacade.saveLog(context, "接口日志", "注册二维码", msg.length() >= 100 ? msg.substring(0, 50) : msg);
                    }
                });
    }


}

/*
 * Fetches the register QR code result for this device and lets the session cancel that request.
 * fetchAccountInfo sends a signed request that carries only the base device-serial parameters. It
 * keeps its ApiCallback in qrCallback, which clearSession cancels and then drops.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.AccountModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.RegisterQrCodeEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

public class RegisterQrPresenter extends BaseModelImpl implements AccountModel
{
    /**
     * Callback of the latest fetchAccountInfo call. A second call replaces it, so clearSession can
     * cancel only the most recent request.
     */
    private ApiCallback<RegisterQrCodeEntity> qrCallback;

    public RegisterQrPresenter(Context context)
    {
        super(context);
    }

    // region 资源回收

    @Override
    public void clearSession()
    {
        // The null check makes a repeated call, or a call before any fetch, only reset the field.
        if (qrCallback != null)
        {
            qrCallback.cancel();
        }
        qrCallback = null;
    }

    // endregion

    // region 网络请求

    @Override
    public void fetchAccountInfo(final Callback2<String> callback)
    {
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        String deviceNo = BaseApplication.getInstance().getDeviceSn();

        Map<String, String> params = RequestBuilder.createParams(deviceNo);
        RequestSigner.sign(params, deviceModel);
        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);
        //region 网络调用

        ApiManager.extractWithSchedulers(ApiManager.getInstance()
                .getBoxUserApi()
                .getRegisterQrCode(body))
                .subscribe(qrCallback = new ApiCallback<RegisterQrCodeEntity>()
        {
            @Override
            public void onSuccess(RegisterQrCodeEntity data)
            {
                // Only the ExcuteResult string reaches the caller; the rest of the entity is
                // dropped.
                callback.onSuccess(data.getExcuteResult());
            }

            @Override
            public void onError(int code, String msg)
            {
                // The caller is told about the error before it is logged.
                callback.onError(msg);
                LogFacade.saveLog(context, "接口日志", "忘记密码二维码", "errorMsg: " + msg);
            }
        });
        //endregion
    }

    // endregion
}

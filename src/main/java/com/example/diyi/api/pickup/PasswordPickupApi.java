/*
 * Asks the server to open a cell for a pickup password and reports the result through Callback2.
 * Unlike the other request builders here, it uses the Object-valued parameter map and
 * RequestSigner2. It then turns the signed map into JSON and calls applyExpressOutByPassword, and
 * each outcome is logged.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.ExpressPasswordModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;
import com.brirafen.dynetlib.http.callback.ApiCallback;

import java.util.Map;

import okhttp3.RequestBody;

public class PasswordPickupApi extends BaseModelImpl
        implements ExpressPasswordModel {

    public PasswordPickupApi(Context context) {
        super(context);
    }

    @Override
    public void applyExpressOut(String password, final Callback2<ApplyExpressOutByPasswordEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();

        // createObjectParams and RequestSigner2 both work on a Map of String to Object, so they
        // are used as a pair here.
        Map<String, Object> parameters = RequestBuilder.createObjectParams(deviceSn);
        parameters.put("Password", password);

        RequestSigner2.sign(parameters, deviceModel);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(parameters));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getExpressOutApi().applyExpressOutByPassword(body))
                .subscribe(new ApiCallback<ApplyExpressOutByPasswordEntity>() {
                    @Override
                    public void onSuccess(ApplyExpressOutByPasswordEntity info) {

                        // A refused application is logged with the server's apply message and sent
                        // to callback.onError, so callers see refusals and network failures
                        // through the same method.
                        if (info.isApplySuccess()) {

                            // the pickup code is a credential, so it is masked in the log
                            String content = "申请格信息成功,运单号:" + info.getExpressNo() +
                                    ",总格口:" + info.getCellSn() + ",收件人:" + info.getReceiverMobile() + ",取件码:******";
                            LogFacade.updateLog(context, "派件日志", "用户取件,二次取件", content);

                            callback.onSuccess(0, info);
                        } else {

                            String content = "申请格信息成功失败:" + info.getApplyMsg();
                            LogFacade.updateLog(context, "派件日志", "用户取件,二次取件", content);

                            callback.onError(0, info.getApplyMsg());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                        LogFacade.saveLog(context, "接口日志", "用户二次取件接口", "异常:" + msg);

                        // Every path passes code 0, so the network error code never reaches the
                        // caller; only the message tells failures apart.
                        callback.onError(0, msg);
                    }
                });
    }
}

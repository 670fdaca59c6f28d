/*
 * Fetches the deposit agreement text with one signed request that carries AgreementType 3 on top
 * of the device-serial parameters. loadAgreement passes a non-null entity straight to the
 * AgreementCallback, and it turns a null body or a transport error into onFailure plus an
 * interface-log entry.
 */
package com.example.diyi.deposit.pickup;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.data.LogFacade;
import com.example.diyi.deposit.v1.AgreementModel;
import com.example.diyi.net.response.storage.DepositAgreementEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 获取存物协议内容（AgreementType = 3）。
 */
public class DepositAgreementRepo extends BaseModelImpl implements AgreementModel {

    public DepositAgreementRepo(Context context) {
        super(context);
    }

    @Override
    public void loadAgreement(AgreementCallback<DepositAgreementEntity> callback) {
        Map<String, Object> param = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        // AgreementType is the only business key; createObjectParams supplies the rest of the map
        // from the device serial.
        param.put("AgreementType", 3);
        RequestSigner2.sign(param, BaseApplication.getInstance().getDeviceModel());
        String content = RequestBuilder.toJson(param);
        RequestBody body = RequestBuilder.toRequestBody(content);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getDepositAgreement(body))
                .subscribe(new ApiCallback<DepositAgreementEntity>() {
                    @Override
                    public void onSuccess(DepositAgreementEntity agreementEntity) {
                        // Only null is treated as failure; the entity's contents are not checked
                        // here.
                        if (agreementEntity != null) {
                            callback.onSuccess(0, agreementEntity);
                        } else {
                            // The callback fires before the log is written, and its reason is a
                            // fixed Chinese text instead of the get_data_exp resource used by the
                            // other repositories.
                            callback.onFailure(0, "获取协议内容失败");
                            LogFacade.saveLog(context, "接口日志", "获取存物协议", "失败:返回数据为空");
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // The error code i is ignored; the caller always gets 0 with the message
                        // s.
                        callback.onFailure(0, s);
                        LogFacade.saveLog(context, "接口日志", "获取存物协议", "异常:" + s);
                    }
                });
    }
}

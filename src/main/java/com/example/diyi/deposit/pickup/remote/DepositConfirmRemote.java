/*
 * Confirms a deposit pickup with the server by sending only the pre-deposit order id, signed and
 * serialized the same way as the other deposit remotes. The response's ConfirmSuccess flag becomes
 * either onSuccess with an empty string or onFailure with the server's confirm message. Empty
 * responses and transport errors are logged and reported with code 0.
 */
package com.example.diyi.deposit.pickup.remote;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract2.BoxStatusModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.storage.pick.DepositConfirmExpressOutByPassword;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

public class DepositConfirmRemote extends BaseModelImpl implements BoxStatusModel {

    public DepositConfirmRemote(Context context) {
        super(context);
    }

    /**
     * Only preOrderId reaches the server; boxCode and orderNo serve only to build the failure log.
     * On success the payload is always an empty string, so callers learn nothing beyond the fact
     * that it was confirmed.
     */
    @Override
    public void queryBoxStatus(String boxCode, long orderNo, long preOrderId, BoxStatusCallback<String> callback) {
        // 确认存物取件
        Map<String, Object> params = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        params.put("PreDepositOrderId", preOrderId);

        RequestSigner2.sign(params, BaseApplication.getInstance().getDeviceModel());
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().confirmDepositExpressOut(body))
                .subscribe(new ApiCallback<DepositConfirmExpressOutByPassword>() {
                    @Override
                    public void onSuccess(DepositConfirmExpressOutByPassword confirmEntity) {
                        if (confirmEntity != null) {
                            if (confirmEntity.isConfirmSuccess()) {
                                callback.onSuccess(0, "");
                            } else {
                                // With a null boxCode the log entry is written with an empty
                                // message rather than skipped, so the order number and reason are
                                // lost for that case.
                                LogFacade.updateLog(context, "存物日志", "存物取件", boxCode != null ? boxCode + "存物确认取件失败," + "订单号:" + orderNo + ",原因:" + confirmEntity.getConfirmMsg() : "");
                                callback.onFailure(0, confirmEntity.getConfirmMsg());
                            }
                        } else {
                            LogFacade.updateLog(context, "接口日志", "存物确认取件接口", "失败:返回数据为空");
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        LogFacade.updateLog(context, "接口日志", "存物确认取件接口", "异常:" + errMsg);
                        callback.onFailure(0, errMsg);
                    }
                });
    }

}

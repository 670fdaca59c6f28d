/*
 * Confirms that a temporary deposit order is stored, through one signed confirmDeposit request
 * carrying PreDepositOrderId. confirmDeposit builds and signs the body, and the response entity's
 * isConfirmSuccess flag picks the path. On success the log and onSuccess receive the entity, and a
 * refusal, a null body or a transport error ends in onFailure.
 */
package com.example.diyi.deposit.pickup;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.data.LogFacade;
import com.example.diyi.deposit.v1.ConfirmModel;
import com.example.diyi.net.response.storage.DepositConfirmEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 确认存物入库。
 */
public class DepositConfirmRepo extends BaseModelImpl implements ConfirmModel {

    public DepositConfirmRepo(Context context) {
        super(context);
    }

    @Override
    public void confirmDeposit(long preDepositOrderId, ConfirmCallback<DepositConfirmEntity> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, Object> map = RequestBuilder.createObjectParams(sn);
        // The temporary id from order creation is the only business key; the server returns the
        // permanent DepositOrderId in the response.
        map.put("PreDepositOrderId", preDepositOrderId);
        RequestSigner2.sign(map, deviceModel);
        String json = RequestBuilder.toJson(map);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().confirmDeposit(body))
                .subscribe(new ApiCallback<DepositConfirmEntity>() {
                    @Override
                    public void onSuccess(DepositConfirmEntity depositConfirmEntity) {
                        if (depositConfirmEntity != null) {
                            // A non-null body alone is not success; the server must also set
                            // isConfirmSuccess, otherwise getConfirmMsg becomes the failure
                            // reason.
                            if (depositConfirmEntity.isConfirmSuccess()) {
                                LogFacade.updateLog(context, "存物日志", "用户存物(确认存物)",
                                        "确认入库成功,订单号:" + depositConfirmEntity.getDepositOrderId() + ",临时单号:" + preDepositOrderId);
                                callback.onSuccess(0, depositConfirmEntity);
                            } else {
                                // The failure log records only the server message, so the
                                // temporary order id does not appear in it.
                                LogFacade.updateLog(context, "存物日志", "用户存物(确认存物)",
                                        "确认入库失败:" + depositConfirmEntity.getConfirmMsg());
                                callback.onFailure(0, depositConfirmEntity.getConfirmMsg());
                            }
                        } else {
                            LogFacade.saveLog(context, "接口日志", "用户存物(确认存物)", "确认入库失败:返回数据为空");
                            // A null response gives the caller the generic get_data_exp string,
                            // not a server text.
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(context, "接口日志", "用户存物(确认存物)", "异常:" + s);
                        // The code i is discarded, and 0 is passed as in every other callback
                        // here.
                        callback.onFailure(0, s);
                    }
                });
    }
}

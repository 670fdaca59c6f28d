/*
 * Serves the phone-number pickup path as two separate server calls. First it lists the deposit
 * orders stored under a mobile number, then it applies for pickup of one order using that order's
 * password. Both requests start from the device SN, are signed with the device model and are sent
 * as JSON bodies. Each result is turned into exactly one OrderCallback call with code 0, and
 * failures are logged to either the deposit log or the interface log. The class keeps no state
 * between the two calls, so the caller must carry the chosen order's password from the list into
 * applyExpressOut.
 */
package com.example.diyi.deposit.pickup.remote;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract2.BoxOrderModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class PhonePickupRemote extends BaseModelImpl implements BoxOrderModel {

    public PhonePickupRemote(Context context) {
        super(context);
    }

    /**
     * A null body is reported as get_data_exp, while an empty list counts as success. The caller
     * decides what an empty list means for the user.
     */
    @Override
    public void queryOrders(String phone, OrderCallback<List<DepositOrderEntity>> callback) {
        // 存物订单查询
        Map<String, Object> params = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        params.put("Mobile", phone);

        RequestSigner2.sign(params, BaseApplication.getInstance().getDeviceModel());
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getDepositOrders(body))
                .subscribe(new ApiCallback<List<DepositOrderEntity>>() {
                    @Override
                    public void onSuccess(List<DepositOrderEntity> result) {
                        if (result != null) {
                            callback.onSuccess(0, result);
                        } else {
                            LogFacade.updateLog(context, "接口日志", "获取存物取件列表", "失败:返回数据为空");
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }

                    // The server or transport error code is discarded here. Callers always see 0
                    // and the raw error text.
                    @Override
                    public void onFailure(int code, String errMsg) {
                        LogFacade.updateLog(context, "接口日志", "获取存物取件列表", "异常:" + errMsg);
                        callback.onFailure(0, errMsg);
                    }
                });
    }

    /**
     * Only password identifies the order on the server, so phone is used solely in the refusal
     * log. IsCheckOverdue is sent fixed as 1, the same as in code-based pickup.
     */
    @Override
    public void applyExpressOut(String phone, String password, OrderCallback<DepositApplyExpressOutByPasswordEntity> callback) {
        // 手机号取件申请
        Map<String, Object> params = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        params.put("Password", password);
        params.put("IsCheckOverdue", 1);

        RequestSigner2.sign(params, BaseApplication.getInstance().getDeviceModel());
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().applyDepositExpressOut(body))
                .subscribe(new ApiCallback<DepositApplyExpressOutByPasswordEntity>() {
                    @Override
                    public void onSuccess(DepositApplyExpressOutByPasswordEntity result) {
                        if (result != null) {
                            boolean isApplySuccess = result.isApplySuccess();
                            if (isApplySuccess) {
                                callback.onSuccess(0, result);
                            } else {
                                // The log records the phone number, order id, cabinet, cell and
                                // reason from the rejected response, so a failed pickup can be
                                // traced to a physical cell.
                                LogFacade.updateLog(context, "存物日志", "存物手机号取件", phone + "存物申请取件失败," + "订单号:" + result.getDepositOrderId() + ",副柜:" + result.getSubsidiaryCode() + ",格口:" + result.getSubsidiaryBoxCode() + ",原因:" + result.getApplyMsg());
                                callback.onFailure(0, result.getApplyMsg());
                            }
                        } else {
                            LogFacade.updateLog(context, "接口日志", "存物申请取件接口", "失败:返回数据为空");
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        LogFacade.updateLog(context, "接口日志", "存物申请取件接口", "异常:" + errMsg);
                        callback.onFailure(0, errMsg);
                    }
                });
    }

}

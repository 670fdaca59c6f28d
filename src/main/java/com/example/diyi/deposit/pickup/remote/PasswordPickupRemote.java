/*
 * Applies for a deposit pickup using a pickup code the user typed in. The code is sent as the
 * order Password, with IsCheckOverdue fixed at 1, in a body signed from the device SN and model.
 * The ApplySuccess flag in the response picks between handing the whole entity to the caller and
 * reporting the server's apply message. Business refusals, empty responses and transport errors
 * are each logged and reported with code 0.
 */
package com.example.diyi.deposit.pickup.remote;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract2.BoxCodeModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

public class PasswordPickupRemote extends BaseModelImpl implements BoxCodeModel {

    public PasswordPickupRemote(Context context) {
        super(context);
    }

    /**
     * On success the full entity goes to the caller, which gives it the order and cell fields
     * needed for later steps such as confirming. The code is sent unchanged, with no format check.
     */
    @Override
    public void fetchExpressOut(String code, ExpressOutCallback<DepositApplyExpressOutByPasswordEntity> callback) {
        // 取件码申请取件
        Map<String, Object> params = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        params.put("Password", code);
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
                                // Unlike the phone-number path, this log entry carries only the
                                // reason: no order number or cell is recorded, because the user is
                                // identified by code alone.
                                LogFacade.updateLog(context, "存物日志", "存物取件码取件", "用户存物申请取件失败,原因:" + result.getApplyMsg());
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

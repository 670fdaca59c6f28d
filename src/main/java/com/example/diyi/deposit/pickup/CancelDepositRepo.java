/*
 * Cancels a deposit whose item is already in its cell, and can flag that cell as faulty, through
 * one signed cancelDeposit request. submitApply builds the body from the device serial plus the
 * order id and fault flag, then sends it. It reports the answer to the SubmitCallback: an accepted
 * cancel goes to onSuccess, and a rejection, a null body or a transport error goes to onFailure,
 * each after a log entry.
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
import com.example.diyi.deposit.v1.SubmitModel;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 已存放后取消存物，可同时将格口标记为故障。
 */
public class CancelDepositRepo extends BaseModelImpl implements SubmitModel {

    /**
     * The context goes to BaseModelImpl; the callbacks below read it back as the inherited context
     * field for logging and string lookup.
     */
    public CancelDepositRepo(Context context) {
        super(context);
    }

    @Override
    public void submitApply(long preDepositOrderId, int isSetCellFault,
                            SubmitCallback<BaseEntity> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, Object> map = RequestBuilder.createObjectParams(sn);
        map.put("PreDepositOrderId", preDepositOrderId);
        map.put("IsSetCellFault", isSetCellFault);
        // Signing has to come after every key is put and before toJson, so anything sign adds to
        // the map is serialized; a key put after this line would be sent but never passed to sign.
        RequestSigner2.sign(map, deviceModel);
        String json = RequestBuilder.toJson(map);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().cancelDeposit(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        if (entity != null) {
                            if (entity.isExcuteResult()) {
                                // The fault suffix is filled only when isSetCellFault equals
                                // exactly 1: order 1024 with flag 1 logs "取消成功,临时单号:1024,格口标记故障",
                                // while flag 0 logs "取消成功,临时单号:1024," with a trailing comma.
                                LogFacade.updateLog(context, "存物日志", "用户存物(已存放取消存放)",
                                        "取消成功,临时单号:" + preDepositOrderId + "," + (isSetCellFault == 1 ? "格口标记故障" : ""));
                                callback.onSuccess(0, entity);
                            } else {
                                LogFacade.updateLog(context, "存物日志", "用户存物(已存放取消存放)",
                                        "取消失败:" + entity.getExcuteMsg() + ",临时单号:" + preDepositOrderId + "," + (isSetCellFault == 1 ? "格口标记故障" : ""));
                                // A rejected cancel passes the server's getExcuteMsg text to the
                                // caller unchanged.
                                callback.onFailure(0, entity.getExcuteMsg());
                            }
                        } else {
                            // A null body goes to the interface log through saveLog rather than
                            // updateLog, and the caller gets the generic get_data_exp string
                            // instead of a server message.
                            LogFacade.saveLog(context, "接口日志", "用户存物(已存放取消存放)",
                                    "取消失败:返回数据为空,临时单号:" + preDepositOrderId + "," + (isSetCellFault == 1 ? "格口标记故障" : ""));
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(context, "接口日志", "用户存物(已存放取消存放)", "异常:" + s);
                        // The numeric error code i is dropped; the callback always receives 0 and
                        // only the message s.
                        callback.onFailure(0, s);
                    }
                });
    }
}

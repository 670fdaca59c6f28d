/*
 * Serves the payment page with two signed requests keyed by the temporary PreDepositOrderId.
 * queryPaid asks checkDepositPaid for the payment state and returns any non-null result, paid or
 * not. payDeposit sends a cancelDeposit request with a fault flag, like CancelDepositRepo but with
 * payment-page log labels. Both report through PayCallback, and a null body or a transport error
 * becomes onFailure after an interface-log entry.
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
import com.example.diyi.deposit.v1.PayModel;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.storage.DepositApplyPaidEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 付款页：查询支付状态，以及取消存物。
 */
public class DepositPayStatusRepo extends BaseModelImpl implements PayModel {

    public DepositPayStatusRepo(Context context) {
        super(context);
    }

    @Override
    public void queryPaid(long preDepositOrderId, PayCallback<DepositApplyPaidEntity> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, Object> map = RequestBuilder.createObjectParams(sn);
        // The temporary order id is the only key; the same id is echoed into the success log
        // below.
        map.put("PreDepositOrderId", preDepositOrderId);
        RequestSigner2.sign(map, deviceModel);
        String json = RequestBuilder.toJson(map);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().checkDepositPaid(body))
                .subscribe(new ApiCallback<DepositApplyPaidEntity>() {
                    @Override
                    public void onSuccess(DepositApplyPaidEntity depositApplyPaidEntity) {
                        if (depositApplyPaidEntity != null) {
                            // Only the paid state is logged; an unpaid result is not logged and
                            // still goes to onSuccess.
                            if (depositApplyPaidEntity.isIsPaid()) {
                                LogFacade.updateLog(context, "存物日志", "用户存物(付款页支付状态获取)",
                                        "支付成功,临时单号:" + preDepositOrderId);
                            }
                            // onSuccess here means the check completed, not that payment happened;
                            // the caller must read isIsPaid, for example to poll again while it is
                            // false.
                            callback.onSuccess(0, depositApplyPaidEntity);
                        } else {
                            LogFacade.saveLog(context, "接口日志", "用户存物(付款页支付状态获取)", "检测失败:返回数据为空");
                            // A null body is reported as a failure with the generic get_data_exp
                            // string.
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(context, "接口日志", "用户存物(付款页支付状态获取)", "异常:" + s);
                        // The error code i is discarded and 0 is reported with the message s.
                        callback.onFailure(0, s);
                    }
                });
    }

    @Override
    public void payDeposit(long preDepositOrderId, int isSetCellFault, PayCallback<BaseEntity> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, Object> map = RequestBuilder.createObjectParams(sn);
        map.put("PreDepositOrderId", preDepositOrderId);
        // IsSetCellFault is sent as given; only the value 1 changes the log text below.
        map.put("IsSetCellFault", isSetCellFault);
        RequestSigner2.sign(map, deviceModel);
        String json = RequestBuilder.toJson(map);
        RequestBody body = RequestBuilder.toRequestBody(json);

        // The request goes to the cancelDeposit endpoint, so the body layout matches
        // CancelDepositRepo.submitApply and only the log titles differ.
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().cancelDeposit(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        if (baseEntity != null) {
                            // isExcuteResult decides between success and failure once the body is
                            // non-null.
                            if (baseEntity.isExcuteResult()) {
                                // For order 1024 with flag 1 this logs "取消成功,临时单号:1024,格口标记故障";
                                // with any other flag value the suffix is empty, leaving a
                                // trailing comma.
                                LogFacade.updateLog(context, "存物日志", "用户存物(付款页取消存物)",
                                        "取消成功,临时单号:" + preDepositOrderId + "," + (isSetCellFault == 1 ? "格口标记故障" : ""));
                                callback.onSuccess(0, baseEntity);
                            } else {
                                LogFacade.updateLog(context, "存物日志", "用户存物(付款页取消存物)",
                                        "取消失败:" + baseEntity.getExcuteMsg() + ",临时单号:" + preDepositOrderId + "," + (isSetCellFault == 1 ? "格口标记故障" : ""));
                                // The server's getExcuteMsg is forwarded unchanged as the failure
                                // reason.
                                callback.onFailure(0, baseEntity.getExcuteMsg());
                            }
                        } else {
                            // The null-body entry still records the order id and fault flag, so
                            // this failure can be traced to its order.
                            LogFacade.saveLog(context, "接口日志", "用户存物(付款页取消存物)",
                                    "取消失败:返回数据为空,临时单号:" + preDepositOrderId + "," + (isSetCellFault == 1 ? "格口标记故障" : ""));
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(context, "接口日志", "用户存物(付款页取消存物)", "异常:" + s);
                        // As in queryPaid, the code i is dropped and 0 is passed.
                        callback.onFailure(0, s);
                    }
                });
    }
}

/*
 * Serves cell and box operations through BoxModel. bindBox raises a local box command through the
 * default EventBus, checkBoxAuth reports a cell fault to the server, and fetchBoxCode calls the
 * same deposit-confirm endpoint that DepositConfirmRemote uses. The two network methods build
 * signed JSON bodies from the device SN the same way the other deposit remotes do. Unlike those
 * remotes, they write no log entries, so a failure shows up only through the callbacks.
 */
package com.example.diyi.deposit.pickup.remote;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract2.BoxModel;
import com.example.diyi.contract2.BoxStatusModel;
import com.example.diyi.domain.Box;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.net.response.storage.pick.DepositConfirmExpressOutByPassword;
import com.example.diyi.presenter.base.BaseModelImpl;

import com.example.diyi.event.BoxCommandEvent;

import java.util.Map;

import okhttp3.RequestBody;

public class DeskFaultRemote extends BaseModelImpl implements BoxModel {

    public DeskFaultRemote(Context context) {
        super(context);
    }

    /**
     * Posts to the default EventBus and makes no network call. systemId and the box's desk number
     * and address-box number go into the event together with fixed numeric fields, and box must be
     * non-null.
     */
    @Override
    public void bindBox(Box box, String systemId) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new BoxCommandEvent(1000, systemId, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    /**
     * deskNo is sent as CellSn and error as Remark to the setCellFault endpoint. Whatever happens,
     * the caller gets the server's SetMsg or the transport error text through one of the two auth
     * callbacks.
     */
    @Override
    public void checkBoxAuth(String deskNo, String error, BoxAuthCallback callback) {
        // 上报格口故障
        Map<String, Object> params = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        params.put("CellSn", deskNo);
        params.put("Remark", error);

        RequestSigner2.sign(params, BaseApplication.getInstance().getDeviceModel());
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().setCellFault(body))
                .subscribe(new ApiCallback<SetCellFaultEntity>() {
                    @Override
                    public void onSuccess(SetCellFaultEntity faultEntity) {
                        if (faultEntity.isIsSetSuccess()) {
                            callback.onAuthFailed(faultEntity.getSetMsg());
                        } else {
                            callback.onAuthPassed(faultEntity.getSetMsg());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        callback.onAuthPassed(errMsg);
                    }
                });
    }

    /**
     * orderNo is sent as PreDepositOrderId to the confirm endpoint, so this does not fetch a code.
     * On a confirmed pickup it reports an empty string. A refusal, a null body and a transport
     * error each report a message with code 0 and are not logged.
     */
    @Override
    public void fetchBoxCode(long orderNo, BoxStatusModel.BoxStatusCallback<String> callback) {
        // 确认存物取件
        Map<String, Object> params = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        params.put("PreDepositOrderId", orderNo);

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
                                callback.onFailure(0, confirmEntity.getConfirmMsg());
                            }
                        } else {
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        callback.onFailure(0, errMsg);
                    }
                });
    }

    @Override
    public void openBox(Context context, int type) {}

}

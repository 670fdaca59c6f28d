/*
 * Loads the list of exception reasons, submits a reason against a post order, and reports cell
 * faults, each as a signed JSON request whose reply is passed on to a Callback2. Every request
 * reads the device serial and model from BaseApplication, builds and signs a parameter map, and
 * subscribes an ApiCallback. That callback is stored in one of three fields so clearReasons can
 * cancel it. Submitting with status 4 chains a second submission, so the caller hears back only
 * once the second one ends. Two methods send no request and only post a BoxCommandEvent on the
 * EventBus; they differ in the third argument and in where the desk and box numbers come from.
 */
package com.example.diyi.api.order;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.contract.mail.ReasonsModel;
import com.example.diyi.domain.Box;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.net.response.mail.ReasonsEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

import com.example.diyi.event.BoxCommandEvent;
import okhttp3.RequestBody;

public class ExceptionReasonPresenter extends BaseModelImpl implements ReasonsModel {
    /**
     * Handle for the latest submitReasons request. The chained status-24 call overwrites it, so
     * clearing cancels the second request once it has started.
     */
    private ApiCallback<BaseEntity> faultCall;
    /**
     * Handle for the latest fetchReasons request; null after clearReasons.
     */
    private ApiCallback<ReasonsEntity> reasonsCall;
    /**
     * Handle for the latest checkReasons request; null after clearReasons.
     */
    private ApiCallback<SetCellFaultEntity> cellFaultCall;

    public ExceptionReasonPresenter(Context context) {
        super(context);
    }

    @Override
    public void fetchReasons(Callback2<List<ReasonsEntity.ReasonsBean>> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        // No fields beyond the device ones are added, so the signed map holds only what
        // createParams puts in.
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        RequestSigner.sign(params, deviceModel);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getReasons(requestBody)).subscribe(reasonsCall = new ApiCallback<ReasonsEntity>() {
            @Override
            public void onSuccess(ReasonsEntity entity) {
                // If the reply or its reasons list is null, the caller gets onError instead.
                if (null != entity && null != entity.getReasons())
                    callback.onSuccess(0, entity.getReasons());
                else
                    callback.onError(0, context.getString(R.string.get_data_exp));
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // The transport error code is dropped; callers always see 0 from this path.
                callback.onError(0, errorMsg);
            }
        });
    }


    @Override
    public void submitReasons(String postOrderId, int cellSn, int status, String remark, int reasonId, Callback2<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        // The map carries the order, the poster account, the account id, the status, the cell
        // number and the reason id and text, and it is signed only after all of them are in.
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("PostOrderId", postOrderId);
        params.put("PosterPhone", BaseApplication.getInstance().getAccount());
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("Status", String.valueOf(status));
        params.put("CellSN", String.valueOf(cellSn));
        params.put("ResonId", String.valueOf(reasonId));
        params.put("RasonTxt", remark);
        RequestSigner.sign(params, deviceModel);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().updatePostOrderStatus(body)).subscribe(faultCall = new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                if (entity.isExcuteResult()){
                    // status 4 is followed by a second submission with status 24
                    if (status == 4){
                        // The repeat call passes 24, so its own reply takes the else branch below
                        // and ends the chain. A status-4 submit therefore makes two requests when
                        // the first succeeds and one when it fails, and the same callback receives
                        // the second reply's message.
                        submitReasons(postOrderId,cellSn,24,remark,reasonId,callback);
                    }else {
                        callback.onSuccess(0, entity.getExcuteMsg());
                    }
                } else {
                    // A reply whose result flag is false is treated as an error, with code 0 and
                    // the server's message; for status 4 this stops the chain before the status-24
                    // request is sent.
                    callback.onError(0, entity.getExcuteMsg());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onError(0, errorMsg);
            }
        });
    }

    @Override
    public void checkReasons(String cellSn, String remark, Callback2<String> callback) {
        // Builds the same cell-fault request as the other presenters: an Object-valued map signed
        // with RequestSigner2 after CellSn and Remark are added.
        Map<String, Object> params = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        params.put("CellSn", cellSn);
        params.put("Remark", remark);
        RequestSigner2.sign(params, BaseApplication.getInstance().getDeviceModel());
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().setCellFault(requestBody)).subscribe(cellFaultCall = new ApiCallback<SetCellFaultEntity>() {
            @Override
            public void onSuccess(SetCellFaultEntity entity) {
                if (entity.isIsSetSuccess()) {
                    callback.onSuccess(0, entity.getSetMsg());
                } else {
                    callback.onError(0, entity.getSetMsg());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Unlike the reason submission, this path passes the transport code through
                // unchanged.
                callback.onError(code, errorMsg);
            }
        });
    }

    @Override
    public void saveReasons(String postOrderId, Box box) {
        // Posts with 0 as the third argument and takes the desk and box numbers from the Box.
        EventBus.getDefault().post(new BoxCommandEvent(1000, postOrderId, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void updateReasonsStatus(int deskNo, int boxNo, String postOrderId) {
        // Same event shape as saveReasons, but with 1 as the third argument and the desk and box
        // numbers passed in directly.
        EventBus.getDefault().post(new BoxCommandEvent(1000, postOrderId, 1, deskNo, boxNo));
    }

    /**
     * Cancels and nulls the handles, so a second call does nothing.
     */
    @Override
    public void clearReasons() {
        if (null != faultCall) faultCall.cancel();
        faultCall = null;
        if (null != reasonsCall) reasonsCall.cancel();
        reasonsCall = null;
        if (null != cellFaultCall) cellFaultCall.cancel();
        cellFaultCall = null;
    }
}

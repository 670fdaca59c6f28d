/*
 * Drives the sender side of a post order: it looks up an order by express number, fetches its box
 * info, confirms payment options with the parcel's size and weight, cancels the order, and reports
 * a cell fault. Each method reads the device serial and model from BaseApplication, builds and
 * signs a parameter map, and serializes it to a JSON body. It then subscribes an ApiCallback that
 * forwards the reply to the caller's Callback2. No handle is stored, so these requests cannot be
 * cancelled from here. Several failures, and the outcome of the cancel, are written through
 * LogFacade with the waybill or express number.
 */
package com.example.diyi.api.order;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.contract.mail.PostInfoModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.net.response.mail.ConfirmPayOptEntity;
import com.example.diyi.net.response.mail.PostBoxInfoEntity;
import com.example.diyi.net.response.mail.PostOrderInfoEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.Map;

import okhttp3.RequestBody;

public class PostOrderPresenter extends BaseModelImpl implements PostInfoModel {

    public PostOrderPresenter(Context context) {
        super(context);
    }

    @Override
    public void fetchPostOrderInfo(String expressNumber, Callback2<PostOrderInfoEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        // The express number is the only field added before signing.
        params.put("ExpressNumber", expressNumber);
        RequestSigner.sign(params, deviceModel);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        //订阅观察者发出的消息
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getPostOrderInfo(requestBody)).subscribe(new ApiCallback<PostOrderInfoEntity>() {
            @Override
            public void onSuccess(PostOrderInfoEntity o) {
                callback.onSuccess(0, o);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // The log entry names the express number so a failed lookup can be traced, and it
                // is written before the caller is told.
                LogFacade.saveLog(context, "寄件日志", "用户寄件", "获取运单:" + expressNumber + "信息接口异常,errorMsg:" + errorMsg);
                // The transport code is replaced by 0 for the caller.
                callback.onError(0, errorMsg);
            }
        });

    }

    @Override
    public void fetchPostBoxInfo(String postOrderId, Callback2<PostBoxInfoEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("PostOrderId", postOrderId);
        RequestSigner.sign(params, deviceModel);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getPostBoxInfo(requestBody)).subscribe(new ApiCallback<PostBoxInfoEntity>() {
            @Override
            public void onSuccess(PostBoxInfoEntity o) {
                // The entity is passed on whole; no result flag is checked here.
                callback.onSuccess(0, o);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onError(0, msg);
            }
        });
    }

    @Override
    public void confirmPayOpt(String postOrderId, String cellType, float length, float width, float height, String volume, String weight, Callback2<ConfirmPayOptEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("PostOrderId", postOrderId);
        params.put("CellType", cellType);
        // The floats become strings through String.valueOf, so a length of 30 is sent as "30.0";
        // volume and weight are sent as the caller's strings, unchanged.
        params.put("Length", String.valueOf(length));
        params.put("Width", String.valueOf(width));
        params.put("Height", String.valueOf(height));
        params.put("Volume", volume);
        params.put("Weight", weight);
        RequestSigner.sign(params, deviceModel);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        //订阅观察者发出的消息
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().confirmPayOpt(requestBody)).subscribe(new ApiCallback<ConfirmPayOptEntity>() {
            @Override
            public void onSuccess(ConfirmPayOptEntity o) {
                // The payment-option reply is forwarded as it is, and any check of its content is
                // left to the caller.
                callback.onSuccess(0, o);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onError(0, errorMsg);
            }
        });
    }

    /**
     * waybillNo is used only in log text; the request itself carries just the order id.
     */
    @Override
    public void submitPostBox(String postOrderId, final String waybillNo, Callback2<BaseEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("PostOrderId", postOrderId);
        RequestSigner.sign(params, deviceModel);
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        // The request sent here is cancelPostOrder, with only the order id.
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().cancelPostOrder(requestBody)).subscribe(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                // A true result updates the existing log entry, while a false one saves a new
                // entry with the server's message.
                if (entity.isExcuteResult()) {
                    LogFacade.updateLog(context, "寄件日志", "用户寄件", "运单号:" + waybillNo + "取消订单成功");
                } else {
                    LogFacade.saveLog(context, "寄件日志", "用户寄件", "运单号:" + waybillNo + "取消订单接口异常," + "errorMsg:" + entity.getExcuteMsg());
                }
                // The caller receives onSuccess whenever a reply arrives, even when the result
                // flag is false, so it must check isExcuteResult on the entity itself.
                callback.onSuccess(0, entity);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Transport failures are logged with the waybill number and reported with code 0.
                LogFacade.saveLog(context, "寄件日志", "用户寄件", "运单号:" + waybillNo + "取消订单接口异常," + "errorMsg:" + errorMsg);
                callback.onError(0, errorMsg);
            }
        });
    }

    @Override
    public void setCellFault(String cellSn, String remark, Callback2<SetCellFaultEntity> callback) {
        // Reports a cell fault, built on an Object-valued map signed with RequestSigner2.
        Map<String, Object> params = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        params.put("CellSn", cellSn);
        params.put("Remark", remark);
        RequestSigner2.sign(params, BaseApplication.getInstance().getDeviceModel());
        RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().setCellFault(requestBody)).subscribe(new ApiCallback<SetCellFaultEntity>() {
            @Override
            public void onSuccess(SetCellFaultEntity o) {
                // The set flag is not checked here; the caller gets the entity and must read
                // isIsSetSuccess itself.
                callback.onSuccess(0, o);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Only transport failures are logged; a reply with a false set flag is not.
                LogFacade.saveLog(context, "寄件日志", "用户寄件", "上报格口故障接口异常" + "errorMsg:" + errorMsg);
                callback.onError(0, errorMsg);
            }
        });
    }
}

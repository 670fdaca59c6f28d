/*
 * Covers the ordering step of a deposit with two independent signed requests that share the
 * device-serial parameter setup. loadStorageCount fetches the cell types with their counts and
 * fees. createPreDepositOrder submits the user's mobile, chosen cell type and hours, which creates
 * a temporary order and assigns a cell. Each reports through its own CreateOrderCallback, and null
 * bodies and transport errors become onFailure after an interface-log entry.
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
import com.example.diyi.deposit.v1.CreateOrderModel;
import com.example.diyi.net.response.storage.CreatePreDepositOrderEntity;
import com.example.diyi.net.response.storage.StorageCellCountEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 存物下单：获取格口数量及费用，提交存物申请并申请格口。
 */
public class DepositOrderRepo extends BaseModelImpl implements CreateOrderModel {

    public DepositOrderRepo(Context context) {
        super(context);
    }


    @Override
    public void loadStorageCount(CreateOrderCallback<List<StorageCellCountEntity>> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map<String, Object> param = RequestBuilder.createObjectParams(sn);
        // No business keys are added, so the signed map holds only what createObjectParams
        // produced from the serial.
        RequestSigner2.sign(param, model);
        String json = RequestBuilder.toJson(param);
        RequestBody body = RequestBuilder.toRequestBody(json);
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getStorageCellCount(body))
                .subscribe(new ApiCallback<List<StorageCellCountEntity>>() {
                    @Override
                    public void onSuccess(List<StorageCellCountEntity> storageCells) {
                        // Only null counts as failure; an empty list is non-null and reaches
                        // onSuccess, so the caller must handle zero cell types itself.
                        if (storageCells != null) {
                            callback.onSuccess(0, storageCells);
                        } else {
                            LogFacade.saveLog(context, "接口日志", "获取存物格口及费用", "失败:返回数据为空");
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(context, "接口日志", "获取存物格口及费用", "异常:" + s);
                        // Transport failures keep only the message s and always report code 0.
                        callback.onFailure(0, s);
                    }
                });
    }

    @Override
    public void createPreDepositOrder(String mobile, int cellType, int depositHour,
                                      CreateOrderCallback<CreatePreDepositOrderEntity> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, Object> map = RequestBuilder.createObjectParams(sn);
        // The three keys are put before sign so they are in the map when it is signed; mobile,
        // cellType and depositHour are sent exactly as given, with no range or null checks here.
        map.put("Mobile", mobile);
        map.put("CellType", cellType);
        map.put("DepositHour", depositHour);
        RequestSigner2.sign(map, deviceModel);
        String json = RequestBuilder.toJson(map);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().createPreDepositOrder(body))
                .subscribe(new ApiCallback<CreatePreDepositOrderEntity>() {
                    @Override
                    public void onSuccess(CreatePreDepositOrderEntity entity) {
                        if (entity != null) {
                            // isApplySuccess decides whether a cell was actually granted; a
                            // non-null entity with it false is still a failure.
                            if (entity.isApplySuccess()) {
                                // The success log keeps the new temporary order id, the mobile and
                                // the total cell number, e.g. "临时单号:1024,用户:13800000000,总格口号:12"
                                // for order 1024 and cell 12.
                                LogFacade.updateLog(context, "存物日志", "用户存物(下单申请格口)",
                                        "临时单号:" + entity.getPreDepositOrderId() + ",用户:" + mobile + ",总格口号:" + entity.getCellSn());
                                callback.onSuccess(0, entity);
                            } else {
                                LogFacade.updateLog(context, "存物日志", "用户存物(下单申请格口)",
                                        "失败:" + entity.getApplyMsg());
                                // A refused application sends the server's getApplyMsg text to the
                                // caller unchanged.
                                callback.onFailure(0, entity.getApplyMsg());
                            }
                        } else {
                            LogFacade.saveLog(context, "接口日志", "用户存物(下单申请格口)", "失败:返回数据为空");
                            // A null body gets the generic get_data_exp string, as
                            // loadStorageCount does.
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(context, "接口日志", "用户存物(下单申请格口)", "异常:" + s);
                        callback.onFailure(0, s);
                    }
                });
    }
}

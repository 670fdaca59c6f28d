/*
 * Fetches the storage cell types with their counts and fees through one signed getStorageCellCount
 * request built only from the device-serial parameters. loadStorageCount sends the same request as
 * DepositOrderRepo.loadStorageCount but reports to a StorageCountCallback. A non-null list goes to
 * onSuccess, and a null body or a transport error goes to onFailure after an interface-log entry.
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
import com.example.diyi.deposit.v1.StorageCountModel;
import com.example.diyi.net.response.storage.StorageCellCountEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 获取存物格口数量及费用。
 */
public class StorageCellPriceRepo extends BaseModelImpl implements StorageCountModel {

    public StorageCellPriceRepo(Context context) {
        super(context);
    }


    @Override
    public void loadStorageCount(StorageCountCallback<List<StorageCellCountEntity>> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map<String, Object> param = RequestBuilder.createObjectParams(sn);
        // Nothing is added to the map before signing, so the request carries only the parameters
        // built from the serial.
        RequestSigner2.sign(param, model);
        String json = RequestBuilder.toJson(param);
        RequestBody body = RequestBuilder.toRequestBody(json);
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getStorageCellCount(body))
                .subscribe(new ApiCallback<List<StorageCellCountEntity>>() {
                    @Override
                    public void onSuccess(List<StorageCellCountEntity> storageCells) {
                        // An empty list is not null and is passed to onSuccess; only a missing
                        // body is treated as a failure.
                        if (storageCells != null) {
                            callback.onSuccess(0, storageCells);
                        } else {
                            LogFacade.saveLog(context, "接口日志", "获取存物格口及费用", "失败:返回数据为空");
                            // The caller receives the generic get_data_exp string, not a server
                            // message.
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogFacade.saveLog(context, "接口日志", "获取存物格口及费用", "异常:" + s);
                        // The numeric code i is discarded; the callback always gets 0 and the
                        // message s.
                        callback.onFailure(0, s);
                    }
                });
    }
}

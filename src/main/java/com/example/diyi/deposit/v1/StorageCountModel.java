package com.example.diyi.deposit.v1;

import com.example.diyi.net.response.storage.StorageCellCountEntity;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

/**
 * 获取柜子数量的model
 */
public interface StorageCountModel extends BaseModel {

    //获取柜子数量的接口
    void loadStorageCount(StorageCountCallback<List<StorageCellCountEntity>> storageCountCallback);


    /**
     * 柜子数量的监听
     *
     * @param <T>
     */
    interface StorageCountCallback<T> {
        //获取成功的回调
        void onSuccess(int index, T t);

        //获取失败的回调
        void onFailure(int index, String msg);
    }
}

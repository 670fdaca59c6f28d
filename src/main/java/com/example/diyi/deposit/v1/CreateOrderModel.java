package com.example.diyi.deposit.v1;

import com.example.diyi.net.response.storage.CreatePreDepositOrderEntity;
import com.example.diyi.net.response.storage.StorageCellCountEntity;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

/**
 * 创建订单的操作
 */
public interface CreateOrderModel extends BaseModel {
    //加载柜子信息的方法
    void loadStorageCount(CreateOrderCallback<List<StorageCellCountEntity>> storageCountCallbackback);

    //创建预支付订单
    void createPreDepositOrder(String userPhone, int boxType, int storageCount, CreateOrderCallback<CreatePreDepositOrderEntity> callback);

    /**
     * 创建订单的回调
     *
     * @param <T>
     */
    interface CreateOrderCallback<T> {

        //成功的回调
        void onSuccess(int i, T t);

        //失败的回调
        void onFailure(int index, String msg);
    }
}

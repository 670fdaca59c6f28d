/*
 * Model contract for picking up deposits: look up a phone's orders, open a box for one order, or
 * check a pick password, with each answer coming back through PickCallback as an index plus a
 * payload or message.
 */
package com.example.diyi.deposit.v1;

import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

/**
 * 取件的数据操作
 */
public interface PickModel extends BaseModel {

    //查询订单的方法
    void queryOrders(String userPhone, PickCallback<List<DepositOrderEntity>> callback);

    //取件的方法
    void applyExpressOut(String userPhone, DepositOrderEntity depositOrder, PickCallback<DepositApplyExpressOutByPasswordEntity> callback);

    //根据取件码取寄存件的方法
    void verifyPickPassword(String userPhone, String passCode, int boxNumber, PickCallback<String> callback);

    /**
     * 请求寄存数据的回调
     *
     * @param <T>
     */
    interface PickCallback<T> {

        //请求数据成功响应方法
        void onSuccess(int index, T t);

        //请求数据失败的调用的方法
        void onFailure(int index, String msg);
    }

    /**
     * Like verifyPickPassword, it takes a phone and box number and reports a String, but it takes
     * no pass code.
     */
    void fetchPickCode(String userPhone, int boxNumber, PickCallback<String> callback);
}

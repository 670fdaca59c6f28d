/*
 * Model for back-end orders: queries a page by order number, phone, keyword, time range and
 * status, and updates a row's remark or time. Results arrive through Callback2.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface OrderSubmitModel extends BaseModel {

    /**
     * Takes the same filters and paging as CollectLogModel.requestCollectLog but returns a
     * BackEndOrderEntity.
     */
    void queryOrders(String orderNo,
                     String phone,
                     String keyword,
                     long startTime,
                     long endTime,
                     int pageNo,
                     int pageSize,
                     int status,
                     Callback2<BackEndOrderEntity> callback2);

    //更新订单备注
    void updateOrderRemark(BackEndOrderEntity.RowsBean rowsBean, String msg, Callback2<String> callback2);
    //更新订单时间
    void updateOrderTime(BackEndOrderEntity.RowsBean rowsBean, Callback2<Long> callback2);


    interface Callback2<T> {

        void onSuccess(T data);

        void onFailure(String msg);
    }
}

/*
 * Order box model contract: smart verification, uploading a list of order beans, submitting a code
 * for one order, fetching an order's time as a Long and querying a page of orders by phone. Each
 * result arrives through this interface's own Callback2, which carries the data or an error
 * message and no code.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

public interface OrderBoxModel extends BaseModel {
    void verifySmart(Callback2<SmartVerificationEntity> callback2);

    void uploadOrders(List<OrderBoxEntity.OrderListBean> list, Callback2<String> callback2);

    void submitOrderCode(OrderBoxEntity.OrderListBean order, String code, Callback2<String> callback);

    interface Callback2<T> {
        void onSuccess(T data);

        void onError(String msg);
    }

    void fetchOrderTime(OrderBoxEntity.OrderListBean order, Callback2<Long> callback);

    /**
     * Arguments are phone, current page, page size, an int and a height; the page values are long
     * while the last two are int.
     */
    void queryOrderPage(String phone, long curPage, long maxListPageSize, int i, int height, Callback2<OrderBoxEntity> callback);
}

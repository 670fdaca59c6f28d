/*
 * Returns the orders whose package numbers fall between startNo and endNo by passing the stored
 * context and both bounds to OrderFacade.getOrdersByPackage, with no filtering or caching added
 * here.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.domain.Order;

import java.util.List;

public class OrderQueryModel extends BaseModelImpl implements com.example.diyi.contract.OrderQueryModel {

    public OrderQueryModel(Context context) {
        super(context);
    }

    @Override
    public List<Order> queryOrdersByRange(String startNo, String endNo) {
        return OrderFacade.getOrdersByPackage(this.context, startNo, endNo);
    }
}

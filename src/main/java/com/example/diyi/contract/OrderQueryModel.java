/*
 * Model that returns orders directly for two phone values, not through a callback like the other
 * models.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Order;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

public interface OrderQueryModel extends BaseModel {

    //查询订单
    List<Order> queryOrdersByRange(String phone, String phone2);
}

/*
 * Presenter contract whose verify and cancel calls both take the user's phone number.
 */
package com.example.diyi.contract2;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

// 寄存订单相关 Presenter（手机号验证、取消等操作）
public interface BoxOrderPresenter<V extends BaseView> extends MvpPresenter<V> {

    void verifyOrder(String phone, String boxNo);  // 获取快递信息

    void cancelOrder(String phone);                // 取消订单

}

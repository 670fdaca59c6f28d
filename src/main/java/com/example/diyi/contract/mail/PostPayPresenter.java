/*
 * Presenter contract for post payment: load, select, pay, retry or cancel, and query status or
 * check the result by order number.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface PostPayPresenter<V extends BaseView> extends MvpPresenter<V> {

    void cancelPay(String order);

    void loadPayOpt(String orderNo);

    void retryPay();

    void selectPayOpt(String orderNo, String string);

    /**
     * The floats here run sum, cell total weight, calculated post weight, which differs from
     * PostInfoModel.confirmPayOpt's amount, post weight, total weight order.
     */
    void pay(String orderNo, String boxNo, float sumMoney,
             float cellTotalWeight, float calPostWeight, String type, String textCache);

    void queryPayStatus(String orderNo);

    void checkPayResult(String orderNo);

}

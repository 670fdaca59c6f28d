/*
 * Presenter contract for mail orders: load, refresh, submit, handle the empty case, and update one
 * order by order number, box number and type.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface MailOrderPresenter<V extends BaseView> extends MvpPresenter<V> {

    void refreshOrders();

    void onOrderEmpty();

    void updateOrder(String orderNo, String boxNo, int type);

    void loadOrders();

    void submitOrders();
}

/*
 * Presenter contract for pickup whose arguments mirror PickModel's, though the int is named
 * box_type here and boxNumber there.
 */
package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;

/**
 * 取件的逻辑层
 */
public interface PickPresenter<V extends BaseView> extends MvpPresenter<V> {

    //取件的方法
    void applyExpressOut(String user_phone, DepositOrderEntity order);

    //根据输入的密码取件的方法
    void verifyPickPassword(String user_phone, String password, int box_type);

    void fetchPickCode(String user_phone, int box_type);

    /**
     * Takes only the phone number, like BoxOrderPresenter.cancelOrder.
     */
    void cancelPick(String user_phone);
}

package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

/**
 * 支付的逻辑层
 */
public interface PayPresenter<V extends BaseView> extends MvpPresenter<V> {

    //支付寄存的信息
    void payDeposit(long orderId, int reciveDifferPrice);

    //取消的寄存
    void cancelDeposit(long diyiExpressId);
}

package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

/**
 * 创建订单的逻辑层
 */
public interface CreateOrderPresenter<V extends BaseView> extends MvpPresenter<V> {

    //获取寄存格口数量
    void loadCounts();

    //获取预寄存的方法
    void createPreDepositOrder(String userPhone, int boxType, int storageCount);
}

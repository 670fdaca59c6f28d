package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

/**
 * 寄存确认的界面和数据逻辑桥接层
 */
public interface ConfirmPresenter<V extends BaseView> extends MvpPresenter<V> {

    //发起寄存
    void confirmDeposit(long box_id);
}

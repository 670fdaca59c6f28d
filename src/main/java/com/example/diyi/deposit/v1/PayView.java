package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;

/**
 * 支付展示的界面
 */
public interface PayView extends BaseView {

    //显示支付的状态
    void showPayStatus(int index);

    //设置是否可以点击
    void setPayEnabled(boolean enabled);
}

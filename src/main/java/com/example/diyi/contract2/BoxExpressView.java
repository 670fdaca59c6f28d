package com.example.diyi.contract2;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;

// 快递开箱相关 View
public interface BoxExpressView extends BaseView {

    /**
     * 显示开箱信息
     *
     * @param result 开箱信息
     */
    void showExpressOut(DepositApplyExpressOutByPasswordEntity result);

    /**
     * 显示支付信息
     *
     * @param result 支付结果
     */
    void showPayResult(DepositPayEntity result);
}

package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.storage.DepositConfirmEntity;

/**
 * 反寄存确认的内容
 */
public interface ConfirmView extends BaseView {

    /**
     * 显示寄存确认的结果
     */
    void showConfirm(DepositConfirmEntity result);
}

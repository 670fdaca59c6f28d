package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;

/**
 * 提交寄存的View
 */
public interface SubmitView extends BaseView {

    /**
     * 提交寄存的状态显示
     *
     * @param code
     */
    void showStatus(int code);
}

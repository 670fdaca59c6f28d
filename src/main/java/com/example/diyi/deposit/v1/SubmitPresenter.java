package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

/**
 * 提交申请的Presenter
 */
public interface SubmitPresenter<V extends BaseView> extends MvpPresenter<V> {

    /**
     * 提交寄存
     *
     * @param orderId     订单的id
     * @param differPrice 差价的类型
     */
    void submitApply(long orderId, int differPrice);
}

/*
 * Presenter contract for an order detail screen. It shows an order with or without its box and a
 * start time, or the box alone. It also shows a cancel dialog, a countdown duration and success,
 * toggles enabled state, and handles device events.
 */
package com.example.diyi.contract;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface OrderDetailView<V extends BaseView> extends MvpPresenter<V> {

    //显示订单
    void showOrder(long boxNo, Order msg, boolean isShowBox);

    //显示订单和箱格
    void showOrderBox(Order orderNo, Box box, long startTime, boolean isShowBox);

    //显示订单和时间
    void showOrderTime(Order order, long time);

    //显示箱格
    void showBoxDetail(Box startTime);

    void onEvent(DeviceEvent box);

    //显示取消对话框
    void showCancelDialog();

    //刷新订单
    void refreshOrder();

    //关闭倒计时
    void hideCountdown();

    void showDuration(long duration);

    void showSuccess();

    void setEnabled(boolean isEnabled);
}

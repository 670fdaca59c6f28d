/*
 * View for an order detail screen. The presenter reads the current time, order, box, box-number
 * text, package id and phone from it. It also drives the loading, notification, tip, detail,
 * reset, refresh, start and stop states.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.mac.base.BaseView;

public interface OrderDetailPresenterView extends BaseView {
    void onClose();
    void onStart2();

    void onReset();

    void onRefresh();

    //显示加载
    void showLoading();

    //隐藏通知
    void hideNotify();

    //显示提示
    void showTip2(String msg);

    //显示通知
    void showNotify();

    //显示详情信息
    void showDetail();

    //获取当前时间
    long getTimeMillis();

    //获取当前订单
    Order getCurrentOrder();

    //获取标题
    String getBoxNoText();

    //获取地址
    String getPackageId();

    //获取盒子
    Box getBox();

    //获取电话
    String getPhone();

    //隐藏加载
    void onStop2();

    Order getOrder();
}

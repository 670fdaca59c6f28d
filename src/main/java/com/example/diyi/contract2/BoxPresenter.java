/*
 * Presenter contract for box operations, driving a BaseView.
 */
package com.example.diyi.contract2;

import android.content.Context;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

import com.example.diyi.event.DeviceEvent;

// 开箱相关 Presenter（组合 Model 并驱动 View）
public interface BoxPresenter<V extends BaseView> extends MvpPresenter<V> {
    void submitBoxOrder(long boxId,int device_id,long device);
    /**
     * Takes a long box id plus an int device id, whereas BoxModel.openBox takes an int box id
     * only.
     */
    void openBox(Context activity,long boxId,int device_id);
    void loadBox();
    void setListener(DeviceEvent deviceEvent);
    /**
     * Same arguments as BoxModel.bindBox: the Box and an extra local info string.
     */
    void bindBox(Box box, String extraLocalInfo);
    void showBoxStatus(int boxIsOn);
    void stopPolling(); // 停止轮询
}

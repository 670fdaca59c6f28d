/*
 * Presenter contract for boxes: loading them, binding a DeviceEvent, setting the box count,
 * updating a box's status with a message, opening a box channel with a token, phone and mode, and
 * submitting or cancelling a box request.
 */
package com.example.diyi.contract;

import com.example.diyi.event.DeviceEvent;
import android.content.Context;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface BoxPresenter<V extends BaseView> extends MvpPresenter<V> {


    void updateBoxStatus(Box box, String message);

    void loadBoxes();

    void bindAdapter(DeviceEvent adapter);

    /**
     * Parameters are a flag, box number, phone, an int mode, a remark and a box message, in that
     * order; four of them are Strings, so swapping them still compiles.
     */
    void submitBoxRequest(boolean bol, String boxNo, String phone, int mode, String remark, String boxMessage);

    void cancelRequest();

    void openBoxChannel(Context context, String accessToken, String phone, int mode);

    void setBoxCount(int size);
}

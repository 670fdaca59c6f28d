/*
 * Presenter contract for box actions: opening a box by order or by code, showing a box with or
 * without a code, clearing box state and handling device events.
 */
package com.example.diyi.contract;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface BoxPresenterView<V extends BaseView> extends MvpPresenter<V> {


    void clearBox();
    void openBoxByOrder(long expressId, Box currentBox, String phone, boolean isLimit);

    void showBox(Box box);

    void openBoxByCode(int box, String phone, String code);

    void onBusEvent(DeviceEvent data);

    void showBoxWithCode(Box box, String phone, String code);
}

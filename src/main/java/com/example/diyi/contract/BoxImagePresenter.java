/*
 * Presenter contract, generic over a BaseView subtype, for box images, box detail and scanning.
 * startScan and stopScan form a pair, and bindList takes a DeviceEvent where a list is bound.
 */
package com.example.diyi.contract;

import com.example.diyi.event.DeviceEvent;
import android.widget.ImageView;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface BoxImagePresenter<V extends BaseView> extends MvpPresenter<V> {


    void bindList(DeviceEvent adapter);

    void stopScan();

    void showBoxDetail(Box box);

    void startScan();

    void loadBoxImage(ImageView ivBoxImage);
}

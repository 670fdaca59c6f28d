/*
 * Presenter contract for express details. It shows box info, and box details with two codes. It
 * also shows express details and a box express view with a time and a channel box price, hides the
 * detail, and reacts to device events.
 */
package com.example.diyi.contract;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface ExpressDetailView<V extends BaseView> extends MvpPresenter<V> {

    void showBoxInfo2(Box box);

    void onEventDetail(DeviceEvent result);

    void showBoxDetail2(Box box, String midCode, String code);

    //隐藏详情
    void hideDetail();

    //显示快递详情
    void showExpressDetail(int orderNo, String j, String remark, int state);

    void showBoxExpress(long currentTime, Box remark, String j, int channelBoxPrice, boolean b);

}

/*
 * Presenter contract for wait-send orders: bind a DeviceEvent, load, search by keyword, set a
 * checked flag, remove by index, and select an order entity with an index.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.net.response.mail.WaitSendOrderEntity;

public interface WaitSendPresenter<V extends BaseView> extends MvpPresenter<V> {


    void setWaitSendChecked(boolean b);

    void loadWaitSend();

    void searchWaitSend(String keyword);

    void removeWaitSendAt(int idx);

    void selectWaitSendOrder(WaitSendOrderEntity orderList, int i);

    void bindWaitSendAdapter(DeviceEvent adapter);
}

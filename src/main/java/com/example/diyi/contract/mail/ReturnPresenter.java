/*
 * Presenter contract for returns: bind a DeviceEvent, load, search by trimmed text and set a
 * checked flag.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface ReturnPresenter<V extends BaseView> extends MvpPresenter<V> {


    void setReturnChecked(boolean b);

    void loadReturn();

    void searchReturn(String trim);

    void bindReturnAdapter(DeviceEvent adapter);
}

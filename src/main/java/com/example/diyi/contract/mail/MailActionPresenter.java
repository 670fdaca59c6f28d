/*
 * Presenter contract for mail actions: bind a DeviceEvent, load, refresh or reset, select by phone
 * and parcel number, and submit with a mode flag, action, box number and post order number.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface MailActionPresenter<V extends BaseView> extends MvpPresenter<V> {


    void loadMailAction();

    void bindMailActionAdapter(DeviceEvent recordList);

    void selectMailAction(String phone, String parcelNo);

    void submitMailAction(boolean isK1Mode, String action, String boxNo, String postOrderNo);

    void refreshMailAction();

    /**
     * The only call here that returns a value, letting a view ask whether the action is enabled.
     */
    boolean isMailActionEnabled();

    void resetMailAction();
}

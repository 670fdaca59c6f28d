/*
 * Presenter contract for rejections: bind a DeviceEvent, load, clear, ask whether empty, select or
 * remove by index, and submit with order, box, index, remark and type.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface RejectPresenter<V extends BaseView> extends MvpPresenter<V> {

    void clearRejection();

    boolean isRejectEmpty();

    void selectRejection(int idx);

    void removeRejection(int idx);

    void bindRejectAdapter(DeviceEvent adapter);

    void loadRejectList();

    void submitRejection(String orderNo, String boxNo, int idx, String remark, int type);




}

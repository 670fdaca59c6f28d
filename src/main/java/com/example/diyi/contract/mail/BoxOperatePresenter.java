/*
 * Presenter contract for operating boxes: bind a DeviceEvent, load, refresh or clear the list,
 * select a box by index and open a given Box.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface BoxOperatePresenter<V extends BaseView> extends MvpPresenter<V> {

    void loadBoxList();

    void bindBoxAdapter(DeviceEvent adapter);

    void clearBoxList();

    void openBox(Box box);

    void refreshBoxList();

    void selectBox(int idx);
}

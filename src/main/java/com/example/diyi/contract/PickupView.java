/*
 * Presenter contract for the pickup screen: input, keyboard, hints, errors, dialogs, video pause
 * and resume, and device events. checkPickup takes the old and new phones with a flag, a check
 * code and a message, and returns an int.
 */
package com.example.diyi.contract;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface PickupView<V extends BaseView> extends MvpPresenter<V> {

    void showEvent(DeviceEvent event);

    void resumeVideo();

    void showKeyboard();

    void resetInput();

    int checkPickup(String oldPhone, String newPhone, boolean isShowOldPhone, int checkCode, String msg);

    void showHint(String msg);

    void showFinish();

    void clearInput();

    void pauseVideo();

    void showError(String msg);

    void dismissDialog();

    void showStart();
}

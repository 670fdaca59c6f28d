/*
 * Presenter contract that loads or resets a sign list.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface SignPresenter<V extends BaseView> extends MvpPresenter<V> {

    void resetSign();

    void loadSignList();
}

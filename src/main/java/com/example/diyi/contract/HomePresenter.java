/*
 * Presenter contract with two argument-free entry points: refreshHome and loadCache.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface HomePresenter<V extends BaseView> extends MvpPresenter<V> {

    void refreshHome();

    void loadCache();
}

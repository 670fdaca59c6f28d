/*
 * Presenter contract for a detail page: show or hide details, show back, save and cancel.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface DetailPageView<V extends BaseView> extends MvpPresenter<V> {
    void hideInfo();
    void showBack();
    void onSave();
    void showDetail();

    void onCancel();
}

/*
 * Presenter contract that can show an empty-data state and offers cancel.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface DataEmptyView<V extends BaseView> extends MvpPresenter<V> {
    void showDataEmpty();
    void cancel();
}

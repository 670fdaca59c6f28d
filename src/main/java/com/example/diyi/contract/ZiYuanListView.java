/*
 * Presenter contract that can show an empty list.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface ZiYuanListView<V extends BaseView> extends MvpPresenter<V> {
    void showEmptyList();
}

/*
 * Presenter contract for a box list whose only added operation is refreshing it.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface BoxListView<V extends BaseView> extends MvpPresenter<V> {

    //刷新
    void refreshList();
}

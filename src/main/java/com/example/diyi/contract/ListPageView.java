/*
 * Presenter contract for a paged list: refresh, hide, show a tip, show paging for a total count,
 * or show a no-data state.
 */
package com.example.diyi.contract;

import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.mac.base.BaseView;

public interface ListPageView<V extends BaseView> extends MvpPresenter<V> {

    void hideList();

    void showTip(String message);

    void refreshData();

    void showPage(int totalCount);

    void showNoData();
}

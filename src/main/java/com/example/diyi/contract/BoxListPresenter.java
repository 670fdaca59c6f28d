/*
 * Presenter contract for a box list. A DeviceEvent and a ListView are bound to it, after which
 * refreshList, loadMore, filterList by phone and resetList drive the list, and onListEnd reports
 * that its end was reached.
 */
package com.example.diyi.contract;

import com.example.diyi.event.DeviceEvent;
import android.widget.ListView;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface BoxListPresenter<V extends BaseView> extends MvpPresenter<V> {


    void bindAdapter(DeviceEvent adapter);

    void filterList(String phone);

    void setRefreshing(boolean b);

    void refreshList();

    void loadMore();

    void bindListView(ListView listView);

    void onListEnd();

    void resetList();
}

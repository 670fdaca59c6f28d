/*
 * Presenter contract for the refresh and load-more states of a ListView that bindListView
 * supplies. It handles the refreshing flag, footer, loading and end markers, scrolling to top, and
 * device events.
 */
package com.example.diyi.contract;

import android.widget.ListView;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface ListViewModel<V extends BaseView> extends MvpPresenter<V> {

    void setRefreshing(boolean refreshing);

    void showLoadMore();

    void showRefresh();

    void showLoadingMore();

    void onLoadFinish();

    void onLoadEnd();

    void scrollToTop();

    void hideFooter();

    void onEventBus(DeviceEvent event);

    void bindListView(ListView mListView);
}

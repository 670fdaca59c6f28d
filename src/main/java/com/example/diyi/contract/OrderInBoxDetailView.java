/*
 * Presenter contract for orders held in boxes. It shows the list or a single order, and signals
 * load, refresh and loading completion. It also toggles whether more can load and handles device
 * events.
 */
package com.example.diyi.contract;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.net.response.OrderInBoxEntity;

import java.util.ArrayList;

public interface OrderInBoxDetailView<V extends BaseView> extends MvpPresenter<V> {


    void onOrderLoaded();
    void showOrderList(ArrayList<OrderInBoxEntity> orders);
    void showOrderInBox(OrderInBoxEntity order);

    void onEventBus2(DeviceEvent event);

    void onRefreshComplete();

    void onLoadComplete();

    void setLoadable(boolean b);
}

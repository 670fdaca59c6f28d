/*
 * Presenter contract for back-end order rows: select or remove a row, query orders and dismiss the
 * loading dialog. The select and remove calls receive the whole row, even though the parameter is
 * named orderNo.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.net.response.BackEndOrderEntity;

public interface OrderActionView<V extends BaseView> extends MvpPresenter<V> {

    //选择
    void onOrderSelected(BackEndOrderEntity.RowsBean orderNo);
    //删除
    void onOrderRemoved(BackEndOrderEntity.RowsBean orderNo);


    //关闭加载框
    void dismissLoading();
    //查询订单
    void queryOrders();

}

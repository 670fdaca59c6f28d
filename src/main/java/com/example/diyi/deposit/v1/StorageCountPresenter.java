package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

/**
 * 获取柜格数量的逻辑层
 */
public interface StorageCountPresenter<V extends BaseView> extends MvpPresenter<V> {

    //获取柜子数量的方法
    void loadCounts();
}

package com.example.diyi.contract2;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

// 开箱码相关 Presenter
public interface BoxCodePresenter<V extends BaseView> extends MvpPresenter<V> {

    /**
     * 根据开箱码开箱流程
     *
     * @param boxCode 开箱码
     */
    void openBoxWithCode(String boxCode);
}

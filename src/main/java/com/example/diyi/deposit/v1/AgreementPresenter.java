/*
 * Presenter contract for the agreement screen that adds only release to MvpPresenter.
 */
package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

/**
 * 协议的表现层
 */
public interface AgreementPresenter<V extends BaseView> extends MvpPresenter<V> {
    void release();
}

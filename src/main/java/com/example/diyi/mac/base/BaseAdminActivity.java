package com.example.diyi.mac.base;

import android.os.Bundle;

import com.example.diyi.mvp.base.MvpPresenter;

/**
 * Base of the administrator screens: onCreate sets the layout from getLayoutId (0: the subclass
 * sets its own) and then calls initData.
 */
public abstract class BaseAdminActivity<V extends BaseView, P extends MvpPresenter<V>> extends BaseMvpActivity<V, P> {

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initData(savedInstanceState);
    }
}

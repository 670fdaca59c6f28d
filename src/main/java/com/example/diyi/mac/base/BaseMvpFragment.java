package com.example.diyi.mac.base;

import android.content.Context;
import android.os.Bundle;

import com.example.diyi.mvp.base.MvpPresenter;

/**
 * Subclasses must implement V themselves. The cast in initPresenter is unchecked, so a mismatch
 * shows up only when the presenter uses the view.
 */
public abstract class BaseMvpFragment<V extends BaseView, P extends MvpPresenter<V>> extends BaseFragment implements BaseView {
    public Context context;
    private P presenter;

    /**
     * May return null; getPresenter then returns null for the fragment's whole life.
     */
    public abstract P createPresenter();

    private void initPresenter() {
        this.presenter = createPresenter();
        if (this.presenter != null) {
            this.presenter.attachView((V) this);
        }
    }

    @Override
    public void Y0() {
        super.Y0();
        if (this.presenter != null) {
            // The presenter's onDestroy runs before detachModel.
            this.presenter.onDestroy();
            this.presenter.detachModel();
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // context is set before the presenter is created, so createPresenter can use it.
        this.context = q0();
        initPresenter();
    }

    public P getPresenter() {
        return presenter;
    }
}

/*
 * Fragment base for the MVP layer. onCreate stores the host activity as context, then asks the
 * subclass for a presenter and attaches this fragment to it as the view; onDestroy lets the
 * presenter clean up. Every message method shows a toast through ToastUtils with that context, so
 * each needs onCreate to have run first.
 */
package com.example.diyi.mac.base;

import android.content.Context;
import android.os.Bundle;

import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.ToastUtils;

public abstract class BaseMvpFragment<V extends BaseView, P extends MvpPresenter<V>> extends BaseFragment implements BaseView {
    public Context context;
    private P presenter;

    public abstract P createPresenter();

    /**
     * createPresenter may return null, and then no view is attached. The cast to V holds only if
     * the subclass implements V.
     */
    private void initPresenter() {
        this.presenter = createPresenter();
        if (this.presenter != null) {
            this.presenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.onDestroy();
            this.presenter.detachModel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        initPresenter();
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void showMessage(int type, String message) {
        ToastUtils.show(context, type, message);
    }

    @Override
    public void showError(int type, String message) {
        ToastUtils.show(context, type, message);
    }

    @Override
    public void showToast(int type, String message) {
        ToastUtils.show(context, type, message);
    }

    @Override
    public void showMessageDialog(int type, String message) {
        ToastUtils.show(context, type, message);
    }

    /**
     * The host activity keeps the fragment's countdown.
     */
    @Override
    public void setTimeout(int seconds) {
    }

    @Override
    public void setProgress(int progress) {
        getActivity().setProgress(progress);
    }
}

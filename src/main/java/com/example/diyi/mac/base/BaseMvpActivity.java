/*
 * Root of the screen hierarchy. onCreate points context at the activity and attaches a fresh
 * presenter, and onDestroy lets the presenter release itself and then its model. Every BaseView
 * message kind ends in the same ToastUtils toast, so the type reaches the toast unchanged.
 */
package com.example.diyi.mac.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.ToastUtils;

/**
 * Activity that owns a presenter: made by createPresenter in onCreate (null means none), given
 * this activity as its view, and released in onDestroy. Messages show as toasts.
 */
public abstract class BaseMvpActivity<V extends BaseView, P extends MvpPresenter<V>> extends FragmentActivity implements BaseView {
    /**
     * Set in onCreate and null before that, so subclasses must not use it in field initialisers or
     * constructors.
     */
    public Context context;
    private P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Created after context is set, so createPresenter may use context. Views don't exist yet.
        presenter = createPresenter();
        if (presenter != null) {
            // Unchecked cast: the subclass must implement V, or the presenter's calls on its view
            // fail at run time.
            presenter.attachView((V) this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter's onDestroy runs before detachModel, so its own cleanup still has the
            // model available.
            presenter.onDestroy();
            presenter.detachModel();
        }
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
     * Screens without an idle countdown have nothing to time out.
     */
    @Override
    public void setTimeout(int seconds) {
    }
}

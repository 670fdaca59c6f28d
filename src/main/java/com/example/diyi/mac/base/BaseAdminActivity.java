/*
 * Admin screens are registered on the ActivityStack for their whole lifetime: pushed in onCreate
 * and removed in onDestroy.
 */
package com.example.diyi.mac.base;

import android.os.Bundle;

import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.app.ActivityStack;

/**
 * Base of the administrator screens: onCreate sets the layout from getLayoutId (0: the subclass
 * sets its own) and then calls initData.
 */
public abstract class BaseAdminActivity<V extends BaseView, P extends MvpPresenter<V>> extends BaseMvpActivity<V, P> {

    /** Screens that run long device work (the cabinet compile) switch it off. */
    public boolean countdownEnabled = true;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed before the layout and initData, so the screen is on the stack even while it sets
        // up. The matching removal is in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        // getLayoutId is called twice here, so it must return the same value both times.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }
}

/*
 * Adds a setup hook that runs right after the presenter is attached, and a shortcut that opens the
 * full-screen notice with a message.
 */
package com.example.diyi.mac.base;

import android.content.Intent;
import android.os.Bundle;

import com.example.diyi.activity.FrontEnd_NoticeActivity;
import com.example.diyi.mvp.base.MvpPresenter;

/**
 * Presenter activity whose subclass sets itself up in initViews, called from onCreate.
 */
public abstract class BaseActivity<V extends BaseView, P extends MvpPresenter<V>> extends BaseMvpActivity<V, P> {

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs at the end of super.onCreate, before the subclass's own onCreate body, so context
        // and the presenter are ready but views from the subclass's setContentView don't exist
        // yet.
        initViews(savedInstanceState);
    }

    /**
     * Opens the full-screen notice, which shows the message and closes itself after a countdown.
     */
    public void showNotice(int type, String message) {
        Intent intent = new Intent(context, FrontEnd_NoticeActivity.class);
        intent.putExtra("message", message);
        startActivity(intent);
    }
}

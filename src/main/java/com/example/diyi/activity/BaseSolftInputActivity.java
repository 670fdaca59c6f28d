/*
 * Creates one FormalKeyboardPopup in onCreate and wraps it in a click listener and a focus
 * listener, kept in public fields. onDestroy releases the popup and drops both listeners.
 */
package com.example.diyi.activity;

import android.os.Bundle;

import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;

public class BaseSolftInputActivity extends BaseAdminActivity {
    /**
     * The single popup that both listeners share; it stays null until onCreate runs.
     */
    public FormalKeyboardPopup keyboardHelper;
    public ShowPopupClickListener softInputHelper;
    public ShowPopupFocusListener inputController;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needs onCreate to have run, since it calls release on the popup without checking.
        this.keyboardHelper.release();
        this.softInputHelper = null;
        this.inputController = null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.keyboardHelper = new FormalKeyboardPopup(this);
        this.softInputHelper = new ShowPopupClickListener(this, this.keyboardHelper);
        this.inputController = new ShowPopupFocusListener(this, this.keyboardHelper);
    }
}

/*
 * Activity base that fills initViews with the shared activity_base layout and offers a title view
 * and a content container to subclasses.
 */
package com.example.diyi.mac.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.mvp.base.MvpPresenter;

public abstract class TheSameTitleActivity<V extends BaseView,P extends MvpPresenter<V>> extends BaseActivity<V,P> {

    /**
     * Neither view is assigned in this class; setTitle needs titleView set, while setContentLayout
     * skips the add when contentContainer is null.
     */
    public TextView titleView;
    public LinearLayout contentContainer;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        initTitleBar();
    }

    private void initTitleBar(){

    }

    public void setContentLayout(View view){
        if (contentContainer!=null){
            contentContainer.addView(view);
        }
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(getString(resId));
    }
}

/*
 * Activity whose view setup is empty; its work is creating its presenter and holding an EventBus
 * subscription open from onCreate to onDestroy. The layout is set in onCreate, and onStart and
 * onStop add nothing to the base class.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;

import com.brirafen.jd.R;
import com.example.diyi.common.BoxCommand;
import com.example.diyi.contract.JiJianOrderHistoryContract;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.mvp.presenter.mail.JiJianOrderHistoryPresenter;
import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that passes each DeviceEvent from EventBus on to its presenter.
 */
public class JiJianOrderHistoryActivity extends BaseTimeClockActivity  implements JiJianOrderHistoryContract.IView {
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public BasePresenter createPresenter() {
        return createPresenter2();
    }

    @Override
    protected int getCloseMode() {
        // When the countdown runs out, this sends BoxCommand, then returns 0.
        BoxCommand.send(this);
        return 0;
    }

    /**
     * Builds the presenter from this activity's context; createPresenter only forwards here.
     */
    public JiJianOrderHistoryContract.IPresenter<JiJianOrderHistoryContract.IView> createPresenter2() {
        return new JiJianOrderHistoryPresenter(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_deliverer_1_manage_center);
        // Registration succeeds only because onEvent carries @Subscribe, since EventBus throws for
        // a subscriber class with no such method.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it this destroyed activity would stay
        // reachable from EventBus and keep receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread whatever thread posted the event, so the
     * presenter's onBoardEvent runs where views may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        ((JiJianOrderHistoryContract.IPresenter) getPresenter()).onBoardEvent(event);
    }
}

/*
 * Main menu screen with a delivery entry and a pick-up entry, showing the station name from
 * SettingsStore and the cabinet serial number. Its presenter is a MenuPresenterImpl built on the
 * activity context and started from initViews. Each click first asks the presenter's tryAcquire
 * and is dropped when it returns true. Delivery opens LoginActivity and removes this fragment by
 * its tag; pick-up enables scanning, posts a CodeEvent with code 1008 and text "true", switches
 * the content area to PwdTakeFragment and then calls postDelayed(1000) on the presenter.
 */
package com.example.diyi.mac.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.MenuContract;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.presenter.impl.MenuPresenterImpl;
import com.example.diyi.mac.activity.front.LoginActivity;
import com.example.diyi.mac.base.BaseFragment;
import com.example.diyi.event.CodeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 主菜单
 */

public class MenuFragment extends BaseFragment implements View.OnClickListener,
        MenuContract.MenuView {

    private View rootView;
    private ImageView deliverImage;
    private ImageView pickupImage;
    private TextView addressText;
    private TextView serialText;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is added to the activity window, not to this fragment, so it stays on that
        // window for every later screen; together with the absence of FLAG_NOT_FOCUSABLE it keeps
        // the system soft keyboard from showing for it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.fragment_menu_new, container, false);
        // initViews reads rootView, so the inflate above must come first.
        initViews();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The same tag string is what openDelivery passes to removeFragment.
        setTag("MenuFragment");
    }

    @Override
    public void onLoadSuccess(String result) {

    }

    @Override
    public void onLoadFailed(String error) {

    }

    /**
     * 启动投递UI
     */
    public void openDelivery() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        // Removal runs after startActivity; if no fragment carries this tag, nothing is removed.
        removeFragment("MenuFragment");
    }


    @Override
    public void onError(int errCode) {

    }

    /**
     * 启动取件码UI
     */
    public void openPwdTake() {
        // This fragment is removed and an existing PwdTakeFragment is shown if one is registered
        // under that tag; otherwise the new instance is added to fl_content.
        switchFragment(this, new PwdTakeFragment(),
                "PwdTakeFragment",
                R.id.fl_content);
    }

    public void initViews() {
        deliverImage = (ImageView) rootView.findViewById(R.id.deliver_package);
        pickupImage = (ImageView) rootView.findViewById(R.id.iv_qujian);
        addressText = (TextView) this.rootView.findViewById(R.id.tv_adress);
        // The station name is shown as read from SettingsStore, on a single line.
        addressText.setText(SettingsStore.getSetting(activityContext, getString(R.string.station_name)));

        serialText = (TextView) this.rootView.findViewById(R.id.tv_serial_number);
        // The serial number is shown with a label prefix, unlike the pick-up screens, which show
        // the bare number.
        serialText.setText("柜机编号：" + BaseApplication.getInstance().getSerialNumber());
        ((MenuContract.MenuPresenter) this.getPresenter()).start();
        deliverImage.setOnClickListener(this);
        pickupImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A true result from tryAcquire ends the click here, so neither screen opens and
        // postDelayed is not called.
        if (((MenuContract.MenuPresenter) this.getPresenter()).tryAcquire()) {
            return;
        }
        switch (v.getId()) {
            //投递
            case R.id.deliver_package:
                openDelivery();
                break;
            //取件
            case R.id.iv_qujian:
                // Scanning is enabled and the 1008 "true" event posted before switching screens,
                // so both are in place by the time PwdTakeFragment appears.
                host.setScanEnabled(true);
                EventBus.getDefault().post(new CodeEvent(1008, "true"));
                //启动取件UI
                openPwdTake();
                ((MenuContract.MenuPresenter) this.getPresenter()).postDelayed(1000);
                break;
            // Clicks on any other view only call postDelayed(1000); the delivery case does not
            // call it at all.
            default:
                ((MenuContract.MenuPresenter) this.getPresenter()).postDelayed(1000);
                break;
        }
    }

    public MenuPresenterImpl newPresenter() {
        // Builds the presenter on activityContext, which the base fragment supplies.
        return new MenuPresenterImpl(activityContext);
    }
}

/*
 * Home screen of the machine: shows the station name and device serial number, and routes taps on
 * three icons to the deliver, pick-up and send flows. onCreateView inflates the layout and calls
 * initPresenter, which binds the views and registers this fragment as their click listener. Each
 * click first asks the presenter's tryAcquire and is dropped when that returns true. After a
 * handled click the presenter gets postDelayed(1000). Pick-up and send both require the stored
 * install status to be the string "true".
 */
package com.example.diyi.j.fragment;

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
import com.example.diyi.contract.MessageView;
import com.example.diyi.contract.ZiYuanListView;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.mac.activity.front.LoginActivity;
import com.example.diyi.mac.activity.mail.MailHomeActivity;
import com.example.diyi.mac.base.BaseTimeClockFragment;
import com.example.diyi.presenter.PickupCountPresenter;
import com.example.diyi.util.ActivityNavigator;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：首页页面
 */
public class MenuFragment extends BaseTimeClockFragment<MessageView, ZiYuanListView<MessageView>> implements MessageView, View.OnClickListener {

    private View rootView;
    private ImageView deliverPackageIcon;//投递
    private ImageView pickupIcon;//取件
    private TextView addressText;//站点名称
    private TextView serialNumberText;//机器序列号


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds FLAG_ALT_FOCUSABLE_IM to the host window so it does not interact with the system
        // input method while this screen is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.fragment_menu_new, container, false);
        // initPresenter reads from rootView, so it must run after the inflate above.
        initPresenter();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    protected void initViews(Bundle savedInstanceState) {
        // The tag set here is the one removeFragmentByTag uses when this screen hands over to
        // another activity.
        setFragmentTag("MenuFragment");
    }

    @Override
    public void onClick(View v) {
        if (getPresenter().tryAcquire()) {
            return;
        }
        switch (v.getId()) {
            case R.id.deliver_package://投递
                openLoginPage();
                getPresenter().postDelayed(1000);
                break;
            case R.id.iv_qujian://取件
                // The setting is compared as a string, so any value other than exactly "true",
                // including a missing one, shows the not-installed message.
                if ("true".equals(SettingsStore.getSetting(context, context.getString(R.string.device_install_status)))) {
                    // The host flag and the 1008 event go out before the password pick-up fragment
                    // replaces this one.
                    host.onFlag(true);
                    EventBus.getDefault().post(new CodeEvent(1008, "true"));
                    openPwdTakeFragment();
                } else {
                    this.showMessageDialog(0, context.getString(R.string.sn_uninstall));
                }
                getPresenter().postDelayed(1000);
                break;
            case R.id.iv_jijian://寄件
                if ("true".equals(SettingsStore.getSetting(context, context.getString(R.string.device_install_status)))) {
                    if ("true".equals(SettingsStore.getSetting(context, getString(R.string.is_open_mail)))) {//判断是否开启邮箱
                        ActivityNavigator.start(context,MailHomeActivity.class);
                        // The menu is removed only when the mail screen was started; both other
                        // branches keep it and show a dialog instead.
                        removeFragmentByTag("MenuFragment");
                    } else {
                        this.showMessageDialog(0, getString(R.string.pm_no_post));
                    }
                } else {
                    this.showMessageDialog(0, context.getString(R.string.sn_uninstall));
                }
                getPresenter().postDelayed(1000);
                break;
            default:
                getPresenter().postDelayed(1000);
                break;
        }
    }

    public void initPresenter() {
        deliverPackageIcon = rootView.findViewById(R.id.deliver_package);
        pickupIcon = rootView.findViewById(R.id.iv_qujian);
        addressText = rootView.findViewById(R.id.tv_adress);
        addressText.setText(SettingsStore.getSetting(context, getString(R.string.station_name)));//获取站点名称
        serialNumberText = rootView.findViewById(R.id.tv_serial_number);
        // The label is the device_sn1 prefix string followed directly by the serial from
        // BaseApplication, with no separator added.
        serialNumberText.setText(getString(R.string.device_sn1) + BaseApplication.getInstance().getDeviceSn());
        getPresenter().showEmptyList();
        deliverPackageIcon.setOnClickListener(this);
        pickupIcon.setOnClickListener(this);
        rootView.findViewById(R.id.iv_jijian).setOnClickListener(this);
    }


    public void openLoginPage() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        this.startActivity(intent);
        // Removes this fragment by the tag set in initViews once LoginActivity has been launched.
        removeFragmentByTag("MenuFragment");
    }

    public void openPwdTakeFragment() {
        PwdTakeFragment pwdTakeFragment = new PwdTakeFragment();
        // Each call builds a fresh PwdTakeFragment and shows it in fl_content under the tag
        // "PwdTakeFragment".
        this.switchFragment(this, pwdTakeFragment, "PwdTakeFragment", R.id.fl_content);
    }

    @Override
    public PickupCountPresenter createPresenter() {
        return new PickupCountPresenter(this.context);
    }

    @Override
    public void showInfo(String info) {

    }

    @Override
    public void showWarning(String info) {

    }
}

/*
 * Help screen telling users how to get their pick-up code resent, with a red-highlighted HTML
 * instruction and the service and local phone numbers read from SettingsStore. Views are bound and
 * the back button wired in onCreateView, and the instruction text is set in onViewCreated. Back
 * switches to PwdTakeFragment, and the screen has no presenter.
 */
package com.example.diyi.mac.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.mac.base.BaseFragment;

/**
 * 帮助提示
 */

public class PickUpHelpFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView onlineText;
    private TextView localText;
    private TextView modeTwoText;
    /**
     * The font tag is rendered by Html.fromHtml in onViewCreated, turning the menu path red.
     */
    private String helpText = "点击<font color='#E1251B'>【取件】->【查快递】</font>，输入手机号/运单号，点击【查询】选择一条记录，点击【消息重发】系统将取件码再次发送到您的手机上。";

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTag("PickUpHelpFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.activity_front_pick_up_help, container, false);
        initViews();
        initBackButton();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // modeTwoText is assigned in initViews during onCreateView, which runs before
        // onViewCreated.
        modeTwoText.setText(Html.fromHtml(helpText));
    }

    @Override
    public void onError(int errCode) {

    }

    public void initViews() {
        modeTwoText = (TextView) rootView.findViewById(R.id.tv_mode_two);
        onlineText = (TextView) rootView.findViewById(R.id.tv_online);
        localText = (TextView) rootView.findViewById(R.id.tv_local);
        String onlineValue = SettingsStore.getSetting(activityContext, getString(R.string.service_phone));
        String localValue = SettingsStore.getSetting(activityContext, getString(R.string.local_phone));
        // A null or empty setting leaves the layout's default text in place.
        if (!TextUtils.isEmpty(onlineValue)) {
            onlineText.setText(onlineValue);
        }
        if (!TextUtils.isEmpty(localValue)) {
            localText.setText(localValue);
        }
    }

    public void initBackButton() {
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // Removes this screen and shows an existing PwdTakeFragment, or adds a new one to
                // fl_content.
                switchFragment(this, new PwdTakeFragment(),
                        "PwdTakeFragment",
                        R.id.fl_content);
                break;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is needed; the screen only reads settings.
        return null;
    }
}

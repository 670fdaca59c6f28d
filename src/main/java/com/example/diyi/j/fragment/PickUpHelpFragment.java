/*
 * Shows the pick-up help menu, with choices for phone pick-up, second pick-up with a code, parcel
 * query, and going back to code entry. initPresenter wires the four buttons to onClick, sets the
 * title and fills the service phone lines from stored settings.
 */
package com.example.diyi.j.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mac.base.BaseTimeClockFragment;
import com.example.diyi.mvp.base.MvpPresenter;

/**
 * 快递柜取件帮助
 */

public class PickUpHelpFragment extends BaseTimeClockFragment implements View.OnClickListener {
    private View rootView;
    private TextView titleView;

    /**
     * 设置在线/本地客服电话
     */
    private void setServicePhones() {
        TextView serPho = rootView.findViewById(R.id.tv_phone_number);
        TextView localSerPho = rootView.findViewById(R.id.tv_local_phone_number);
        String servicePhoneNumber = SettingsStore.getSetting(context, getString(R.string.service_phone));
        String localPhoneNumber = SettingsStore.getSetting(context, getString(R.string.local_phone));

        if (!TextUtils.isEmpty(servicePhoneNumber)) {
            String strPho = "<font color='#4A4A4A'>" + "在线客服：" + "</font>" + servicePhoneNumber;
            if (serPho != null) {
                serPho.setText(Html.fromHtml(strPho));
            }
        }

        if (!TextUtils.isEmpty(localPhoneNumber)) {
            String strLPho = "<font color='#4A4A4A'>" + "本地客服：" + "</font>" + localPhoneNumber;
            if (localSerPho != null) {
                // The local number's view is set to GONE, so its text is filled but not shown.
                localSerPho.setVisibility(View.GONE);
                localSerPho.setText(Html.fromHtml(strLPho));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the window behave as if it does not need to interact with the system input method.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.activity_front_pick_up_help, container, false);
        initPresenter();
        return rootView;
    }

    @Override
    protected void initViews(Bundle arguments) {
        // Phone pick-up is added or shown under this tag, so the tag must match the name used in
        // onClick.
        setFragmentTag("PickUpHelpFragment");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phone_take://手机取件
                Bundle bundle = new Bundle();
                // isNeedGoHelp is true here and false when the code entry screen opens the same
                // fragment.
                bundle.putBoolean("isNeedGoHelp", true);
                // Added or shown, not switched, so this help fragment stays under the phone
                // pick-up screen.
                addOrShowFragment("PickUpHelpFragment", new PhoneTakeFragment(), "PhoneTakeFragment", bundle, R.id.fl_content);
                break;
            case R.id.btn_reopen://二次取件
                switchFragment(PickUpHelpFragment.this, new PickUpAgainFragment(), "PickUpAgainFragment", R.id.fl_content);
                break;
            case R.id.btn_query://快件查询
                // The query screen is registered under the tag "QueryFragment", which is not its
                // class name.
                switchFragment(PickUpHelpFragment.this, new QueryPackageFragment(), "QueryFragment", R.id.fl_content);
                break;
            // Any other view id falls through with no action, since there is no default branch.
            case R.id.ll_back://返回按钮
                switchFragment(PickUpHelpFragment.this, new PwdTakeFragment(), "PwdTakeFragment", R.id.fl_content);
                break;
        }
    }

    public void initPresenter() {
        rootView.findViewById(R.id.btn_query).setOnClickListener(this);
        rootView.findViewById(R.id.btn_reopen).setOnClickListener(this);
        rootView.findViewById(R.id.ll_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_phone_take).setOnClickListener(this);
        titleView = rootView.findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.p_question_title));
        setServicePhones();
    }

    @Override
    public MvpPresenter createPresenter() {
        // No presenter is used; every action here is navigation.
        return null;
    }
}

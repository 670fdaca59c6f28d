/*
 * Shows the package query screen: a text field typed through FormalKeyboardPopup, a result list,
 * and the same station name, serial number and phone header as the pickup page. The presenter runs
 * the query and the message resend. It returns rows as a QueryAdapter through showQueryResults and
 * outcomes through onResult, and list taps send the row position back to it. The fragment asks the
 * presenter to pause in onStop and to release in onDestroyView, after the keyboard popup is
 * released. Back swaps in a new PwdTakeFragment in fl_content.
 */
package com.example.diyi.mac.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.QueryAdapter;
import com.example.diyi.contract.QueryContract;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.presenter.impl.QueryPresenter;
import com.example.diyi.mac.base.BaseFragment;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;
import com.example.diyi.view.InLimitEditText;

public class QueryFragment extends BaseFragment implements View.OnClickListener, QueryContract.View {
    private View rootView;
    private InLimitEditText queryInput;
    private ListView resultListView;
    private TextView addressView;
    private TextView serialNumberView;
    public ShowPopupClickListener clickListener;
    public ShowPopupFocusListener focusListener;
    /**
     * Created in setupListeners and shared by both input listeners; released in onDestroyView.
     */
    private FormalKeyboardPopup keyboardHelper;

    @Override
    public BasePresenter createPresenter() {
        return initPresenter();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ready = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Same input-method flag as the pickup page. Text is entered through FormalKeyboardPopup,
        // opened by the input's click and focus listeners.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = layoutInflater.inflate(R.layout.layout_front_end_query_package, viewGroup, false);
        initViews();
        setupListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Pauses the presenter's query work every time the fragment stops, not only when it is
     * destroyed.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((QueryContract.Presenter) getPresenter()).pauseQuery();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clickListener = null;
        focusListener = null;
        // Null if setupListeners never ran, so the check guards the release.
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        ((QueryContract.Presenter) getPresenter()).releaseQuery();
    }

    @Override
    public void onResult(int result, String content) {
        // A result of 0 shows the content the presenter sent. Any other value ignores the content
        // and shows a fixed already-resent message.
        if (result == 0) {
            showDialog(0, content);
        } else {
            // 提示订单已重发过
            showDialog(0, "该包裹已重发过！");
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        setTag("QueryFragment");
    }

    @Override
    public void onPickupError(int result) {

    }

    /**
     * 创建查询Presenter
     */
    public QueryContract.Presenter<QueryContract.View> initPresenter() {
        return new QueryPresenter(activityContext);
    }

    @Override
    public void onClick(View view) {
        // The same tryAcquire gate as on the pickup page: when it returns true, nothing runs, not
        // even postDelayed.
        if (((QueryContract.Presenter) getPresenter()).tryAcquire()) {
            return;
        }
        switch (view.getId()) {
            case R.id.backBtn:// 返回
                // Back is the only branch that skips postDelayed(1000).
                switchFragment(this, new PwdTakeFragment(), "PwdTakeFragment", R.id.fl_content);
                break;
            case R.id.queryBtn: // 查询件开始
                if (keyboardHelper != null) {
                    // The popup is dismissed first. The trimmed field text is the query, so an
                    // empty field passes an empty string to queryPackage.
                    keyboardHelper.dismissIfShowing();
                }
                ((QueryContract.Presenter) getPresenter()).queryPackage(queryInput.getText().toString().trim());
                ((QueryContract.Presenter) getPresenter()).postDelayed(1000);
                break;
            case R.id.resentMsmBtn: // 重发
                // Resend takes no argument from the field; whatever it acts on comes from the
                // presenter's own state.
                if (keyboardHelper != null) {
                    keyboardHelper.dismissIfShowing();
                }
                ((QueryContract.Presenter) getPresenter()).resendMessage();
                ((QueryContract.Presenter) getPresenter()).postDelayed(1000);
                break;
            default:
                ((QueryContract.Presenter) getPresenter()).postDelayed(1000);
                break;
        }
    }

    public void setupListeners() {
        // The popup must exist before both listeners, which receive it. This method also relies on
        // initViews having found resultListView and queryInput.
        keyboardHelper = new FormalKeyboardPopup(getActivity());
        clickListener = new ShowPopupClickListener(getActivity(), keyboardHelper);
        focusListener = new ShowPopupFocusListener(getActivity(), keyboardHelper);
        // 设置查询结果列表的点击监听
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Passes only the row position to the presenter's selectItem, which matches the
            // adapter the presenter supplied.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((QueryContract.Presenter) getPresenter()).selectItem(position);
            }
        });
        rootView.findViewById(R.id.resentMsmBtn).setOnClickListener(this);  // 重发
        rootView.findViewById(R.id.queryBtn).setOnClickListener(this);  // 查询
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);   // 返回
        queryInput.setOnClickListener(clickListener);   // 为输入控件设置监听
        queryInput.setOnFocusChangeListener(focusListener); // 为输入控件设置焦点监听
    }

    /** 初始化控件 */
    public void initViews() {
        // Found before setupListeners attaches the popup listeners to it.
        queryInput = (InLimitEditText) rootView.findViewById(R.id.queryEt);
        queryInput.setLimitType(4);
        resultListView = (ListView) rootView.findViewById(R.id.listView1);  // 查询结果列表
        showServicePhones();
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        showStationName();
        serialNumberView = (TextView) rootView.findViewById(R.id.tv_serial_number);
        serialNumberView.setText(BaseApplication.getInstance().getSerialNumber());
    }

    /** 显示站点名称 */
    private void showStationName() {
        String stationName = SettingsStore.getSetting(activityContext, getString(R.string.station_name));
        // Same split as the pickup page: over 15 characters, a line break is inserted at length /
        // 2.
        if (stationName.length() > 15) {
            int half = stationName.length() / 2;
            stationName = stationName.substring(0, half) + '\n' + stationName.substring(half, stationName.length());
        }
        addressView.setText(stationName);
    }

    @Override
    public void showQueryResults(QueryAdapter adapter) {
        // Setting a new adapter replaces the previous one, so each result set fully replaces what
        // the list showed.
        resultListView.setAdapter(adapter);
    }

    /**
     * 显示电话信息
     */
    private void showServicePhones() {
        TextView onlinePhoneView = (TextView) rootView.findViewById(R.id.tv_phone_number);
        TextView localPhoneView = (TextView) rootView.findViewById(R.id.tv_local_phone_number);
        String servicePhone = SettingsStore.getSetting(activityContext, getString(R.string.service_phone));
        String localPhone = SettingsStore.getSetting(activityContext, getString(R.string.local_phone));
        // Each phone line is set only when its setting is non-empty and its view exists in this
        // layout.
        if (!TextUtils.isEmpty(servicePhone)) {
            String phone = "<font color='#4A4A4A'>在线客服：</font>" + servicePhone;
            if (onlinePhoneView != null) {
                onlinePhoneView.setText(Html.fromHtml(phone));
            }
        }
        if (!TextUtils.isEmpty(localPhone)) {
            String phone = "<font color='#4A4A4A'>本地客服：</font>" + localPhone;
            if (localPhoneView != null) {
                localPhoneView.setVisibility(View.GONE);
                localPhoneView.setText(Html.fromHtml(phone));
            }
        }
    }
}

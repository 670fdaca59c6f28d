/*
 * Shows the parcels waiting in lockers for one receiver phone number and lets the user start a
 * take-out for each of them. initPresenter reads the phone from the arguments. onResume runs
 * queryOrders, and so does a MessageEvent with code 1001 and text "PhoneSuccess". queryOrders
 * signs and posts a request. On success, or on error 5001, it passes the result to showOrderList.
 * showOrderList either removes this fragment by its tag when nothing came back, or binds a new
 * PickupAdapter whose take-out click posts an MqttEvent.
 */
package com.example.diyi.j.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.PickupAdapter;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.event.MessageEvent;
import com.example.diyi.mac.base.BaseTimeClockFragment;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.net.response.pickup.OrderInBoxListEntity;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.util.ToastUtils;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机号取件包裹列表界面
 */

public class PhoneTakeListFragment extends BaseTimeClockFragment implements View.OnClickListener {
    private View rootView;
    private String userPhone = ""; //用户手机号
    private ListView listView;
    private PickupAdapter orderAdapter;
    /**
     * Built in initPresenter; queryOrders and both callbacks check it for null before showing or
     * dismissing it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Replaced, not appended to, by each non-empty result, and starts as an empty list so it is
     * never null before the first query.
     */
    private List<OrderInBoxListEntity> orderEntities = new ArrayList<>();
    private TextView titleView;

    /**
     * A null or empty list means no parcels, so the fragment removes itself by the tag set in
     * initViews instead of showing an empty list; otherwise a new adapter is built on every call.
     */
    private void showOrderList(List<OrderInBoxListEntity> entityList) {
        if (entityList == null || entityList.size() == 0) {
            removeFragmentByTag("PhoneTakeMoreFragment");
        } else {
            orderEntities = entityList;
            orderAdapter = new PickupAdapter(context, orderEntities);
            orderAdapter.setOnTackOutClickListener(new PickupAdapter.TakeOutClickListener() {
                @Override
                public void onTakeOut(OrderInBoxListEntity entity) {
                    // The payload is the entry's password and receiver mobile joined by a comma,
                    // e.g. password "A1" and mobile "B2" give "A1,B2".
                    EventBus.getDefault().post(new MqttEvent(1009, entity.getPassword() + "," + entity.getReceiverMobile()));
                }
            });
            listView.setAdapter(orderAdapter);
        }
    }

    /**
     * Registers on EventBus here and unregisters in onDestroyView(). Registering the same subscriber twice
     * makes EventBus throw, so these two calls must stay paired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the window behave as if it does not need to interact with the system input method.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.fragment_mobile_phone_pick_up_list, container, false);
        EventBus.getDefault().register(this);
        initPresenter();
        return rootView;
    }

    /**
     * 设置在线/本地客服电话
     */
    private void setServicePhones() {
        TextView serPho = rootView.findViewById(R.id.tv_phone_number);
        TextView localSerPho = rootView.findViewById(R.id.tv_local_phone_number);
        // Both numbers are read from stored settings, using resource strings as keys; an empty
        // value leaves that view's text as it was.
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
                // The local line is hidden even when a number exists, so its text is filled but
                // not shown.
                localSerPho.setVisibility(View.GONE);
                localSerPho.setText(Html.fromHtml(strLPho));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews(Bundle arguments) {
        // This is the tag showOrderList removes when a query returns no parcels.
        setFragmentTag("PhoneTakeMoreFragment");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:  //返回
                // Back leaves the list and returns to the pick-up code entry screen.
                switchFragment(PhoneTakeListFragment.this, new PwdTakeFragment(), "PwdTakeFragment", R.id.fl_content);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }

        final int code = event.getCode();
        final String text = event.getText();

        // Both the code and the text must match; other MessageEvents are ignored.
        if ("PhoneSuccess".equals(text) && code == 1001) {
            queryOrders(userPhone);
        }
    }

    public void queryOrders(String userPhone) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The parameter map starts from the device serial; AccountId goes out as the string "0"
        // and Type as the integer 1.
        Map<String, Object> param = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        param.put("AccountId", "0");
        param.put("ReceiverMobile", userPhone);
        param.put("Type", 1);
        // Signed after every field is put and before serialising, so the JSON body is built from
        // the signed map.
        RequestSigner2.sign(param, BaseApplication.getInstance().getDeviceModel());
        String json = RequestBuilder.toJson(param);
        RequestBody body = RequestBuilder.toRequestBody(json);
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().queryOrderInBoxList(body))
                .subscribe(new ApiCallback<List<OrderInBoxListEntity>>() {
                    @Override
                    public void onSuccess(List<OrderInBoxListEntity> entity) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showOrderList(entity);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // Error 5001 is handled like an empty result, so the fragment removes
                        // itself; any other code shows msg in a dialog and leaves the current list
                        // in place.
                        if (code == 5001) {
                            showOrderList(null);
                        } else {
                            showMessageDialog(0, msg);
                        }
                    }
                });
    }

    public void initPresenter() {
        loadingDialog = new LoadingDialog(context);
        // The dialog cannot be dismissed by touch or back, so it stays until a callback dismisses
        // it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitle(context.getString(R.string.loading));
        loadingDialog.setCancelable(false);

        rootView.findViewById(R.id.ll_back).setOnClickListener(this);  //返回

        listView = rootView.findViewById(R.id.list_view);
        Bundle bundle = getArguments();
        // The phone comes from the arguments under "UserPhone"; onResume() only queries when it has at
        // least 11 characters.
        userPhone = bundle.getString("UserPhone");

        titleView = rootView.findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.p_take_list));

        setServicePhones();
    }

    @Override
    public MvpPresenter createPresenter() {
        // No presenter is used; this fragment calls the API itself in queryOrders.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this fragment refreshes the list; e.g. a
        // 10-character value only shows the data-exception toast.
        if (!"".equals(userPhone) && userPhone.length() >= 11) {
            queryOrders(userPhone);
        } else {
            ToastUtils.show(context, 0, context.getString(R.string.data_exception));
        }
    }
}

/*
 * Lists every stored order for the phone number passed in the "UserPhone" argument, with a
 * take-out action per row that posts MqttEvent 1009 carrying "password,operateUser". Orders are
 * read straight from OrderDao by phone, and the fragment has no presenter. While its view exists
 * it listens on EventBus; a MessageEvent with text "PhoneSuccess" and code 1001 makes it re-query
 * the orders. When none remain it posts CodeEvent 1008 with "false" and removes itself. The exit
 * button switches to PwdTakeFragment.
 */
package com.example.diyi.mac.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.OrderAdapter;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.db.OrderDao;
import com.example.diyi.domain.Order;
import com.example.diyi.event.MessageEvent;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.mac.base.BaseFragment;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机取件列表UI
 */

public class PhoneTakeMoreFragment extends BaseFragment implements View.OnClickListener  {

    /**
     * 根布局
     */
    private View rootView;
    /**
     * 取件信息
     */
    private ListView listView;
    /**
     * Created in initViews only when the phone number is valid; otherwise it stays null.
     */
    private OrderAdapter orderAdapter;
    /**
     * Starts empty and is replaced by each query result.
     */
    private List<Order> orders = new ArrayList<Order>();
    /**
     * 站点名称与柜机编号
     */
    private TextView addressText;
    private TextView serialText;

    /**
     * Set from the arguments in initViews and used as the key for every order query.
     */
    private String userPhone = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTag("PhoneTakeMoreFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.fragment_mobile_phone_pick_up_list, container, false);
        //注册事件总线
        EventBus.getDefault().register(this);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解绑事件总线
        EventBus.getDefault().unregister(this);
    }

    public void initViews() {

        this.addressText = (TextView) this.rootView.findViewById(R.id.tv_address);
        showStationName();
        serialText = (TextView) this.rootView.findViewById(R.id.tv_serial_number);
        serialText.setText(BaseApplication.getInstance().getSerialNumber());

        this.rootView.findViewById(R.id.btn_exit).setOnClickListener(this);
        listView = (ListView) this.rootView.findViewById(R.id.list_view);
        // Arguments must have been set, as PhoneTakeFragment does through
        // switchFragmentWithBundle.
        userPhone = getArguments().getString("UserPhone");
        // An invalid number shows "数据异常" and leaves the list without an adapter, so nothing is
        // listed.
        if (!StringUtils.isMobileNumber(userPhone)) {
            showDialog(0, "数据异常");
        } else {
            orders = this.queryOrders();
            orderAdapter = new OrderAdapter(activityContext, orders);
            // Each row's take-out posts an event with the same code and payload layout as the
            // single-order case in PhoneTakeFragment.
            orderAdapter.setOnTackOutClickListener(new OrderAdapter.OnTakeOutClickListener() {
                @Override
                public void onTakeOut(Order order) {
                    EventBus.getDefault().post(new MqttEvent(1009,order.getPassword()+","+order.getOperateUser()));
                }
            });
            listView.setAdapter(orderAdapter);
        }
    }

    private void showStationName() {
        String stationName = SettingsStore.getSetting(activityContext, getString(R.string.station_name));
        // Same two-line split as PhoneTakeFragment: over 15 characters, cut at length / 2, for
        // example 20 characters gives two lines of 10.
        if (stationName.length() > 15) {
            int len = stationName.length() / 2;
            String firstLineName = stationName.substring(0, len);
            String secondLineName = stationName.substring(len, stationName.length());
            stationName = firstLineName + "\n" + secondLineName;
        }
        this.addressText.setText(stationName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                this.switchFragment(this, new PwdTakeFragment(),
                        "PwdTakeFragment",
                        R.id.fl_content);
                break;
        }
    }

    /**
     * 监听消息取到数据就更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent eventMessage) {
        // Only the exact text "PhoneSuccess" with code 1001 refreshes; that text with any other
        // code returns without action, and other texts are ignored.
        if (eventMessage != null) {
            if ("PhoneSuccess".equals(eventMessage.getText())) {
                if (eventMessage.getCode() == 1001) {
                    refreshOrders();
                }
                return;
            }
        }
    }

    private void refreshOrders() {
        // The adapter is emptied before the re-query so rows already taken out disappear.
        orderAdapter.clear();
        orders = this.queryOrders();
        // With no orders left, the 1008 "false" event is posted and this screen removes itself by
        // tag; the adapter is still notified below in both branches.
        if (orders.size() == 0) {
            EventBus.getDefault().post(new CodeEvent(1008, "false"));
            removeFragment("PhoneTakeMoreFragment");
        } else {
            orderAdapter.addAll(orders);
        }
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * 获取订单
     */
    private List<Order> queryOrders() {
        //通过用户手机号查询数据
        return OrderDao.queryByPhone(activityContext, userPhone);
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used here; orders come directly from OrderDao.
        return null;
    }

    @Override
    public void onError(int errCode) {

    }
}

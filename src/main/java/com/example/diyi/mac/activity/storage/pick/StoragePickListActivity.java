/*
 * Lists a phone user's stored orders and lets the user pick one up by tapping it. Orders arrive in
 * the Intent or, when that extra is absent, through the presenter's cancelOrder call and
 * showOrders; the adapter is built on orderList and refreshed after each reload. Tapping an order
 * sends the mobile and its password to verifyOrder, and the presenter answers through
 * showPayResult or showExpressOut, the latter posting an open command whose DeviceEvent reply
 * leads to the success page or the failed dialog. A MessageEvent with code 1001 and text
 * StoragePickSuccess reloads the list.
 */
package com.example.diyi.mac.activity.storage.pick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirafen.jd.R;
import com.example.diyi.adapter.DepositOrderAdapter;
import com.example.diyi.contract2.BoxOrderPresenter;
import com.example.diyi.contract2.BoxOrderView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.event.MessageEvent;
import com.example.diyi.mac.activity.storage.StoragePayActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.storage.pick.DepositPickByPhonePresenter;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;
import com.example.diyi.util.ActivityNavigator;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取件：取件列表页面
 */

public class StoragePickListActivity extends BaseTimeClockActivity<BoxOrderView, BoxOrderPresenter<BoxOrderView>>
        implements BoxOrderView, View.OnClickListener {

    private RecyclerView orderRecycler;
    private DepositOrderAdapter orderAdapter;
    /**
     * Filled in place by readIntent and showOrders rather than replaced, so the adapter built on
     * it keeps working on the same list.
     */
    private List<DepositOrderEntity> orderList = new ArrayList<>();
    private String mobile;
    private String tag = "StoragePickListActivity";
    private Box box;
    /**
     * orderId, preDepositOrderId and box are set by showExpressOut and read when the device reply
     * arrives.
     */
    private long orderId;
    private long preDepositOrderId;

    /**
     * Must run before setupAdapter so the adapter starts with the Intent's orders; with no
     * OrderList extra, the presenter's cancelOrder is called with the mobile instead, the same
     * call used for reloads.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        mobile = intent.getStringExtra("Mobile");
        ArrayList<DepositOrderEntity> list = intent.getParcelableArrayListExtra("OrderList");
        if (list != null) {
            orderList.addAll(list);
        } else {
            getPresenter().cancelOrder(mobile);
        }
    }

    /**
     * Keys must match those StoragePickFailedDialog.initData reads; this page is not finished, so
     * the list stays beneath the dialog.
     */
    private void openFailedDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("boxNo", box.getBoxNo());
        bundle.putLong("orderId", orderId);
        bundle.putLong("PreDepositOrderId", preDepositOrderId);
        ActivityNavigator.start(context, StoragePickFailedDialog.class, bundle);
    }

    /**
     * Also passes Mobile and ListNum, the current list size, so the following pages can decide
     * whether to return here; for example 3 listed orders give ListNum 3.
     */
    private void openSuccessPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("BoxNum", box.getBoxNo());
        bundle.putString("Mobile", mobile);
        bundle.putInt("ListNum", orderList.size());
        bundle.putLong("PreDepositOrderId", preDepositOrderId);
        bundle.putLong("OrderId", orderId);
        ActivityNavigator.start(context, StoragePickOpenSuccessActivity.class, bundle);
        finish();
    }

    private void updateServicePhones() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText( context.getString(R.string.storage_list));
        orderRecycler = (RecyclerView) findViewById(R.id.rv_order);
    }

    /**
     * The click handler reads orderList at the tapped position, so the list and the adapter
     * positions must stay in step.
     */
    private void setupAdapter() {
        orderAdapter = new DepositOrderAdapter(context, orderList, R.layout.item_storage_pick);
        orderAdapter.setOnItemClickListener(new DepositOrderAdapter.ItemClickListener(){
            @Override
            public void onItemClick(int position) {
                DepositOrderEntity orderEntity = orderList.get(position);
                getPresenter().verifyOrder(mobile, orderEntity.getPassword());
            }
        });
        orderRecycler.setAdapter(orderAdapter);
        orderRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void showOrders(List<DepositOrderEntity> data) {
        // Cleared first, so an empty result leaves an empty list plus the no-data message; the
        // adapter is refreshed in both cases.
        orderList.clear();
        if (data.size() > 0) {
            orderList.addAll(data);
        } else {
            showMessageDialog(0, context.getString(R.string.storage_pick_no_data));
        }
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void showPayResult(DepositPayEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PayAndBoxInfo", entity);
        bundle.putString("Mobile", mobile);
        // ListNum and Mobile go to the payment page as well, so the pick flow can still return to
        // this list afterwards.
        bundle.putInt("ListNum", orderList.size());
        bundle.putInt("LoginType", 2);
        ActivityNavigator.start(context, StoragePayActivity.class, bundle);
        finish();
    }

    @Override
    public void showExpressOut(DepositApplyExpressOutByPasswordEntity entity) {
        orderId = entity.getDepositOrderId();
        preDepositOrderId = entity.getPreDepositOrderId();
        // A non-numeric cell serial makes parseInt throw NumberFormatException.
        int boxNo = Integer.parseInt(entity.getCellSn());
        // 根据返回的 cell 找到对应的 box，然后发消息开箱
        box = BoxFacade.getBox(context, boxNo);
        // When no local box matches, only a message is shown and no open command is posted.
        if (box == null) {
            showMessageDialog(0, getString(R.string.t_select_no_box));
        } else {
            EventBus.getDefault().post(new BoxCommandEvent(1000, tag,
                    0, box.getDeskNo(), box.getDeskAddressBoxNo()));
        }
    }

    @Override
    public BoxOrderPresenter<BoxOrderView> createPresenter() {
        return new DepositPickByPhonePresenter(context);
    }

    @Override
    public void onClick(View v) {
        // A true result from tryAcquire drops the click; only the back control is handled here,
        // while list taps go through the adapter listener.
        if (getPresenter().tryAcquire()) return;

        switch (v.getId()) {
            case R.id.ll_back:
                ActivityNavigator.start(StoragePickListActivity.this,
                        StoragePickHomeActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_pick_list);
        EventBus.getDefault().register(this);

        updateServicePhones();
        readIntent();
        setupAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 取件成功通知后重新加载订单列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == null) return;

        // Only code 1001 with text StoragePickSuccess triggers a reload through cancelOrder with
        // the stored mobile.
        if ("StoragePickSuccess".equals(event.getText())
                && event.getCode() == 1001) {
            getPresenter().cancelOrder(mobile);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event == null) return;

        if (tag.equals(event.getTag())) {
            String data = event.getResult();
            // Only type 0 replies to this page's tag count: result "0" is logged with the mobile
            // and opens the success page, any other result opens the failed dialog.
            if (event.getType() == 0) {
                if ("0".equals(data)) {
                    LogFacade.updateLog(context, "存物日志", "存物取件", mobile + "取件开箱成功,订单号:" + orderId
                            + ",副柜:" + box.getDeskNo() + ",格口:"
                            + box.getDeskBoxNum());
                    openSuccessPage();
                } else {
                    openFailedDialog();
                }
            }
        }

    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The 60 second timeout is set again on every onStart.
        setTimeout(60);
    }
}

/*
 * Shows a list of expired parcels and drives redelivery or recycling of each one. Orders are
 * loaded through the presenter only when the network is up. Tapping a row's redeliver action
 * records that row in pendingPosition and passes the entity to the presenter. The view callbacks
 * then update the screen: showCountdown opens ExpiredFailedDialog for a result, showLoading drops
 * the pending row, and an empty list moves on to CreateOrderOneStepActivity. Device events from
 * EventBus are forwarded to the presenter, and showOrderDetail posts a ControlCommand back onto
 * the bus.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.ExpiredOrderAdapter;
import com.example.diyi.contract.OrderInBoxDetailView;
import com.example.diyi.contract.OrderInBoxView2;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.ExpiredOrderPresenter;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.service.control.ControlCommand;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.util.OrderState;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.util.app.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpiredOrderActivity extends BaseTimeClockActivity<OrderInBoxView2, OrderInBoxDetailView<OrderInBoxView2>> implements
        OrderInBoxView2 {

    /**
     * The adapter is built over this same list object, so rows change by mutating it in place and
     * then calling notifyDataSetChanged. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    private ArrayList<OrderInBoxEntity> orders = new ArrayList<>();
    private ExpiredOrderAdapter orderAdapter;
    private ListView listView;
    private Button confirmButton;
    private String operatorId = "";
    private String operatorName;
    /**
     * Index of the row whose redeliver action was tapped, or -1 when none is pending. It is set in
     * onRedeliver and consumed and reset in showLoading.
     */
    private int pendingPosition = -1;


    /**
     * With no network only a message dialog is shown, and the presenter is not asked for orders.
     */
    private void loadOrders() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showMessageDialog(0, getString(R.string.l_not_net));
        } else {
            getPresenter().onOrderLoaded();
        }
    }

    /**
     * Despite its name, this shows the success message and removes the pending row. Example: with
     * 3 orders and pendingPosition 1, row 1 is removed, 2 rows remain and the adapter refreshes.
     * At 0 rows the confirm button is revealed. When no row is pending, only the message appears.
     */
    @Override
    public void showLoading() {
        showMessageDialog(0, getString(R.string.delivery_again_success));
        if (pendingPosition == -1) return;
        orders.remove(pendingPosition);
        getPresenter().showOrderList(orders);
        orderAdapter.notifyDataSetChanged();

        if (orders.size() <= 0) {
            clearOrders();
        }
        // Resetting here stops a repeated callback from removing a second, unrelated row.
        pendingPosition = -1;
    }

    @Override
    public void hideLoading() {
        orderAdapter.disableButtons();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    public void back(View view) {
        finish();
    }

    /**
     * A null or empty list clears the selected ids, refreshes the last-action time, opens order
     * creation and closes this screen. Otherwise clear followed by addAll refills the list object
     * the adapter already holds.
     */
    @Override
    public void showOrderList(List<OrderInBoxEntity> orders) {
        if (orders == null || orders.size() == 0) {
            BaseApplication.getInstance().clearSelectedIds();
            BaseApplication.getInstance().updateLastActionTime();
            Intent intent = new Intent(this, CreateOrderOneStepActivity.class);
            startActivity(intent);
            finish();
        } else {
            this.orders.clear();
            this.orders.addAll(orders);
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearOrders() {
        // Only reveals the confirm button, which leads to goToCreateOrder.
        confirmButton.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int position;
        int result;
        switch (requestCode) {
            case 1000:
                result = data.getExtras().getInt("result");
                position = data.getExtras().getInt("position");
                switch (result) {
                    case 0:
                        updateOrderState(position, OrderState.EXPIRED_RECYLE);
                        break;
                    case 1:

                        break;
                    case 2:
                        updateOrderState(position, OrderState.CANNOT_RECYCLE);
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_expired_order);
        listView = (ListView) findViewById(R.id.expiredlist_lv);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCreateOrder();
            }
        });
        // operatorId is what getOrderNo returns; operatorName goes into the remark of
        // showOrderDetail.
        operatorId = BaseApplication.getInstance().getAccount();
        operatorName = BaseApplication.getInstance().getRoleName();
        loadOrders();
        updateServicePhones();
        // Turned on here and turned off in onDestroy, together with onLoadComplete and the
        // EventBus unregister that pairs with the register below.
        getPresenter().setLoadable(true);
        EventBus.getDefault().register(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().setLoadable(false);
        getPresenter().onLoadComplete();
        EventBus.getDefault().unregister(context);
    }

    /**
     * Delivered on the main thread, so the presenter may touch views while handling it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        getPresenter().onEventBus2(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //播放提示语
        SoundPlayer.getInstance().playSound("hintsound/recoverypackage.mp3");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns the logged-in account read in onCreate, not an order number.
     */
    @Override
    public String getOrderNo() {
        return operatorId;
    }

    /**
     * Click handler bound from the layout; it only notifies the presenter.
     */
    public void recyclePackage(View view) {
        getPresenter().onRefreshComplete();
    }

    /**
     * Creates the adapter over the shared orders list and attaches it to listView. Redeliver taps
     * at a position at or beyond the list size are ignored.
     */
    public void updateServicePhones() {
        orderAdapter = new ExpiredOrderAdapter(getApplicationContext(), orders, new ExpiredOrderAdapter.OnRedeliverListener() {
            @Override
            public void onRedeliver(int position) {
                if (position < orders.size()) {
                    OrderInBoxEntity entity = orders.get(position);
                    pendingPosition = position;
                    getPresenter().showOrderInBox(entity);
                }
            }
        });
        listView.setAdapter(orderAdapter);
    }

    /**
     * Records a logged-in status stamped with the current time before handing over to order
     * creation.
     */
    public void goToCreateOrder() {
        LoginPrefs.saveLoginStatus(this, true, System.currentTimeMillis());
        Intent intent = new Intent(this, CreateOrderOneStepActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public OrderInBoxDetailView<OrderInBoxView2> createPresenter() {
        return new ExpiredOrderPresenter(context);
    }

    /**
     * Positions at or beyond the list size are ignored, so a stale index cannot throw here.
     */
    @Override
    public void updateOrderState(int position, OrderState state) {
        if (position < orders.size()) {
            orders.get(position).setOrderState(state);
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCountdown(int overdueOrOutTimeType, long preSendOrderId) {
        Intent intent = new Intent(context, ExpiredFailedDialog.class);
        intent.putExtra("position", overdueOrOutTimeType);
        intent.putExtra("orderId", orders.get(overdueOrOutTimeType).getExpressNo());
        intent.putExtra("rcvNumber", orders.get(overdueOrOutTimeType).getReceiverMobile());
        intent.putExtra("boxNo", Integer.parseInt(orders.get(overdueOrOutTimeType).getCellSn()));
        intent.putExtra("preSendOrderId", preSendOrderId);
        startActivityForResult(intent, 1000);
    }

    /**
     * Builds command 1002 with the barcode in two slots, plus application state (last message,
     * status text, token). The remark is the operator name followed by a fixed caption. The
     * command is posted on EventBus for whichever subscriber handles it.
     */
    @Override
    public void showOrderDetail(String orderNo, String barcode, String phone, long outTime, int outType, String mark) {
        ControlCommand command = new ControlCommand(1002, orderNo, barcode,
                barcode, BaseApplication.getInstance().getLastMessage(),
                BaseApplication.getInstance().getStatusText(), BaseApplication.getInstance().getToken(), outTime,
                operatorName + "超期回收拍照", outType, mark);
        EventBus.getDefault().post(command);
    }
}

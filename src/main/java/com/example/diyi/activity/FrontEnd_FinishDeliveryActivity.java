/*
 * Lists the orders placed in boxes since the last action time and lets the courier either continue
 * delivering or finish. onCreate binds the list and count views and attaches an adapter to
 * orderList. It reads the last box type from the intent and, if the network is up, calls
 * updateServicePhones to query orders in the box. A successful reply replaces orderList's
 * contents, refreshes the adapter and sets the count text; failures show a message dialog.
 * continueDeliver and finishDeliver both call clearOrders, which nulls the list and the adapter,
 * before leaving the screen.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.FinishOrderAdapter;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.ApiManager;
import com.example.diyi.mac.activity.front.CreateOrderOneStepActivity;
import com.example.diyi.mac.activity.front.LoginActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/*
 * 投件完成界面
 * */
public class FrontEnd_FinishDeliveryActivity extends BaseTimeClockActivity {

    private TextView totalOrderText;
    /**
     * Backing list shared with orderAdapter; a successful reply replaces its contents in place,
     * and clearOrders sets it to null.
     */
    ArrayList<OrderInBoxEntity> orderList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private FinishOrderAdapter orderAdapter;
    /**
     * Box type from the launching intent, or -1 when absent; it is handed to the next order screen
     * as lastBoxType.
     */
    private int boxType;
    private ListView listView;

    private void initAdapter() {
        this.orderAdapter = new FinishOrderAdapter(this, this.orderList);
        this.listView.setAdapter(this.orderAdapter);
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        this.listView = findViewById(R.id.listView);
        this.totalOrderText = findViewById(R.id.tv_total_order_num);
    }

    /**
     * 继续投递
     */
    public void continueDeliver(View view) {
        Intent intent = new Intent(this, CreateOrderOneStepActivity.class);
        intent.putExtra("lastBoxType", this.boxType);
        // Refreshes the shared last-action time that updateServicePhones sends as
        // ExpressInStartTime.
        BaseApplication.getInstance().updateLastActionTime();
        this.clearOrders();
        this.startActivity(intent);
        this.finish();
    }

    /**
     * 完成投递
     */
    public void finishDeliver(View view) {
        this.clearOrders();
        // Leaves offline mode before returning to the login screen.
        BaseApplication.getInstance().setOfflineMode(false);
        ActivityNavigator.start(this, LoginActivity.class);
        this.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.setContentView(R.layout.layout_front_end_finish_order);
        this.bindViews();
        this.initAdapter();
        boxType = getIntent().getIntExtra("lastBoxType", -1);
        // Without network a message dialog is shown and no order query is sent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            this.showMessageDialog(0, this.getString(R.string.l_not_net));
        } else {
            updateServicePhones();
        }
        // The dialog is created after the request is started, so the query sent from onCreate
        // finds loadingDialog null and shows no loading dialog; only later calls show it.
        this.loadingDialog = new LoadingDialog(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void updateServicePhones() {

        if (this.loadingDialog != null)
            this.loadingDialog.show();

        String deviceNumber = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceNumber);

        // AccountId, the formatted last action time as ExpressInStartTime and Type 1 are all added
        // before signing, and the body is serialized from that same signed map.
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("ExpressInStartTime", DateUtil.formatTime(BaseApplication.getInstance().getLastActionTime()));
        params.put("Type", "1");
        RequestSigner.sign(params, deviceModel);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));

        ApiCallback<List<OrderInBoxEntity>> call = new ApiCallback<List<OrderInBoxEntity>>() {
            @Override
            public void onSuccess(List<OrderInBoxEntity> orders) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null list is reported as a data error; an empty list is shown with a count of
                // 0.
                if (orders != null) {
                    // 订单数量
                    String count = getString(R.string.l_p_c_delivery_count) + orders.size();
                    totalOrderText.setText(count);

                    // 适配器数据刷新
                    if (orderList != null && orderAdapter != null) {
                        orderList.clear();
                        orderList.addAll(orders);
                        orderAdapter.notifyDataSetChanged();
                    }
                } else {
                    showMessageDialog(0, getString(R.string.get_data_exp));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showMessageDialog(0, msg);
            }
        };
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getOrdersInBox(body)).subscribe(call);
    }

    public void clearOrders() {

        // Empties the list and refreshes the adapter before dropping both references; a second
        // call finds orderList null and only sets the adapter to null again.
        if (this.orderList != null) {
            this.orderList.clear();
            this.orderAdapter.notifyDataSetChanged();
            this.orderList = null;
        }
        this.orderAdapter = null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected int getCloseMode() {
        // Returns 0 without clearing any boxes, unlike the management screen.
        return 0;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}

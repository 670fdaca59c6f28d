/*
 * Lists the current account's abnormal orders and, for each one confirmed, opens its box and a
 * handling dialog. Confirming a row posts a box command event and starts the dialog for a result;
 * the result removes that row by position. When the list empties, the screen moves on to expired
 * orders if any are overdue, otherwise saves a login status and opens one-step delivery.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.AbnormalOrderAdapter;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.mac.activity.front.CreateOrderOneStepActivity;
import com.example.diyi.mac.activity.front.ExcptionOrderDealDialog;
import com.example.diyi.mac.activity.front.ExpiredOrderActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.event.BoxCommandEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 异常件列表界面
 */
public class FrontEnd_abnormalOrderActivity extends BaseTimeClockActivity {

    private ListView orderListView;

    /**
     * Replaced in onCreate by the account's orders; the adapter holds this same list, so removals
     * show after notifyDataSetChanged.
     */
    private ArrayList<Order> orderList = new ArrayList<>();
    private AbnormalOrderAdapter orderAdapter;
    /**
     * Tag carried in the box command event posted when a row is confirmed.
     */
    private String exceptionDealTag = "execptionDeal";

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_abnormal_order);
        orderListView = (ListView) findViewById(R.id.lv_abnormal);

        // The cast requires the facade to return an ArrayList.
        orderList = (ArrayList<Order>) OrderFacade.getOrdersByUser(this, BaseApplication.getInstance().getAccount());

        orderAdapter = new AbnormalOrderAdapter(this, orderList);
        orderListView.setAdapter(orderAdapter);
        orderAdapter.setOnConfirmClickListener(new AbnormalOrderAdapter.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(int position) {
                // The box is found by the order's box number, and its desk values address the
                // command event.
                Box desiredBox = BoxFacade.getBox(FrontEnd_abnormalOrderActivity.this, orderList.get(position).getBoxNo());
                EventBus.getDefault().post(new BoxCommandEvent(1000, exceptionDealTag, 0, desiredBox.getDeskNo(), desiredBox.getDeskAddressBoxNo()));

                Intent intent = new Intent(FrontEnd_abnormalOrderActivity.this, ExcptionOrderDealDialog.class);
                intent.putExtra("boxNo", desiredBox.getBoxNo());
                intent.putExtra("orderId", orderList.get(position).getPackageID());
                intent.putExtra("rcvNumber", orderList.get(position).getRcvNumber());
                intent.putExtra("position", position);
                // Request code 1000 is the one onActivityResult checks; the position extra comes
                // back so the right row can be removed.
                startActivityForResult(intent, 1000);
            }
        });
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            int position = data.getExtras().getInt("position");
            // Only a position inside the list is removed, e.g. position 2 with three orders
            // removes the last row, while 3 is ignored.
            if (position >= 0 && position <= orderList.size() - 1) {
                orderList.remove(position);
                orderAdapter.notifyDataSetChanged();
            }
            // Checked even when nothing was removed, so an already empty list also moves on.
            if (orderList.size() == 0) {
                //是否存在过期件
                if (updateServicePhones() > 0) {
                    //跳转到过期件收件
                    ActivityNavigator.start(this, ExpiredOrderActivity.class);
                    finish();
                } else {
                    // The login status is saved with the current time before one-step delivery
                    // opens.
                    LoginPrefs.saveLoginStatus(this, true, System.currentTimeMillis());
                    ActivityNavigator.start(this, CreateOrderOneStepActivity.class);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Despite its name, returns the number of overdue orders for the account and user type; the
     * caller only checks whether it is above zero.
     */
    private int updateServicePhones() {
        return OrderFacade.countOverdueOrders(this, BaseApplication.getInstance().getAccount(), LoginPrefs.getUserType(context));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }
}

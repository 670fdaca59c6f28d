/*
 * Lists orders waiting to be returned for the logged-in account. onCreate binds the adapter, marks
 * return checking on and asks the presenter for the list. showRejectList then fills the list in
 * place, and choosing an order leads to showRejectResult, which opens its cell screen. An MQTT
 * event with code 1004 triggers a new query. onDestroy calls loadReturn and turns return checking
 * off.
 */
package com.example.diyi.mac.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.MailRejectAdapter;
import com.example.diyi.contract.mail.RejectView;
import com.example.diyi.contract.mail.ReturnPresenter;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.mail.RejectedOrderPresenter;
import com.example.diyi.net.response.mail.RejectionOrderEntity;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RejectListActivity extends BaseTimeClockActivity<RejectView, ReturnPresenter<RejectView>> implements RejectView {

    private TextView mailNumText;

    private ListView listView;
    private LinearLayout listLayout;

    private MailRejectAdapter rejectAdapter;
    /**
     * The adapter holds this same list instance, so it is refilled in place and never replaced.
     */
    private List<RejectionOrderEntity> rejectList = new ArrayList<>();

    /**
     * 初始化控件
     */
    private void updateServicePhones() {
        mailNumText = findViewById(R.id.tv_mail_num);
        listView = findViewById(R.id.list_view);
        listLayout = findViewById(R.id.ll_list);
        rejectAdapter = new MailRejectAdapter(this, rejectList);
        listView.setAdapter(rejectAdapter);
    }

    /**
     * 跳转到开箱页面
     */
    @Override
    public void showRejectResult(String orderId, int cellBoxNo) {
        Bundle bundle = new Bundle();
        // CollectBoxOpenedActivity receives the order id and cell number under these keys.
        bundle.putString("orderId", orderId);
        bundle.putInt("boxNo", cellBoxNo);
        ActivityNavigator.start(context, CollectBoxOpenedActivity.class, bundle);
        finish();
    }

    /**
     * 显示待退件列表
     */
    @Override
    public void showRejectList(List<RejectionOrderEntity> rejectList) {
        this.rejectList.clear();
        this.rejectList.addAll(rejectList);

        // An empty result only hides the list; the adapter and the count text are not updated.
        if (this.rejectList.size() <= 0) {
            listLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            rejectAdapter.notifyDataSetChanged();
            mailNumText.setText(String.valueOf(this.rejectList.size()));
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        // Device events go to the presenter unfiltered.
        getPresenter().bindReturnAdapter(event);
    }

    /**
     * 用户取消寄件后，服务器推送数据刷新待退件列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttEvent event) {
        // The payload is only logged; the whole list is queried again for the current account.
        if (event != null && event.getCode() == 1004) {
            if (!"".equals(event.getPayload())) {
                String orderId = event.getPayload();
                getPresenter().searchReturn(BaseApplication.getInstance().getAccount());
                LogFacade.updateLog(context, "寄件日志", "用户取消寄件更新", BaseApplication.getInstance().getAccount() + "订单:" + orderId);

            }
        }
    }

    @Override
    public ReturnPresenter<RejectView> createPresenter() {
        return new RejectedOrderPresenter(context);
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    /**
     * 返回上一级
     */
    public void goBack(View v) {
        // Back always opens CollectListActivity instead of using the back stack.
        Intent intent = new Intent(context, CollectListActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showRejectEmpty() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_reject_list);
        EventBus.getDefault().register(this);

        updateServicePhones();

        // 获取待退件列表
        getPresenter().setReturnChecked(true);
        getPresenter().searchReturn(BaseApplication.getInstance().getAccount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, before checking is turned off and the EventBus is
        // unregistered.
        getPresenter().loadReturn();
        getPresenter().setReturnChecked(false);
        EventBus.getDefault().unregister(this);
    }
}

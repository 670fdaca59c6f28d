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
import com.example.diyi.activity.FrontEnd_PersonCenterActivity;
import com.example.diyi.adapter.MailCollectAdapter;
import com.example.diyi.contract.mail.WaitSendListView;
import com.example.diyi.contract.mail.WaitSendPresenter;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.mail.WaitSendOrderEntity;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.view.dialog.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectListActivity extends BaseTimeClockActivity<WaitSendListView, WaitSendPresenter<WaitSendListView>> implements WaitSendListView {
    private ListView listView;
    private MailCollectAdapter adapter;
    private List<WaitSendOrderEntity> orders = new ArrayList<>();
    private TextView mailNumText;
    private LinearLayout listLayout;
    private boolean opening = false; // 开门标记位
    private WaitSendOrderEntity selectedOrder;
    private NoticeDialog retryDialog;
    private int retryCount = 3; // 重试次数

    @Override
    public WaitSendPresenter<WaitSendListView> createPresenter() {
        return new com.example.diyi.presenter.mail.OpenBoxPresenter(context);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_collect_list);
        EventBus.getDefault().register(this);
        updateServicePhones();
        getPresenter().setWaitSendChecked(true);
        getPresenter().searchWaitSend(BaseApplication.getInstance().getAccount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().loadWaitSend();
        getPresenter().setWaitSendChecked(false);
        EventBus.getDefault().unregister(this);
    }

    private void updateServicePhones() {
        mailNumText = (TextView) findViewById(R.id.tv_mail_num);
        listView = (ListView) findViewById(R.id.list_view);
        listLayout = (LinearLayout) findViewById(R.id.ll_list);
        adapter = new MailCollectAdapter(this, orders, new MailCollectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openBox(position);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void showWaitSendList(List<WaitSendOrderEntity> list) {
        orders.clear();
        orders.addAll(list);
        if (orders.size() <= 0) {
            listLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            mailNumText.setText(String.valueOf(orders.size()));
        }
    }

    public void goBack(View view) {
        startActivity(new Intent(context, FrontEnd_PersonCenterActivity.class));
        finish();
    }

    public void goReject(View view) {
        startActivity(new Intent(context, RejectListActivity.class));
        finish();
    }

    @Override
    public void showWaitSendPage(int boxNo) {
        retryCount = 3;
        Bundle bundle = new Bundle();
        bundle.putString("postOrderId", selectedOrder.getPostOrderId());
        bundle.putString("expressNumber", selectedOrder.getExpressNumber());
        bundle.putInt("boxNo", boxNo);
        ActivityNavigator.start(context, CollectBoxOpenedActivity.class, bundle);
        finish();
    }

    public void openBox(final int position) {
        if (orders.get(position) == null
                || orders.get(position).getCellSn() == null
                || !orders.get(position).getCellSn().matches("\\d+")) {
            return;
        }
        final int boxNo = Integer.valueOf(orders.get(position).getCellSn());
        if (opening || position >= orders.size() || boxNo == -1) {
            return;
        }
        opening = true;
        selectedOrder = orders.get(position);
        getPresenter().selectWaitSendOrder(selectedOrder, boxNo);
    }

    @Override
    public void removeWaitSendItem(final int position) {
        opening = false;
        if (retryDialog == null) {
            retryDialog = new NoticeDialog(context);
        }
        retryCount--;
        if (retryCount > 0) {
            retryDialog.setBackButton(getString(R.string.reopen1) + retryCount + getString(R.string.reopen2), R.drawable.btn_no_open_box);
        } else {
            retryDialog.setBackButton(getString(R.string.pm_box_fail), R.drawable.btn_deep_red_bg);
        }
        retryDialog.setErrorButton(getString(R.string.p_pick_up_fail_pick), R.drawable.btn_blue_forbid_bg);
        retryDialog.setBackListener(new NoticeDialog.BackListener() {
            @Override
            public void onBack() {
                if (retryCount > 0) {
                    getPresenter().selectWaitSendOrder(selectedOrder, position);
                } else {
                    getPresenter().removeWaitSendAt(position);
                    retryCount = 3;
                }
            }
        });
        retryDialog.setErrorListener(new NoticeDialog.ErrorListener() {
            @Override
            public void onError() {
                showWaitSendPage(position);
                retryCount = 3;
            }
        });
        retryDialog.showMessage(getString(R.string.box_open_error));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        getPresenter().bindWaitSendAdapter(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        limitRemainingSeconds(120);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttEvent event) {
        if (event != null && event.getCode() == 1004) {
            if (!"".equals(event.getPayload())) {
                getPresenter().searchWaitSend(BaseApplication.getInstance().getAccount());
                LogFacade.updateLog(context, "寄件日志",
                        "用户取消寄件更新", BaseApplication.getInstance().getAccount()
                                + "订单:" + event.getPayload());
            }
        }
    }
}

package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.activity.FrontEnd_PersonCenterActivity;
import com.example.diyi.adapter.MailExpiredCollectAdapter;
import com.example.diyi.contract.mail.BoxOperatePresenter;
import com.example.diyi.contract.mail.LingerView;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.mail.LingerOrderEntity;
import com.example.diyi.presenter.mail.ExpiredOrderPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.OrderState;
import com.example.diyi.view.dialog.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:用户超时未取件订单列表页面
 * <p/>
 */
public class ExpiredCollectOrderActivity extends BaseTimeClockActivity<LingerView, BoxOperatePresenter<LingerView>> implements LingerView {

    private ListView expiredListView;
    private Button confirmButton;
    private MailExpiredCollectAdapter adapter;

    private ArrayList<LingerOrderEntity> orders = new ArrayList<>();
    private NoticeDialog retryDialog;
    private int retryCount = 3; // 重试次数

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_expired_collect_order);
        initViews();
        updateServicePhones();
        getPresenter().loadBoxList();
        EventBus.getDefault().register(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    private void updateServicePhones() {
        adapter = new MailExpiredCollectAdapter(context, orders);
        expiredListView.setAdapter(adapter);
    }

    private void initViews() {
        expiredListView = (ListView) findViewById(R.id.lv_expired);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void back(View view) {
        ActivityNavigator.start(this, FrontEnd_PersonCenterActivity.class);
        finish();
    }

    @Override
    public void showLingerList(List<LingerOrderEntity> expressList) {
        if (expressList.size() <= 0) {
            hideLingerList();
            return;
        }
        orders.clear();
        orders.addAll(expressList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLingerEmpty() {
        retryCount = 3;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void confirm(View view) {
        ActivityNavigator.start(this, CollectListActivity.class);
        finish();
    }

    @Override
    public void hideLingerList() {
        ActivityNavigator.start(this, CollectListActivity.class);
        finish();
    }

    @Override
    public void refreshLinger() {
        confirmButton.setVisibility(View.VISIBLE);
    }

    public void recyclePackage(View view) {
        getPresenter().refreshBoxList();
    }

    @Override
    public BoxOperatePresenter<LingerView> createPresenter() {
        return new ExpiredOrderPresenter(context);
    }

    @Override
    public void updateLingerState(int status, OrderState orderState) {
        if (status < orders.size()) {
            orders.get(status).setOrderState(orderState);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLingerBox(final Box box) {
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
                    getPresenter().openBox(box);
                } else {
                    getPresenter().selectBox(box.getBoxNo());
                    retryCount = 3;
                }
            }
        });
        retryDialog.setErrorListener(new NoticeDialog.ErrorListener() {
            @Override
            public void onError() {
                getPresenter().clearBoxList();
                retryCount = 3;
            }
        });
        retryDialog.showMessage(getString(R.string.box_open_error));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        getPresenter().bindBoxAdapter(event);
    }
}

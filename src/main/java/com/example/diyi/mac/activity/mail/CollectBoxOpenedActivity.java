package com.example.diyi.mac.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.contract.mail.ExpressView;
import com.example.diyi.contract.mail.MailOrderPresenter;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.mail.CollectPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.app.SoundPlayer;

/**
 * Description:开箱后的操作页面，可以确认或拒收
 *
 */
public class CollectBoxOpenedActivity extends BaseTimeClockActivity<ExpressView, MailOrderPresenter<ExpressView>>
        implements ExpressView {

    private String postOrderId;
    private String expressNumber;
    private int boxNo;
    private Box box;

    private TextView deskNoText; // 总柜号
    private TextView boxNoTopText; // 顶部箱号
    private TextView deskText; // 分柜
    private TextView boxNoDownText; // 底部箱号
    private TextView boxDetailsText; // 箱详情信息

    private LinearLayout rightLookLayout;
    private LinearLayout leftLookLayout;


    @Override
    public MailOrderPresenter<ExpressView> createPresenter() {
        return new CollectPresenter(context);
    }

    @Override
    public void showExpressEmpty() {
        Bundle bundle = new Bundle();
        bundle.putString("postOrderId", postOrderId);
        bundle.putString("expressNumber", expressNumber);
        bundle.putInt("boxNo", boxNo);
        ActivityNavigator.start(context, CollectRefusedActivity.class, bundle);
        finish();
    }

    @Override
    public void hideExpressList() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRefuse", false);
        ActivityNavigator.start(context, CollectConfirmActivity.class, bundle);
        finish();
    }


    private void initViews() {
        deskNoText = (TextView) findViewById(R.id.tv_desk_no);
        boxNoTopText = (TextView) findViewById(R.id.tv_box_no_top);
        deskText = (TextView) findViewById(R.id.tv_desk);
        boxNoDownText = (TextView) findViewById(R.id.tv_box_no_down);
        boxDetailsText = (TextView) findViewById(R.id.tv_box_num_details);

        rightLookLayout = (LinearLayout) findViewById(R.id.ll_look_right);
        leftLookLayout = (LinearLayout) findViewById(R.id.ll_look_left);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    public void back(View view) {
        ActivityNavigator.start(this, CollectListActivity.class);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_box_open);
        initViews();
        updateServicePhones();
        SoundPlayer.getInstance().playSound("hintsound/check_collect_package.wav");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().refreshOrders();
        getPresenter().submitOrders();
        getPresenter().onOrderEmpty();
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }


    public void confirm(View view) {
        getPresenter().updateOrder(postOrderId, expressNumber, boxNo);
    }

    public void refuse(View view) {
        getPresenter().loadOrders();
    }

    public void updateServicePhones() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        postOrderId = intent.getStringExtra("postOrderId");
        expressNumber = intent.getStringExtra("expressNumber");
        boxNo = intent.getIntExtra("boxNo", -1);
        box = BoxFacade.getBox(this, boxNo);
        if (box == null) {
            return;
        }
        deskNoText.setText(String.valueOf(box.getDeskNo()));
        boxNoTopText.setText(String.valueOf(box.getDeskBoxNum()));
        String deviceName = SettingsStore.getSetting(context, context.getString(R.string.device_name));
        boxNoDownText.setText(box.getDeskBoxNum() + getString(R.string.p_pick_up_success_3));
        boxDetailsText.setText(getString(R.string.l_p_left_bracket) + deviceName
                + getString(R.string.l_p_bar) + box.getDeskNo() + getString(R.string.l_p_bar)
                + box.getDeskBoxNum() + getString(R.string.l_p_right_bracket));

        int boxTotal = BoxFacade.getBoxTotal(context);
        // 设备可能有分柜和总柜 有分柜的情况要显示位于分柜左或分柜右
        switch (box.getDeskAB()) {
            case 0:
                deskText.setText(getString(R.string.pm_left)
                        + Math.abs(box.getDeskNo() - boxTotal)
                        + getString(R.string.pm_sub_cabinet));
                rightLookLayout.setVisibility(View.GONE);
                break;
            case 1:
                deskText.setText(getString(R.string.pm_right)
                        + Math.abs(box.getDeskNo() - boxTotal)
                        + getString(R.string.pm_sub_cabinet));
                leftLookLayout.setVisibility(View.GONE);
                break;
            case 2:
                // 主柜不需要显示位于主柜左或主柜右
                deskText.setText(getString(R.string.pm_main_cabinet));
                rightLookLayout.setVisibility(View.GONE);
                leftLookLayout.setVisibility(View.GONE);
                break;
        }
    }
}

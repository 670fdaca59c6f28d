/*
 * Shows the finished mailing with its waybill number and logs the successful post.
 * updateServicePhones reads the three parcel extras after initViews has found tv_jdorder, and they
 * are forwarded unchanged if the user asks to cancel or reopen. Those two buttons open
 * MailCancelCheckActivity with CancelType 1 and 0 respectively and finish this screen. The done
 * button clears the application's status text and last message before finishing. No presenter is
 * used, so createPresenter returns null.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.ActivityNavigator;

public class MailCompleteActivity extends BaseTimeClockActivity implements View.OnClickListener {
    private String expressNumber;
    private String postOrderId;
    private String openBox;

    private TextView tvJdOrder;
    private TextView tvTitle;
    private TextView tvBack;

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    private void initViews() {
        tvJdOrder = (TextView) findViewById(R.id.tv_jdorder);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("寄件完成");
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setText("取消寄件");

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.ll_box_unopen).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled directly, with no presenter throttle, because this screen has no
        // presenter.
        switch (v.getId()) {
            case R.id.btn_back:
                BaseApplication.getInstance().setStatusText("");
                BaseApplication.getInstance().setLastMessage("", 9);
                finish();
                break;
            case R.id.ll_back:
                navigateToCancelCheck(1);
                break;
            case R.id.ll_box_unopen:
                navigateToCancelCheck(0);
                break;
        }
    }

    /**
     * cancelType 1 means cancel the mailing and 0 means reopen the box. The check screen picks its
     * title and log text from this value.
     */
    private void navigateToCancelCheck(int cancelType) {
        Bundle bundle = new Bundle();
        bundle.putString("ExpressNumber", expressNumber);
        bundle.putString("PostOrderId", postOrderId);
        bundle.putString("OpenBox", openBox);
        bundle.putInt("CancelType", cancelType);
        ActivityNavigator.start(context, MailCancelCheckActivity.class, bundle);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_complete);
        // updateServicePhones writes to tvJdOrder, so initViews must run first.
        initViews();
        updateServicePhones();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTimeout(60);
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    public void updateServicePhones() {
        expressNumber = getIntent().getStringExtra("ExpressNumber");
        postOrderId = getIntent().getStringExtra("PostOrderId");
        openBox = getIntent().getStringExtra("OpenBox");
        tvJdOrder.setText(getString(R.string.express_no1) + expressNumber);
        LogFacade.updateLog(context, "寄件日志", "用户寄件", "寄件成功,运单号:" + expressNumber + ",单号:" + postOrderId + ",格口:" + openBox);
    }
}

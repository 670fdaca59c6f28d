package com.example.diyi.mac.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.activity.FrontEnd_PersonCenterActivity;
import com.example.diyi.contract.mail.MailBaseView;
import com.example.diyi.contract.mail.SignPresenter;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.mail.ReceivePresenter;
import com.example.diyi.util.ActivityNavigator;

/**
 * Description: 同意或拒收结果展示
 * <p/>
 */
public class CollectConfirmActivity extends BaseTimeClockActivity<MailBaseView, SignPresenter<MailBaseView>>
        implements MailBaseView {

    private TextView titleText;
    private ImageView alertIcon;
    private TextView alertText;


    @Override
    public SignPresenter<MailBaseView> createPresenter() {
        return new ReceivePresenter(context);
    }

    private void updateServicePhones() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        boolean isRefuse = intent.getBooleanExtra("isRefuse", false);
        if (isRefuse) {
            titleText.setText(getString(R.string.post_reject_success));
            alertIcon.setBackgroundResource(R.drawable.refuse_success);
            alertText.setText(getString(R.string.post_reject_success));
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        alertIcon = (ImageView) findViewById(R.id.iv_alert);
        alertText = (TextView) findViewById(R.id.tv_alert);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    public void goBack(View view) {
        ActivityNavigator.start(context, FrontEnd_PersonCenterActivity.class);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_confirm);
        initViews();
        updateServicePhones();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().resetSign();
        getPresenter().loadSignList();
    }

    public void resumeCollect(View view) {
        ActivityNavigator.start(context, CollectListActivity.class);
        finish();
    }
}

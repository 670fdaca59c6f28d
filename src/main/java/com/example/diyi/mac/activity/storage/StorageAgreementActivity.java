/*
 * Shows the deposit agreement. onCreate inflates the layout and wires the back row to this click
 * listener. It then binds the title and content views and calls release() on the presenter built
 * in createPresenter. Text arrives through the AgreementView callback showAgreement, which renders
 * the content as HTML. When there is nothing to show, it raises a message dialog instead.
 */
package com.example.diyi.mac.activity.storage;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.deposit.v1.AgreementPresenter;
import com.example.diyi.deposit.v1.AgreementView;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.storage.DepositAgreementPresenter;
import com.example.diyi.net.response.storage.DepositAgreementEntity;

/**
 * 存物协议页面
 */

public class StorageAgreementActivity extends BaseTimeClockActivity<AgreementView, AgreementPresenter<AgreementView>> implements AgreementView, View.OnClickListener {

    private TextView titleText, contentText;

    @Override
    public AgreementPresenter<AgreementView> createPresenter() {
        return new DepositAgreementPresenter(context);
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_agreement);
        findViewById(R.id.ll_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tvTitle);
        contentText = (TextView) findViewById(R.id.tv_content);
        getPresenter().release();
    }

    /**
     * 显示协议内容
     */
    @Override
    public void showAgreement(DepositAgreementEntity agreementEntity) {
        // Title and content are set only when they are non-null, so a null field keeps the
        // layout's default text. The emptiness check below is separate: a null title with a
        // content of "" sets an empty content view and still shows the dialog.
        if (agreementEntity.getTitle() != null) {
            titleText.setText(agreementEntity.getTitle());
        }
        if (agreementEntity.getContent() != null) {
            contentText.setText(Html.fromHtml(agreementEntity.getContent()));
        }
        if (TextUtils.isEmpty(agreementEntity.getTitle()) && TextUtils.isEmpty(agreementEntity.getContent())) {//协议内容为空时提示
            showMessageDialog(0, getString(R.string.t_s_agreement_not));
        }
    }

    @Override
    public void onClick(final View v) {
        // The click is dropped whenever tryAcquire returns true. Every handled branch then ends
        // with postDelayed(500).
        if (getPresenter().tryAcquire()) return;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                getPresenter().postDelayed(500);
                break;
            default:
                getPresenter().postDelayed(500);
                break;
        }
    }
}

/*
 * Help screen for pickup problems with two choices: go back to the pickup home, or go to
 * verification with LoginType 2 to pick up by phone number. Each click first asks the presenter's
 * tryAcquire and is dropped when that returns true. A handled click starts the next screen,
 * finishes this one and then calls startCooldown.
 */
package com.example.diyi.mac.activity.storage.pick;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.contract2.BoxTaskPresenter;
import com.example.diyi.contract2.BoxTaskView;
import com.example.diyi.mac.activity.storage.StorageVerificationActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.storage.pick.PickQrCodePresenter;
import com.example.diyi.util.ActivityNavigator;

/**
 * 取件：取件遇到问题（忘记取件码时用手机号取件，或联系客服）
 */
public class StoragePickProblemActivity extends BaseTimeClockActivity<BoxTaskView, BoxTaskPresenter<BoxTaskView>>
        implements BoxTaskView, View.OnClickListener {

    @Override
    public BoxTaskPresenter<BoxTaskView> createPresenter() {
        return new PickQrCodePresenter(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_pick_problem);
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.storage_pick_problem));
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_phone_pick).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returning here skips both the navigation and startCooldown. Every click that passes
        // reaches startCooldown, including clicks on views the switch ignores.
        if (getPresenter().tryAcquire()) return;
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityNavigator.start(context, StoragePickHomeActivity.class);
                finish();
                break;
            case R.id.ll_phone_pick:
                Bundle bundle = new Bundle();
                // LoginType 2 is how this screen asks StorageVerificationActivity for the
                // phone-number path.
                bundle.putInt("LoginType", 2);
                ActivityNavigator.start(context, StorageVerificationActivity.class, bundle);
                finish();
                break;
            default:
                break;
        }
        getPresenter().startCooldown();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets a 60-second idle limit, restarted whenever the screen returns to the foreground.
        setTimeout(60);
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }
}

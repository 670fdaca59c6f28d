/*
 * Dialog-style activity for settling an abnormal parcel in one box. It loads that box and the
 * boxes of its desk from BoxFacade, shows the desk and box info, and offers three choices: not
 * opened, taken, or not taken. Each choice calls a different ExceptionPresenter method, then
 * returns the caller's list "position" as RESULT_OK and finishes. The presenter calls back through
 * showToast to update the countdown text, through hideView to log a timeout, and through showView
 * to close the dialog.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.ServiceView;
import com.example.diyi.contract.SimpleView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.presenter.ExceptionPresenter;
import com.example.diyi.mac.base.BaseMvpDialogActivity;

public class ExcptionOrderDealDialog extends BaseMvpDialogActivity<SimpleView, ServiceView<SimpleView>> implements SimpleView, View.OnClickListener {
    /**
     * Read from the Intent with a default of 0, and used only to look up currentBox.
     */
    private int boxNo;
    // 快件单号
    private String orderId;
    private String rcvNumber;
    private String operatorName = "";
    private TextView countdownText;
    /**
     * List position handed back unchanged in the result so the caller can find the row. It
     * defaults to -1.
     */
    private int position;

    @Override
    public ServiceView<SimpleView> createPresenter() {
        return new ExceptionPresenter(context);
    }

    /**
     * Besides the local countdown view, it fills inherited view fields that initDeskViews and
     * showDeskInfo use later.
     */
    public void bindViews() {
        deskNoText = findViewById(R.id.tv_deskno);
        boxNoText = findViewById(R.id.tv_boxno);
        countdownText = findViewById(R.id.timer);
        mainOneLayout = findViewById(R.id.ll_mian_one);
        mainTwoLayout = findViewById(R.id.ll_mian_two);
        deskLayout = findViewById(R.id.ll_desk);
        findViewById(R.id.btn_unopen).setOnClickListener(this);
        findViewById(R.id.btn_no_take).setOnClickListener(this);
        findViewById(R.id.btn_has_take).setOnClickListener(this);
    }

    /**
     * Shared by all three buttons; the result carries only "position".
     */
    public void returnResult() {
        Intent data = new Intent();
        data.putExtra("position", position);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showToast(String s) {
        countdownText.setText(s);
    }

    @Override
    public void hideView() {
        String roleName = BaseApplication.getInstance().getRoleName();
        // Only writes a timeout log entry; the dialog is not closed here.
        LogFacade.updateLog(context, "派件日志", "异常件处理,超时退出", roleName + ":" + operatorName + "处理异常件单号:" + orderId + "格口:" + currentBox.getBoxNo());
    }

    @Override
    public void onClick(View v) {
        // Taps while the presenter is busy are ignored. startCooldown runs after any other tap.
        if (getPresenter().tryAcquire())return;
        // Every branch finishes the activity. finish() does not stop the method, so startCooldown
        // below still runs.
        switch (v.getId()) {
            case R.id.btn_unopen: {
                getPresenter().showBindInfo(operatorName, orderId, currentBox.getBoxNo());
                returnResult();
                break;
            }
            case R.id.btn_has_take: {
                getPresenter().showServiceInfo(operatorName, orderId, currentBox.getBoxNo(), rcvNumber);
                returnResult();
                break;
            }
            case R.id.btn_no_take: {
                getPresenter().showUnbindInfo(operatorName, orderId, currentBox.getBoxNo());
                returnResult();
                break;
            }
        }
        getPresenter().startCooldown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_excption_order_deal);
        bindViews();
        // initData must come before initDeskViews and showDeskInfo, because those use currentBox,
        // boxList and boxIndex.
        initData();
        initDeskViews();
        showDeskInfo();
        showBoxInfo();
        initOrderStatus();
        getPresenter().hideServiceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        boxNo = intent.getIntExtra("boxNo", 0);
        orderId = intent.getStringExtra("orderId");
        rcvNumber = intent.getStringExtra("rcvNumber");
        position = intent.getIntExtra("position",-1);
        // The loop below dereferences currentBox, so boxNo must name an existing box.
        currentBox = BoxFacade.getBox(context, boxNo);
        boxList = BoxFacade.getBoxesByDesk(context, currentBox.getDeskNo());
        // Adds one to the inherited boxIndex for each box up to and including the current one. If
        // the current box is third in the desk list, boxIndex grows by 3.
        for (Box box : boxList) {
            boxIndex++;
            if (box.getBoxNo() == currentBox.getBoxNo()) {
                break;
            }
        }
        this.operatorName = BaseApplication.getInstance().getAccount();
    }

    @Override
    public void showView() {
        currentBox = null;
        Intent data = new Intent();
        data.putExtra("position", position);
        setResult(RESULT_OK, data);
        finish();
    }
}

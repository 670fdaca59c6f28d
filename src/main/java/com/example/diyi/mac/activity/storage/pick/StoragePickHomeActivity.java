/*
 * Runs the pick-up-by-code screen: the user types a code on a popup keyboard and confirm hands it
 * to DepositPickByPasswordPresenter. The presenter answers through showExpressOut, which maps the
 * returned cell to a local Box and posts an open command on EventBus, or through showPayResult,
 * which moves to the payment page. The device reply comes back as a DeviceEvent with this page's
 * tag; result "0" leads to StoragePickOpenSuccessActivity and any other result to
 * StoragePickFailedDialog. Other controls lead to the storage home, the pick problem page or phone
 * verification, and the screen has a 60 second timeout.
 */
package com.example.diyi.mac.activity.storage.pick;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract2.BoxCodePresenter;
import com.example.diyi.contract2.BoxExpressView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.mac.activity.storage.StorageHomeActivity;
import com.example.diyi.mac.activity.storage.StoragePayActivity;
import com.example.diyi.mac.activity.storage.StorageVerificationActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.storage.pick.DepositPickByPasswordPresenter;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取件首页
 */

public class StoragePickHomeActivity extends BaseTimeClockActivity<BoxExpressView, BoxCodePresenter<BoxExpressView>>
        implements BoxExpressView, View.OnClickListener {

    /**
     * orderId, preDepositOrderId and box are set by showExpressOut and read again when the device
     * reply arrives, so they always describe the most recent code lookup.
     */
    private long orderId;
    private long preDepositOrderId;
    private EditText codeInput;
    private FormalKeyboardPopup keyboardHelper;
    /**
     * Opens keyboardHelper's popup when the code field is tapped.
     */
    public ShowPopupClickListener codeInputClickListener;
    private Box box;
    private String tag = "StoragePickHomeActivity";

    /**
     * Binds the code field, the five click targets, the title and the popup keyboard.
     */
    private void updateServicePhones() {
        codeInput = (EditText) findViewById(R.id.et_pick_code);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_pick_problem).setOnClickListener(this);
        findViewById(R.id.ll_phone_pick).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText( context.getString(R.string.storage_pick));
        keyboardHelper = new FormalKeyboardPopup(this);
        codeInputClickListener = new ShowPopupClickListener(this, keyboardHelper);
        codeInput.setOnClickListener(codeInputClickListener);

    }

    @Override
    public void showPayResult(DepositPayEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PayAndBoxInfo", entity);
        // LoginType 2 is the same value the phone-pick path passes to StorageVerificationActivity.
        bundle.putInt("LoginType", 2);
        ActivityNavigator.start(context, StoragePayActivity.class, bundle);
        finish();
    }

    /**
     * The keys boxNo, orderId and PreDepositOrderId must match those
     * StoragePickFailedDialog.initData reads; this page is not finished, so it stays beneath the
     * dialog.
     */
    private void openFailedDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("boxNo", box.getBoxNo());
        bundle.putLong("orderId", orderId);
        bundle.putLong("PreDepositOrderId", preDepositOrderId);
        ActivityNavigator.start(context, StoragePickFailedDialog.class, bundle);
    }


    /**
     * Passes BoxNum, PreDepositOrderId and OrderId, then finishes this page.
     */
    private void openSuccessPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("BoxNum", box.getBoxNo());
        bundle.putLong("PreDepositOrderId", preDepositOrderId);
        bundle.putLong("OrderId", orderId);
        ActivityNavigator.start(context, StoragePickOpenSuccessActivity.class, bundle);
        finish();
    }

    @Override
    public void showExpressOut(DepositApplyExpressOutByPasswordEntity entity) {
        orderId = entity.getDepositOrderId();
        preDepositOrderId = entity.getPreDepositOrderId();
        // The cell serial is parsed as an int box number; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int boxNo = Integer.parseInt(entity.getCellSn());
        // 根据返回的 cell 找到对应的 box，然后发消息开箱
        box = BoxFacade.getBox(context, boxNo);
        // When no local box matches, only a message is shown and no open command is posted.
        if (box == null) {
            showMessageDialog(0, getString(R.string.t_select_no_box));
        } else {
            EventBus.getDefault().post(new BoxCommandEvent(1000,
                    tag, 0, box.getDeskNo(),
                    box.getDeskAddressBoxNo()));
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }


    @Override
    public BoxCodePresenter<BoxExpressView> createPresenter() {
        return new DepositPickByPasswordPresenter(context);
    }

    @Override
    public void onClick(View v) {
        // A true result from tryAcquire drops the click and skips startCooldown.
        if (getPresenter().tryAcquire()) return;

        Bundle bundle;
        switch (v.getId()) {
            // Leaving clears the last message and status text only when ID confirmation is enabled
            // and a message exists, then always marks the application inactive before returning to
            // StorageHomeActivity.
            case R.id.ll_back:
                // 断开激活状态
                if (BaseApplication.getInstance().isIdConfirmEnabled()
                        && StringUtils.isNotEmpty(BaseApplication.getInstance().getLastMessage())) {
                    BaseApplication.getInstance().setLastMessage("", 4);
                    BaseApplication.getInstance().setStatusText("");
                }
                BaseApplication.getInstance().setActive(false);

                // 跳转
                ActivityNavigator.start(StoragePickHomeActivity.this,
                        StorageHomeActivity.class);
                finish();
                break;
            case R.id.tv_pick_problem:
                // 取件问题
                ActivityNavigator.start(context, StoragePickProblemActivity.class);
                finish();
                break;
            case R.id.ll_phone_pick:
            // The phone-pick area and the forgot-password link both open phone verification with
            // LoginType 2.
            case R.id.tv_forget_pwd:
                // 手机取件
                bundle = new Bundle();
                bundle.putInt("LoginType", 2);
                ActivityNavigator.start(context, StorageVerificationActivity.class, bundle);
                finish();
                break;
            case R.id.btn_confirm:
                String code = codeInput.getText().toString();
                // An empty code never reaches the presenter; a message dialog asks for it instead.
                if (!StringUtils.isEmpty(code)) {
                    getPresenter().openBoxWithCode(code);
                } else {
                    showMessageDialog(0, context.getString(R.string.pm_pick_code_not_null));
                }
                break;
            default:
                break;
        }
        getPresenter().startCooldown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_pick_home);
        EventBus.getDefault().register(this);
        updateServicePhones();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event == null) return;

        if (tag.equals(event.getTag())) {
            String data = event.getResult();
            // Only type 0 replies to this page's tag count: result "0" is logged and opens the
            // success page, any other result opens the failed dialog while this page stays open.
            if (event.getType() == 0) {
                if ("0".equals(data)) {
                    LogFacade.updateLog(context, "存物日志", "存物取件", "取件开箱成功,订单号:" + orderId
                            + ",副柜:" + box.getDeskNo() + ",格口:"
                            + box.getDeskBoxNum());
                    openSuccessPage();
                } else {
                    openFailedDialog();
                }
            }
        }
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The 60 second timeout is set again on every onStart.
        setTimeout(60);
    }

}

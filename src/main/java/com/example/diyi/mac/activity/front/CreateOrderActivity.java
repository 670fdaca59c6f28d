/*
 * Screen shown while a courier deposits one parcel into an opened box: it reads the parcel and box
 * from the launching Intent, fills the operator and order panels, logs the box opening and passes
 * button taps and DeviceEvent bus events to a DeliverPresenter. The presenter calls back through
 * the view methods to swap which panels are visible, set the status line, cap the countdown, or
 * leave for the finish-delivery screen, the one-step creation screen or the main screen. The
 * order, box and preSendOrderId fields are shared state that the presenter reads through the
 * getters. initIntentData must run before anything that reads order or box.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.activity.FrontEnd_FinishDeliveryActivity;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.contract.OrderDetailView;
import com.example.diyi.contract.OrderDetailPresenterView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.j.fragment.AlertDialogFragment;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.DeliverPresenter;
import com.example.diyi.util.PrefUtil;
import com.example.diyi.util.app.ActivityStack;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.vo.LoginUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户派件页面
 */
public class CreateOrderActivity extends BaseTimeClockActivity<OrderDetailPresenterView, OrderDetailView<OrderDetailPresenterView>>
                implements OrderDetailPresenterView, View.OnClickListener {
    /**
     * Built empty and filled field by field in initIntentData; the same instance is handed to the
     * presenter by getOrder and getCurrentOrder.
     */
    protected Order order = new Order();
    /**
     * Taken from the Intent; methods that call box.getBoxNo() or box.getBoxType() need it to be
     * non-null.
     */
    protected Box box;
    /**
     * Falls back to -1 when the Intent has no "preSendOrderId" extra, and is passed to most
     * presenter calls.
     */
    private long preSendOrderId;
    private String account;
    private String roleName;
    private TextView nameText;// 用户名
    private TextView accountText;// 账号
    private TextView companyText;// 所属快递公司
    // 用户余额
    private TextView balanceText;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private TextView orderNumText;
    private TextView phoneNumText;
    private TextView boxNumText;
    private TextView boxStateText;
    private Button backButton;

    @Override
    public DeliverPresenter createPresenter() {
        return new DeliverPresenter(context);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public String getPackageId() {
        return order.getPackageID();
    }

    /**
     * Must run before bindViews' callers use order or box. It dereferences box at once, so the
     * "box" Parcelable extra is required.
     */
    public void initIntentData() {
        account = BaseApplication.getInstance().getAccount();
        roleName = BaseApplication.getInstance().getRoleName();
        Intent intent = getIntent();
        order.setPackageID(intent.getStringExtra("packageID"));
        order.setRcvNumber(intent.getStringExtra("rcvNumber"));
        order.setExpressCompany(intent.getStringExtra("expressCompany"));
        order.setOperateUser(account);
        order.setUserType(LoginPrefs.getUserType(context));
        preSendOrderId = intent.getLongExtra("preSendOrderId", -1);
        box = intent.getParcelableExtra("box");
        order.setBoxNo(box.getBoxNo());
        order.setLeaseStatus(box.getLeaseStatus());
    }

    // 拿到控件对象
    private void bindViews() {
        nameText = findViewById(R.id.tv_name);
        accountText = findViewById(R.id.tv_account);
        companyText = findViewById(R.id.tv_company);
        balanceText = findViewById(R.id.tv_balance);
        orderNumText = findViewById(R.id.order_num_tv);
        phoneNumText = findViewById(R.id.phone_num_tv);
        boxNumText = findViewById(R.id.box_num_tv);
        boxStateText = findViewById(R.id.box_state_tv);
        Button reopenButton = findViewById(R.id.reselect_box);
        Button cancelDeliveryButton = findViewById(R.id.finish_delivery);
        backButton = findViewById(R.id.btn_back);
        leftLayout = findViewById(R.id.ll_left);
        rightLayout = findViewById(R.id.ll_right);
    }

    /**
     * Registers this activity for five buttons. onClick then tells them apart by view id.
     */
    private void bindListeners() {
        findViewById(R.id.reselect_box).setOnClickListener(this);
        findViewById(R.id.cancel_delivery).setOnClickListener(this);
        findViewById(R.id.resume_select_box).setOnClickListener(this);
        findViewById(R.id.finish_delivery).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * Leaves the labels as they are when no logged-in user is stored.
     */
    public void refreshAccountInfo() {
        LoginUser info = LoginPrefs.getLoginUser(context);

        if (info != null) {
            nameText.setText(getString(R.string.sdtname) + info.userName);
            companyText.setText(getString(R.string.l_p_c_exp_company) + info.userCompanyName);
            accountText.setText(getString(R.string.l_p_account) + info.userAccount);
            double balance = info.userFund;
            // The stored fund is divided by 1000 for display, so a userFund of 12500 is shown as
            // 12.5 followed by the currency string.
            balanceText.setText(getString(R.string.l_p_balance) + balance / 1000D + getString(R.string.pm_currency));
        }
    }

    /**
     * Only the positive button acts: it asks the presenter to showOrderTime for this order. The
     * negative button just closes the dialog.
     */
    public void showReselectDialog() {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setOnDialogDismissListener(new AlertDialogFragment.AlertDialogCallback() {
            @Override
            public void onPositive() {
                getPresenter().showOrderTime(order, preSendOrderId);
            }

            @Override
            public void onNegative() {
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("text_alert", getString(R.string.l_p_reselect_tip));
        bundle.putString("text_positive", getString(R.string.l_p_reselect_positive));
        bundle.putString("text_negative", getString(R.string.l_p_reselect_negative));
        dialogFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The "dad_rb" tag tells this dialog apart from the cancel dialog shown in showDetail,
        // which uses "dad_cd".
        dialogFragment.show(fragmentTransaction, "dad_rb");
    }

    /**
     * Same call as finishDelivery except for the last flag, which is false here and true there.
     * Taps while the presenter is busy are dropped, and startCooldown runs only after the call was made.
     */
    public void resumeSelectBox() {
        if (getPresenter().tryAcquire()) return;
        getPresenter().showOrderBox(order, box, preSendOrderId, false);
        getPresenter().startCooldown();
    }

    /**
     * Hides both info panels and shows only the back button. onRefresh restores the opposite
     * state.
     */
    @Override
    public void showNotify() {
        leftLayout.setVisibility(View.INVISIBLE);
        rightLayout.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNotify() {
        // Closes every activity on the stack except the main front-end screen, so the user lands
        // back there.
        ActivityStack.getInstance().finishAllExcept(FrontEnd_MainActivity.class);
    }

    @Override
    public void onStart2() {
        // The box type is passed on as "lastBoxType" so the next screen knows the size just used.
        Intent intent = new Intent(this,FrontEnd_FinishDeliveryActivity.class);
        intent.putExtra("lastBoxType",box.getBoxType());
        startActivity(intent);
        finish();
    }

    @Override
    public void onStop2() {
        Intent intent = new Intent(this, CreateOrderOneStepActivity.class);
        intent.putExtra("lastBoxType", box.getBoxType());
        startActivity(intent);
        finish();
    }

    /**
     * Counts one more use of this box's size in preferences, records the box number as selected,
     * and reopens the one-step screen with the same parcel and receiver number.
     */
    @Override
    public void onReset() {
        int boxType = box.getBoxType();
        String num = "";
        // Types 1 to 4 map to the small, middle, big and huge counter keys.
        switch (boxType) {
            case 1:{
                num = context.getString(R.string.ex_small_num);
            }break;
            case 2:{
                num = context.getString(R.string.ex_middle_num);
            }break;
            case 3:{
                num = context.getString(R.string.ex_big_num);
            }break;
            case 4:{
                num = context.getString(R.string.ex_huge_num);
            }break;
        }
        int oldCount = PrefUtil.getInt(context,num,0);
        int newCount;
        // Both branches give oldCount + 1. For example, a stored 0 becomes 1 and a stored 4
        // becomes 5.
        if (oldCount == 0){
            newCount = 1;
        }else {
            newCount = oldCount+1;
        }
        PrefUtil.putInt(context,num,newCount);
        BaseApplication.getInstance().appendSelectedId(String.valueOf(box.getBoxNo()));
        Intent intent = new Intent(this, CreateOrderOneStepActivity.class);
        intent.putExtra("lastBoxType", box.getBoxType());
        intent.putExtra("packageID", order.getPackageID());
        intent.putExtra("rcvNumber", order.getRcvNumber());
        startActivity(intent);
        finish();
    }

    @Override
    public void onClose() {
        // Caps the countdown so that at most 30 seconds are left.
        limitRemainingSeconds(30);
    }

    @Override
    public void onRefresh() {
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public Order getCurrentOrder() {
        return order;
    }

    @Override
    public String getBoxNoText() {
        return String.valueOf(box.getBoxNo());
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public void showTip2(String tip) {
        boxStateText.setText(tip);
    }

    /**
     * Returns the pre-send order id, not a clock time.
     */
    @Override
    public long getTimeMillis() {
        return preSendOrderId;
    }

    @Override
    protected int getCloseMode() {
        // Asks the presenter to showDuration for the pre-send order before returning the close
        // mode 1.
        getPresenter().showDuration(preSendOrderId);
        return 1;
    }

    public void onCancelDelivery() {
        getPresenter().showSuccess();
    }

    /**
     * Leaves the same way as onStop2: it opens the one-step screen with "lastBoxType" and closes
     * this one.
     */
    @Override
    public void showLoading() {
        Intent intent = new Intent(this,CreateOrderOneStepActivity.class);
        intent.putExtra("lastBoxType",box.getBoxType());
        startActivity(intent);
        finish();
    }

    /**
     * Matches resumeSelectBox, but passes true as the last flag to showOrderBox.
     */
    public void finishDelivery() {
        if (getPresenter().tryAcquire()) return;
        getPresenter().showOrderBox(order, box, preSendOrderId, true);
        getPresenter().startCooldown();
    }

    /**
     * Confirmation for cancelling. Positive re-enables the presenter and asks for the box detail;
     * negative calls showOrder with the same arguments as the back button.
     */
    @Override
    public void showDetail() {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setOnDialogDismissListener(new AlertDialogFragment.AlertDialogCallback() {
            @Override
            public void onPositive() {
                getPresenter().setEnabled(true);
                getPresenter().showBoxDetail(box);
            }

            @Override
            public void onNegative() {
                getPresenter().showOrder(preSendOrderId, order, false);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("text_alert", getString(R.string.l_p_cancel_tip));
        bundle.putString("text_positive", getString(R.string.l_p_cancel_positive));
        bundle.putString("text_negative", getString(R.string.l_p_cancel_negative));
        dialogFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        dialogFragment.show(fragmentTransaction, "dad_cd");
    }

    // 展示订单信息
    public void showOrderInfo(String packageID, String phone, String boxNo) {
        orderNumText.setText(packageID);
        phoneNumText.setText(phone);
        boxNumText.setText(boxNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reselect_box://重新选箱
                showReselectDialog();
                break;
            case R.id.cancel_delivery://取消派件
                onCancelDelivery();
                break;
            case R.id.btn_back:
                // The back button asks the presenter to showOrder with the flag set to false.
                getPresenter().showOrder(preSendOrderId, order, false);
                break;
            case R.id.resume_select_box://继续选箱
                resumeSelectBox();
                break;
            case R.id.finish_delivery://完成派件
                finishDelivery();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_deliverer_step_4_create_order);
        // Registered here and unregistered in onDestroy, so onEvent only receives bus events while
        // the activity exists.
        EventBus.getDefault().register(this);
        initIntentData();
        bindViews();
        bindListeners();
        // Logs the box opening with role, account, parcel number and box number. Intent data must
        // already be loaded at this point.
        LogFacade.updateLog(context, "派件日志", "包裹投柜", roleName + ":" + account + ",开箱,单号:" + order.getPackageID() + "格口:" + box.getBoxNo());
        refreshAccountInfo();
        showOrderInfo(order.getPackageID(), order.getRcvNumber(), String.valueOf(box.getBoxNo()));
        // Runs last, after the views and order info are filled in.
        getPresenter().hideCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), and before the bus registration is dropped.
        getPresenter().showCancelDialog();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent log) {
        // The subscriber runs on the main thread, so the presenter may touch views from here.
        getPresenter().onEvent(log);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause asks the presenter to refresh the order.
        getPresenter().refreshOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Plays the confirm-deliver prompt each time the screen becomes visible, not only on first
        // creation.
        SoundPlayer.getInstance().playSound("hintsound/confirmdeliver.mp3");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public String getPhone() {
        // Returns the operator account read in initIntentData, not the receiver number.
        return account;
    }

    @Override
    public Box getBox() {
        return box;
    }
}

/*
 * Final screen of a manual deposit. It reads the phone number, box number and pre-deposit order id
 * from the intent, looks up the box, and shows the stored state with a sound. Cancelling goes
 * through a yes/no dialog to openBox, which records the purpose in openType and posts a
 * BoxCommandEvent tagged with logTag. The matching DeviceEvent then submits the cancellation
 * through the presenter, hides the reopen row, or opens the reopen dialog. The presenter answers
 * through showStatus, which switches the screen to the cancelled layout.
 */
package com.example.diyi.mac.activity.storage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.deposit.v1.SubmitPresenter;
import com.example.diyi.deposit.v1.SubmitView;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.view.dialog.NoticeDialog;
import com.example.diyi.presenter.storage.DepositOrderPresenter;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手动提交存物-完成页面
 */

public class StorageConfirmActivity extends BaseTimeClockActivity<SubmitView, SubmitPresenter<SubmitView>> implements SubmitView, View.OnClickListener {

    private Box box;
    private int boxNum;
    private TextView stateText, describeText;
    private ImageView boxImage;
    private String mobile="";
    private long preDepositOrderId;
    /**
     * Set by openBox just before the command is posted. onEvent uses it to decide whether a
     * successful open should submit the cancellation or only hide the reopen row.
     */
    private int openType = 0;//0:无效；1：取消开箱；2. 重新开箱
    /**
     * Sent as the tag on every BoxCommandEvent. onEvent ignores any DeviceEvent whose tag differs,
     * so results meant for other screens are not acted on here.
     */
    private String logTag="StorageConfirmActivity";//唯一标记

    private NoticeDialog reopenDialog = null;//重新开箱弹框
    private NoticeDialog cancelDialog=null;//取消存件弹框
    /**
     * Decremented before each reopen dialog is built. The first failure shows 2, the second shows
     * 1, and the third reaches 0 and switches the back button to the failure action.
     */
    private int reopenCount=3;//弹框默认3次

    @Override
    public SubmitPresenter<SubmitView> createPresenter() {
        return new DepositOrderPresenter(context);
    }

    @Override
    public boolean shouldResetTimerOnTouch() {
        return false;
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mobile = getIntent().getStringExtra("Mobile");
        boxNum = getIntent().getIntExtra("BoxNum", -1);
        preDepositOrderId = getIntent().getLongExtra("PreDepositOrderId", 0);
        // May be null, for example when BoxNum is missing and defaults to -1. In that case openBox
        // shows t_select_no_box instead of posting a command.
        box = BoxFacade.getBox(this,boxNum);

        findViewById(R.id.ll_back).setVisibility(View.GONE);

        findViewById(R.id.tv_cancel_deposit).setOnClickListener(this);
        findViewById(R.id.btn_continue_storage).setOnClickListener(this);
        findViewById(R.id.btn_back_home).setOnClickListener(this);
        findViewById(R.id.ll_reopen_box).setOnClickListener(this);
        findViewById(R.id.btn_cancel_back_home).setOnClickListener(this);

        boxImage = (ImageView) findViewById(R.id.img_box_open);
        stateText = (TextView) findViewById(R.id.tv_storage_state);
        describeText = (TextView) findViewById(R.id.tv_storage_describe);

        stateText.setText("已存放");
        describeText.setText("取件码已发送到您的手机" + StringUtils.formatMobile(mobile) + "，请注意查收");
        SoundPlayer.getInstance().playSound("storage/s_complete.wav");
    }

    /**
     * 显示取消存放弹窗
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new NoticeDialog(context);
        }
        cancelDialog.setBackButton(getString(R.string.no), R.drawable.btn_corner_zifu_selector);
        cancelDialog.setErrorButton(getString(R.string.yes), 0);
        cancelDialog.setBackListener(() -> {});//取消操作
        cancelDialog.setErrorListener(() -> {
            openBox(1);
        });
        cancelDialog.showCountdownPreset("是否取消存物？",0);
    }
    /**
     * 显示重新开箱弹窗
     */
    private void showReopenDialog() {
        if (reopenDialog == null) {
            reopenDialog = new NoticeDialog(context);
        }
        reopenCount-=1;

        if (reopenCount>0){
            reopenDialog.setBackButton(getString(R.string.reopen1) + reopenCount + getString(R.string.reopen2), R.drawable.btn_no_open_box);
        }else {
            reopenDialog.setBackButton(getString(R.string.pm_box_fail), R.drawable.btn_deep_red_bg);
        }

        reopenDialog.setErrorButton(getString(R.string.door_opened1),  R.drawable.btn_blue_forbid_bg);

        reopenDialog.setBackListener(() -> {
            // While attempts remain, this button retries the open as a cancellation, which can
            // bring the dialog back with a lower count. At 0 it submits with 1 instead of 0.
            if (reopenCount>0){
                openBox(1);
            }else {
                getPresenter().submitApply(preDepositOrderId, 1);
            }
        });
        // The user states the door did open, so the cancellation is logged and submitted with 0,
        // the same value the successful-open path sends.
        reopenDialog.setErrorListener(() -> {
            LogFacade.updateLog(context, "存物日志", "用户存物(已存放取消存放)", "开箱异常手动确认开箱成功,临时单号:"+preDepositOrderId+",用户:"+mobile+",总格口号:"+boxNum);
            getPresenter().submitApply(preDepositOrderId, 0);
        });
        // box is non-null here: this dialog is reached only from onEvent with openType 1, and
        // openType is set only after openBox passed its null check.
        reopenDialog.showCountdownPreset("箱门开启异常，您的包裹在"+box.getDeskNo()+"号副柜"+box.getDeskBoxNum() +"号格口\n是否正常打开，查看格口后，选择按钮",0);
    }
    /**
     * 打开格口
     */
    private void openBox(int openTypeStr) {
        if (box==null){
            showMessageDialog(0,getString(R.string.t_select_no_box));
            return;
        }
        openType=openTypeStr;
        EventBus.getDefault().post(new BoxCommandEvent(1000, logTag, 0,
                box.getDeskNo(), box.getDeskAddressBoxNo()));//A柜-B副柜
    }
    /**
     * 取消存物后的状态显示
     *
     * @param type 为1时提示格口故障
     */
    @Override
    public void showStatus(int type) {
        // Calls setTimeout(30) again and swaps to the cancelled layout. The cancel link is hidden,
        // the home row gives way to a single home button, and the reopen row appears; clicking it
        // sends openBox(2).
        setTimeout(30);
        findViewById(R.id.tv_cancel_deposit).setVisibility(View.INVISIBLE);

        boxImage.setImageResource(R.drawable.icon_box_close_cancel);

        findViewById(R.id.ll_back_home).setVisibility(View.GONE);
        findViewById(R.id.btn_cancel_back_home).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_reopen_box).setVisibility(View.VISIBLE);

        stateText.setText("已取消");
        describeText.setText("费用将在3个工作日以支付方式退回");
        SoundPlayer.getInstance().playSound("storage/s_cancel.wav");
        // Type 1 keeps the cancelled layout but adds a cell-fault message on top of it.
        if (type == 1) {//取消失败
            showMessageDialog(0, "格口故障,请联系管理员");
        }
    }

    @Override
    public void onClick(View v) {
        // The click is dropped whenever tryAcquire returns true. Every handled branch calls
        // postDelayed(500).
        if (getPresenter().tryAcquire()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_cancel_deposit://取消存物
                showCancelDialog();
                getPresenter().postDelayed(500);
                break;
            case R.id.btn_back_home://返回主页
            case R.id.btn_cancel_back_home://返回主页
                getPresenter().postDelayed(500);
                finish();
                break;
            case R.id.btn_continue_storage://继续存物
                // Only the phone number is carried forward, so the next deposit starts again at
                // box selection for the same user.
                Bundle bundle = new Bundle();
                bundle.putString("Mobile", mobile);
                ActivityNavigator.start(context, StorageSelectBoxActivity.class,bundle);
                getPresenter().postDelayed(500);
                finish();
                break;
            case R.id.ll_reopen_box:
                openBox(2);
                getPresenter().postDelayed(500);
                break;
            default:
                getPresenter().postDelayed(500);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_closebox_confirm);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (reopenDialog!=null)reopenDialog.dismiss();
        reopenDialog=null;
        if (cancelDialog!=null) cancelDialog.dismiss();
        cancelDialog=null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event == null || !logTag.equals(event.getTag())) {
            return;//唯一化标记
        }
        String deviceResult  = event.getResult();
        // Only type 0 results are handled. A result of "0" counts as a successful open; anything
        // else, including null, counts as a failure.
        if (event.getType() == 0) {
            if ("0".equals(deviceResult)) {
                // The 重 prefix is dropped when openType is 1, so a cancellation open logs 开箱成功 and
                // a reopen logs 重开箱成功.
                LogFacade.updateLog(context, "存物日志", "用户存物(已存放取消存放)", (openType==1?"":"重")+"开箱成功,临时单号:"+preDepositOrderId+",用户:"+mobile+",总格口号:"+boxNum);
                if (openType == 1) {
                    getPresenter().submitApply(preDepositOrderId, 0);
                } else if (openType == 2) {
                    findViewById(R.id.ll_reopen_box).setVisibility(View.GONE);
                }
            }else {
                // A failed cancellation open leads to the reopen dialog with its attempt count.
                // Any other failed open only shows a retry message.
                if (openType==1) {
                    showReopenDialog();//用户再次开箱弹框
                }else {
                    showMessageDialog(0,"格口打开失败,请重试");
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTimeout(30);
    }
}

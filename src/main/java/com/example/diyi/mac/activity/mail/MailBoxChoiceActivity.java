/*
 * Lets a sender pick a small, middle or large box for a mail order, then either moves to payment
 * or opens the box. onCreate builds the views, registers on EventBus and passes the ExpressNumber
 * extra to the presenter's cancelPay. Presenter callbacks then fill in the screen:
 * showPostOrderInfo shows the recipient and hands the order id to queryPayStatus, and
 * showPostBoxInfo shows each size's price and availability. Confirm sends the chosen size and its
 * dimensions to pay; showPayOpt then either starts MailShowPayActivity or posts an open-box
 * command tagged with logTag. The DeviceEvent reply with that tag leads either to
 * MailBoxOpenedActivity or to a retry dialog limited by reopenCount.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.contract.mail.PostInfoView;
import com.example.diyi.contract.mail.PostPayPresenter;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.mail.ConfirmPayOptEntity;
import com.example.diyi.net.response.mail.PostBoxInfoEntity;
import com.example.diyi.net.response.mail.PostOrderInfoEntity;
import com.example.diyi.presenter.mail.PostOrderPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.view.dialog.NoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 寄件格口选择界面
 */

public class MailBoxChoiceActivity
        extends BaseTimeClockActivity<PostInfoView, PostPayPresenter<PostInfoView>>
        implements PostInfoView, View.OnClickListener {

    private TextView tvBack;

    // 各格口限重
    private TextView tv_small_limit_weight, tv_middle_limit_weight, tv_large_limit_weight;

    // 总价
    private TextView tv_small_pay, tv_middle_pay, tv_large_pay;

    /**
     * 该类型格口没有可用时显示
     */
    private FrameLayout fl_small, fl_middle, fl_large;

    /**
     * 用户点击后，显示后勾
     */
    private ImageView iv_small, iv_middle, iv_large;

    private Button btnConfirm;

    private RelativeLayout rl_small, rl_middle, rl_large;

    // 收件人信息
    private TextView tv_recipient_info, tv_recipient_address, tv_expressNumber;

    private String postOrderId;    //	寄件订单号
    private String expressNumber;    //	运单号

    /**
     * These hold the dimensions, size code and weight limit of the size last tapped; onClick sets
     * them together and confirm forwards them unchanged to pay.
     */
    private String limitWeightText;
    private float boxLength, boxWidth, boxHeight;
    private String sizeCode;

    /**
     * 0 means nothing is chosen yet, so confirm shows a prompt instead of paying; 1, 2 and 3 stand
     * for small, middle and large and are sent to pay as text.
     */
    private int selectedSize = 0;

    /**
     * Stays null until showPostBoxInfo runs; onClick ignores taps on the size rows while it is
     * null because those branches read from it.
     */
    private PostBoxInfoEntity postBoxInfo;

    private NoticeDialog openBoxFailDialog;
    private NoticeDialog postFeeDialog;
    /**
     * Set in showPayOpt from the assigned cell number. selectedBox supplies the desk and address
     * for every open command, retries included, and openBoxNo keeps the same number as text for
     * logs and the next screen.
     */
    private Box selectedBox;
    private String openBoxNo;

    /**
     * 试图开箱失败，重试次数3次
     */
    private int reopenCount = 3;
    private TextView tvTitle;

    // 开箱命令标识
    private String logTag = MailBoxChoiceActivity.class.getSimpleName();
    /**
     * 退出确认对话框
     */
    private NoticeDialog exitDialog;

    /**
     * Must run before any presenter callback, because those write into the views looked up here;
     * the EventBus registration made here is undone in onDestroy.
     */
    private void initViews() {

        EventBus.getDefault().register(this);

        // 各格口限重
        tv_small_limit_weight = (TextView) findViewById(R.id.tv_small_limit_weight);
        tv_middle_limit_weight = (TextView) findViewById(R.id.tv_middle_limit_weight);
        tv_large_limit_weight = (TextView) findViewById(R.id.tv_large_limit_weight);
        // 总价
        tv_small_pay = (TextView) findViewById(R.id.tv_small_pay);
        tv_middle_pay = (TextView) findViewById(R.id.tv_middle_pay);
        tv_large_pay = (TextView) findViewById(R.id.tv_large_pay);
        /**
         * 该类型格口没有可用时显示
         */
        fl_small = (FrameLayout) findViewById(R.id.fl_small);
        fl_middle = (FrameLayout) findViewById(R.id.fl_middle);
        fl_large = (FrameLayout) findViewById(R.id.fl_large);
        /**
         * 用户点击后，显示后勾
         */
        iv_small = (ImageView) findViewById(R.id.iv_small);
        iv_middle = (ImageView) findViewById(R.id.iv_middle);
        iv_large = (ImageView) findViewById(R.id.iv_large);

        TextView tvSmall = (TextView) findViewById(R.id.tv_small);
        TextView tvMiddle = (TextView) findViewById(R.id.tv_middle);
        TextView tvLarge = (TextView) findViewById(R.id.tv_large);

        // 确认按钮
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        rl_small = (RelativeLayout) findViewById(R.id.rl_small);
        // The three size rows, confirm, refresh and back all share onClick, which dispatches on
        // the view id.
        rl_small.setOnClickListener(this);
        rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
        rl_middle.setOnClickListener(this);
        rl_large = (RelativeLayout) findViewById(R.id.rl_large);
        rl_large.setOnClickListener(this);

        // 收件人信息
        tv_recipient_info = (TextView) findViewById(R.id.tv_recipient_info);
        tv_recipient_address = (TextView) findViewById(R.id.tv_recipient_address);
        tv_expressNumber = (TextView) findViewById(R.id.tv_jd_expressNumber);

        // refresh button
        findViewById(R.id.btn_refresh_info).setOnClickListener(this);
        // The back area opens the exit dialog instead of finishing directly.
        findViewById(R.id.ll_back).setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("选择格口");

        tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setText("退出");
    }


    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // The dialog is created once and reused; its buttons and listener are set again on every
        // show, so showing it repeatedly just re-arms the same instance.
        if (exitDialog == null) {
            exitDialog = new NoticeDialog(this.context);
        }
        exitDialog.setBackButton(getString(R.string.no), R.drawable.btn_corner_zifu_selector);
        exitDialog.setErrorButton(getString(R.string.yes), 0);
        // Only the yes button leaves: it logs the exit with the waybill number and finishes this
        // screen.
        exitDialog.setErrorListener(new NoticeDialog.ErrorListener() {
            @Override
            public void onError() {
                LogFacade.updateLog(MailBoxChoiceActivity.this.context,
                        "寄件日志",
                        "用户寄件",
                        "退出寄件,运单号:" + expressNumber);
                MailBoxChoiceActivity.this.finish();
            }
        });
        exitDialog.showCountdownPreset(getString(R.string.pm_post_exit_tip), 0);
    }


    /**
     * 开箱成功
     */
    private void onBoxOpenConfirmed() {
        // Reached only from onEvent, when a reply carrying logTag reports a result of "0".
        LogFacade.updateLog(this.context,
                "寄件日志",
                "用户寄件",
                "确认支付开箱成功,运单号:" + expressNumber + ",格口:" + openBoxNo);
        gotoOpenedPage();
    }

    /**
     * 用户放入包裹
     */
    private void gotoOpenedPage() {
        // MailBoxOpenedActivity.parseIntent reads these three extras back and parses OpenBox as an
        // integer box number; finish removes this screen so it is not returned to.
        Bundle bundle = new Bundle();
        bundle.putString("ExpressNumber", expressNumber);
        bundle.putString("PostOrderId", postOrderId);
        bundle.putString("OpenBox", openBoxNo);
        ActivityNavigator.start(MailBoxChoiceActivity.this, MailBoxOpenedActivity.class, bundle);
        finish();
    }


    /**
     * 试图开箱失败；显示询问对话框
     */
    private void showOpenBoxFailDialog() {
        if (openBoxFailDialog == null) {
            openBoxFailDialog = new NoticeDialog(this.context);
        }
        // The count is decremented before the check. Starting from 3, the first failure offers a
        // retry with 2 left, the second a retry with 1 left, and the third shows the give-up text,
        // so the box is tried at most three times in all.
        reopenCount--;
        if (reopenCount > 0) {
            openBoxFailDialog.setBackButton(getString(R.string.reopen1) + reopenCount + getString(R.string.reopen2),
                    R.drawable.btn_no_open_box);
        } else {
            openBoxFailDialog.setBackButton(getString(R.string.pm_box_fail),
                    R.drawable.btn_deep_red_bg);
        }
        openBoxFailDialog.setErrorButton(getString(R.string.door_opened1),
                R.drawable.btn_blue_forbid_bg);
        // While attempts remain, the back button re-posts the same open command with logTag so
        // that onEvent sees its reply; once they are used up it calls checkPayResult for openBoxNo
        // and selectPayOpt for the order.
        openBoxFailDialog.setBackListener(() -> {
            if (reopenCount > 0) {
                // 尝试再次开箱
                EventBus.getDefault().post(new BoxCommandEvent(1000, logTag,
                        0, selectedBox.getDeskNo(), selectedBox.getDeskAddressBoxNo()));
            } else {
                // 重试次数用尽
                getPresenter().checkPayResult(openBoxNo);
                getPresenter().selectPayOpt(postOrderId, expressNumber);
            }
        });
        // The other button lets the user declare the door open anyway; this is logged apart from
        // an automatic success and then proceeds to the drop-off screen.
        openBoxFailDialog.setErrorListener(() -> {
            LogFacade.updateLog(this.context,
                    "寄件日志",
                    "用户寄件",
                    "确认支付手动确认开箱成功,运单号:" + expressNumber + ",格口:" + openBoxNo);
            gotoOpenedPage();
        });
        openBoxFailDialog.showMessage(getString(R.string.box_open_error));
    }


    @Override
    public void showPostError(final String msg) {
        // Shows msg plus a cancel notice with only a confirm button. The screen closes when the
        // user confirms or when the countdown runs out, and each path logs which one happened.
        if (postFeeDialog == null) {
            postFeeDialog = new NoticeDialog(this.context);
        }

        postFeeDialog.showConfirmOnly();
        postFeeDialog.setConfirmListener(new NoticeDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                LogFacade.updateLog(MailBoxChoiceActivity.this.context,
                        "寄件日志",
                        "用户寄件",
                        "运费详情," + msg + "手动确认退出,"
                                + "运单号:" + expressNumber + ",格口:" + openBoxNo + ",");
                finish();
            }
        });

        postFeeDialog.showCountdown(msg + getString(R.string.pm_post_order_cancel),
                new NoticeDialog.TimeoutListener() {
                    @Override
                    public void onTimeout() {
                        LogFacade.updateLog(MailBoxChoiceActivity.this.context,
                                "寄件日志",
                                "用户寄件",
                                "运费详情," + msg + "超时自动退出,"
                                        + "运单号:" + expressNumber + ",格口:" + openBoxNo + ",");
                        finish();
                    }
                });

    }

    @Override
    public void hidePostLoading() {
        // Logs that free boxes could not be fetched, disables all three size rows and greys out
        // confirm, so no pay request can be sent from this state.
        LogFacade.updateLog(this.context,
                "寄件日志",
                "用户寄件",
                "运单号:" + expressNumber + ",获取可用格口失败");

        fl_small.setVisibility(View.VISIBLE);
        rl_small.setEnabled(false);

        fl_middle.setVisibility(View.VISIBLE);
        rl_middle.setEnabled(false);

        fl_large.setVisibility(View.GONE);
        rl_large.setEnabled(false);

        // 确认按钮无法点
        btnConfirm.setEnabled(false);
        btnConfirm.setBackgroundResource(R.drawable.yunyan_btn_corner_hui);
    }


    @Override
    public void onClick(View v) {
        // Taps on the size rows are dropped until showPostBoxInfo has stored data, since the row
        // branches below dereference postBoxInfo; back, refresh and confirm still work.
        if (postBoxInfo == null && (v == rl_small || v == rl_middle || v == rl_large)) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_back:
                showExitDialog();
                break;
            case R.id.btn_refresh_info:
                // Refresh repeats the presenter call made at start-up and is skipped when no
                // waybill number was passed in.
                if (expressNumber != null && !expressNumber.isEmpty()) {
                    getPresenter().cancelPay(expressNumber);
                }
                break;
            // Each size branch copies that grid's length, width, height and weight limit plus a
            // fixed size code, records the size index and redraws the selection; tapping another
            // row just overwrites these fields.
            case R.id.rl_small:
                boxLength = postBoxInfo.getSmallGrid().getLarge();
                boxWidth = postBoxInfo.getSmallGrid().getWidth();
                boxHeight = postBoxInfo.getSmallGrid().getHeight();
                sizeCode = "9975";
                limitWeightText = String.valueOf(postBoxInfo.getSmallGrid().getLimitWeight());
                selectedSize = 1;
                selectBoxSize(rl_small, iv_small);
                break;

            case R.id.rl_middle:
                boxLength = postBoxInfo.getMidGrid().getLarge();
                boxWidth = postBoxInfo.getMidGrid().getWidth();
                boxHeight = postBoxInfo.getMidGrid().getHeight();
                sizeCode = "20710";
                limitWeightText = String.valueOf(postBoxInfo.getMidGrid().getLimitWeight());
                selectedSize = 2;
                selectBoxSize(rl_middle, iv_middle);
                break;

            case R.id.rl_large:
                boxLength = postBoxInfo.getLargeGrid().getLarge();
                boxWidth = postBoxInfo.getLargeGrid().getWidth();
                boxHeight = postBoxInfo.getLargeGrid().getHeight();
                sizeCode = "31445";
                limitWeightText = String.valueOf(postBoxInfo.getLargeGrid().getLimitWeight());
                selectedSize = 3;
                selectBoxSize(rl_large, iv_large);
                break;

            case R.id.btn_confirm:
                // Example: pressing confirm before tapping any row leaves selectedSize at 0, so a
                // prompt appears and pay is not called.
                if (selectedSize == 0) {
                    showMessageDialog(0,
                            getString(R.string.pm_please_select_box));
                    break;
                }
                // With the middle row chosen, this sends size "2" with the mid grid's dimensions,
                // code 20710 and its weight limit as text.
                getPresenter().pay(postOrderId, selectedSize + "", boxLength, boxWidth, boxHeight, sizeCode, limitWeightText);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_box_choice);
        // initViews must come before updateServicePhones, so that the views and the EventBus
        // registration exist before the presenter is first called.
        initViews();
        updateServicePhones();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public PostPayPresenter<PostInfoView> createPresenter() {
        return new PostOrderPresenter(this.context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // retryPay runs on every destroy, also when this screen finished itself to move to the
        // payment or opened screen.
        getPresenter().retryPay();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent keyEvent) {
        // The tag filter drops replies to commands posted by other screens, and only type 0 events
        // are acted on.
        if (keyEvent != null && logTag.equals(keyEvent.getTag())) {
            // 只能是自己发送的命令返回
            String errBox = keyEvent.getResult();
            if (keyEvent.getType() == 0) {
                // 如果为 0 则开箱成功；否则为错误的格口
                if ("0".equals(errBox)) {
                    // 开箱成功
                    onBoxOpenConfirmed();
                } else {
                    // 开箱失败
                    getPresenter().loadPayOpt(errBox);
                    // The failing box has already been passed to loadPayOpt, and the retry dialog
                    // then counts down another attempt.
                    showOpenBoxFailDialog();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-armed on every onStart with 2 * 60 = 120, the same figure MailBoxOpenedActivity uses.
        setTimeout(2 * 60);
    }

    @Override
    protected int getCloseMode() {
        // MailBoxOpenedActivity's override submits the drop-off before returning 1; this one has
        // no side effect and returns 0.
        return 0;
    }

    /**
     * Reads the waybill number from the intent and passes it to cancelPay, the same call the
     * refresh button repeats.
     */
    public void updateServicePhones() {

        expressNumber = getIntent().getStringExtra("ExpressNumber");
        getPresenter().cancelPay(expressNumber);
    }


    private void selectBoxSize(RelativeLayout rlBox, ImageView ivBox) {

        // All three rows are first reset to the grey frame and their ticks hidden, so exactly one
        // row is highlighted after each call.
        rl_small.setBackgroundResource(R.drawable.draw_fillet_bg_frame_grey);
        rl_middle.setBackgroundResource(R.drawable.draw_fillet_bg_frame_grey);
        rl_large.setBackgroundResource(R.drawable.draw_fillet_bg_frame_grey);

        iv_small.setVisibility(View.GONE);
        iv_middle.setVisibility(View.GONE);
        iv_large.setVisibility(View.GONE);

        rlBox.setBackgroundResource(R.drawable.draw_fillet_bg_frame_white_red);
        ivBox.setVisibility(View.VISIBLE);

    }

    @Override
    public void showPostOrderInfo(PostOrderInfoEntity postOrderInfo) {

        // Stored here for later use, because pay, the retry path and the next screens all send
        // postOrderId.
        postOrderId = postOrderInfo.getPostOrderId();
        getPresenter().queryPayStatus(postOrderId);

        tv_recipient_info.setText(postOrderInfo.getReceiverName() + " " + postOrderInfo.getReceiverPhone());
        tv_recipient_address.setText(postOrderInfo.getReceiverAddress());
        tv_expressNumber.setText("京东快递 " + postOrderInfo.getExpressNumber());

    }

    @Override
    public void showPostBoxInfo(PostBoxInfoEntity postBoxInfo) {

        this.postBoxInfo = postBoxInfo;

        // For each size, the price and weight limit are shown as text. A count of 0 shows the
        // overlay and disables the row; any other count hides the overlay and re-enables it, so a
        // later refresh can bring a size back.
        tv_small_pay.setText("" + postBoxInfo.getSmallGrid().getPreAmount());
        tv_small_limit_weight.setText("" + postBoxInfo.getSmallGrid().getLimitWeight());
        if (postBoxInfo.getSmallGrid().getCanCount() == 0) {
            fl_small.setVisibility(View.VISIBLE);
            rl_small.setEnabled(false);
        } else {
            fl_small.setVisibility(View.GONE);
            rl_small.setEnabled(true);
        }

        tv_middle_pay.setText("" + postBoxInfo.getMidGrid().getPreAmount());
        tv_middle_limit_weight.setText("" + postBoxInfo.getMidGrid().getLimitWeight());
        if (postBoxInfo.getMidGrid().getCanCount() == 0) {
            fl_middle.setVisibility(View.VISIBLE);
            rl_middle.setEnabled(false);
        } else {
            fl_middle.setVisibility(View.GONE);
            rl_middle.setEnabled(true);
        }

        tv_large_pay.setText("" + postBoxInfo.getLargeGrid().getPreAmount());
        tv_large_limit_weight.setText("" + postBoxInfo.getLargeGrid().getLimitWeight());
        if (postBoxInfo.getLargeGrid().getCanCount() == 0) {
            fl_large.setVisibility(View.VISIBLE);
            rl_large.setEnabled(false);
        } else {
            fl_large.setVisibility(View.GONE);
            rl_large.setEnabled(true);
        }

    }

    @Override
    public void showPayOpt(ConfirmPayOptEntity payOpt) {
        // Orders that need payment move to MailShowPayActivity with the pay option serialized into
        // the bundle; the others are opened here directly.
        if (payOpt.isNeedPay()) {
            // 需要支付，跳转支付页面
            Bundle bundle = new Bundle();
            bundle.putString("ExpressNumber", expressNumber);
            bundle.putString("PostOrderId", postOrderId);
            bundle.putSerializable("PostPayInfo", payOpt);
            ActivityNavigator.start(MailBoxChoiceActivity.this, MailShowPayActivity.class, bundle);
            finish();
        } else {
            // 不需要支付，直接开箱
            if (payOpt.getCellSN() == null || payOpt.getCellSN().equals("")) {
                LogFacade.updateLog(this.context,
                        "寄件日志",
                        "用户寄件",
                        "运单号:" + expressNumber + ",格口下发为空:" + payOpt.getCellSN());
                // 没有可用格口
                showMessageDialog(0,
                        getString(R.string.t_select_no_box1));
                return;
            }
            // The cell number text is parsed to look up the local box record, while openBoxNo
            // keeps the text form.
            selectedBox = BoxFacade.getBox(this.context, Integer.parseInt(payOpt.getCellSN()));
            openBoxNo = payOpt.getCellSN();
            // The command carries logTag so that its DeviceEvent reply reaches onEvent here; a box
            // unknown locally gets a different no-box message.
            if (selectedBox != null) {
                // 开箱命令
                EventBus.getDefault().post(new BoxCommandEvent(1000, logTag, 0,
                        selectedBox.getDeskNo(), selectedBox.getDeskAddressBoxNo()));
            } else {
                LogFacade.updateLog(this.context,
                        "寄件日志",
                        "用户寄件",
                        "运单号:" + expressNumber + ",未查询到格口:" + payOpt.getCellSN());
                // 没有可用格口
                showMessageDialog(0,
                        getString(R.string.t_select_no_box));
            }
        }
    }
}

/*
 * Runs the mail-sending screen that looks up a parcel and opens a locker cell for it. The user
 * types or scans a waybill number, which is the default mode, or switches to an 8-character code
 * mode. The confirm click sends the text to the presenter, which replies through the
 * PostPickUpView callbacks showPickUpResult and showPickUpInfo. showPickUpInfo finds the cell's
 * Box and posts an open command on EventBus tagged with logTag. The matching DeviceEvent either
 * leads to the success screen or to a retry dialog that shares pickUpEntity, box and
 * remainingOpenAttempts. EventBus is registered in initViews and unregistered in onDestroy.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.mail.ExpressPresenter;
import com.example.diyi.contract.mail.PostPickUpView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.presenter.mail.PostPickUpPresenter;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.mail.PostPickUpEntity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;
import com.example.diyi.view.dialog.NoticeDialog;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快件取出界面
 *
 */
public class MailHomeActivity extends BaseTimeClockActivity<PostPickUpView,ExpressPresenter<PostPickUpView>>
        implements PostPickUpView, View.OnClickListener, TextWatcher {

    /**
     * Carried on every BoxCommandEvent posted here and compared with DeviceEvent.getTag, so only
     * replies to this screen's open commands are handled.
     */
    private String logTag="MailHomeActivity";

    private ImageView qrCodeView;

    private EditText codeInput;
    private ImageView confirmView;
    private TextView titleView;

    private Button leftButton;
    private Button rightButton;

    /**
     * Set by showPickUpInfo once its empty-field check passes, and read later by the DeviceEvent
     * handler and the fail dialog listeners; box comes from the cell lookup and may be null.
     */
    private PostPickUpEntity pickUpEntity;

    private Box box;
    /**
     * 取出失败弹窗
     */
    private NoticeDialog tipDialog;


    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    public FormalKeyboardPopup keyboard;
    public ShowPopupClickListener keyboardHelper;


    /**
     * Must run before initViews, because initViews attaches keyboardHelper as codeInput's click
     * listener and would attach null otherwise. The confirm key forwards to confirmView, which
     * initViews looks up later; the lambda reads that field only when the key is pressed.
     */
    private void initKeyboard(){

        keyboard=new FormalKeyboardPopup(this);

        // Same layout and shift state that switchMode applies for waybill mode, matching the
        // initial true of isExpressCodeMode.
        keyboard.switchLayout(1);
        keyboard.ensureShiftOn();

        keyboardHelper=new ShowPopupClickListener(this,keyboard);

        new ShowPopupFocusListener(this,keyboard);

        keyboard.setOnConfirmClickListener(()-> confirmView.performClick());
    }

    private void releaseKeyboard(){
        keyboard.release();

        keyboardHelper=null;
    }

    /**
     * Shows the QR image URL that showPickUpNotice last saved, so it appears before any new one
     * arrives; nothing is loaded when the stored value is empty.
     */
    private void loadSavedQrCode(){
        String qrCode = SettingsStore.getSetting(context,getString( R.string.post_qrcode));

        if(!qrCode.isEmpty()) {
            Picasso.with(context).load(qrCode).into(qrCodeView);
        }
    }



    @Override
    protected int getCloseMode() {
        return 0;
    }

    /**
     * In code mode this auto-submits once the text is exactly 8 characters, so typing the 8th
     * character clicks confirm, which still checks the agreement box; a 9th character, or any
     * length in waybill mode, does nothing here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(s==null){
            return;
        }

        boolean maxLen=s.toString().length()==8;
        //码长度为8未达到最小长度时返回
        if(!maxLen || this.isExpressCodeMode) {
            return;
        }

        //码长度达到最小长度时按确认按钮进行下一步操作
        confirmView.performClick();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void showPickUpNotice(String ccode) {
        // Stores the URL under the post_qrcode setting so loadSavedQrCode can show it on the next
        // visit, then displays it now.
        SettingsStore.saveSetting(context,getString( R.string.post_qrcode), ccode, "寄件下单二维码");
        Picasso.with(context).load(ccode).into(qrCodeView);
    }

    /**
     * True for waybill entry, false for the 8-character code; it picks the confirm path, allows
     * auto-submit only when false and lets scanned codes through only when true.
     */
    private boolean isExpressCodeMode=true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case  R.id.btn_left:
                switchMode(true);
                break;
            case R.id.btn_right:
                switchMode(false);
                break;
            case R.id.iv_confirm:{//确定按钮点击操作
                // The agreement must be ticked before either lookup is sent; auto-submit also
                // passes through this check.
                if (!agreeCheckBox.isChecked()){
                    showToast(0,"请同意《快件服务协议》才能进行下一步操作");
                    return;
                }


                if(codeInput.getText().toString().isEmpty()){
                    String alert=isExpressCodeMode?getString(R.string.pm_post_order_empty):getString(R.string.pm_post_please_enter_eight_code);

                    showToast(0,alert);
                    return;
                }

                if(isExpressCodeMode){// 根据运单号进行取件
                    getPresenter().showExpressDetail(codeInput.getText().toString().trim());

                }else{//根据格口码进行取件
                    // Code mode needs at least 8 trimmed characters; longer input passes this
                    // check and is sent unchanged.
                    if(codeInput.getText().toString().trim().length()<8){
                        showToast(0, getString(R.string.pm_post_please_enter_eight_code));
                        return;
                    }

                    getPresenter().queryExpress(codeInput.getText().toString().trim());
                }
                break;
            }
            case R.id.ll_back:
                // Clears the shared application status text and last message before leaving.
                BaseApplication.getInstance().setStatusText("");
                BaseApplication.getInstance().setLastMessage("", 10);
                finish();
                break;
            case R.id.tv_agree:{//选择是否同意同意
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                break;
            }
            case R.id.tv_agreement:{//点击查看协议
                // Opening the agreement closes this screen, so the typed text and the chosen mode
                // are not kept.
                ActivityNavigator.start(context,PostAgreementActivity.class);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_home);
        initKeyboard();
        initViews();
        getPresenter().scrollToTop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in initViews; a still-showing fail dialog is dismissed
        // below so it does not outlive the activity.
        EventBus.getDefault().unregister(this);
        releaseKeyboard();
        getPresenter().onDestroy();

        if (null != tipDialog && tipDialog.isShowing()){
            tipDialog.dismiss();
            tipDialog=null;
        }
    }



    /**
     * 取件格口
     *
     * @param event 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        // Only events with this screen's tag and type 0 count; result "0" means the cell opened,
        // and any other result goes to searchExpress and uses up one attempt.
        if (event ==null || !logTag.equals(event.getTag())){
            return;
        }

        String msg=event.getResult();

        if(event.getType()==0){
            if("0".equals(msg)){
                LogFacade.updateLog(context,"寄件日志","用户寄件","取退件,开箱成功,单号:"+pickUpEntity.getPostOrderId()+",格口:"+pickUpEntity.getCellSN()+",副柜:"+pickUpEntity.getSubsidiaryCode());
                gotoPostSuccess();
            }else{
                getPresenter().searchExpress(msg);
                showOpenBoxFailDialog();
            }
        }
    }

    // 最大尝试次数设置为3次
    private int remainingOpenAttempts = 3;

    /**
     * 取件格口打开失败逻辑
     */
    private void showOpenBoxFailDialog() {

        // One dialog is reused across failures; its labels and listeners are set again on every
        // call, so they read the current count.
        if (tipDialog == null){
            tipDialog = new NoticeDialog(context);
        }

        // Trace: the first failure leaves 2 and the back button offers a retry showing 2; the
        // second leaves 1; the third leaves 0 and the button switches to the failure label.
        remainingOpenAttempts--;
        if (remainingOpenAttempts > 0) {
            int nameId=R.drawable.btn_no_open_box;

            tipDialog.setBackButton(getString(R.string.reopen1)+remainingOpenAttempts+getString(R.string.reopen2),nameId);
        } else {
            int nameId=R.drawable.btn_deep_red_bg;
            tipDialog.setBackButton(getString(R.string.pm_box_fail),nameId);

        }

        int nameId=R.drawable.btn_blue_forbid_bg;
        tipDialog.setErrorButton(getString(R.string.p_pick_up_fail_pick),nameId);

        tipDialog.setBackListener(new NoticeDialog.BackListener() {
            @Override
            public void onBack() {
                // A retry reposts the same open command to the same box, and the reply comes back
                // through onEvent(DeviceEvent). After the last failure the press logs, marks the
                // cell through setExpressStatus with the cell number parsed as an int, and calls
                // copyExpressNo.
                if(remainingOpenAttempts > 0){
                    //重填请求，重新打开格口
                    EventBus.getDefault().post(new BoxCommandEvent(1000, logTag, 0,box.getDeskNo(),box.getDeskAddressBoxNo()));
                }else {
                    LogFacade.updateLog(context,"寄件日志","用户寄件","取件格口打开失败,单号:"+pickUpEntity.getPostOrderId()+",格口:"+pickUpEntity.getCellSN()+",副柜:"+pickUpEntity.getSubsidiaryCode());
                    getPresenter().setExpressStatus(Integer.parseInt(pickUpEntity.getCellSN()));
                    getPresenter().copyExpressNo(pickUpEntity.getPostOrderId());

                }
            }
        });

        tipDialog.setErrorListener(new NoticeDialog.ErrorListener() {
            @Override
            public void onError() {
                // Lets the user confirm that the cell did open and moves on to success anyway.
                LogFacade.updateLog(context,"寄件日志","用户寄件","取件格口手动确认打开,单号:"+pickUpEntity.getPostOrderId()+",格口:"+pickUpEntity.getCellSN()+",副柜:"+pickUpEntity.getSubsidiaryCode());
                gotoPostSuccess();
            }
        });

        tipDialog.showMessage(getString(R.string.pm_post_take_error_alert1)+pickUpEntity.getSubsidiaryCode()+getString(R.string.m_sub_cabinet)+pickUpEntity.getCellSN()+getString(R.string.pm_post_take_error_alert2));

    }

    private void gotoPostSuccess(){
        // Clears the input so the old code is gone on return; this activity itself stays open.
        codeInput.setText("");

        Bundle bundle=new Bundle();
        // The whole entity is handed to the success screen as a Serializable under "PickUpInfo".
        bundle.putSerializable("PickUpInfo",pickUpEntity);
        ActivityNavigator.start(this,PostPickUpSuccessActivity.class,bundle);
    }

    private  CheckBox agreeCheckBox;

    /**
     * 初始化控件
     */
    private void initViews() {
        //注册事件分发
        EventBus.getDefault().register(this);

        this.qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
        qrCodeView.setOnClickListener(this);


        codeInput = (EditText) findViewById(R.id.et_jijiancode);
        codeInput.addTextChangedListener(this);
        // Tapping the field opens the popup keyboard through keyboardHelper, so the keyboard must
        // already exist.
        codeInput.setOnClickListener(keyboardHelper);

        titleView=(TextView)findViewById(R.id.tvTitle);
        titleView.setText("寄件");

        confirmView=(ImageView)findViewById(R.id.iv_confirm);
        confirmView.setOnClickListener(this);

        findViewById(R.id.ll_back).setOnClickListener(this);

        leftButton=(Button)findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);

        rightButton=(Button)findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);

        loadSavedQrCode();

        agreeCheckBox=findViewById(R.id.checkbox);

        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTimeout(120);
    }

    /**
     * 切换是否为运单号模式
     * @param isExpressCodeMode
     */
    private void switchMode(boolean isExpressCodeMode){
        // Clearing the text on every switch keeps a code typed in one mode from being submitted in
        // the other; the empty text does not trigger auto-submit.
        this.isExpressCodeMode=isExpressCodeMode;

        codeInput.setText("");


        leftButton.setBackgroundResource(isExpressCodeMode?R.drawable.edit_left_bg_red:R.color.transparent);
        leftButton.setTextColor(getResources().getColor(isExpressCodeMode?R.color.white:R.color.color_39));

        rightButton.setBackgroundResource(isExpressCodeMode?R.color.transparent:R.drawable.edit_right_bg_red);
        rightButton.setTextColor(getResources().getColor(isExpressCodeMode?R.color.color_39:R.color.white));

        codeInput.setHint(getString(isExpressCodeMode?R.string.please_input_express_no:R.string.p_please_input_code));

        // Waybill mode gets layout 1 with shift on and code mode gets layout 2, matching the start
        // state set in initKeyboard.
        if(isExpressCodeMode){
            keyboard.switchLayout(1);

            keyboard.ensureShiftOn();
        }else{
            keyboard.switchLayout(2);
        }
    }

    @Override
    public void showPickUpInfo(PostPickUpEntity pickupInfo) {
        // Both the sub-cabinet code and the cell number are required; without them nothing is
        // stored and no open command is sent.
        if(pickupInfo.getSubsidiaryCode().isEmpty() || pickupInfo.getCellSN().isEmpty()) {
            LogFacade.updateLog(context,"寄件日志","用户寄件","取件格口异常,单号:"+pickupInfo.getPostOrderId()+",格口信息为空");
            showToast(0,getString(R.string.pm_post_take_error_no_box));
            return;
        }

        pickUpEntity=pickupInfo;
        // Each new pick-up gets a fresh three attempts and a fresh box lookup by cell number; a
        // non-numeric cellSN throws NumberFormatException here.
        remainingOpenAttempts = 3;
        box=BoxFacade.getBox(context,Integer.parseInt(pickupInfo.getCellSN()));

        if (box!=null){
            // Code 1000 with this screen's tag; onEvent(DeviceEvent) accepts only replies that
            // carry the same tag.
            EventBus.getDefault().post(new BoxCommandEvent(1000, logTag, 0,box.getDeskNo(),box.getDeskAddressBoxNo()));
        }else{
            //包裹写入取件异常
            getPresenter().copyExpressNo(pickUpEntity.getPostOrderId());
            LogFacade.updateLog(context,"寄件日志","用户寄件","取件格口异常,单号:"+pickUpEntity.getPostOrderId()+",未查询到格口:"+pickupInfo.getCellSN()+",副柜:"+pickupInfo.getSubsidiaryCode());
            showToast(0,getString(R.string.pm_post_take_error_no_box));
        }
    }

    @Override
    public void showPickUpResult(boolean hasAuth,String expressNumber) {
        // Routes by verification: verified numbers go to cell choice and others to
        // MailRealNameActivity, which reads the same "ExpressNumber" extra. This screen finishes
        // either way.
        LogFacade.updateLog(context,"寄件日志","用户寄件","运单:"+expressNumber+(hasAuth?"已认证":"未认证"));

        Bundle bundle=new Bundle();
        bundle.putString("ExpressNumber",expressNumber);
        ActivityNavigator.start(this,hasAuth?MailBoxChoiceActivity.class:MailRealNameActivity.class,bundle);
        this.finish();
    }

    @Override
    public ExpressPresenter<PostPickUpView> createPresenter() {
        return new PostPickUpPresenter(context);
    }

    /**
     * 扫描二维码
     *
     * @param codeEvent 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent codeEvent) {
        // A scan counts only with code 1000, a non-empty payload and waybill mode, and it goes
        // straight to showExpressDetail without the agreement check.
        if (null != codeEvent && codeEvent.getCode() == 1000 &&
                !"".equals(codeEvent.getPayload()) && isExpressCodeMode) {
            getPresenter().showExpressDetail(codeEvent.getPayload());
        }
    }

}

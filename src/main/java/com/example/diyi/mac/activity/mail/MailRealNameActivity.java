/*
 * Collects an ID card number for the waybill passed in from MailHomeActivity and binds the two on
 * the server. The number is typed on an on-screen keypad and checked against idCardPattern when
 * the take button is pressed. Only a match is sent by submitBindRequest, which shows a
 * non-cancellable loading dialog until the reply arrives. A successful bind moves on to
 * MailBoxChoiceActivity and closes this screen; a rejection or error shows its message and leaves
 * the user here to try again.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.listener.FullKeyClickListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.Map;

import okhttp3.RequestBody;

public class MailRealNameActivity extends BaseTimeClockActivity implements TextWatcher, View.OnClickListener {

    /**
     * Keypad buttons that share one FullKeyClickListener: ten digits, X for the final check
     * character, and delete.
     */
    private int[] keyIds={
            R.id.keyNum0,R.id.keyNum1,R.id.keyNum2,R.id.keyNum3,R.id.keyNum4,
            R.id.keyNum5,R.id.keyNum6,R.id.keyNum7,R.id.keyNum8,R.id.keyNum9,
            R.id.fullKeyX,R.id.keyDel };
    private FullKeyClickListener numberKeyListener;

    /**
     * Matches exactly 18 characters: a non-zero digit and five more digits, a year starting 18, 19
     * or 20, month 01-12, day 01-31, three digits, then a digit or X/x. For example,
     * 11010519491231002X matches, while a 15-digit number or month 13 does not. Only the shape is
     * tested.
     */
    private String idCardPattern="^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";

    /**
     * Read from the "ExpressNumber" extra in updateServicePhones; it stays null if the extra is
     * absent and is sent and forwarded unchanged.
     */
    private String expressNumber;

    private LoadingDialog loadingDialog;

    private EditText cardNoInput;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mail_real_name);

        initViews();

        //从intent中解析页面所需数据
        updateServicePhones();

        SoundPlayer.getInstance().playSound("postsound/realname.wav");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing the dialog here keeps a loading dialog that is still showing from outliving
        // the activity if it closes mid-request.
        dismissLoading();
    }

    /**
     * loading弹框销毁
     */
    private void dismissLoading(){
        if (loadingDialog != null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * loading弹框打开
     */
    private void showLoading(){
        // Both loading helpers check for null and the current state, so calling either one twice
        // changes nothing.
        if (loadingDialog != null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    /**
     * 上传实名认证信息
     */
    private void submitBindRequest() {
        showLoading();
        String deviceCode = BaseApplication.getInstance().getDeviceSn();
        String deviceType = BaseApplication.getInstance().getDeviceModel();
        // The map starts from the device serial and gains the ID and the waybill. It is signed
        // with the device model and only then serialized, so the body sent is the signed map.
        Map<String, String> commitMap = RequestBuilder.createParams(deviceCode);
        commitMap.put("IDCard", cardNoInput.getText().toString().trim());
        commitMap.put("ExpressNumber", this.expressNumber);
        RequestSigner.sign(commitMap, deviceType);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(commitMap));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().bindIdCard(body)).subscribe(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                dismissLoading();
                // A reply can arrive yet report failure through isExcuteResult; its message is
                // then logged and shown, and the user stays to correct the number.
                if(baseEntity.isExcuteResult()) {
                    LogFacade.updateLog(context,"寄件日志","用户寄件","运单:"+expressNumber+"绑定身份证成功");
                    gotoBoxChoice();
                }else{
                    LogFacade.updateLog(context,"寄件日志","用户寄件","运单:"+expressNumber+"绑定身份证失败:"+baseEntity.getExcuteMsg());
                    MailRealNameActivity.this.showToast(0,baseEntity.getExcuteMsg());
                }

            }

            @Override
            public void onError(int code, String errorMsg) {
                // Network or server errors also close the loading dialog so the keypad can be used
                // again.
                dismissLoading();
                LogFacade.saveLog(context,"寄件日志","用户寄件绑定身份证","异常,运单:"+expressNumber+"errorMsg:"+errorMsg);
                MailRealNameActivity.this.showToast(0,errorMsg);
            }
        });
    }

    /**
     * 提交认证成功，跳转至选择格口界面
     */
    private void gotoBoxChoice(){
        Bundle bundle=new Bundle();
        bundle.putString("ExpressNumber",this.expressNumber);
        ActivityNavigator.start(this, MailBoxChoiceActivity.class,bundle);
        this.finish();
    }

    /**
     * 解析运单号
     */
    private void updateServicePhones(){
        if (getIntent() != null) {
            expressNumber = getIntent().getStringExtra("ExpressNumber");
        }
    }

    /**
     * 实名卡号输入文本框
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        // The dialog ignores back presses and outside taps, so it stays up until a reply closes
        // it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        findViewById(R.id.ll_back).setOnClickListener(this);
        titleView=(TextView)findViewById(R.id.tvTitle);
        titleView.setText("实名认证");

        cardNoInput = (EditText) findViewById(R.id.edit_cardno);
        cardNoInput.requestFocus();
        cardNoInput.addTextChangedListener(this);

        findViewById(R.id.btn_take).setOnClickListener(this);

        numberKeyListener=new FullKeyClickListener();
        for (int i = 0; i < keyIds.length; i++) {
            findViewById(keyIds[i]).setOnClickListener(numberKeyListener);
        }
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_take:
                //验证输入身份证格式的正确性
                //输入格式不正确时向用户展示格式错误信息
                if(cardNoInput.getText().toString().trim().matches(idCardPattern)) {
                    submitBindRequest();
                }else{
                    showToast(0,getString(R.string.pm_post_wrong_id));
                }
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        setTimeout(120);
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }
}

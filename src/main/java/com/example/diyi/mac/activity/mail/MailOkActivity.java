/*
 * Final step of placing mail in a box, where the user either confirms the box or asks for another
 * one. onCreate binds btn_ok and btn_in_rechoice, reads the order extras plus a from flag kept in
 * preferences, and starts the presenter. Confirming passes box number, order ids, code and phone
 * to the presenter, and rechoice passes the code. navigateBackOrHome and navigateToRechoice are
 * the contract's view callbacks; the latter forwards the six extras to MailBoxRechoiceActivity,
 * which can send them back here unchanged.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirafen.jd.R;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.data.LogFacade;
import com.example.diyi.contract.mail.MailOkContract;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.mvp.presenter.mail.MailOkPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.PrefUtil;
import com.example.diyi.util.app.ActivityStack;

public class MailOkActivity extends BaseTimeClockActivity implements MailOkContract.IView {
  /**
   * Bound by ButterKnife.bind in onCreate and set back to null by unbind in onDestroy;
   * getCloseMode clicks it.
   */
  @BindView(R.id.btn_ok)
  Button btnConfirm;

  private Unbinder unbinder;
  private String account;
  /**
   * Read from the preference key from, defaulting to "0"; only "0" allows a return to
   * MailListActivity.
   */
  private String fromFlag;
  private String code;
  private int boxNo;
  private String payOrderNo;
  private String orderId;
  private String userPhone;

  @Override
  public BasePresenter createPresenter() {
    return createPresenter2();
  }

  @Override
  protected int getCloseMode() {
    // Clicks btn_ok when the countdown runs out, which calls confirmClick. btnConfirm must be bound
    // by then.
    btnConfirm.performClick();
    return 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mail_box_isok);
    unbinder = ButterKnife.bind(this);
    readIntentExtras();
    ((MailOkContract.IPresenter) getPresenter()).start();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
    ((MailOkContract.IPresenter) getPresenter()).stop();
    ((MailOkContract.IPresenter) getPresenter()).detachView();
  }

  public void readIntentExtras() {
    account = getIntent().getStringExtra("account");
    code = getIntent().getStringExtra("code");
    // Holds -1 when no boxNo extra was sent, and confirmClick passes that value on as it is.
    boxNo = getIntent().getIntExtra("boxNo", -1);
    payOrderNo = getIntent().getStringExtra("payOrderNo");
    orderId = getIntent().getStringExtra("orderId");
    userPhone = getIntent().getStringExtra("userPhone");
    // Unlike the other values, this one comes from stored preferences and not from the intent.
    fromFlag = PrefUtil.getString(this,"from", "0");
  }

  public MailOkContract.IPresenter<MailOkContract.IView> createPresenter2() {
    return new MailOkPresenter(context);
  }

  @OnClick(R.id.btn_ok)
  public void confirmClick() {
    ((MailOkContract.IPresenter) getPresenter()).confirm(boxNo, payOrderNo, orderId, code, userPhone);
  }

  @OnClick(R.id.btn_in_rechoice)
  public void rechoiceClick() {
    ((MailOkContract.IPresenter) getPresenter()).rechoice(code);
    LogFacade.saveLog(context, "寄件日志", "确认投柜", "放不进去,重选格口");
  }

  @Override public void navigateBackOrHome() {
    String listSize = PrefUtil.getString(this,"MAIL_LIST_SIZE","0");
    // MAIL_LIST_SIZE is the count MailListActivity stored when it last showed the list, less one
    // for the order just handled. A stored "3" gives 2, so with a non-empty account and fromFlag
    // "0" the user goes back to the list. A stored "1" or the default "0" gives 0 or -1 and leads
    // home.
    int size = Integer.parseInt(listSize) - 1;
    if (!TextUtils.isEmpty(account) && size > 0 && "0".equals(fromFlag)) {
      LogFacade.saveLog(context, "寄件日志", "确认投柜", "返回待寄件列表:"+size+","+fromFlag);
      Bundle bundle = new Bundle();
      bundle.putString("account", account);
      ActivityNavigator.start(this, MailListActivity.class, bundle);
      finish();
    } else {
      LogFacade.saveLog(context, "寄件日志", "确认投柜", "返回首页:"+size+","+fromFlag);
      ActivityStack.getInstance().finishAllExcept(FrontEnd_MainActivity.class);
      finish();
    }
  }

  @Override public void navigateToRechoice() {
    // These are the same six keys MailBoxRechoiceActivity.readIntentExtras reads, so its back
    // button can reopen this screen with identical data.
    Bundle bundle = new Bundle();
    bundle.putString("account", account);
    bundle.putString("code", code);
    bundle.putInt("boxNo", boxNo);
    bundle.putString("payOrderNo", payOrderNo);
    bundle.putString("orderId", orderId);
    bundle.putString("userPhone", userPhone);
    ActivityNavigator.start(context, MailBoxRechoiceActivity.class, bundle);
    finish();
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {

  }
}

/*
 * Screen that lets the user either go back to confirming the current box or start choosing a box
 * again. onCreate binds the two buttons through ButterKnife, copies six intent extras into fields
 * and starts the presenter. On back, those fields are forwarded unchanged to MailOkActivity. A
 * rechoice sends account, payOrderNo and code to the presenter, and navigateToChoice, the
 * contract's view callback, passes only account and code on to MailBoxChoiceActivity. onDestroy
 * unbinds the buttons, then stops and detaches the presenter.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirafen.jd.R;
import com.example.diyi.data.LogFacade;
import com.example.diyi.contract.mail.MailBoxRechoiceContract;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.mvp.presenter.mail.MailBoxRechoicePresenter;
import com.example.diyi.util.ActivityNavigator;

public class MailBoxRechoiceActivity extends BaseTimeClockActivity implements MailBoxRechoiceContract.IView {
  private Unbinder unbinder;
  private String account;
  private String code;
  /**
   * Holds -1 when the intent carried no boxNo.
   */
  private int boxNo;
  private String payOrderNo;
  private String orderId;
  private String userPhone;

  @Override
  protected int getCloseMode() {
    return 0;
  }

  @Override
  public BasePresenter createPresenter() {
    return buildPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mail_box_rechoice);
    // bind must follow setContentView, since the binding looks the buttons up in the inflated
    // layout and throws if they are missing.
    unbinder = ButterKnife.bind(this);
    readIntentExtras();
    ((MailBoxRechoiceContract.IPresenter) getPresenter()).start();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // unbind throws if called twice, so it must run only once per bind.
    unbinder.unbind();
    ((MailBoxRechoiceContract.IPresenter) getPresenter()).stop();
    ((MailBoxRechoiceContract.IPresenter) getPresenter()).detachView();
  }

  public void readIntentExtras() {
    account = getIntent().getStringExtra("account");
    code = getIntent().getStringExtra("code");
    boxNo = getIntent().getIntExtra("boxNo", -1);
    payOrderNo = getIntent().getStringExtra("payOrderNo");
    orderId = getIntent().getStringExtra("orderId");
    userPhone = getIntent().getStringExtra("userPhone");
  }

  public MailBoxRechoiceContract.IPresenter<MailBoxRechoiceContract.IView> buildPresenter() {
    return new MailBoxRechoicePresenter(context);
  }

  @OnClick(R.id.btn_back)
  public void goBackClick() {
    navigateToOk();
    LogFacade.saveLog(context, "寄件日志", "重选格口", "返回确认寄件");
  }

  @OnClick(R.id.btn_rechoice)
  public void confirmClick() {
    ((MailBoxRechoiceContract.IPresenter) getPresenter()).rechoice(account, payOrderNo, code);
    LogFacade.saveLog(context, "寄件日志", "重选格口", "继续重选格口");
  }

  @Override public void navigateToChoice() {
    Bundle bundle = new Bundle();
    bundle.putString("account", account);
    // The code travels under the key ExpressNumber here, the same key MailListActivity uses when
    // it opens MailBoxChoiceActivity.
    bundle.putString("ExpressNumber", code);
    ActivityNavigator.start(context, MailBoxChoiceActivity.class, bundle);
    finish();
  }

  public void navigateToOk() {
    // The keys match those MailOkActivity.readIntentExtras reads, so the order data goes back
    // unchanged; boxNo goes as -1 if it was missing on arrival.
    Bundle bundle = new Bundle();
    bundle.putString("account", account);
    bundle.putString("code", code);
    bundle.putInt("boxNo", boxNo);
    bundle.putString("payOrderNo", payOrderNo);
    bundle.putString("orderId", orderId);
    bundle.putString("userPhone", userPhone);
    ActivityNavigator.start(context, MailOkActivity.class, bundle);
    finish();
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {

  }
}

/*
 * Lists the pending mail orders for an account and lets the user pick one. onCreate reads the
 * account extra, finds its views by hand, resets the stored MAIL_LIST_SIZE to 0 and asks the
 * presenter to load the list. The answer comes through showMailList, which records the real count
 * and fills the ListView. Tapping a row passes that order's post code and the account to
 * MailBoxChoiceActivity and closes this screen, while btn_back returns to MailHomeActivity.
 * MailOkActivity later reads the stored count to decide whether to come back here.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.adapter.MailListAdapter;
import com.example.diyi.data.LogFacade;
import com.example.diyi.contract.mail.MailListContract;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.mvp.presenter.mail.MailListPresenter;
import com.example.diyi.net.response.PostOrderEntity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.PrefUtil;

import java.util.List;

public class MailListActivity extends BaseTimeClockActivity
    implements View.OnClickListener, MailListContract.IView {
  private ListView listView;
  private MailListAdapter adapter;
  private Button backButton;
  private TextView titleView;
  private ImageView stepImage;
  private String account;

  @Override
  public BasePresenter createPresenter() {
    return createPresenter2();
  }

  @Override
  protected int getCloseMode() {
    return 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mail_list);
    readIntentAccount();
    // This is the private no-argument initViews, not the empty override taking a Bundle; it must
    // run before loading so that listView is assigned before showMailList can use it.
    initViews();
    ((MailListContract.IPresenter) getPresenter()).loadMailList(account);
  }

  public void readIntentAccount() {
    account = getIntent().getStringExtra("account");
  }

  public MailListContract.IPresenter<MailListContract.IView> createPresenter2() {
    return new MailListPresenter(context);
  }

  @Override
  public void showMailList(final List<PostOrderEntity> postOrders) {
    LogFacade.saveLog(context, "寄件日志", "页面跳转", "进入寄件列表待寄件:"+postOrders.size());
    // Stored as a string because MailOkActivity reads it back with PrefUtil.getString and parses
    // it; for example, 3 orders store "3", which MailOkActivity turns into 2 remaining.
    PrefUtil.putString(this,"MAIL_LIST_SIZE",postOrders.size()+"");
    adapter = new MailListAdapter(0, this, postOrders, null);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list that was handed to the adapter, so the tapped row and the
        // opened order line up while that list is unchanged.
        openMailBox(postOrders.get(position));
      }
    });
  }

  public void openMailBox(PostOrderEntity entity) {
    Bundle bundle = new Bundle();
    // The key ExpressNumber carries the post code; MailBoxRechoiceActivity sends its code under
    // the same key to the same screen.
    bundle.putString("ExpressNumber", entity.getPostCode());
    bundle.putString("account", account);
    ActivityNavigator.start(context, MailBoxChoiceActivity.class, bundle);
    finish();
  }

  private void initViews() {
    // Reset before any load so a count left from an earlier visit cannot send MailOkActivity back
    // to this list if showMailList never runs.
    PrefUtil.putString(this,"MAIL_LIST_SIZE","0");
    titleView = (TextView) this.findViewById(R.id.tv_mail_title);
    titleView.setText("寄件订单列表");
    stepImage = (ImageView) this.findViewById(R.id.iv_step_img);
    stepImage.setImageResource(R.drawable.mail_step_1_title);
    listView = (ListView) this.findViewById(R.id.list_view);
    backButton = (Button) this.findViewById(R.id.btn_back);
    backButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Only the back button is registered with this listener, and the id check keeps any other view
    // from navigating.
    if (v.getId() == R.id.btn_back) {
      ActivityNavigator.start(this, MailHomeActivity.class);
      this.finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ((MailListContract.IPresenter) getPresenter()).release();
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {

  }
}

/*
 * Binds CreateOrderOneStepActivity's layout for Butter Knife's Unbinder contract. The constructor
 * fills 32 fields on target from views in source. Eleven views get debouncing click listeners, and
 * every one of them forwards to target.onClick, so that method must tell the views apart by id.
 * The five rl_gekou views are both fields and click targets. The six from ll_choice_kuaidi onward
 * are click targets only. unbind clears the fields, detaches all eleven listeners and throws if it
 * is called twice.
 */
package com.example.diyi.mac.activity.front;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirafen.jd.R;

public class CreateOrderOneStepActivity_ViewBinding implements Unbinder {
  private CreateOrderOneStepActivity target;

  /**
   * Each of the eleven click-target views is kept so unbind can remove its listener, whether or
   * not target also holds it as a field.
   */
  private View viewGekouChaoda;

  private View viewGekouDa;

  private View viewGekouZhong;

  private View viewGekouXiao;

  private View viewGekouChaoxiao;

  private View viewChoiceKuaidi;

  private View viewCharNumKeyboard;

  private View viewConfirm;

  private View viewBackBtn;

  private View viewPickUp;

  private View viewRetainedParts;

  /**
   * Must run on the UI thread; every lookup below is required, so a layout that lacks any listed
   * id fails here rather than leaving a null field.
   */
  @UiThread
  public CreateOrderOneStepActivity_ViewBinding(final CreateOrderOneStepActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView returns a plain View, so the five rl_gekou fields on target are of type
    // View; the quoted text names the field and method in the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.rl_gekou_chaoda, "field 'mRl_gekou_chaoda' and method 'onClick'");
    target.mRl_gekou_chaoda = view;
    viewGekouChaoda = view;
    // The debouncing listener ignores a repeat click until the current one has been handled, so
    // quick repeated taps call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gekou_da, "field 'mRl_gekou_da' and method 'onClick'");
    target.mRl_gekou_da = view;
    viewGekouDa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gekou_zhong, "field 'mRl_gekou_zhong' and method 'onClick'");
    target.mRl_gekou_zhong = view;
    viewGekouZhong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gekou_xiao, "field 'mRl_gekou_xiao' and method 'onClick'");
    target.mRl_gekou_xiao = view;
    viewGekouXiao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gekou_chaoxiao, "field 'mRl_gekou_chaoxiao' and method 'onClick'");
    target.mRl_gekou_chaoxiao = view;
    viewGekouChaoxiao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two are bound as plain Views with no click handling, unlike the rl_gekou views that
    // share their names.
    target.mLl_gekou_chaoda = Utils.findRequiredView(source, R.id.ll_gekou_chaoda, "field 'mLl_gekou_chaoda'");
    target.mLl_gekou_chaoxiao = Utils.findRequiredView(source, R.id.ll_gekou_chaoxiao, "field 'mLl_gekou_chaoxiao'");
    // Typed lookups throw if the view found is not an EditText, which guards the later casts on
    // target.
    target.orderNum = Utils.findRequiredViewAsType(source, R.id.order_number_et, "field 'orderNum'", EditText.class);
    target.phoneNum = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneNum'", EditText.class);
    target.tv_show_kuaidi = Utils.findRequiredViewAsType(source, R.id.tv_show_kuaidi, "field 'tv_show_kuaidi'", TextView.class);
    // The count labels and the captions beside them are bound separately; the per-size lease
    // fields below are bound in the same order.
    target.mTv_chaoda_num = Utils.findRequiredViewAsType(source, R.id.tv_chaoda_num, "field 'mTv_chaoda_num'", TextView.class);
    target.mTv_da_num = Utils.findRequiredViewAsType(source, R.id.tv_da_num, "field 'mTv_da_num'", TextView.class);
    target.mTv_zhong_num = Utils.findRequiredViewAsType(source, R.id.tv_zhong_num, "field 'mTv_zhong_num'", TextView.class);
    target.mTv_xiao_num = Utils.findRequiredViewAsType(source, R.id.tv_xiao_num, "field 'mTv_xiao_num'", TextView.class);
    target.tv_chaoda = Utils.findRequiredViewAsType(source, R.id.tv_chaoda, "field 'tv_chaoda'", TextView.class);
    target.tv_big = Utils.findRequiredViewAsType(source, R.id.tv_big, "field 'tv_big'", TextView.class);
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    target.tv_small = Utils.findRequiredViewAsType(source, R.id.tv_small, "field 'tv_small'", TextView.class);
    target.tv_chaoxiao = Utils.findRequiredViewAsType(source, R.id.tv_chaoxiao, "field 'tv_chaoxiao'", TextView.class);
    target.mTv_chaoxiao_num = Utils.findRequiredViewAsType(source, R.id.tv_chaoxiao_num, "field 'mTv_chaoxiao_num'", TextView.class);
    target.mTv_lease_chaoda_last_num = Utils.findRequiredViewAsType(source, R.id.tv_lease_chaoda_last_num, "field 'mTv_lease_chaoda_last_num'", TextView.class);
    target.mTv_lease_da_last_num = Utils.findRequiredViewAsType(source, R.id.tv_lease_da_last_num, "field 'mTv_lease_da_last_num'", TextView.class);
    target.mTv_lease_zhong_last_num = Utils.findRequiredViewAsType(source, R.id.tv_lease_zhong_last_num, "field 'mTv_lease_zhong_last_num'", TextView.class);
    target.mTv_lease_xiao_last_num = Utils.findRequiredViewAsType(source, R.id.tv_lease_xiao_last_num, "field 'mTv_lease_xiao_last_num'", TextView.class);
    target.mTv_lease_chaoxiao_last_num = Utils.findRequiredViewAsType(source, R.id.tv_lease_chaoxiao_last_num, "field 'mTv_lease_chaoxiao_last_num'", TextView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.accountName, "field 'accountName'", TextView.class);
    target.accountBalance = Utils.findRequiredViewAsType(source, R.id.accountBalance, "field 'accountBalance'", TextView.class);
    target.operator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'operator'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'company'", TextView.class);
    target.tv_pickup_num = Utils.findRequiredViewAsType(source, R.id.tv_pickup_num, "field 'tv_pickup_num'", TextView.class);
    target.tv_parts_num = Utils.findRequiredViewAsType(source, R.id.tv_parts_num, "field 'tv_parts_num'", TextView.class);
    // The only ImageView in this binding; the lookup fails if the view at that id has any other
    // type.
    target.imgSupportCoupon = Utils.findRequiredViewAsType(source, R.id.img_support_coupon, "field 'imgSupportCoupon'", ImageView.class);
    // From here on, views get a listener but no field on target, so only the saved view reference
    // lets unbind reach them.
    view = Utils.findRequiredView(source, R.id.ll_choice_kuaidi, "method 'onClick'");
    viewChoiceKuaidi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.char_num_keyboard, "method 'onClick'");
    viewCharNumKeyboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The confirm and back buttons route through the same onClick as the rl_gekou views, so
    // debouncing also spreads across them.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onClick'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pick_up, "method 'onClick'");
    viewPickUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_retained_parts, "method 'onClick'");
    viewRetainedParts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateOrderOneStepActivity target = this.target;
    // Nulling target before clearing fields makes any later unbind throw instead of writing into a
    // released Activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field written in the constructor is reset, so target keeps no views from the layout
    // after unbinding.
    target.mRl_gekou_chaoda = null;
    target.mRl_gekou_da = null;
    target.mRl_gekou_zhong = null;
    target.mRl_gekou_xiao = null;
    target.mRl_gekou_chaoxiao = null;
    target.mLl_gekou_chaoda = null;
    target.mLl_gekou_chaoxiao = null;
    target.orderNum = null;
    target.phoneNum = null;
    target.tv_show_kuaidi = null;
    target.mTv_chaoda_num = null;
    target.mTv_da_num = null;
    target.mTv_zhong_num = null;
    target.mTv_xiao_num = null;
    target.tv_chaoda = null;
    target.tv_big = null;
    target.tv_middle = null;
    target.tv_small = null;
    target.tv_chaoxiao = null;
    target.mTv_chaoxiao_num = null;
    target.mTv_lease_chaoda_last_num = null;
    target.mTv_lease_da_last_num = null;
    target.mTv_lease_zhong_last_num = null;
    target.mTv_lease_xiao_last_num = null;
    target.mTv_lease_chaoxiao_last_num = null;
    target.accountName = null;
    target.accountBalance = null;
    target.operator = null;
    target.company = null;
    target.tv_pickup_num = null;
    target.tv_parts_num = null;
    target.imgSupportCoupon = null;

    // Each listener is removed before its reference is dropped; the views then no longer point
    // back to target through the anonymous listeners.
    viewGekouChaoda.setOnClickListener(null);
    viewGekouChaoda = null;
    viewGekouDa.setOnClickListener(null);
    viewGekouDa = null;
    viewGekouZhong.setOnClickListener(null);
    viewGekouZhong = null;
    viewGekouXiao.setOnClickListener(null);
    viewGekouXiao = null;
    viewGekouChaoxiao.setOnClickListener(null);
    viewGekouChaoxiao = null;
    viewChoiceKuaidi.setOnClickListener(null);
    viewChoiceKuaidi = null;
    viewCharNumKeyboard.setOnClickListener(null);
    viewCharNumKeyboard = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewPickUp.setOnClickListener(null);
    viewPickUp = null;
    viewRetainedParts.setOnClickListener(null);
    viewRetainedParts = null;
  }
}

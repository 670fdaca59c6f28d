/*
 * Binds the views of CreateOrderActivity's layout for the Butter Knife Unbinder contract. The
 * constructor looks up ten required views from source and writes them into target's fields. It
 * also gives four views debouncing click listeners that all forward to target.myViewClick. unbind
 * reverses this: it clears the fields, detaches the listeners and leaves the binding unusable.
 */
package com.example.diyi.mac.activity.front;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirafen.jd.R;

public class CreateOrderActivity_ViewBinding implements Unbinder {
  private CreateOrderActivity target;

  /**
   * Click-target views are kept here so unbind can detach their listeners, including views that
   * have no field on target.
   */
  private View viewReselectBox;

  private View viewFinishDelivery;

  private View viewCancelDelivery;

  private View viewResumeSelectBox;

  @UiThread
  public CreateOrderActivity_ViewBinding(final CreateOrderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted string names the member in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.orderNumTv = Utils.findRequiredViewAsType(source, R.id.order_num_tv, "field 'orderNumTv'", TextView.class);
    target.phoneNumTv = Utils.findRequiredViewAsType(source, R.id.phone_num_tv, "field 'phoneNumTv'", TextView.class);
    target.boxNumTv = Utils.findRequiredViewAsType(source, R.id.box_num_tv, "field 'boxNumTv'", TextView.class);
    target.boxStateTv = Utils.findRequiredViewAsType(source, R.id.box_state_tv, "field 'boxStateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reselect_box, "field 'reselectBoxBtn' and method 'myViewClick'");
    target.reselectBoxBtn = Utils.castView(view, R.id.reselect_box, "field 'reselectBoxBtn'", Button.class);
    viewReselectBox = view;
    // DebouncingOnClickListener drops a click that comes while an earlier one is still being
    // handled, so a double tap calls myViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_delivery, "field 'btnConfirm' and method 'myViewClick'");
    target.btnConfirm = Utils.castView(view, R.id.finish_delivery, "field 'btnConfirm'", Button.class);
    viewFinishDelivery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myViewClick(v);
      }
    });
    // This view and resume_select_box get a listener but no field on target.
    view = Utils.findRequiredView(source, R.id.cancel_delivery, "method 'myViewClick'");
    viewCancelDelivery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.resume_select_box, "method 'myViewClick'");
    viewResumeSelectBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateOrderActivity target = this.target;
    // A second unbind throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvAccount = null;
    target.tvCompany = null;
    target.tvBalance = null;
    target.orderNumTv = null;
    target.phoneNumTv = null;
    target.boxNumTv = null;
    target.boxStateTv = null;
    target.reselectBoxBtn = null;
    target.btnConfirm = null;

    // Removing the listeners ends the views' references to the anonymous listeners, which hold the
    // former target.
    viewReselectBox.setOnClickListener(null);
    viewReselectBox = null;
    viewFinishDelivery.setOnClickListener(null);
    viewFinishDelivery = null;
    viewCancelDelivery.setOnClickListener(null);
    viewCancelDelivery = null;
    viewResumeSelectBox.setOnClickListener(null);
    viewResumeSelectBox = null;
  }
}

/*
 * Wires an OrderHistoryQueryActivity to its layout and later undoes that wiring. The constructor
 * looks up eleven views by id, casts each one and stores it in the activity's fields. It then
 * attaches one debouncing click listener to each of six controls, and every listener calls the
 * activity's single onViewClicked handler. The six clickable views are kept here so that unbind
 * can detach their listeners. unbind then clears every reference, and calling it a second time
 * throws.
 */
package com.example.diyi.mac.activity.front;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirafen.jd.R;
import com.example.diyi.view.InLimitEditText;
import com.example.diyi.view.MyTextView;

public class OrderHistoryQueryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind is detected.
   */
  private OrderHistoryQueryActivity target;

  /**
   * The clickable views are held only so unbind can remove their listeners; the activity never
   * receives them as fields.
   */
  private View queryBtnView;

  private View firstPageView;

  private View prePageView;

  private View nextPageView;

  private View lastPageView;

  private View quitBtnView;

  @UiThread
  public OrderHistoryQueryActivity_ViewBinding(OrderHistoryQueryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // text names the field in that error message.
    target.expressno = Utils.findRequiredViewAsType(source, R.id.expressno, "field 'expressno'", InLimitEditText.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.describe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'describe'", TextView.class);
    target.tvExpressno = Utils.findRequiredViewAsType(source, R.id.tv_expressno, "field 'tvExpressno'", MyTextView.class);
    target.tvReceivenumber = Utils.findRequiredViewAsType(source, R.id.tv_receivenumber, "field 'tvReceivenumber'", TextView.class);
    target.tvPicupnumber = Utils.findRequiredViewAsType(source, R.id.tv_picupnumber, "field 'tvPicupnumber'", TextView.class);
    target.tvStarttime = Utils.findRequiredViewAsType(source, R.id.tv_starttime, "field 'tvStarttime'", TextView.class);
    target.tvEndtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tvEndtime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'tvInfo'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    view = Utils.findRequiredView(source, R.id.queryBtn, "method 'onViewClicked'");
    queryBtnView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances, so
    // a second tap on any of these controls before the next main-loop pass is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six controls reach the same method, so the activity must tell them apart by
        // v.getId().
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_first_page, "method 'onViewClicked'");
    firstPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pre_page, "method 'onViewClicked'");
    prePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next_page, "method 'onViewClicked'");
    nextPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_last_page, "method 'onViewClicked'");
    lastPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quitBtn, "method 'onViewClicked'");
    quitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderHistoryQueryActivity target = this.target;
    // A second unbind finds target already null and fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first so any later unbind hits the guard, even though the local copy is
    // still used below.
    this.target = null;

    target.expressno = null;
    target.image = null;
    target.describe = null;
    target.tvExpressno = null;
    target.tvReceivenumber = null;
    target.tvPicupnumber = null;
    target.tvStarttime = null;
    target.tvEndtime = null;
    target.tvStatus = null;
    target.tvInfo = null;
    target.tvRemark = null;

    // Removing each listener drops the anonymous class, and with it the activity reference it
    // captured, from the view tree.
    queryBtnView.setOnClickListener(null);
    queryBtnView = null;
    firstPageView.setOnClickListener(null);
    firstPageView = null;
    prePageView.setOnClickListener(null);
    prePageView = null;
    nextPageView.setOnClickListener(null);
    nextPageView = null;
    lastPageView.setOnClickListener(null);
    lastPageView = null;
    quitBtnView.setOnClickListener(null);
    quitBtnView = null;
  }
}

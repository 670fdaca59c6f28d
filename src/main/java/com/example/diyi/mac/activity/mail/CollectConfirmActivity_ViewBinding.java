/*
 * Connects CollectConfirmActivity to its layout. Three views are stored into the activity's
 * fields, and three buttons get click listeners that all call the activity's onClick with the
 * tapped view. btn_again_print and btn_end are stored as fields as well as wired, while btn_goon
 * is only wired, so the activity holds no field for it. Each listened view is kept here so unbind
 * can detach it, and unbind also nulls the five fields and refuses to run twice.
 */
package com.example.diyi.mac.activity.mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirafen.jd.R;

public class CollectConfirmActivity_ViewBinding implements Unbinder {
  private CollectConfirmActivity target;

  private View viewBtnAgainPrint;

  private View viewBtnEnd;

  /**
   * The only handle on btn_goon, since no activity field refers to it; without it unbind could not
   * remove that listener.
   */
  private View viewBtnGoon;

  @UiThread
  public CollectConfirmActivity_ViewBinding(final CollectConfirmActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    // The field name differs from the layout id, so the lookup goes by iv_collect_title_step and
    // not by imgStep.
    target.imgStep = Utils.findRequiredViewAsType(source, R.id.iv_collect_title_step, "field 'imgStep'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_again_print, "field 'btnAgainPrint' and method 'onClick'");
    target.btnAgainPrint = Utils.castView(view, R.id.btn_again_print, "field 'btnAgainPrint'", Button.class);
    viewBtnAgainPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_end, "field 'btnEnd' and method 'onClick'");
    target.btnEnd = Utils.castView(view, R.id.btn_end, "field 'btnEnd'", Button.class);
    viewBtnEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The description names only the method because this button is not assigned to a field.
    view = Utils.findRequiredView(source, R.id.btn_goon, "method 'onClick'");
    viewBtnGoon = view;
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
    CollectConfirmActivity target = this.target;
    // Throws on a second call because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMsg = null;
    target.imgStep = null;
    target.btnAgainPrint = null;
    target.btnEnd = null;

    viewBtnAgainPrint.setOnClickListener(null);
    viewBtnAgainPrint = null;
    viewBtnEnd.setOnClickListener(null);
    viewBtnEnd = null;
    viewBtnGoon.setOnClickListener(null);
    viewBtnGoon = null;
  }
}

/*
 * Connects MailOkActivity to its layout: btn_ok is stored as btnConfirm and calls confirmClick,
 * and btn_in_rechoice is wired to rechoiceClick without a field. Both listeners drop the tapped
 * view because the handlers take no arguments. unbind nulls btnConfirm, removes both listeners and
 * throws if it has already run.
 */
package com.example.diyi.mac.activity.mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirafen.jd.R;

public class MailOkActivity_ViewBinding implements Unbinder {
  private MailOkActivity target;

  private View viewBtnOk;

  private View viewBtnInRechoice;

  @UiThread
  public MailOkActivity_ViewBinding(final MailOkActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnConfirm' and method 'confirmClick'");
    // castView throws if btn_ok is not a Button, since btnConfirm is declared as one.
    target.btnConfirm = Utils.castView(view, R.id.btn_ok, "field 'btnConfirm'", Button.class);
    viewBtnOk = view;
    // This listener is also what fires when getCloseMode calls performClick on btnConfirm, so the
    // debounce applies to the timed close as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_in_rechoice, "method 'rechoiceClick'");
    viewBtnInRechoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rechoiceClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MailOkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnConfirm = null;

    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewBtnInRechoice.setOnClickListener(null);
    viewBtnInRechoice = null;
  }
}

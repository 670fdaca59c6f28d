/*
 * Connects MailBoxRechoiceActivity's two buttons to its click handlers: btn_back calls goBackClick
 * and btn_rechoice calls confirmClick, neither with the tapped view. No view is stored on the
 * activity, so unbind only clears target, detaches both listeners and drops its own references,
 * and calling it twice throws. MailBoxRechoiceActivity obtains this through ButterKnife.bind(this)
 * in onCreate and unbinds in onDestroy.
 */
package com.example.diyi.mac.activity.mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirafen.jd.R;

public class MailBoxRechoiceActivity_ViewBinding implements Unbinder {
  private MailBoxRechoiceActivity target;

  private View viewBtnBack;

  private View viewBtnRechoice;

  @UiThread
  public MailBoxRechoiceActivity_ViewBinding(final MailBoxRechoiceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'goBackClick'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rechoice, "method 'confirmClick'");
    viewBtnRechoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MailBoxRechoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a second unbind fail the check above.
    this.target = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnRechoice.setOnClickListener(null);
    viewBtnRechoice = null;
  }
}

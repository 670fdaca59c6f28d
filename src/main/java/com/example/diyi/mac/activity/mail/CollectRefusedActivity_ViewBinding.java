/*
 * Connects CollectRefusedActivity to its layout. Five radio buttons are stored into the activity's
 * fields, and btn_cancel and btn_confirm both call the activity's viewClick with the tapped view.
 * The two buttons are only wired and not stored on the activity, so this class keeps the sole
 * references needed to detach their listeners. unbind nulls the five radio fields, clears both
 * listeners and throws on a repeat call.
 */
package com.example.diyi.mac.activity.mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirafen.jd.R;

public class CollectRefusedActivity_ViewBinding implements Unbinder {
  private CollectRefusedActivity target;

  private View viewBtnCancel;

  private View viewBtnConfirm;

  @UiThread
  public CollectRefusedActivity_ViewBinding(final CollectRefusedActivity target, View source) {
    this.target = target;

    View view;
    // Each id here must exist in the activity's layout and each field name must match the
    // activity's declaration exactly; a missing id throws as soon as the activity is bound.
    target.chWeigth = Utils.findRequiredViewAsType(source, R.id.ch_weigth, "field 'chWeigth'", RadioButton.class);
    target.chContraband = Utils.findRequiredViewAsType(source, R.id.ch_contraband, "field 'chContraband'", RadioButton.class);
    target.chCanceled = Utils.findRequiredViewAsType(source, R.id.ch_canceled, "field 'chCanceled'", RadioButton.class);
    target.chAdressError = Utils.findRequiredViewAsType(source, R.id.ch_adress_error, "field 'chAdressError'", RadioButton.class);
    target.chUnPrint = Utils.findRequiredViewAsType(source, R.id.ch_unprint, "field 'chUnPrint'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'viewClick'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // Because it shares viewClick with btn_cancel, the activity can tell confirm from cancel only
    // by the passed view.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'viewClick'");
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectRefusedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chWeigth = null;
    target.chContraband = null;
    target.chCanceled = null;
    target.chAdressError = null;
    target.chUnPrint = null;

    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}

/*
 * Wires CollectBoxOpenedActivity to its layout. The constructor looks up four display views and
 * two buttons under the given root view and stores them in the activity's fields. Clicks on both
 * buttons go to the activity's viewClick with the tapped view. unbind undoes this once: it nulls
 * the activity's fields and detaches the listeners, so the views stop holding a reference back to
 * the activity, and a second call throws.
 */
package com.example.diyi.mac.activity.mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirafen.jd.R;

public class CollectBoxOpenedActivity_ViewBinding implements Unbinder {
  private CollectBoxOpenedActivity target;

  /**
   * Kept only so unbind can detach the listener set on btn_print.
   */
  private View viewBtnPrint;

  private View viewBtnRefuse;

  @UiThread
  public CollectBoxOpenedActivity_ViewBinding(final CollectBoxOpenedActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, and the quoted text names the field in the message.
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.llMianOne = Utils.findRequiredViewAsType(source, R.id.ll_mian_one, "field 'llMianOne'", RelativeLayout.class);
    target.llDesk = Utils.findRequiredViewAsType(source, R.id.ll_desk, "field 'llDesk'", LinearLayout.class);
    target.llMianTwo = Utils.findRequiredViewAsType(source, R.id.ll_mian_two, "field 'llMianTwo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_print, "field 'btnPrint' and method 'viewClick'");
    target.btnPrint = Utils.castView(view, R.id.btn_print, "field 'btnPrint'", Button.class);
    viewBtnPrint = view;
    // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the main
    // thread after a click has run, so a quick double tap reaches viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // Both buttons share viewClick, so only the passed view tells print from refuse.
    view = Utils.findRequiredView(source, R.id.btn_refuse, "field 'btnRefuse' and method 'viewClick'");
    target.btnRefuse = Utils.castView(view, R.id.btn_refuse, "field 'btnRefuse'", Button.class);
    viewBtnRefuse = view;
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
    CollectBoxOpenedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes the null check above fail if unbind is called a second
    // time.
    this.target = null;

    target.tvInfo = null;
    target.llMianOne = null;
    target.llDesk = null;
    target.llMianTwo = null;
    target.btnPrint = null;
    target.btnRefuse = null;

    viewBtnPrint.setOnClickListener(null);
    viewBtnPrint = null;
    viewBtnRefuse.setOnClickListener(null);
    viewBtnRefuse = null;
  }
}

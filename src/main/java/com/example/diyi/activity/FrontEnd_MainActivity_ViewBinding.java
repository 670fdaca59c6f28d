/*
 * Binds four views of FrontEnd_MainActivity by id from a source view into the activity's fields,
 * and clears those fields on unbind.
 */
package com.example.diyi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirafen.jd.R;
import com.example.diyi.view.mbanner.Banner;

public class FrontEnd_MainActivity_ViewBinding implements Unbinder {
  private FrontEnd_MainActivity target;

  @UiThread
  public FrontEnd_MainActivity_ViewBinding(FrontEnd_MainActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source and casts the view to the given type; the
    // text names the field in the error raised when the view is missing or of another type.
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'tvTimer'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_operation_guidance, "field 'tvHint'", TextView.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sf_adv, "field 'sv'", SurfaceView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.img_adv, "field 'banner'", Banner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrontEnd_MainActivity target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTimer = null;
    target.tvHint = null;
    target.sv = null;
    target.banner = null;
  }
}

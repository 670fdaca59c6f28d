/*
 * Connects CollectListActivity to its layout. It stores the step image, title text and list view
 * into the activity's fields and calls the activity's no-argument goBackClick when btn_back is
 * tapped. unbind nulls those three fields, removes the back listener and throws if called again.
 */
package com.example.diyi.mac.activity.mail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirafen.jd.R;

public class CollectListActivity_ViewBinding implements Unbinder {
  private CollectListActivity target;

  private View viewBtnBack;

  @UiThread
  public CollectListActivity_ViewBinding(final CollectListActivity target, View source) {
    this.target = target;

    View view;
    target.stepImg = Utils.findRequiredViewAsType(source, R.id.iv_step_img, "field 'stepImg'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_mail_title, "field 'title'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    // btn_back is not stored on the activity, so viewBtnBack is the only reference unbind can use
    // to clear the listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'goBackClick'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is not passed on, since goBackClick takes no arguments.
        target.goBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stepImg = null;
    target.title = null;
    target.listView = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}

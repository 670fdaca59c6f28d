/*
 * Binds an admin screen's title TextView and twelve clickable menu views to the activity. Each
 * click goes through a debouncing listener to the activity's single onViewClicked handler, which
 * must tell the views apart by id. The constructor runs on the UI thread after the layout is
 * inflated, and it keeps each found view in a field so unbind can detach its listener later.
 * unbind may succeed only once: it clears target, nulls the title field and removes every
 * listener, and a second call throws IllegalStateException.
 */
package com.example.diyi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirafen.jd.R;

public class Admin_MainActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields and click handler are wired here; set in the constructor and nulled by
     * unbind, and a null value marks the binding as already cleared.
     */
    private Admin_MainActivity target;

    /**
     * Each of these twelve fields keeps a clicked view only so unbind can remove its listener
     * later; nothing else reads them.
     */
    private View viewSystemSet;
    private View viewDevDebug;
    private View viewDeskOpen;
    private View viewRepair;
    private View viewOrder;
    private View viewTakeHistory;
    private View viewLog;
    private View viewBox;
    private View viewDeskType;
    private View viewSystemInfo;
    private View viewExitSystem;
    private View viewToFrontEnd;

    /**
     * Every lookup is required, so a layout lacking any of these ids fails here with Butter
     * Knife's IllegalStateException, whose message quotes the description string passed in.
     */
    @UiThread
    public Admin_MainActivity_ViewBinding(Admin_MainActivity target, View source) {
        this.target = target;

        View view;
        // Also checks the found view's type, so an id that exists but is not a TextView fails here
        // rather than later with a ClassCastException.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_system_set, "method 'onViewClicked'");
        viewSystemSet = view;
        // All twelve listeners forward the clicked view to the same onViewClicked, so the activity
        // must branch on its id; the debouncing base ignores a click that arrives before the
        // previous one's re-enable has run, so a quick double tap triggers one action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_dev_debug, "method 'onViewClicked'");
        viewDevDebug = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_desk_open, "method 'onViewClicked'");
        viewDeskOpen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_repair, "method 'onViewClicked'");
        viewRepair = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_order, "method 'onViewClicked'");
        viewOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_take_history, "method 'onViewClicked'");
        viewTakeHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_log, "method 'onViewClicked'");
        viewLog = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_box, "method 'onViewClicked'");
        viewBox = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_desk_type, "method 'onViewClicked'");
        viewDeskType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_system_info, "method 'onViewClicked'");
        viewSystemInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_exit_system, "method 'onViewClicked'");
        viewExitSystem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This id breaks the ll_ naming used above but is bound the same way; renaming it in the
        // layout means changing this lookup too.
        view = Utils.findRequiredView(source, R.id.toFrontEnd, "method 'onViewClicked'");
        viewToFrontEnd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Must be called at most once per binding; afterwards the activity's bound field no longer
     * references a view.
     */
    @Override
    @CallSuper
    public void unbind() {
        Admin_MainActivity target = this.target;
        // A repeat call lands here because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first is what makes a repeat call fail at the check above.
        this.target = null;

        target.tvTitle = null;

        // Each anonymous listener captured the activity, so removing it stops a view that outlives
        // the activity from keeping the activity reachable.
        viewSystemSet.setOnClickListener(null);
        viewSystemSet = null;
        viewDevDebug.setOnClickListener(null);
        viewDevDebug = null;
        viewDeskOpen.setOnClickListener(null);
        viewDeskOpen = null;
        viewRepair.setOnClickListener(null);
        viewRepair = null;
        viewOrder.setOnClickListener(null);
        viewOrder = null;
        viewTakeHistory.setOnClickListener(null);
        viewTakeHistory = null;
        viewLog.setOnClickListener(null);
        viewLog = null;
        viewBox.setOnClickListener(null);
        viewBox = null;
        viewDeskType.setOnClickListener(null);
        viewDeskType = null;
        viewSystemInfo.setOnClickListener(null);
        viewSystemInfo = null;
        viewExitSystem.setOnClickListener(null);
        viewExitSystem = null;
        viewToFrontEnd.setOnClickListener(null);
        viewToFrontEnd = null;
    }
}

/*
 * Shows the compile-maintenance menu and logs that the screen was entered. The desk entry opens
 * the batch matching screen and the box entry opens the common compile screen, but only when at
 * least one desk configuration exists; otherwise each shows a message. The debug entry opens the
 * debug screen with no check, and back closes the menu.
 */
package com.example.diyi.activity.compile;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.brirafen.jd.R;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.BasePresenter;

/**
 * 编码维修选择界面
 */
public class BackEnd_CompileSelectActivity extends BaseAdminActivity {

    private Intent intent;
    /**
     * Set only in onCreate, from the number of desk configurations at that moment; the two click
     * handlers read it instead of querying again.
     */
    private boolean compileEnabled = false;

    @Override
    protected int getLayoutId() {
        // Returns 0 because the content view is set directly with setContentView in onCreate.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_system_install_select);
        LogFacade.updateLog(this, "后台日志", "页面跳转", "进入编码维修界面");
        // Any count above zero enables the two compile entries; with zero configurations the batch
        // screen would build no rows.
        compileEnabled = DeskConfigFacade.countDeskConfigsAll(this) > 0;
        findViewById(R.id.select_desk).setOnClickListener(v -> {
            if (compileEnabled) {
                intent = new Intent(BackEnd_CompileSelectActivity.this, BackEnd_CompileSeniorActivity.class);
                startActivity(intent);
            } else {
                showMessage(0, getString(R.string.back_compile_unable));
            }

        });
        findViewById(R.id.select_box).setOnClickListener(v -> {
            if (compileEnabled) {
                intent = new Intent(BackEnd_CompileSelectActivity.this, BackEnd_CompileCommonActivity.class);
                // The box entry reuses the common compile screen and selects its mode through the
                // "type" extra set to "box".
                intent.putExtra("type", "box");
                startActivity(intent);
            } else {
                showMessage(0, getString(R.string.back_compile_unable));
            }

        });
        // Unlike the other two entries, the debug screen opens whether or not any desk
        // configuration exists.
        findViewById(R.id.select_desk_review).setOnClickListener(v -> {
            intent = new Intent(BackEnd_CompileSelectActivity.this, BackEnd_CompileDebugActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}

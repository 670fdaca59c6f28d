/*
 * Shows every scanned code while this screen is open. initData wires the clear and back buttons
 * and then registers with the default EventBus. onEvent appends each CodeEvent with code 1000 as a
 * numbered line, and onDestroy unregisters. Clearing resets the counter along with the text, so
 * numbering starts again at 1.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Scanner test: lists the codes the scanner reads (CodeEvent 1000) while the screen is open.
 */
public class BackEnd_DeviceDebugTestScannerActivity extends BaseAdminActivity {

    private TextView codesView;
    /**
     * Numbers the appended lines: after two codes, the next line starts with "3. ".
     */
    private int count = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_back_end_device_debug_test_scanner;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        codesView = (TextView) findViewById(R.id.tv_codes);
        findViewById(R.id.clearBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 0;
                codesView.setText("");
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registration comes after codesView is set, because events delivered on the main thread
        // append to it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
        if (event != null && event.getCode() == 1000) {
            count++;
            codesView.append(count + ". " + event.getPayload() + "\n");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

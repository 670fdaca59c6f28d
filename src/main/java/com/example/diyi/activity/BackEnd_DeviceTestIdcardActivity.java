/*
 * Tests the ID-card reader. initData finds the views, wires the read and back buttons and starts a
 * read at once. startRead opens the reader on the port saved under the com_idcard setting. Only
 * when open returns 0 does it ask the reader to read, with this activity as the listener.
 * onIdCardRead then shows the result. Each press of read opens the reader again before reading.
 */
package com.example.diyi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;

import device.core.api.callback.IdCardReadListener;
import device.core.api.manager.DeviceManager;

/**
 * ID-card reader test: opens the reader on the saved ID-card port and shows the card it reads
 * (name, number, photo) within 30 s; "read" waits for another card.
 */
public class BackEnd_DeviceTestIdcardActivity extends BaseAdminActivity implements IdCardReadListener {

    private TextView statusView;
    private TextView nameView;
    private TextView numberView;
    private ImageView photoView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_back_end_device_test_idcard;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        statusView = (TextView) findViewById(R.id.tv_status);
        nameView = (TextView) findViewById(R.id.tv_name);
        numberView = (TextView) findViewById(R.id.tv_idcard);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        findViewById(R.id.readBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRead();
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startRead();
    }

    private void startRead() {
        // The port is read from the settings on every call, so a port changed in settings takes
        // effect on the next read.
        String port = SettingsStore.getSetting(this, getString(R.string.com_idcard));
        // Any non-zero result from open counts as failure and no read is started, so the status
        // line stays on the open-failed text.
        if (DeviceManager.getInstance().getIdCardReader().open(port) != 0) {
            statusView.setText(R.string.idcard_open_failed);
            return;
        }
        statusView.setText(R.string.idcard_put_card);
        // The reader reports back through onIdCardRead, because this activity is passed as the
        // listener.
        DeviceManager.getInstance().getIdCardReader().startRead(this, 30000);
    }

    @Override
    public void onIdCardRead(final String name, final String idcard, final Bitmap bitmap, String idcardImgPath) {
        // The views are updated through runOnUiThread, so this callback can be delivered on any
        // thread. The image path argument is not shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText(R.string.idcard_read_ok);
                nameView.setText(name);
                numberView.setText(idcard);
                photoView.setImageBitmap(bitmap);
            }
        });
    }
}

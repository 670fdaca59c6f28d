/*
 * Edits the device number and password. onCreate fills both fields, from BaseApplication and the
 * device_pw setting, and hooks them to the soft-input helpers of BaseSolftInputActivity. Confirm
 * runs save, and cancel just finishes. save stores both values as settings and copies them into
 * BaseApplication so the running app sees them at once. It then logs the new number and closes.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;

/**
 * Device management: the device number (serial) and the device password. The system settings
 * screen shows the number again when this closes.
 */
public class BackEnd_SystemSetDevManagementActivity extends BaseSolftInputActivity {

    private EditText snEdit;
    private EditText pwEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_back_end_system_set_dev_management);
        snEdit = (EditText) findViewById(R.id.et_device_sn);
        pwEdit = (EditText) findViewById(R.id.et_device_pw);
        // The number is read from BaseApplication, but the password is read from the stored
        // setting.
        snEdit.setText(BaseApplication.getInstance().getDeviceSn());
        pwEdit.setText(SettingsStore.getSetting(this, getString(R.string.device_pw)));
        snEdit.setOnClickListener(softInputHelper);
        snEdit.setOnFocusChangeListener(inputController);
        pwEdit.setOnClickListener(softInputHelper);
        pwEdit.setOnFocusChangeListener(inputController);
        findViewById(R.id.confBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void save() {
        String sn = snEdit.getText().toString().trim();
        // Only the number is required; an empty password is stored as it is.
        if (sn.isEmpty()) {
            showMessage(0, getString(R.string.device_sn_empty));
            return;
        }
        // Values are trimmed before storing, so " A1 " is saved as "A1".
        SettingsStore.saveSetting(this, getString(R.string.device_sn), sn, "设备编号");
        SettingsStore.saveSetting(this, getString(R.string.device_pw), pwEdit.getText().toString().trim(), "设备密码");
        BaseApplication.getInstance().setDeviceSn(sn);
        BaseApplication.getInstance().setDevicePassword(pwEdit.getText().toString().trim());
        LogFacade.updateLog(this, "后台日志", "设备管理", "设备编号设为" + sn);
        finish();
    }
}

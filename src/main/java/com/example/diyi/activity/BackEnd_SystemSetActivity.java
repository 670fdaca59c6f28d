/*
 * Shows the cabinet's saved settings and lets an admin change the device model, operating mode and
 * door self-check option. In onCreate, loadSettings reads SettingsStore once to fill the spinners
 * and the mostly read-only text fields. onResume refreshes the serial number and desk count each
 * time the screen returns, including after the desk-type and device-management screens it
 * launches. Confirming calls saveSettings, which writes the chosen spinner values, pushes the
 * self-check flag to the boxes through BoxFacade and closes the screen.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;

public class BackEnd_SystemSetActivity extends BaseAdminActivity implements View.OnClickListener
{
    private EditText devIdEdit;
    private Button setDevIdButton; // 设备管理按钮
    private Button resetDeskNumButton; // 重置桌面数量按钮
    private Button confirmButton;
    private Button cancelButton;
    private TextView voiceNoticeView; // 消息提醒显示
    private EditText servicePhoneEdit;
    private EditText leftDeskNumEdit; // 显示桌面个数
    private EditText storeDayEdit;
    private Spinner idDiagSpinner;  //证件号核对
    private Spinner selfDiagSpinner;
    private Button setLeftDeskNumButton;
    private Spinner deviceTypeSpinner;
    private Spinner operateModeSpinner; // 运营模式

    /**
     * Model names in spinner order; loadSettings uses the index of the matching name as the
     * spinner position.
     */
    private String[] hwType;   //智能终端硬件形号;

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId()
    {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_back_end_system_set);
    
        // 绑定控件
        bindViews();
    
        // 加载设备信息
        loadSettings();
    }
    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * 绑定控件
     */
    private void bindViews()
    {
        // Built from string resources here, before loadSettings reads it.
        hwType = new String[]{getString(R.string.bs_model_1), getString(R.string.bs_model_2), getString(R.string.bs_model_3), getString(R.string.bs_model_4), getString(R.string.bs_model_5)};
        devIdEdit = (EditText) findViewById(R.id.devId);
        // Serial number, desk count, service phone and storage time are display-only; they are
        // filled from stored data and not edited on this screen.
        devIdEdit.setFocusable(false);
        leftDeskNumEdit = (EditText) findViewById(R.id.leftdeskNum);
        leftDeskNumEdit.setFocusable(false);
        // 服务电话
        servicePhoneEdit = (EditText) findViewById(R.id.servicePhone);
        servicePhoneEdit.setEnabled(false);
        // 设备型号设置
        deviceTypeSpinner = (Spinner) findViewById(R.id.devType);
        // 运营模式
        operateModeSpinner = (Spinner) findViewById(R.id.operateMode);
        voiceNoticeView = (TextView) findViewById(R.id.voiceNotice);
        // 开关门自检设置
        selfDiagSpinner = (Spinner) findViewById(R.id.selfDiag);
        // 证件号核对
        idDiagSpinner = (Spinner) findViewById(R.id.idDiag);
        // 存放天数
        storeDayEdit = (EditText) findViewById(R.id.storeDayNum);
        storeDayEdit.setEnabled(false);
        setDevIdButton = (Button) findViewById(R.id.setDevIdBtn);
        setDevIdButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confBtn);
        confirmButton.setOnClickListener(this);
        setLeftDeskNumButton = (Button) findViewById(R.id.setLeftDeskNumBtn);
        setLeftDeskNumButton.setOnClickListener(this);
        resetDeskNumButton = (Button) findViewById(R.id.resetDeskNumBtn);
        resetDeskNumButton.setOnClickListener(this);
    }
    
    /**
     * No result handling here: the desk count changed by the desk-type screen is picked up by
     * refreshDeviceInfo in onResume, which runs after returning.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.setDevIdBtn:
                // 设备管理
                Intent intent = new Intent(BackEnd_SystemSetActivity.this, BackEnd_SystemSetDevManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.cancelBtn:
                finish();
                break;
            case R.id.confBtn:
                saveSettings();
                break;
            case R.id.setLeftDeskNumBtn:
                // Both desk buttons open the same screen and tell it, through the "type" extra,
                // whether to modify or reset.
                Intent intent1 = new Intent(BackEnd_SystemSetActivity.this, BackEnd_SystemSetDeskTypeActivity.class).putExtra("type", "modify");
                startActivityForResult(intent1, 1);
                break;
            case R.id.resetDeskNumBtn:
                Intent intent11 = new Intent(BackEnd_SystemSetActivity.this, BackEnd_SystemSetDeskTypeActivity.class).putExtra("type", "reset");
                startActivityForResult(intent11, 1);
                break;
            default:
            break;
        }
    }
    
    /**
     * 加载已保存的设备设置信息
     */
    private void loadSettings()
    {
        // 设备编号
        devIdEdit.setText(BaseApplication.getInstance().getDeviceSn());
        
        // Each pass rereads device_type. An empty value selects position 4 (the fifth model) and
        // keeps looping; a match selects its index and stops; an unknown non-empty value leaves
        // the spinner where it was.
        for (int i = 0; i < hwType.length; i++)
        {
            // 设备类型
            String deviceType = SettingsStore.getSetting(this,
                    getString(R.string.device_type));
            if (deviceType.equals(""))
            {
                deviceTypeSpinner.setSelection(4);
            }
            else if (hwType[i].equals(deviceType))
            {
                deviceTypeSpinner.setSelection(i);
                break;
            }
        }
        
        String voiceOpenTime = SettingsStore.getSetting(this,
                getString(R.string.voice_open_time));
        String voiceCloseTime = SettingsStore.getSetting(this,
                getString(R.string.voice_close_time));
        String voiceEndIsNexyDay = SettingsStore.getSetting(this,
                getString(R.string.horn_end_time_is_next_day));
        String voluem = SettingsStore.getSetting(this,
                getString(R.string.volume));
        
        // Three cases: no times saved means default on; 00:00 to 00:00 ending the same day means
        // off; otherwise a range is shown. E.g. open 08:00, close 20:00 and next-day false give
        // 08:00 + bs_today + 20:00 + bs_voice_volume + volume + %.
        if ("".equals(voiceOpenTime) && "".equals(voiceCloseTime))
        {
            voiceNoticeView.setText(getString(R.string.bs_default_on));
        }
        else if ("00:00".equals(voiceOpenTime) && "00:00".equals(voiceCloseTime) && "false".equals(voiceEndIsNexyDay))
        {
            voiceNoticeView.setText(getString(R.string.bs_close));
        }
        else
        {
            if ("false".equals(voiceEndIsNexyDay))
            {
                voiceNoticeView.setText(voiceOpenTime + getString(R.string.bs_today) + voiceCloseTime + getString(R.string.bs_voice_volume) + voluem + "%");
            }
            else
            {
                voiceNoticeView.setText(voiceOpenTime + getString(R.string.bs_tomorrow) + voiceCloseTime + getString(R.string.bs_voice_volume) + voluem + "%");
            }
        }
        
        // 桌面柜格数量
        String groups = SettingsStore.getSetting(this,
                getString(R.string.left_boxnum));
        // Replaced by the live desk-config count when onResume calls refreshDeviceInfo.
        leftDeskNumEdit.setText(groups);
        // 运营模式
        String operateMode = SettingsStore.getSetting(this,
                getString(R.string.operate_mode));
        // Only the exact stored text 本地模式 selects position 1; anything else, including empty,
        // selects position 0.
        if ("本地模式".equals(operateMode))
        {
            operateModeSpinner.setSelection(1);
        }
        else
        {
            operateModeSpinner.setSelection(0); // 默认为联网模式
        }
        // 超期单存放时间
        String storeDay = SettingsStore.getSetting(this,
                getString(R.string.over_back_time));
        String if_hour = SettingsStore.getSetting(this,
                getString(R.string.over_back_unit));
        // A unit of "1" means hours, anything else means days; e.g. storeDay 3 with unit 1 shows 3
        // followed by the t_h string.
        if (if_hour.equals("1"))
        {
            storeDay = storeDay + getString(R.string.t_h);
            storeDayEdit.setText(storeDay);
        }
        else
        {
            storeDay = storeDay + getString(R.string.bs_day);
            storeDayEdit.setText(storeDay);
        }
        // 开关门自检
        String postPrint = SettingsStore.getSetting(this,
                getString(R.string.post_print));
        // The stored text 打开 selects position 0 and any other value selects 1; the id check below
        // follows the same rule.
        if ("打开".equals(postPrint))
        {
            selfDiagSpinner.setSelection(0);
        }
        else
        {
            selfDiagSpinner.setSelection(1);
        }
        
        String idConfirm = SettingsStore.getSetting(this,
                getString(R.string.id_confirm));
        if ("打开".equals(idConfirm))
        {
            idDiagSpinner.setSelection(0);
        }
        else
        {
            idDiagSpinner.setSelection(1);
        }
        
        // 服务电话
        String servicePhone = SettingsStore.getSetting(this,
                getString(R.string.local_phone));
        servicePhoneEdit.setText(servicePhone);
    }

    @Override
    protected void onResume()
    {

        super.onResume();
        // Runs after onCreate and on every return from a launched screen, so the desk count shown
        // reflects the current desk configs.
        refreshDeviceInfo();
    }
    
    public void refreshDeviceInfo()
    {
        devIdEdit.setText(BaseApplication.getInstance().getDeviceSn());
        int count = DeskConfigFacade.countDeskConfigsAll(this);
        leftDeskNumEdit.setText(count + ""); // 设置可用桌面数量
    }
    
    public void saveSettings()
    {
        // 设备型号设置
        String devType = deviceTypeSpinner.getSelectedItem().toString();
        SettingsStore.saveSetting(this, getString(R.string.device_type), devType,
                "设备类型，设备硬件型号");
        //  运营模式
        String operateMode = operateModeSpinner.getSelectedItem().toString();
        SettingsStore.saveSetting(this, getString(R.string.operate_mode), operateMode,
                "运营模式，设置网络版还是单机版");
        
        // One more than the desk-config count, e.g. 2 configs give 3; the check below skips the
        // update only if the count comes back below 0.
        int boxCount = DeskConfigFacade.getDeskConfigCount(this) + 1;
        // 1 when the self-check spinner shows 打开, otherwise 0.
        int OpenGate = "打开".equals(selfDiagSpinner.getSelectedItem().toString()) ? 1 : 0;
        if (boxCount > 0)
        {
            // 开关门自检
            BoxFacade.updateBoxState(this, OpenGate, boxCount);
        }
        // Saved under the same post_print key that loadSettings reads to set this spinner.
        String selfDiag = selfDiagSpinner.getSelectedItem().toString();
        SettingsStore.saveSetting(this, getString(R.string.post_print), selfDiag,
                "设备是否开启寄件打印功能");
        
        // Closes after saving; the saved values show only when the screen is opened again.
        finish();
    }
}

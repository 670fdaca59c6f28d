/*
 * Edits which sub-cabinets the board lights and the daily light schedule. initData builds one
 * DeskLight per desk config from the saved light_control string, binds the grid and the alarm
 * list, and loads the alarms. Grid taps only change in-memory flags until the save button writes
 * lightControl() back to the setting. Alarm edits go straight to LightAlarmFacade, and each one is
 * followed by loadAlarms, which refills the shared alarms list the adapter shows. The on and off
 * buttons post a BoxCommandEvent on the default EventBus.
 */
package com.example.diyi.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.brirafen.jd.R;
import com.example.diyi.adapter.DeskLightAdapter;
import com.example.diyi.adapter.LightAlarmAdapter;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.data.LightAlarmFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.domain.DeskLight;
import com.example.diyi.domain.LightAlarmVO;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lighting: which sub-cabinets' lights the board switches (setting light_control, "all" or desk
 * numbers "1,3"), switching them on or off now, and the daily switch times (l_lightalarm; cmd 0
 * on, 1 off; status 2 off duty). Tap a time to change it, hold it to take it off or on duty.
 */
public class BackEnd_Device_Test_Light_Activity extends BaseAdminActivity implements View.OnClickListener {

    private static final String TAG = "BackEnd_Device_Test_Light";
    private final ArrayList<DeskLight> lights = new ArrayList<>();
    /**
     * The adapter holds this same list instance, so loadAlarms clears and refills it in place
     * rather than replacing it.
     */
    private final ArrayList<LightAlarmVO> alarms = new ArrayList<>();
    private DeskLightAdapter lightAdapter;
    private LightAlarmAdapter alarmAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_back_end_device_test_light;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String control = SettingsStore.getSetting(this, getString(R.string.light_control));
        // Wrapping the setting in commas matches each desk as a whole item. For "1,11" the text
        // ",1,11," contains ",1," and ",11,", while desk 3 looks for ",3," and stays off. A saved
        // "all" lights every desk.
        String list = "," + control + ",";
        for (DeskConfig desk : DeskConfigFacade.getDeskConfigs(this)) {
            lights.add(new DeskLight(desk.getDeskNo(), "all".equals(control) || list.contains("," + desk.getDeskNo() + ",")));
        }
        lightAdapter = new DeskLightAdapter(this, R.layout.layout_back_end_desk_light_item, lights);
        GridView grid = (GridView) findViewById(R.id.gv_desk);
        grid.setAdapter(lightAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only flips the flag in memory; nothing is stored until the save button is
                // pressed.
                lights.get(position).setLighted(!lights.get(position).getLighted());
                lightAdapter.notifyDataSetChanged();
            }
        });
        alarmAdapter = new LightAlarmAdapter(R.layout.layout_back_end_light_alarm_item, this, alarms);
        ListView alarmList = (ListView) findViewById(R.id.lv_alarm);
        alarmList.setAdapter(alarmAdapter);
        alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An existing alarm keeps its own cmd, so tapping it changes only its time.
                pickTime(alarms.get(position), alarms.get(position).getCmd());
            }
        });
        alarmList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LightAlarmVO alarm = alarms.get(position);
                // Status 2 becomes 0 and any other status becomes 2, so a long press toggles duty.
                // The list is then reloaded from storage.
                LightAlarmFacade.setLightAlarmStatus(BackEnd_Device_Test_Light_Activity.this, alarm.getStstus() == 2 ? 0 : 2, alarm.getId());
                loadAlarms();
                return true;
            }
        });
        int[] ids = {R.id.btn_light_all, R.id.btn_light_toggle, R.id.btn_save_lights, R.id.btn_light_on, R.id.btn_light_off,
                R.id.btn_add_on, R.id.btn_add_off, R.id.btn_clear_alarm, R.id.backBtn};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        loadAlarms();
    }

    private void loadAlarms() {
        alarms.clear();
        alarms.addAll(LightAlarmFacade.getLightAlarmsAll(this));
        alarmAdapter.notifyDataSetChanged();
    }

    /** The lighted desks as the light_control setting holds them. */
    private String lightControl() {
        StringBuilder lighted = new StringBuilder();
        int count = 0;
        for (DeskLight light : lights) {
            if (light.getLighted()) {
                // The separator goes before every item except the first, so desks 1 and 3 lighted
                // give "1,3".
                lighted.append(count++ > 0 ? "," : "").append(light.getDeskNo());
            }
        }
        // When every desk is lighted, "all" is returned instead of the numbers. With no desks at
        // all, count is 0 and the result is an empty string, not "all".
        return count > 0 && count == lights.size() ? "all" : lighted.toString();
    }

    /** Sets the time of alarm, or of a new alarm with cmd when alarm is null. */
    private void pickTime(final LightAlarmVO alarm, final int cmd) {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Gives a zero-padded time such as 07:05, stored next to the minute of the day:
                // 18:30 gives 18 * 60 + 30 = 1110.
                String time = String.format("%02d:%02d", hour, minute);
                if (alarm == null) {
                    // A new alarm gets id 0, mode 0 and status 0. It takes the desks lighted in
                    // the grid right now, whether saved or not, and the current time as its
                    // creation time.
                    LightAlarmFacade.saveLightAlarm(BackEnd_Device_Test_Light_Activity.this, new LightAlarmVO(0, time,
                            hour * 60 + minute, cmd, 0, lightControl(), 0, System.currentTimeMillis()));
                } else {
                    // Only the time and the minutes change; id, mode, lights, status and creation
                    // time are copied from the tapped alarm.
                    LightAlarmFacade.updateLightAlarm(BackEnd_Device_Test_Light_Activity.this, new LightAlarmVO(alarm.getId(),
                            time, hour * 60 + minute, cmd, alarm.getMode(), alarm.getLights(), alarm.getStstus(), alarm.getCreateTime()));
                }
                loadAlarms();
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_light_all:
                lightAdapter.lightAll();
                break;
            case R.id.btn_light_toggle:
                lightAdapter.toggleAll();
                break;
            case R.id.btn_save_lights:
                // Stores the same comma form, or "all", that initData parses on the next visit.
                SettingsStore.saveSetting(this, getString(R.string.light_control), lightControl(), "照明灯控制的副柜");
                showMessage(0, getString(R.string.light_saved));
                break;
            case R.id.btn_light_on:
                // The on and off buttons differ only in the third argument, 8 versus 9. Whatever
                // subscribes to BoxCommandEvent acts on it.
                EventBus.getDefault().post(new BoxCommandEvent(1002, TAG, 8, 0, 0));
                break;
            case R.id.btn_light_off:
                EventBus.getDefault().post(new BoxCommandEvent(1002, TAG, 9, 0, 0));
                break;
            case R.id.btn_add_on:
                pickTime(null, 0);
                break;
            case R.id.btn_add_off:
                pickTime(null, 1);
                break;
            case R.id.btn_clear_alarm:
                // Deletes every alarm, not just a selected one.
                LightAlarmFacade.deleteLightAlarms(this);
                loadAlarms();
                break;
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
    }
}

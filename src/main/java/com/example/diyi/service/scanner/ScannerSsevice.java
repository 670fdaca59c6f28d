/*
 * Serial port service for the barcode scanner. It opens the port named in the settings and turns
 * each received scan into an EventBus CodeEvent with code 1000. Only codes that do not start with
 * http and are made of letters, digits, CJK characters, hyphens and spaces are posted; everything
 * else is dropped.
 */
package com.example.diyi.service.scanner;

import com.example.diyi.event.CodeEvent;
import android.content.Intent;
import android.os.IBinder;

import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;
import com.solbelix.devices.serialport.BaseSerialPortService;
import com.solbelix.devices.serialport.IOReadSeriaPort;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

public class ScannerSsevice extends BaseSerialPortService {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate(0);
    }


    @Override
    protected void onDataReceived(String buffer, int size) {
        try {
            // A malformed percent escape such as "%G1" makes decode throw
            // IllegalArgumentException, which is caught below and drops the scan.
            String url = URLDecoder.decode(buffer, "UTF-8");
            if (!url.startsWith("http")) {// 非 http 开头，且只含字母、数字、汉字、横线、空格时才发送扫码事件
                if (!url.matches("[a-zA-Z0-9\u4E00-\u9FA5- ]+")) {
                    return;
                }
                // The event carries the raw buffer, not the decoded string, so a percent-encoded
                // scan is checked in decoded form but posted as received.
                CodeEvent event = new CodeEvent(1000, buffer);
                EventBus.getDefault().post(event);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected IOReadSeriaPort openSerialPort() {
        String comPort = SettingsStore.getSetting(this, getString(R.string.com_scan));

        String sBaudrate = SettingsStore.getSetting(this, getString(R.string.baudrate_scan));// 扫描器的波特率
        // 9600 is used when the baud rate setting is empty; a non-numeric setting makes parseInt
        // throw NumberFormatException.
        int baudrate = 9600;
        if (!sBaudrate.equals("")) {
            baudrate = Integer.parseInt(sBaudrate);
        }

        IOReadSeriaPort port = null;
        if (comPort != null && !"".equals(comPort)) {
            try {
                port = new IOReadSeriaPort(
                        new File(comPort),
                        baudrate, 0, 8, 1, 'N');
            } catch (SecurityException e) {
            } catch (IOException e) {
            }

        }

        // Returns null when no port is configured or when opening it fails; both exceptions are
        // swallowed.
        return port;
    }
}

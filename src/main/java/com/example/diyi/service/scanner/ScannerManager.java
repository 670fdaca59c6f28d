/*
 * Owns the barcode scanner's serial port. open reads the port name and baud rate from settings and
 * reports success to a listener. start runs a background thread that polls the port, splits the
 * byte stream into lines and posts each non-empty line as CodeEvent(1000, text) on EventBus.
 * setEnabled mutes or unmutes posting without stopping the reads. close stops the thread and
 * releases the port, and open always calls it first.
 */
package com.example.diyi.service.scanner;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.listener.OnDeviceOpenListener;
import com.solbelix.devices.serialport.IOReadSeriaPort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫描器: 打开扫描器串口，读取线程把每条扫到的码（一行）以 CodeEvent(1000, 码) 发出
 */
public class ScannerManager {
    /**
     * Null whenever the scanner is not open; start and setEnabled test for this.
     */
    private IOReadSeriaPort port;
    private Thread readThread;
    /**
     * volatile because the read thread reads it while setEnabled writes it from another thread.
     */
    private volatile boolean enabled = true;

    /**
     * 打开（或重新打开）扫描器串口
     */
    public void open(OnDeviceOpenListener listener) {
        // Closing first means a second open stops the previous reader thread and releases the old
        // port before a new one is created.
        close();
        Context context = BaseApplication.getInstance();
        String comPort = SettingsStore.getSetting(context, context.getString(R.string.com_scan));
        String sBaudrate = SettingsStore.getSetting(context, context.getString(R.string.baudrate_scan));
        try {
            // An empty setting falls back to 9600. A non-numeric value throws, is caught below and
            // leaves port null.
            int baudrate = "".equals(sBaudrate) ? 9600 : Integer.parseInt(sBaudrate);
            port = new IOReadSeriaPort(new File(comPort), baudrate, 0, 8, 1, 'N');
        } catch (Exception e) {
            port = null;
        }
        // The listener is called synchronously: true only when the port object was created.
        listener.onOpenResult(port != null);
    }

    /**
     * 开始读取扫码数据
     */
    public void start() {
        // Local copy so the thread keeps reading the port it started with, even after close sets
        // the field to null.
        final IOReadSeriaPort reading = port;
        if (reading == null) {
            return;
        }
        // Nothing stops start from being called twice; each call creates and starts its own
        // thread.
        readThread = new Thread() {
            @Override
            public void run() {
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                byte[] buf = new byte[256];
                while (!isInterrupted()) {
                    int n = reading.recvData(buf, buf.length);
                    // Only the first n bytes are used. When recvData returns 0 or less, the loop
                    // body does not run.
                    for (int i = 0; i < n; i++) {
                        // CR and LF both end a line, and an empty line is skipped. "123\r\n"
                        // therefore posts "123" once rather than once plus an empty code.
                        if (buf[i] != '\r' && buf[i] != '\n') {
                            line.write(buf[i]);
                        } else if (line.size() > 0) {
                            // While disabled, complete codes are still read and then discarded,
                            // not queued for later.
                            if (enabled) {
                                // A code split across several reads keeps accumulating in line
                                // until its terminator arrives.
                                EventBus.getDefault().post(new CodeEvent(1000, new String(line.toByteArray(), StandardCharsets.UTF_8)));
                            }
                            line.reset();
                        }
                    }
                    try {
                        // Waits 50 ms between reads. An interrupt during the sleep ends the
                        // thread, and one arriving during recvData is caught by the loop
                        // condition.
                        sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        readThread.start();
    }

    /**
     * 暂停或恢复发出扫码结果，扫描器未打开时返回 false
     */
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        // The flag is stored even when the port is closed; the return value only reports whether a
        // scanner is open.
        return port != null;
    }

    public void close() {
        if (readThread != null) {
            // The thread is interrupted before the port is closed, so it exits at its next check
            // rather than reading a closed device.
            readThread.interrupt();
            readThread = null;
        }
        if (port != null) {
            port.closeDevice();
            port = null;
        }
    }
}

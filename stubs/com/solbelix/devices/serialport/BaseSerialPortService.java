package com.solbelix.devices.serialport;

import android.app.Service;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device SDK's base service of a serial device. It opens the port that
 * openSerialPort() gives, reads it on a thread every interval ms (at least 50) and hands each line it
 * receives, without its line end, to onDataReceived.
 */
public abstract class BaseSerialPortService extends Service {
    private IOReadSeriaPort port;
    private volatile boolean reading;

    protected abstract IOReadSeriaPort openSerialPort();

    protected abstract void onDataReceived(String buffer, int size);

    protected void onCreate(final int interval) {
        super.onCreate();
        port = openSerialPort();
        if (port == null) {
            return;
        }
        reading = true;
        new Thread() {
            @Override
            public void run() {
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                byte[] buf = new byte[256];
                while (reading) {
                    int n = port.recvData(buf, buf.length);
                    for (int i = 0; i < n; i++) {
                        if (buf[i] != '\r' && buf[i] != '\n') {
                            line.write(buf[i]);
                        } else if (line.size() > 0) {
                            onDataReceived(new String(line.toByteArray(), StandardCharsets.UTF_8), line.size());
                            line.reset();
                        }
                    }
                    try {
                        Thread.sleep(Math.max(interval, 50));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        reading = false;
        if (port != null) {
            port.closeDevice();
        }
        super.onDestroy();
    }
}

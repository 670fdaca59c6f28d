package com.solbelix.devices.serialport;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the far end of a serial cable (lock board, scanner, ID-card reader), which cannot be
 * had here. IOReadSeriaPort talks to one of these when its path is the device's PATH: bytes the app
 * writes go to received(), bytes the device sends wait in a buffer until the app reads them.
 * A run gives input through environment variables, read by each device (see its class).
 */
public abstract class StandInDevice {
    private final ByteArrayOutputStream toHost = new ByteArrayOutputStream();

    /** The stand-in at this port path, or null when the path names none. */
    static StandInDevice at(String path) {
        if (LockBoardStandIn.PATH.equals(path)) {
            return LockBoardStandIn.INSTANCE;
        } else if (ScannerStandIn.PATH.equals(path)) {
            return ScannerStandIn.INSTANCE;
        } else if (IdCardReaderStandIn.PATH.equals(path)) {
            return IdCardReaderStandIn.INSTANCE;
        }
        return null;
    }

    /** The port was opened. */
    protected void opened() {
    }

    /** Bytes the app wrote to the port. */
    protected abstract void received(byte[] data);

    /** Sends bytes to the app. */
    protected synchronized void send(byte[] data) {
        toHost.write(data, 0, data.length);
    }

    synchronized int read(byte[] buf, int len) {
        byte[] all = toHost.toByteArray();
        int n = Math.min(len, all.length);
        System.arraycopy(all, 0, buf, 0, n);
        toHost.reset();
        toHost.write(all, n, all.length - n);
        return n;
    }

    synchronized void clear() {
        toHost.reset();
    }

    /** XOR of the first len bytes: the check byte of the stand-ins' frames. */
    static byte xor(byte[] f, int len) {
        byte x = 0;
        for (int i = 0; i < len; i++) {
            x ^= f[i];
        }
        return x;
    }

    static String env(String name, String otherwise) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }
}

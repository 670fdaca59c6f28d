package com.solbelix.devices.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the device SDK's serial port, which sets a tty up through native code that cannot be
 * had here. A path that names a stand-in device (StandInDevice) talks to that in-memory device; any
 * other path is opened as a file that is only read: what is written into it arrives as received data.
 * Line settings (baud rate, data bits, stop bits, parity) are kept by a real port only.
 */
public class IOReadSeriaPort implements DataTransInterface {
    private StandInDevice device;
    private FileInputStream in;

    public IOReadSeriaPort(File file, int baudrate, int flags, int dataBits, int stopBits, int parity)
            throws SecurityException, IOException {
        device = StandInDevice.at(file.getPath());
        if (device != null) {
            device.opened();
        } else {
            if (!file.isFile() || !file.canRead()) {
                throw new SecurityException("cannot open serial port " + file);
            }
            in = new FileInputStream(file);
        }
    }

    @Override
    public void sendData(byte[] ucSendBuf, int iLength) {
        if (device != null) {
            byte[] data = new byte[iLength];
            System.arraycopy(ucSendBuf, 0, data, 0, iLength);
            device.received(data);
        }
    }

    /** Reads what has arrived, up to iLength bytes; 0 when nothing has. */
    @Override
    public int recvData(byte[] ucRecvBuf, int iLength) {
        try {
            if (device != null) {
                return device.read(ucRecvBuf, iLength);
            }
            if (in != null && in.available() > 0) {
                return Math.max(0, in.read(ucRecvBuf, 0, Math.min(iLength, in.available())));
            }
        } catch (IOException e) {
        }
        return 0;
    }

    @Override
    public void clear() {
        if (device != null) {
            device.clear();
        }
    }

    @Override
    public void close() {
        closeDevice();
    }

    public void closeDevice() {
        device = null;
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
        in = null;
    }
}

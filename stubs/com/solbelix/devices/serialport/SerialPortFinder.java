package com.solbelix.devices.serialport;

/**
 * Stand-in for the device SDK's serial port finder, which lists the machine's ttys. The only ports
 * here are the stand-in devices: the lock board, the scanner and the ID-card reader.
 */
public class SerialPortFinder {
    public String[] getAllDevicesPath() {
        return new String[]{LockBoardStandIn.PATH, ScannerStandIn.PATH, IdCardReaderStandIn.PATH};
    }
}

package com.solbelix.devices.serialport;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the barcode/QR scanner on the scanner serial port (PATH), which cannot be had here.
 * It sends each code it is given as one line ending in CR LF, as a scanner in serial mode does.
 * A test gives a code with scan(code); a run gives codes in STANDIN_SCAN (several separated by ';'),
 * sent each time the port opens.
 */
public class ScannerStandIn extends StandInDevice {
    public static final String PATH = "/dev/standin-scanner";
    public static final ScannerStandIn INSTANCE = new ScannerStandIn();

    public void scan(String code) {
        send((code + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void opened() {
        for (String code : env("STANDIN_SCAN", "").split(";")) {
            if (!code.isEmpty()) {
                scan(code);
            }
        }
    }

    @Override
    protected void received(byte[] data) {
        // a scanner takes no commands
    }
}

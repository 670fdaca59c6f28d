/*
 * Sends command frames to the lock board over a serial port and turns each reply into a result
 * string. Every public method goes through the synchronized transfer, which writes one frame,
 * polls the port until a whole reply frame arrives or the timeout ends, and checks the frame's
 * header and check byte. The payload is then read as one cell's result (cell), one flag per cell
 * (states) or one number (sendWithTimeout). No reply becomes "-3" and a malformed reply becomes
 * "-2", so a leading '-' marks failure in every result.
 */
package com.example.diyi.service.boarddrive.driver;

import android.content.Context;

import com.solbelix.devices.serialport.IOReadSeriaPort;

import java.util.Arrays;
import java.util.List;

/**
 * 主板收发: 发出一帧，等待主板应答，结果为字符串:
 * "0" 成功（开）/"1" 失败（关），多个格口时每格口一个字符；"-3" 主板无应答，"-2" 应答数据错误
 */
public class BoardCommandSender {
    /**
     * Shared empty array that transfer returns when a reply came but failed its checks; callers
     * tell it apart from null (no reply) only by its length.
     */
    private static final byte[] BAD = new byte[0];
    private final IOReadSeriaPort port;

    public BoardCommandSender(Context context, IOReadSeriaPort port) {
        this.port = port;
    }

    public String openBox(byte[] frame, int deskNo, int boxNo) {
        return cell(frame, boxNo, 3000L);
    }

    public String scan(byte[] frame) {
        // Byte 4 of the scan frame names the cell, so the first byte of the reply must echo it.
        return cell(frame, frame[4], 1000L);
    }

    public String readDoorState(byte[] frame) {
        return states(frame, 1000L);
    }

    public String readInputState(byte[] frame) {
        return states(frame, 1000L);
    }

    public String readButtonState(byte[] frame) {
        return sendWithTimeout(frame, 1000L);
    }

    public String openGrating(byte[] frame) {
        return sendWithTimeout(frame, 1000L);
    }

    public String switchLight(byte[] frame) {
        return sendWithTimeout(frame, 1000L);
    }

    public String controlDoor(byte[] frame) {
        return states(frame, 5000L);
    }

    /**
     * Concatenates each frame's flags in order; for example, replies {0,0} and then {5} give
     * "001". The first "-3" or "-2" is returned on its own, and the remaining frames are not sent.
     */
    public String openMultiple(List<byte[]> frames) {
        StringBuilder result = new StringBuilder();
        for (byte[] frame : frames) {
            String states = states(frame, 5000L);
            if (states.startsWith("-")) {
                return states;
            }
            result.append(states);
        }
        return result.toString();
    }

    /** 单字节应答，以十进制返回 */
    public String sendWithTimeout(byte[] frame, long timeout) {
        byte[] data = transfer(frame, timeout);
        if (data == null) {
            return "-3";
        }
        return data.length == 0 ? "-2" : String.valueOf(data[0] & 0xFF);
    }

    private String cell(byte[] frame, int boxNo, long timeout) {
        byte[] data = transfer(frame, timeout);
        if (data == null) {
            return "-3";
        }
        // Example: boxNo 5 and payload {5, 0} give "0"; any other length or cell byte gives "-2".
        // data[1] is read as a signed byte, so 0x80 gives "-128".
        return data.length != 2 || data[0] != (byte) boxNo ? "-2" : String.valueOf(data[1]);
    }

    private String states(byte[] frame, long timeout) {
        byte[] data = transfer(frame, timeout);
        if (data == null) {
            return "-3";
        }
        StringBuilder states = new StringBuilder();
        for (byte b : data) {
            // Any nonzero byte counts as '1'; for example, payload {0, 7, 0} gives "010".
            states.append(b == 0 ? '0' : '1');
        }
        return data.length == 0 ? "-2" : states.toString();
    }

    /** 发出一帧，返回应答数据；超时无应答为 null，应答错误为空数组 */
    private synchronized byte[] transfer(byte[] frame, long timeout) {
        // The port is cleared before sending so that reading starts with this exchange. Because
        // the method is synchronized, two calls on one sender never interleave on the port.
        port.clear();
        port.sendData(frame, frame.length);
        byte[] reply = new byte[260];
        byte[] buf = new byte[260];
        int n = 0;
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            int got = port.recvData(buf, reply.length - n);
            System.arraycopy(buf, 0, reply, n, got);
            n += got;
            // A frame is 4 header bytes, then reply[3] payload bytes, then one check byte. So
            // reply[3] = 2 gives len 7, with the payload at 4..5 and the check byte at 6. Until 4
            // bytes have arrived, len stays unreachable.
            int len = n >= 4 ? (reply[3] & 0xFF) + 5 : Integer.MAX_VALUE;
            if (n >= len) {
                // The reply must start with 0xBB, echo bytes 1 and 2 of the sent frame, and end
                // with the value BoardCommandFactory.check gives for len - 1.
                boolean ok = (reply[0] & 0xFF) == 0xBB && reply[1] == frame[1] && reply[2] == frame[2]
                        && BoardCommandFactory.check(reply, len - 1) == reply[len - 1];
                return ok ? Arrays.copyOfRange(reply, 4, len - 1) : BAD;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Bytes that never made up a whole frame count as a bad reply, and silence counts as no
        // reply. An interrupt ends the wait in the same way.
        return n > 0 ? BAD : null;
    }
}

/*
 * Reads an ID card through a serial reader. getIDCard sends a seek and then a read through
 * command. command frames each request with an XOR checksum, polls recvData until a full reply
 * arrives or the timeout passes, and returns the reply's data. The read's first 256 bytes become
 * nine trimmed text fields, and the next 1024 become the photo.
 */
package com.brameza.idcard;

import com.solbelix.devices.serialport.IOReadSeriaPort;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 身份证阅读器串口。帧: 0xA5, 命令, 长度(2字节), 数据, 异或校验;
 * 应答: 0x5A, 命令, 状态(0x90 成功), 长度(2字节), 数据, 异或校验。
 * 命令: 0x20 寻卡, 0x30 读卡（256 字节 UTF-16LE 定长文字 + 1024 字节照片）, 0x61 设置射频帧长度
 */
public class CardReadIO extends IOReadSeriaPort {
    /** 各文字字段的字符数: 姓名, 性别, 民族, 出生, 住址, 号码, 签发机关, 有效期起, 有效期止 */
    private static final int[] WIDTHS = {15, 1, 2, 8, 35, 18, 15, 8, 8};

    public CardReadIO(File device, int baudrate, int flags, int dataBits, int stopBits, int parity)
            throws SecurityException, IOException {
        super(device, baudrate, flags, dataBits, stopBits, parity);
    }

    public boolean setMaxRFByte(byte size) {
        return command(0x61, new byte[]{size}, 500L) != null;
    }

    /**
     * 寻卡并读卡，无卡或读卡失败时返回 null
     */
    public IDCard getIDCard() {
        if (command(0x20, new byte[0], 500L) == null) {
            return null;
        }
        byte[] data = command(0x30, new byte[0], 3000L);
        if (data == null || data.length < 256 + 1024) {
            return null;
        }
        String text = new String(data, 0, 256, StandardCharsets.UTF_16LE);
        String[] fields = new String[WIDTHS.length];
        // at grows by each field's width before i moves on, so the fields lie back to back: the
        // address runs from char 26 to 61, and all nine use 110 of the 128 chars.
        for (int i = 0, at = 0; i < WIDTHS.length; at += WIDTHS[i], i++) {
            fields[i] = text.substring(at, at + WIDTHS[i]).trim();
        }
        return new IDCard(fields, Arrays.copyOfRange(data, 256, 256 + 1024));
    }

    /** 发出命令，返回成功应答的数据；无应答、应答错误或状态非 0x90 时为 null */
    private synchronized byte[] command(int command, byte[] data, long timeout) {
        // A seek with no data becomes the 5 bytes A5 20 00 00 85, where the last byte is the XOR
        // of the first four.
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) 0xA5;
        frame[1] = (byte) command;
        frame[2] = (byte) (data.length >> 8);
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        frame[frame.length - 1] = xor(frame, frame.length - 1);
        clear();
        sendData(frame, frame.length);
        byte[] reply = new byte[2048];
        byte[] buf = new byte[2048];
        int n = 0;
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            int got = recvData(buf, reply.length - n);
            System.arraycopy(buf, 0, reply, n, got);
            n += got;
            // Until five bytes are in, the wanted length is unbounded; then it is the data length
            // plus 6 for header and checksum, so 0x0500 means 1286 bytes for a card read.
            int len = n >= 5 ? (((reply[3] & 0xFF) << 8) | (reply[4] & 0xFF)) + 6 : Integer.MAX_VALUE;
            if (n >= len) {
                // The first complete frame decides the result; a bad one returns null without
                // waiting for another frame.
                boolean ok = reply[0] == 0x5A && reply[1] == (byte) command && (reply[2] & 0xFF) == 0x90
                        && xor(reply, len - 1) == reply[len - 1];
                return ok ? Arrays.copyOfRange(reply, 5, len - 1) : null;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait, and the call returns null just as a timeout does.
                break;
            }
        }
        return null;
    }

    private static byte xor(byte[] f, int len) {
        byte x = 0;
        for (int i = 0; i < len; i++) {
            x ^= f[i];
        }
        return x;
    }
}

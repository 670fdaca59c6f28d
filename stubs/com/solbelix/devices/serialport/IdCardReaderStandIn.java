package com.solbelix.devices.serialport;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ID-card reader on the ID-card serial port (PATH), which cannot be had here. It
 * holds at most one card and answers CardReadIO's frames (0xA5, command, length in 2 bytes, data,
 * XOR check; answer 0x5A, command, status 0x90 ok, length, data, XOR check): 0x20 find card,
 * 0x30 read card (256 bytes of UTF-16LE text in fixed fields, then the 1024-byte photo),
 * 0x61 set the RF frame size. The photo is 32x32 grey pixels, one byte each.
 * A test gives a card with putCard and takes it away with removeCard; a run gives one in
 * STANDIN_IDCARD as name|sex|nation|birthday|address|id number|issuer|valid from|valid to, put on
 * the reader when the port opens.
 */
public class IdCardReaderStandIn extends StandInDevice {
    public static final String PATH = "/dev/standin-idcard";
    public static final IdCardReaderStandIn INSTANCE = new IdCardReaderStandIn();
    private static final int[] WIDTHS = {15, 1, 2, 8, 35, 18, 15, 8, 8};
    private byte[] card;

    public synchronized void putCard(String... fields) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < WIDTHS.length; i++) {
            String field = i < fields.length ? fields[i] : "";
            field = field.length() > WIDTHS[i] ? field.substring(0, WIDTHS[i]) : field;
            text.append(field);
            for (int pad = field.length(); pad < WIDTHS[i]; pad++) {
                text.append(' ');
            }
        }
        card = new byte[256 + 1024];
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(bytes, 0, card, 0, bytes.length);
        for (int i = 0; i < 1024; i++) {
            card[256 + i] = (byte) ((i % 32) * 4 + (i / 32) * 4);
        }
    }

    public synchronized void removeCard() {
        card = null;
    }

    @Override
    protected void opened() {
        String given = env("STANDIN_IDCARD", "");
        if (!given.isEmpty()) {
            putCard(given.split("\\|"));
        }
    }

    @Override
    protected synchronized void received(byte[] f) {
        int n = f.length;
        if (n < 5 || (f[0] & 0xFF) != 0xA5 || xor(f, n - 1) != f[n - 1]) {
            return;
        }
        int command = f[1] & 0xFF;
        byte[] data = new byte[0];
        int status = 0x90;
        if (command == 0x20 && card == null) {
            status = 0x80;
        } else if (command == 0x30) {
            if (card == null) {
                status = 0x80;
            } else {
                data = card;
            }
        }
        byte[] reply = new byte[data.length + 6];
        reply[0] = 0x5A;
        reply[1] = (byte) command;
        reply[2] = (byte) status;
        reply[3] = (byte) (data.length >> 8);
        reply[4] = (byte) data.length;
        System.arraycopy(data, 0, reply, 5, data.length);
        reply[reply.length - 1] = xor(reply, reply.length - 1);
        send(reply);
    }
}

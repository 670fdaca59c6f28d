/*
 * Sends one 48-byte SNTP client request to UDP port 123 and reads the server's transmit timestamp
 * from the reply. It converts that timestamp from NTP seconds and fraction to Unix milliseconds.
 * The result is corrected by half the measured round trip and stored for getNtpTime, so
 * requestTime must succeed before that value means anything.
 */
package com.example.diyi.util.time;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks an NTP server for the time (SNTP, RFC 4330). Blocks: call it off the main thread.
 */
public class NtpClient {
    public static final String[] SERVERS = {"ntp.aliyun.com", "cn.pool.ntp.org"};
    /** Milliseconds to wait for an answer. */
    public static final int TIMEOUT = 5000;

    /** Seconds from 1900 (NTP's epoch) to 1970. */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private long ntpTime;

    /** The server's time in milliseconds since 1970, as of the last successful request; 0 before. */
    public long getNtpTime() {
        return ntpTime;
    }

    public boolean requestTime(String host, int timeout) {
        // try-with-resources closes the socket; a lookup failure, timeout or send error returns
        // false and leaves ntpTime as it was.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            // The reply is received into this same buffer, overwriting the request.
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, client mode
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), 123);
            long sent = System.nanoTime();
            socket.send(request);
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long roundTrip = (System.nanoTime() - sent) / 1000000;
            // Bytes 40 to 47 of the reply are the transmit timestamp: 32 bits of seconds, then 32
            // bits of fraction.
            long transmit = readTimestamp(buffer, 40);
            if (transmit == 0) {
                return false;
            }
            // The answer left the server about half a round trip ago.
            ntpTime = transmit + roundTrip / 2;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The 64-bit NTP timestamp at offset as milliseconds since 1970; 0 when the field is empty. */
    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        if (seconds == 0) {
            return 0;
        }
        // The fraction counts 1/2^32 of a second, so seconds 2208988801 with fraction 0x80000000
        // give 1 * 1000 + 500 = 1001 ms.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        // Masking each byte with 0xFFL stops sign extension, so bytes above 0x7F keep their
        // unsigned value.
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }
}

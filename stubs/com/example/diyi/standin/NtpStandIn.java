package com.example.diyi.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the time servers (SNTP, RFC 4330), which cannot be reached here: answers on UDP port
 * 123 of 127.0.0.1 (binding it needs root) with this machine's clock, and counts the requests.
 */
public class NtpStandIn {
    private static NtpStandIn instance;
    private final DatagramSocket socket;
    private final AtomicInteger requests = new AtomicInteger();

    public static synchronized NtpStandIn start() throws IOException {
        if (instance == null) {
            instance = new NtpStandIn();
        }
        return instance;
    }

    private NtpStandIn() throws IOException {
        socket = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "ntp-standin");
        thread.setDaemon(true);
        thread.start();
    }

    public int requests() {
        return requests.get();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                requests.incrementAndGet();
                // Only the transmit timestamp (bytes 40 to 47) is filled in, and the reference ID
                // and the reference, originate and receive timestamps stay zero, whereas an SNTP
                // server per RFC 4330 copies the client's transmit timestamp into the originate
                // field.
                byte[] answer = new byte[48];
                answer[0] = 0x1C; // version 3, server mode
                answer[1] = 1;    // stratum
                long millis = System.currentTimeMillis();
                long seconds = millis / 1000 + 2208988800L;
                long fraction = (millis % 1000) * 0x100000000L / 1000;
                for (int i = 0; i < 4; i++) {
                    answer[40 + i] = (byte) (seconds >>> (24 - 8 * i));
                    answer[44 + i] = (byte) (fraction >>> (24 - 8 * i));
                }
                socket.send(new DatagramPacket(answer, answer.length, packet.getAddress(), packet.getPort()));
            } catch (IOException e) {
                return;
            }
        }
    }
}

package com.example.diyi.standin;

import com.solbelix.protobufmodule.RequestOuterClass;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the company's long-link server (the TCP server LongKeepSocketClient keeps a link
 * to), which cannot be reached here: a ServerSocket on a free port of 127.0.0.1 speaking the same
 * frames, an 8-byte length, a 1-byte type and a protobuf Request {Domain, Method, AccountId,
 * Token, Content}. As the server it answers Base/InitConnect with {Code 1, Data: {Token: TOKEN}}
 * and Base/Heart with {Code 200}; it sends commands (send) and keeps every other Request the
 * kiosk sends, for await.
 */
public class LongLinkStandIn {
    public static final String TOKEN = "standin-session";

    private final ServerSocket server;
    private final LinkedBlockingQueue<RequestOuterClass.Request> received = new LinkedBlockingQueue<>();
    private volatile Socket client;

    public static LongLinkStandIn start() throws IOException {
        return new LongLinkStandIn();
    }

    private LongLinkStandIn() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    client = socket;
                    new Thread(() -> read(socket)).start();
                } catch (IOException ignored) {
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        if (client != null) {
            client.close();
        }
    }

    /** Whether a kiosk is connected, waiting up to timeoutMs for one. */
    public boolean awaitClient(long timeoutMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + timeoutMs; client == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        return client != null;
    }

    private void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] content = new byte[(int) in.readLong()];
                in.readByte();
                in.readFully(content);
                RequestOuterClass.Request request = RequestOuterClass.Request.parseFrom(content);
                if ("Base".equals(request.getDomain()) && "InitConnect".equals(request.getMethod())) {
                    send("Base", "InitConnect", "{\"Code\":1,\"Data\":{\"Token\":\"" + TOKEN + "\"}}");
                } else if ("Base".equals(request.getDomain()) && "Heart".equals(request.getMethod())) {
                    send("Base", "Heart", "{\"Code\":200}");
                } else {
                    received.add(request);
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** Sends the connected kiosk a command. */
    public synchronized void send(String domain, String method, String content) throws IOException {
        byte[] body = RequestOuterClass.Request.newBuilder().setDomain(domain).setMethod(method)
                .setToken(TOKEN).setContent(content).build().toByteArray();
        OutputStream out = client.getOutputStream();
        out.write(ByteBuffer.allocate(body.length + 9).putLong(body.length).put((byte) 1).put(body).array());
        out.flush();
    }

    /** The next Request the kiosk sent with this domain and method, or null after timeoutMs. */
    public RequestOuterClass.Request await(String domain, String method, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        RequestOuterClass.Request request;
        while ((request = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (domain.equals(request.getDomain()) && method.equals(request.getMethod())) {
                return request;
            }
        }
        return null;
    }
}

package com.example.diyi.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Stand-in for the cabinet's 4G router, which cannot be had here: an HTTP server on port 9999 of
 * 127.0.0.1, where the start points RouterUrl, answering both router types' status pages (GET
 * /messages on port 9999, MessageApi, and GET /Status_Log.asp on RouterUrl's own port, LogApi) with
 * the router's status text, which names the ICCID of its SIM card (drawn when it starts), its uptime
 * and how many times it was asked. When the port is taken, startIfFree says so and returns null.
 */
public class RouterStandIn {
    public static final int PORT = 9999;
    private final HttpServer http;
    private final String iccid;
    private final long started = System.currentTimeMillis();
    private int asked;

    public static RouterStandIn startIfFree() throws IOException {
        try {
            RouterStandIn router = new RouterStandIn();
            System.out.println("Router stand-in: 127.0.0.1:" + PORT + ", SIM card ICCID " + router.iccid);
            return router;
        } catch (BindException e) {
            System.out.println("Router stand-in not started: TCP port " + PORT + " is taken here (" + e.getMessage() + ")");
            return null;
        }
    }

    private RouterStandIn() throws IOException {
        StringBuilder digits = new StringBuilder("8986");
        Random random = new Random();
        while (digits.length() < 20) digits.append(random.nextInt(10));
        iccid = digits.toString();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/messages", this::messages);
        http.createContext("/Status_Log.asp", this::messages);
        http.start();
    }

    private void messages(HttpExchange ex) throws IOException {
        String text;
        synchronized (this) {
            asked++;
            text = "Model: 4G router\nUptime: " + (System.currentTimeMillis() - started) / 1000 + " s\nSIM: ready\nICCID: " + iccid
                    + "\nNetwork: LTE\nSignal: -71 dBm\nStatus requests: " + asked + "\n";
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}

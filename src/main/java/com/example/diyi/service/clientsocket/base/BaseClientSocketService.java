/*
 * Keeps a long-lived TCP connection from an Android service to a server and exchanges
 * length-prefixed protobuf requests over it. A worker thread started from onStartCommand loops
 * while the service runs: it logs in or, once authenticated, refreshes the session and sends
 * keep-alives, reconnects whenever the shared connected flag is false, and sends a heartbeat each
 * round, dropping the connection after two unanswered rounds. connect opens the socket on an Rx io
 * thread and starts a SocketReader thread that decodes incoming frames and passes them to subclass
 * hooks. A broadcast receiver and a periodic downtime check clear connected, or restart the app
 * after an hour without network. configure must run before onStartCommand so that host and port
 * are set when the worker first connects.
 */
package com.example.diyi.service.clientsocket.base;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.diyi.BaseApplication;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.rx.BaseSubscriber;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.ByteUtil;
import com.example.diyi.util.NetworkUtil;
import com.solbelix.protobufmodule.RequestOuterClass;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 客户端服务
 */
public abstract class BaseClientSocketService extends Service{

    /**
     * Loop flag for the worker thread; cleared only in onDestroy, after which the worker exits at
     * its next loop check.
     */
    private boolean running = true;

    /**
     * 未响应心跳次数
     */
    public int unansweredHeartbeats = 0;

    /**
     * 是否已连接
     */
    public boolean connected = false;

    /**
     * 是否正在连接中
     */
    private boolean connecting = false;

    /**
     * MQTT是否已连接
     */
    public boolean mqttConnected = false;

    public boolean retryPending = false;

    /**
     * 外网检测进行中标识
     */
    public boolean checkingNetwork = false;

    /**
     * 账号id
     */
    public String accountId = "";

    /**
     * 设备号
     */
    public String deviceToken = "";

    public String extraInfo = "";
    /**
     * Weak reference to the current socket, replaced by connect on an io thread and cleared by
     * resetConnection; when the referent is gone, sendRequest and closeSocket treat it as having
     * no socket.
     */
    private WeakReference<Socket> socketRef;

    /**
     * 上次断网检查时间
     * 每10分钟进行一次检查
     */
    public long lastHousekeepingTime = 0;

    public long lastEventTime = 0;

    /**
     * 最后一次刷新会话时间
     * 每5分钟刷新一次。
     */
    public long lastPingTime = 0;

    /**
     * 最后一次心跳时间
     * 每分钟发送一次心跳。
     */
    public long lastHeartbeatTime = 0;

    /**
     * 网络中断开始时间
     * 断网超过1小时，则重启；
     */
    public long networkDownSince = 1;

    /**
     * host and port are stored by configure and read by connect each time a new socket is opened.
     */
    private int port;
    private String host;
    /**
     * The reader thread for the current socket; resetConnection shuts it down and joins it before
     * a new one is started.
     */
    private SocketReader reader;
    /**
     * Chooses which request the worker sends as the type "3" heartbeat: createStatusReport when
     * true, createHeartbeat when false; every successful connect sets it back to false.
     */
    public static boolean useAlternateHeartbeat = false;

    /**
     * Called by the worker at most every 300000 ms (5 minutes) while isAuthenticated returns true.
     */
    protected abstract void refreshSession();

    /**
     * Called by the worker at most every 60000 ms (1 minute) while authenticated.
     */
    protected abstract void sendKeepAlive();

    protected abstract RequestOuterClass.Request createHeartbeat();

    protected abstract RequestOuterClass.Request createStatusReport();

    /**
     * Called on the SocketReader thread for each frame that parses, with the frame's ninth byte
     * converted to a string as the type.
     */
    protected abstract void onRequestReceived(RequestOuterClass.Request request, String type);

    protected abstract boolean isAuthenticated();

    /**
     * Called on every worker round while not authenticated, but only when NetworkUtil reports the
     * local network as available.
     */
    protected abstract void attemptLogin();

    /**
     * Reads frames from one socket until it closes, shutdown is called, or a read fails; every
     * exit path sets the outer connected flag to false so the worker reconnects.
     */
    class SocketReader extends Thread {
        private WeakReference<Socket> socketRef;
        private boolean running = true;

        public SocketReader(Socket socket) {
            this.socketRef = new WeakReference<>(socket);
        }

        /**
         * Closing the socket also unblocks a readFully that is waiting, so the thread can finish
         * and be joined.
         */
        public void shutdown() {
            running = false;
            closeSocket(socketRef);
        }

        @Override
        public void run() {
            super.run();
            Socket socket = socketRef.get();
            if (socket != null) {
                InputStream inputStream;
                try {
                    inputStream = socket.getInputStream();
                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    //首8个字节为计数部分long型，第9个字节为类型
                    int outterLength = 9;
                    // Frame header: 8 bytes of payload length followed by 1 type byte; for a
                    // 20-byte payload the whole frame is 29 bytes.
                    byte[] buffer = new byte[outterLength];
                    while (!socket.isClosed() && !socket.isInputShutdown() && running) {
                        // Blocks until all 9 header bytes arrive; end of stream throws, which ends
                        // the loop through the catch.
                        dataInputStream.readFully(buffer);
                        byte[] countByte = new byte[8];
                        System.arraycopy(buffer, 0, countByte, 0, 8);

                        long count = ByteUtil.bytesToLong(countByte);
                        String type = ByteUtil.byteToString(buffer[8]);

                        // =====取消息部分的byte[]，长度为计数部分的值
                        byte[] contentByte = new byte[(int) count];
                        dataInputStream.readFully(contentByte);
                        // =====读取服务端发送的信息
                        try {
                            RequestOuterClass.Request request = RequestOuterClass.Request.parseFrom(contentByte);
                            // A payload that fails to parse, or a hook that throws, is dropped and
                            // reading continues with the next frame.
                            onRequestReceived(request, type);
                        } catch (Exception e) {
                        }
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                    // Reached when the loop condition fails, meaning the socket was closed or shut
                    // down, or running was cleared by shutdown.
                    connected = false;
                } catch (IOException e) {
                    connected = false;
                } catch (Exception e) {
                    connected = false;
                }
            } else {
                connected = false;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Device serial and password come from the application; an empty serial stops the service
        // instead of connecting.
        accountId = BaseApplication.getInstance().getDeviceSn();
        deviceToken = BaseApplication.getInstance().getDevicePassword();
        // Starting the housekeeping clock here delays the first downtime check by 10 minutes from
        // service start.
        lastHousekeepingTime = System.currentTimeMillis();
        if ("".equals(accountId)) {
            stopSelf();
        } else {
            // The worker is only started while it isn't alive, so repeated start commands don't
            // start it again while it runs.
            if (workerThread != null && !workerThread.isAlive()) {
                workerThread.start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sets the connection target and registers the network receiver; must run before the worker's
     * first connect, which reads host and port.
     */
    public void configure(int port, String host) {
        super.onCreate();
        this.port = port;
        this.host =  host;
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        IntentFilter networkIntentFilter = new IntentFilter();
        // Ethernet, connectivity and Wi-Fi state changes all route to networkReceiver.
        networkIntentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");// 以太网状态改变广播
        networkIntentFilter.addAction("android.net.ethernet.STATE_CHANGE");// 以太网状态改变广播
        networkIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        networkIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(networkReceiver, networkIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // running is cleared before the interrupt so that, when the worker's sleep throws and the
        // catch swallows it, the loop condition ends the thread and join returns.
        running = false;
        if (workerThread != null) {
            try {
                workerThread.interrupt();
                workerThread.join();
            } catch (InterruptedException e) {
            }
        }
        if(reader != null) {
            reader.shutdown();
        }
        closeSocket(socketRef);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * One round per iteration; when disconnected it only reconnects and sleeps, otherwise it sends
     * one heartbeat and checks for a reply 10 seconds later.
     */
    private Thread workerThread = new Thread() {
        @Override
        public void run() {
            // 循环维护长连接：登录、定时刷新、心跳与断线重连
            while (running) {
                try {
                    if (!isAuthenticated()) {
                        // 在断网的情况下，不尝试进行登录动作
                        if (NetworkUtil.isNetworkAvailable(BaseClientSocketService.this)) {
                            attemptLogin();
                        }
                    } else {
                        // 5分钟刷新一次
                        if (System.currentTimeMillis() - lastPingTime >= 300000) {
                            lastPingTime = System.currentTimeMillis();
                            refreshSession();
                        }
                        // 1分钟心跳一次
                        if (System.currentTimeMillis() - lastHeartbeatTime >= 60000) {
                            lastHeartbeatTime = System.currentTimeMillis();
                            sendKeepAlive();
                        }
                    }

                    if (!connected) {
                        // 10分钟判断一次
                        if (System.currentTimeMillis() - lastHousekeepingTime > 600000) {
                            lastHousekeepingTime = System.currentTimeMillis();
                            checkNetworkDowntime();
                        }
                        if (NetworkUtil.isNetworkAvailable(BaseClientSocketService.this)) {
                            resetConnection();
                        }
                        // Waits 10 s while a connect is still in flight, otherwise 30 s before the
                        // next round.
                        if (connected || !BaseClientSocketService.this.connecting) {
                            Thread.sleep(30000);
                        } else {
                            Thread.sleep(10000);
                        }
                        continue;
                    } else {
                        // A live connection sets the outage start to 0, which lets
                        // checkNetworkDowntime record a new outage start next time.
                        if (networkDownSince > 0) {
                            networkDownSince = 0;
                        }
                    }
                    if (!useAlternateHeartbeat) {
                        sendRequest(createHeartbeat(), "3");
                    } else {
                        sendRequest(createStatusReport(), "3");
                    }

                    // The counter is only reset outside this loop (it is public, and connect
                    // zeroes it); if it is still 0 after the 10-second wait, the reply came and
                    // the worker pauses another 20 s.
                    unansweredHeartbeats++;
                    // 等待10秒后检查是否收到心跳回复
                    Thread.sleep(10000);
                    if (unansweredHeartbeats == 0) {
                        Thread.sleep(20000);
                        continue;
                    }
                    // 服务端2次未回复心跳，则判定断开连接
                    if (unansweredHeartbeats >= 2) {
                        if (useAlternateHeartbeat) {
                            LogFacade.saveLog(BaseClientSocketService.this, "通知", "客户端", "客户端主动断开连接");
                        }
                        connected = false;
                        unansweredHeartbeats = 0;
                    }
                } catch (Exception ex) {
                }
            }
        }
    };

    /**
     * 断网超过1小时则重启
     * 本地网络可用时检测外网是否可用
     */
    public void checkNetworkDowntime() {
        // With no local network, an outage start older than 3600000 ms (1 hour) restarts the app;
        // e.g. an outage recorded at T and checked at T+70 min restarts.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            long currentTime = System.currentTimeMillis();
            // The initial value 1 matches neither branch, so no outage is recorded until a
            // connected round has set the field to 0.
            if (networkDownSince > 1 && currentTime - networkDownSince > 3600000){
                LogFacade.saveLog(BaseClientSocketService.this, "通知", "客户端", "断网一小时重启");
                // 断网超过1小时重启
                AppUtil.restart(this);
            } else if (networkDownSince == 0){
                // 设置断网时间
                networkDownSince = currentTime;
            }
        } else {
            // With local network up, reachability of the internet is tested on an io thread;
            // checkingNetwork keeps a second test from starting while one is running.
            if (!checkingNetwork) {
                Observable.create(new ObservableOnSubscribe<Boolean>(){
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        checkingNetwork = true;
                        e.onNext(NetworkUtil.isInternetAvailable());
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        // 网络正常不处理
                        if (!result) {
                            // Same one-hour rule as the offline branch, applied when the local
                            // network is up but the internet is not reachable.
                            long currentTime = System.currentTimeMillis();
                            if (networkDownSince > 1 && currentTime - networkDownSince > 3600000){
                                LogFacade.saveLog(BaseClientSocketService.this, "通知", "客户端", "断网一小时重启");
                                // 断网超过1小时重启
                                AppUtil.restart(BaseClientSocketService.this);
                            } else if (networkDownSince == 0){
                                // 设置断网时间
                                networkDownSince = currentTime;
                            }
                        }
                        checkingNetwork = false;
                    }
                });
            }
        }
    }

    /**
     * Acts only while connected: losing the local network clears connected at once, otherwise an
     * asynchronous internet test clears it when the internet isn't reachable.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (connected) {
                if (!NetworkUtil.isNetworkAvailable(BaseClientSocketService.this)) {
                    LogFacade.saveLog(BaseClientSocketService.this, "通知", "客户端", "网络断开连接");
                    connected = false;
                } else if (!checkingNetwork) {
                    Observable.create(new ObservableOnSubscribe<Boolean>(){
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                            checkingNetwork = true;
                            e.onNext(NetworkUtil.isInternetAvailable());
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Boolean>() {
                        @Override
                        public void accept(Boolean result) {
                            if (!result) {
                                connected = false;
                                LogFacade.saveLog(BaseClientSocketService.this, "通知", "客户端", "外网不可用");
                            } else {
                                LogFacade.saveLog(BaseClientSocketService.this, "通知", "客户端", "网络恢复");
                            }
                            checkingNetwork = false;
                        }
                    });
                }
            }
        }
    };

    /**
     * Tears down in order: stop and join the reader, close the stored socket, then open a new
     * connection.
     */
    public void resetConnection() {
        if (reader != null) {
            reader.shutdown();
            try {
                reader.join();
            } catch (InterruptedException ignored) {
            } finally {
                reader = null;
            }

        }
        if (socketRef != null) {
            closeSocket(socketRef);
            socketRef = null;
        }
        connect();
    }

    /**
     * Close failures are ignored; a cleared weak reference or an already closed socket is skipped.
     */
    private void closeSocket(WeakReference<Socket> socketRef) {
        if (socketRef != null) {
            try {
                Socket socket = socketRef.get();
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Writes one frame as a single array: the 8 length bytes from ByteUtil.longToBytes, the first
     * byte of the type string, then the protobuf bytes.
     */
    public boolean sendRequest(RequestOuterClass.Request request, String type) {
        if (socketRef != null) {
            Socket socket = socketRef.get();
            if (socket != null) {
                try {
                    // Returns false without writing when the socket is closed or its output is
                    // shut down, and likewise when no socket is held.
                    if (socket.isClosed() || socket.isOutputShutdown()) return false;
                    OutputStream outputStream = socket.getOutputStream();
                    byte[] content = request.toByteArray();
                    byte[] longBytes = ByteUtil.longToBytes(content.length);
                    byte[] typeBytes = ByteUtil.stringToBytes(type);
                    // 将长度信息写入byte[]
                    byte[] count = new byte[content.length + 9];
                    System.arraycopy(longBytes, 0, count, 0, 8);
                    System.arraycopy(typeBytes, 0, count, 8, 1);
                    // 将实际信息写入byte[]
                    System.arraycopy(content, 0, count, 9, content.length);
                    // 每次写入一个byte[]
                    outputStream.write(count);
                    outputStream.flush();
                } catch (IOException e) {
                    // 写入失败视为连接断开
                    connected = false;
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 建立连接
     */
    public void connect() {
        // The connecting flag makes calls while a connect is in flight return at once; the
        // subscriber clears it once the attempt succeeds or fails.
        if (connecting) {
            return;
        }
        connecting = true;
        Observable.create(new ObservableOnSubscribe<Boolean>(){
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Socket newSocket;
                try {
                    connecting = true;
                    newSocket = new Socket(host, port);
                    // The socket and its reader are published from the io thread, while connected
                    // is only set later on the main thread in the subscriber.
                    socketRef = new WeakReference<>(newSocket);

                    // 运行读取线程
                    reader = new SocketReader(newSocket);
                    reader.start();

                    e.onNext(true);
                } catch (UnknownHostException ex) {
                    e.onNext(false);
                } catch (Exception ex) {
                    e.onNext(false);
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void accept(Boolean result) {
                // Success resets the heartbeat counter and the heartbeat choice so that each new
                // connection starts with zero unanswered rounds.
                if (result) {
                    useAlternateHeartbeat = false;
                    unansweredHeartbeats = 0;
                    connected = true;
                } else {
                    connected = false;
                }
                connecting = false;
            }
        });
    }
}

/*
 * Base service for a TCP server on port 51866 that handles one line per connection. A background
 * thread accepts a client and reads a single line with a 5-second timeout. It routes that line to
 * one of three abstract handlers, depending on whether the sender is the current owner, another
 * client while an owner exists, or a client while nobody owns the device. The handler's reply is
 * written back and the streams are closed, which ends that connection. Failures go through
 * showNotification and are followed by a pause before the loop retries; subclasses set the owner
 * through setRemoteAddress.
 */
package com.example.diyi.service.serversocket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public abstract class BaseServerSocket extends Service {
    /**
     * 服务器套接字
     */
    public ServerSocket serverSocket;
    /**
     * 客户端套接字
     */
    public Socket clientSocket = null;
    /**
     * 输入
     */
    public BufferedReader reader = null;
    /**
     * 输出
     */
    public BufferedWriter writer = null;
    /**
     * Cleared only by stopServer; the accept loop checks it once per iteration, and reportError
     * stays silent once it is false.
     */
    public boolean running = true;
    /**
     * Read by reportError: when true, the next error is neither notified nor slept on, and the
     * flag is reset.
     */
    public boolean skipNext = false;// 为 true 时跳过一次异常处理

    // 当前占用设备的客户端地址
    public String remoteAddress = "";

    private Thread acceptThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (running) {
                try {
                    // A null serverSocket means create it now; this is also how the loop recovers
                    // after closeConnection has nulled it on an IO failure.
                    if (serverSocket == null) {
                        try {
                            serverSocket = new ServerSocket(51866);
                        } catch (IOException e) {
                            reportError("ServerCreateError", e.getMessage(), 20000, false);
                        }
                    } else {
                        clientSocket = serverSocket.accept();
                        try {
                            // Limits the readLine below to 5 seconds; on a timeout the streams are
                            // closed and the loop goes back to accept.
                            clientSocket.setSoTimeout(5000);
                            reader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                            writer = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
                            // 获取远程地址
                            String remoteIp = String.valueOf(clientSocket.getInetAddress());
                            if ("".equals(remoteIp)) {// 为空则继续等待
                                continue;
                            }
                            String msg = reader.readLine();
                            if (msg == null) {// 客户端断开链接
                                continue;
                            }
                            // Routing compares the peer's InetAddress string form with
                            // remoteAddress, so owners must be stored in exactly this form. An
                            // empty line matches no branch and gets no response.
                            if (!"".equals(msg) && remoteAddress.equals(remoteIp)) {// 占用者提交的指令
                                sendResponse(handleOwnerCommand(msg, remoteIp));
                            } else if (!"".equals(msg) && !"".equals(remoteAddress)) {// 设备被占用时其他客户端的指令
                                sendResponse(handleOtherCommand(msg, remoteIp));
                            } else if (!"".equals(msg)) {// 无人占用时的指令
                                sendResponse(handleNewCommand(msg, remoteIp));
                            }
                        } catch (SocketTimeoutException e) {
                            if (reader != null) {
                                reader.close();
                            }
                            if (writer != null) {
                                writer.close();
                            }
                        }
                    }
                } catch (IOException e) {
                    // An IO failure closes both sockets and pauses for 20 seconds; the next
                    // iteration then rebinds the server socket.
                    reportError("ServerCreateError", e.getMessage(), 20000, true);
                } catch (Exception e) {
                    reportError("ServerError", e.getMessage(), 5000, false);
                }
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        // 启动监听线程
        acceptThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServer();// 停止服务并销毁接口
    }

    /**
     * 停止服务，关闭各对象——两个套接字、线程
     */
    public void stopServer() {
        running = false;
        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (IOException e) {

            }
        }
        clientSocket = null;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {

            }
        }
        serverSocket = null;
        // With running false and the server socket closed, a blocked accept fails, reportError
        // returns at once, and the loop ends; the interrupt also cuts short any sleep in progress.
        if (acceptThread != null) {
            try {
                acceptThread.interrupt();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 发送响应内容（为空时不发送），然后关闭读写流
     */
    public void sendResponse(String respMsg) {
        try {
            if (writer != null) {
                if (!"".equals(respMsg)) {
                    // The CRLF terminator lets a line-reading client find the end of the reply.
                    writer.write(respMsg + "\r\n");
                    writer.flush();
                }
                // Both streams are closed even when nothing was written, which ends the
                // connection.
                reader.close();
                writer.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * 报告异常，关闭连接、显示通知、等待间隔
     */
    public void reportError(String title, String msg, long sleepTime, boolean closeConn) {
        // Errors raised after stopServer are ignored, so shutdown does not wait out sleepTime.
        if (!running || skipNext) {
            if (skipNext) {
                skipNext = false;// 跳过本次，并复位标志
            }
            return;
        }
        if (closeConn) {
            closeConnection();
        }
        // 显示通知
        showNotification(title, msg);
        try {// 等待一段时间
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 断开连接
     */
    public void closeConnection() {
        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (IOException e) {
            }
        }
        clientSocket = null;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
            }
        }
        serverSocket = null;
    }

    /**
     * 设置当前占用设备的客户端地址，空串表示释放
     */
    public void setRemoteAddress(String remote) {
        remoteAddress = remote;
    }

    // 展示通知、处理各种指令
    protected abstract void showNotification(String title, String content);

    protected abstract String handleOwnerCommand(String msg, String remoteIp);

    protected abstract String handleOtherCommand(String msg, String remoteIp);

    protected abstract String handleNewCommand(String msg, String remoteIp);
}

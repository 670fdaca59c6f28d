/*
 * Concrete socket server that decides which commands each client may run and keeps one client at a
 * time as the owner. A client without ownership can only query status (1000) or run 1003. A new
 * client gains ownership by sending 1010 or 1004, which also sets the application-wide guest flag
 * as a lock. Owner commands count as activity; a TimeoutMonitor thread releases ownership and the
 * lock after inactivity, and 1001 releases them on request. The work for each command goes to
 * CommandHandler, which also receives device events from EventBus.
 */
package com.example.diyi.service.serversocket;

import com.example.diyi.BaseApplication;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.data.LogFacade;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务器套接字服务，后台、业务
 * 重写了方法，支持处理各种业务类型的消息
 */
public class MyServerSocketService extends BaseServerSocket {
    private Thread monitorThread;
    /**
     * Stop flag for the monitor thread only; the accept loop uses the base class's running.
     */
    private boolean running2 = true;
    // 指令处理器
    private CommandHandler commandHandler;
    private String lastCommand;
    /**
     * Both timestamps are 0 while nobody owns the device, which the monitor reads as nothing to
     * time out.
     */
    private long lastActivityTime = 0;
    private long lastCommandTime = 0;

    public MyServerSocketService() {
        lastCommand = "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        commandHandler = new CommandHandler(this);
        EventBus.getDefault().register(this);

        monitorThread = new Thread(new TimeoutMonitor());
        monitorThread.start();
    }

    @Override
    protected void showNotification(String title, String content) {
        LogFacade.saveLog(this, title, "", content);
    }

    @Override
    protected String handleOwnerCommand(String msg, String remote) {
        // 解包
        String packageInfo = ProtocolUtil.unpack(msg);
        if (packageInfo != null) {
            String command = ProtocolUtil.getCommand(packageInfo);
            recordCommand(command);
            // 1002 gets a fixed 200 reply without calling the handler, and recordCommand keeps it
            // from refreshing the command timer, so it only keeps the activity timer alive.
            if ("1002".equals(command)) {
                return ProtocolUtil.toJson(ProtocolUtil.buildResponse("200", ""));
            } else if ("1000".equals(command)) {
                return commandHandler.getStatus();
            } else if ("1003".equals(command)) {
                // Only elements 1, 2 and 4 of the parsed array are used; a message with fewer
                // fields throws ArrayIndexOutOfBoundsException, which the accept loop reports as a
                // ServerError without a reply.
                String[] docOrderParam = ProtocolUtil.parseParams(packageInfo);
                return commandHandler.openCompartment(docOrderParam[1],
                        docOrderParam[2], docOrderParam[4]);
            } else if ("1004".equals(command)) {
                String[] docOrderDodeParam = ProtocolUtil.parseParams(packageInfo);
                return commandHandler.openCompartmentByCode(docOrderDodeParam[1]);
            } else if ("1005".equals(command)) {
                return commandHandler.getStoreInfo();
            } else if ("1006".equals(command)) {
                String[] store = ProtocolUtil.parseExtendedParams(packageInfo);
                return commandHandler.storeParcel(store[2], store[3],
                        store[4], store[5], store[6]);
            } else if ("1007".equals(command)) {
                return commandHandler.getOrderList();
            } else if ("1008".equals(command)) {
                return commandHandler.queryStock();
            } else if ("1009".equals(command)) {
                return commandHandler.queryInfo();
            } else if ("1010".equals(command)) {
                String[] arrParam = ProtocolUtil.parseSimpleParams(packageInfo);
                return commandHandler.pickUp(arrParam[1], arrParam[2]);
            } else if ("1011".equals(command)) {
                return  commandHandler.clearAll();
            } else if ("1012".equals(command)) {
                return commandHandler.reset();
            } else if ("1013".equals(command)) {
                return commandHandler.cancel();
            } else if ("1001".equals(command)) {
                // 释放占用后退出
                setRemoteAddress("");
                unlock();
                return commandHandler.logout();
            }
            // An unlisted command still counts as activity, since recordCommand has already run.
            return ProtocolUtil.toJson(ProtocolUtil.buildResponse("404", "连接异常"));
        }
        return ProtocolUtil.toJson(ProtocolUtil.buildResponse("404", "指令不能为空"));
    }

    @Override
    protected String handleOtherCommand(String msg, String remote) {
        String packageInfo = ProtocolUtil.unpack(msg);
        if (packageInfo != null) {
            String command = ProtocolUtil.getCommand(packageInfo);
            if ("1000".equals(command)) {
                ProtocolUtil.confirm(packageInfo);
                return commandHandler.getStatus();
            } else if ("1003".equals(command)) {
                String[] docOrderDodeParam = ProtocolUtil.parseParams(packageInfo);
                return commandHandler.openCompartment(docOrderDodeParam[1],
                        docOrderDodeParam[2], docOrderDodeParam[4]);

            }
            // Any other command from a non-owner is refused with 300 and leaves the owner's timers
            // untouched.
            return ProtocolUtil.toJson(ProtocolUtil.buildResponse("300", "该设备已被占用"));
        }
        return ProtocolUtil.toJson(ProtocolUtil.buildResponse("404", "指令不能为空"));
    }

    @Override
    protected String handleNewCommand(String msg, String remote) {
        String packageInfo = ProtocolUtil.unpack(msg);
        if (packageInfo != null) {
            String command = ProtocolUtil.getCommand(packageInfo);
            if ("1000".equals(command)) {
                ProtocolUtil.confirm(packageInfo);
                return commandHandler.getStatus();
            } else if ("1003".equals(command)) {
                String[] docOrderDodeParam = ProtocolUtil.parseParams(packageInfo);
                return commandHandler.openCompartment(docOrderDodeParam[1],
                        docOrderDodeParam[2], docOrderDodeParam[4]);
            } else if ("1010".equals(command)) {
                // tryLock checks and sets the guest flag in one call; if the flag was already set,
                // the client gets 300 and does not become the owner.
                String result = tryLock();
                if (result != null) {
                    return result;
                }
                setOwner(remote);
                String[] arrParam = ProtocolUtil.parseSimpleParams(packageInfo);
                return commandHandler.pickUp(arrParam[1], arrParam[2]);
            } else if ("1004".equals(command)) {
                String result = tryLock();
                if (result != null) {
                    return result;
                }
                setOwner(remote);
                String[] docOrderDodeParam = ProtocolUtil.parseParams(packageInfo);
                return commandHandler.openCompartmentByCode(docOrderDodeParam[1]);
            }
            // Commands from a new client other than 1000, 1003, 1010 and 1004 get 400.
            return ProtocolUtil.toJson(ProtocolUtil.buildResponse("400", "客户端需提示已经断开，重新开箱"));
        }
        return ProtocolUtil.toJson(ProtocolUtil.buildResponse("404", "指令不能为空"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The monitor is interrupted and EventBus unregistered before commandHandler is released,
        // because both call into it.
        running2 = false;
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
        EventBus.getDefault().unregister(this);
        commandHandler.release();
        commandHandler = null;
    }

    public void setOwner(String remote) {
        setRemoteAddress(remote);
        // Both timers start when ownership is taken, so the new owner has a full minute before the
        // first check can expire it.
        lastCommandTime = lastActivityTime = System.currentTimeMillis();
    }

    /**
     * 记录活动时间；1002 与重复指令不刷新指令时间
     */
    public void recordCommand(String command) {
        lastActivityTime = System.currentTimeMillis();
        // For example, commands 1000, 1000, 1002 refresh only the activity time after the first
        // 1000, and a following 1008 refreshes both.
        if (!"1002".equals(command) && !lastCommand.equals(command)) {
            lastCommandTime = System.currentTimeMillis();
            lastCommand = command;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        commandHandler.handleBoardEvent(event);
    }

    /**
     * 尝试锁定，已被占用时返回 300 响应，否则返回 null
     */
    public String tryLock() {
        // The guest flag lives on the application object, so it is shared with any other code that
        // reads or sets it.
        if (BaseApplication.getInstance().isGuest()) {
            return ProtocolUtil.toJson(ProtocolUtil.buildResponse("300", "该设备已被占用"));
        }
        BaseApplication.getInstance().setGuest(true);
        return null;
    }

    /**
     * 放弃锁定
     */
    public void unlock() {
        BaseApplication.getInstance().setGuest(false);
    }

    /**
     * 超时（1 分钟无活动或 5 分钟无新指令）时释放占用
     */
    public class TimeoutMonitor implements Runnable {
        @Override
        public void run() {
            while (running2) {
                long now = System.currentTimeMillis();
                // The check runs every 2 seconds, so a release can come up to about 2 seconds
                // after the limit; activity at 0 s is released at the first check after 60 s.
                if ((lastActivityTime > 0 && (now - lastActivityTime) > 60 * 1000)
                        || (lastCommandTime > 0 && (now - lastCommandTime) > 5 * 60 * 1000)) {
                    // The timers are zeroed first, so the condition cannot fire again until a new
                    // owner is set.
                    lastActivityTime = 0;
                    lastCommandTime = 0;
                    MyServerSocketService.this.setRemoteAddress("");
                    commandHandler.handleTimeout();
                    unlock();
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}

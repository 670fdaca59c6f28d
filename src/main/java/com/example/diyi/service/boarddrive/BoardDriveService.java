/*
 * Bridges event-bus requests and a control board on a serial port, replying through the event bus.
 * onCreate starts one worker thread and registers for events, and onStartCommand opens the port
 * named in settings on an io thread and wraps it in boardSender. onEvent turns each
 * BoxCommandEvent, by its code 1000, 1001 or 1002 and its action, into BoardCommand objects on one
 * of the worker's three queues. The worker sends them and posts outcomes as DeviceEvents carrying
 * the same code, desk, box and command id; serialPort and boardSender are shared between the main
 * thread and that worker.
 */
package com.example.diyi.service.boarddrive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brirafen.jd.R;
import com.example.diyi.domain.Box;
import com.example.diyi.service.boarddrive.driver.BoardCommand;
import com.example.diyi.service.boarddrive.driver.BoardCommandFactory;
import com.example.diyi.service.boarddrive.driver.BoardCommandSender;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.event.OpenBoxItem;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.solbelix.devices.serialport.IOReadSeriaPort;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通信服务:
 * 接收由eventbus发过来的消息
 * 处理消息与主体通信（串口）
 * 回复结果给eventbus
 */
public class BoardDriveService extends Service {
    /**
     * Replaced on each onStartCommand that finds a configured path; left as it was when the path
     * is empty, and can end up null if opening the new device throws after the old one was closed.
     */
    public IOReadSeriaPort serialPort;
    /**
     * Read by the worker thread before each send; while null, each dequeued command with contents
     * is answered with result -3, or an empty result on the reply queue, instead of touching the
     * port.
     */
    public BoardCommandSender boardSender;

    /**
     * Set to the service itself in onCreate, which runs before any onStartCommand, so the settings
     * reads there and in the light methods have a context.
     */
    public Context context;
    /**
     * Created with the service instance, so there is one worker per service; onDestroy sets it to
     * null after stopping it.
     */
    private CommandThread commandThread = new CommandThread();

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; clients reach the service only by starting it and posting events.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        // 启动通信线程
        if(!commandThread.isAlive()){
            commandThread.start();
        }
        // Without registration onEvent never fires; onDestroy undoes it.
        EventBus.getDefault().register(this);   // 通讯事件总线 注册

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //打开串口
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    String path = SettingsStore.getSetting(context, getString(R.string.com_main_board));
                    // An empty setting means no port is configured: false is emitted and the
                    // current port and sender are left as they were.
                    if ("".equals(path)) {
                        e.onNext(false);
                        return;
                    }
                    // Closes the previous device before opening again, so a repeated start command
                    // does not hold two handles on the port, and clears the sender because it was
                    // built around the old port.
                    if (serialPort != null) {
                        serialPort.closeDevice();
                        serialPort = null;
                        boardSender = null;
                    }
                    serialPort = new IOReadSeriaPort(new File(path), 19200, 0, 8, 1, 78);
                    // The sender is built only after the port opened without throwing, so a fresh
                    // sender wraps the port just opened.
                    boardSender = new BoardCommandSender(context, serialPort);
                    e.onNext(true);
                } catch (Exception e2) {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                // Only a failure is logged; success leaves no trace here.
                if (!aBoolean) {
                    LogFacade.saveLog(context,"","","主控板打开失败");
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new commands from arriving while the port and worker are torn
        // down.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            // Once these fields are cleared, a command the worker still pulls gets the -3 or empty
            // result instead of a send.
            if (serialPort != null) {
                serialPort.closeDevice();
            }
            serialPort = null;
            boardSender = null;

            if (commandThread != null) {
                // shutdown must come before interrupt: interrupt may only wake a sleep, and
                // catching that InterruptedException in run clears the interrupt flag, so the
                // cleared running flag is what ends the loop.
                commandThread.shutdown();
                commandThread.interrupt();
                commandThread = null;
            }

        } catch (Exception e) {
        }

    }


    /**
     * 接收控制板命令消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoxCommandEvent event) {
        // Runs on the main thread; a null event is ignored.
        if (event == null) {
            return;
        }
        // The event code picks the queue and the action picks the command; codes other than 1000,
        // 1001 and 1002, and actions not listed under a code, are dropped with no reply. The event
        // tag becomes the command id so the resulting DeviceEvent can be matched to its request.
        if (event.getCode() == 1000) {
            int action = event.getAction();
            String commandId = event.getTag();

            switch (action) {
                case 0://打开柜子
                    commandThread.enqueueCommand(BoardCommandFactory.createOpenBox(event.getDeskNo(), event.getBoxNo(), commandId));
                    break;
                case 1://扫描
                    commandThread.enqueueCommand(BoardCommandFactory.createScan(event.getDeskNo(), event.getBoxNo(), commandId));
                    break;
                case 2://读取箱门状态
                    commandThread.enqueueCommand(BoardCommandFactory.createReadDoorState(event.getDeskNo(), commandId));
                    break;
                case 3://取快递
                    // One open-box command per non-null item, each using the item's desk number
                    // and desk-address box number and all sharing one command id, so a list of
                    // three boxes yields three results with the same id; an empty or null list
                    // queues nothing.
                    List<OpenBoxItem> boxList3 = event.getBoxList();
                    if (boxList3 != null && boxList3.size() > 0) {
                        for (int i = 0; i < boxList3.size(); i++) {
                            OpenBoxItem box = boxList3.get(i);
                            if (box != null) {

                                commandThread.enqueueCommand(BoardCommandFactory.createOpenBox(box.getDeskNo(), box.getDeskAddressBoxNo(), commandId));
                            }
                        }
                    } else {
                        return;

                    }
                    break;
                case 4://读取输入状态
                    commandThread.enqueueCommand(BoardCommandFactory.createReadInputState(commandId));
                    break;
                case 5://发送主板按钮状态
                    commandThread.enqueueCommand(BoardCommandFactory.createReadButtonState(commandId));
                    break;
                case 6://LED 灯
                    commandThread.enqueueCommand(BoardCommandFactory.createLed(event.getDeskNo(), commandId));
                    break;
                case 7://打开指定光栅板
                    commandThread.enqueueCommand(BoardCommandFactory.createOpenGrating(event.getBoxNo(), commandId));
                    break;
                case 10:// 控制多路开门
                    commandThread.enqueueCommand(BoardCommandFactory.createOpenMultiple(event.getDeskNo(), commandId));
                    break;
                case 13://高级编码
                    commandThread.enqueueCommand(BoardCommandFactory.createSeniorCompile(event.getDeskNo(), commandId));
                    break;
                case 14://通用编码
                    commandThread.enqueueCommand(BoardCommandFactory.createCommonCompile(event.getDeskNo(), commandId));
                    break;
            }
        } else if (event.getCode() == 1001) {
            int action = event.getAction();
            String commandId = event.getTag();

            switch (action) {
                case 0://打开柜子
                    commandThread.enqueueReply(BoardCommandFactory.createOpenBox(event.getDeskNo(), event.getBoxNo(), commandId));
                    break;
                case 1://扫描
                    commandThread.enqueueReply(BoardCommandFactory.createScan(event.getDeskNo(), event.getBoxNo(), commandId));
                    break;
                case 2://读取箱门状态
                    commandThread.enqueueReply(BoardCommandFactory.createReadDoorState(event.getDeskNo(), commandId));
                    break;
                case 3://取快递
                    List<OpenBoxItem> boxList3 = event.getBoxList();
                    if (boxList3 != null && boxList3.size() > 0) {
                        for (int i = 0; i < boxList3.size(); i++) {
                            OpenBoxItem box = boxList3.get(i);
                            if (box != null) {
                                commandThread.enqueueReply(BoardCommandFactory.createOpenBox(box.getDeskNo(), box.getDeskAddressBoxNo(), commandId));
                            }
                        }
                    } else {
                        return;
                    }
                    break;
            }
        } else if (event.getCode() == 1002) {
            int action = event.getAction();
            String commandId = event.getTag();

            switch (action) {
                case 0://打开柜子
                    commandThread.enqueueResponse(BoardCommandFactory.createOpenBox(event.getDeskNo(), event.getBoxNo(), commandId));
                    break;
                case 1://扫描
                    commandThread.enqueueResponse(BoardCommandFactory.createScan(event.getDeskNo(), event.getBoxNo(), commandId));
                    break;
                case 2://读取箱门状态
                    commandThread.enqueueResponse(BoardCommandFactory.createReadDoorState(event.getDeskNo(), commandId));
                    break;
                case 3://取快递
                    List<OpenBoxItem> boxList3 = event.getBoxList();
                    if (boxList3 != null && boxList3.size() > 0) {
                        for (int i = 0; i < boxList3.size(); i++) {
                            OpenBoxItem box = boxList3.get(i);
                            if (box != null) {
                                commandThread.enqueueResponse(BoardCommandFactory.createOpenBox(box.getDeskNo(), box.getDeskAddressBoxNo(), commandId));
                            }
                        }
                    } else {
                        return;
                    }
                    break;
                case 8://打开照明灯
                    turnLightOn(commandId);
                    break;
                case 9://关闭照明灯
                    turnLightOff(commandId);
                    break;
                case 11://柜门控制
                    commandThread.enqueueResponse(BoardCommandFactory.createDoorControl(event.getDeskNo(), commandId));
                    break;
                case 12://多路开门控制
                    commandThread.enqueueResponse(BoardCommandFactory.createMultiDoorControl(event.getDeskNo(), commandId));
                    break;

            }
        }

    }
    // 通讯线程
    class CommandThread extends Thread {
        /**
         * Cleared by shutdown; the loop also stops if the thread's interrupt flag is set when the
         * condition is checked.
         */
        private boolean running = true;
        /**
         * The three queues are synchronized lists because onEvent adds on the main thread while
         * this thread reads and removes; each is first in, first out, with the head at index 0.
         */
        public List<BoardCommand> commandQueue = Collections.synchronizedList(new ArrayList<>());
        public List<BoardCommand> replyQueue = Collections.synchronizedList(new ArrayList<>());
        public List<BoardCommand> responseQueue = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void run() {
            // Each pass handles at most one command from each queue, in the order command, reply,
            // response, then sleeps 100 ms; so five open-box commands queued together take at
            // least five passes, about half a second plus send time.
            while (running && !isInterrupted()) {
                try {
                    // 单独分离出 进收发命令，回传结果，控制结果
                    processCommandQueue();      // 接收处理
                    processReplyQueue();        // 发送处理
                    processResponseQueue();     // 控制
                    sleep(100);
                } catch (Exception e) {
                    if (running && !isInterrupted()) {
                        try {
                            sleep(5000);
                        } catch (InterruptedException e1) {
                        }
                    }
                }
            }
            // Marks the worker stopped when it left the loop through an interrupt rather than
            // shutdown.
            running = false;
        }

        public void shutdown() {
            running = false;
        }

        /**
         * 加入命令队列
         *
         * @param command
         * @return 是否加入成功
         */
        public boolean enqueueCommand(BoardCommand command) {
            // A null command is refused; otherwise the factory decides whether it is added, and if
            // adding throws, a DeviceEvent with code 1000 and result -3 is posted so a listener
            // matching the command id still receives an answer.
            if (command == null) return false;
            try {
                return BoardCommandFactory.addToQueue(command, commandQueue);
            } catch (Exception e) {
                EventBus.getDefault().post(new DeviceEvent(1000, command.getAction(), command.getDeskNo(), command.getBoxNo(), "-3", command.getCommandId()));
                return false;
            }
        }

        /**
         * 加入回复命令队列
         *
         * @param command
         * @return 是否加入成功
         */
        public boolean enqueueReply(BoardCommand command) {
            if (command == null) return false;
            try {
                return BoardCommandFactory.addToQueue(command, replyQueue);
            } catch (Exception e) {
                // Same as enqueueCommand but for the reply queue, where a failure is reported with
                // code 1001 and an empty result instead of -3.
                EventBus.getDefault().post(new DeviceEvent(1001, command.getAction(), command.getDeskNo(), command.getBoxNo(), "", command.getCommandId()));
                return false;
            }
        }

        /**
         * 加入控制命令队列
         *
         * @param command
         * @return 是否加入成功
         */
        public boolean enqueueResponse(BoardCommand command) {
            if (command == null) return false;
            try {
                return BoardCommandFactory.addToQueue(command, responseQueue);
            } catch (Exception e) {
                // A failure here is reported with code 1002 and result -3.
                EventBus.getDefault().post(new DeviceEvent(1002, command.getAction(), command.getDeskNo(), command.getBoxNo(), "-3", command.getCommandId()));
                return false;
            }
        }

        /**
         * 处理接收命令（队列）
         *
         * @throws Exception
         */
        public synchronized void processCommandQueue() throws Exception {
            // Nothing to do on an empty queue; otherwise only the head is looked at.
            if (commandQueue.size() <= 0) {
                return;
            }
            //取队首命令
            BoardCommand command = commandQueue.get(0);
            // A head that is null or has no contents is dropped without any event; for
            // single-entry actions the first entry of contents is what is passed to the sender.
            if (command != null && command.getContents() != null && command.getContents().size() > 0) {
                int action = command.getAction();
                if (boardSender != null) {
                    //收发
                    if (action == 0) {
                        String val = boardSender.openBox(command.getContents().get(0), command.getDeskNo(), command.getBoxNo());
                        EventBus.getDefault().post(new DeviceEvent(1000, 0, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 1) {
                        String val = boardSender.scan(command.getContents().get(0));
                        EventBus.getDefault().post(new DeviceEvent(1000, 1, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 2) {
                        String val = boardSender.readDoorState(command.getContents().get(0));
                        EventBus.getDefault().post(new DeviceEvent(1000, 2, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 4) {
                        String val = boardSender.readInputState(command.getContents().get(0));
                        EventBus.getDefault().post(new DeviceEvent(1000, 4, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 5) {
                        String val = boardSender.readButtonState(command.getContents().get(0));

                        EventBus.getDefault().post(new DeviceEvent(1000, 5, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 6) {
                        // LED requests use the generic send with a 6000L timeout argument rather
                        // than a dedicated sender call.
                        String val = boardSender.sendWithTimeout(command.getContents().get(0), 6000L);
                        EventBus.getDefault().post(new DeviceEvent(1000, 6, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 7) {
                        String val = boardSender.openGrating(command.getContents().get(0));
                        EventBus.getDefault().post(new DeviceEvent(1000, 7, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 10) {
                        // Action 10 is the only one that passes the whole contents list, so one
                        // request can carry several entries.
                        String val = boardSender.openMultiple(command.getContents());
                        EventBus.getDefault().post(new DeviceEvent(1000, 10, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 13 || action == 14) {
                        String val = boardSender.readInputState(command.getContents().get(0));
                        EventBus.getDefault().post(new DeviceEvent(1000, action, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    }


                } else {
                    // With a sender, an action not matched above is removed without any event;
                    // without one, every action gets -3.
                    EventBus.getDefault().post(new DeviceEvent(1000, action, command.getDeskNo(), command.getBoxNo(), "-3", command.getCommandId()));
                }

                //从队列移除
                commandQueue.remove(0);
            } else {
                commandQueue.remove(0);
            }
        }

        /**
         * 发送处理
         *
         * @throws Exception
         */
        public synchronized void processReplyQueue() throws Exception {
            if (replyQueue.size() <= 0) {
                return;
            }
            BoardCommand command = replyQueue.get(0);
            // Only actions 0, 1 and 2 are sent from this queue; other actions are removed without
            // an event.
            if (command != null && command.getContents() != null && command.getContents().size() > 0) {
                int action = command.getAction();
                if (boardSender != null) {
                    if (action == 0) {
                        String val = boardSender.openBox(command.getContents().get(0), command.getDeskNo(), command.getBoxNo());
                        EventBus.getDefault().post(new DeviceEvent(1001, 0, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 1) {
                        String val = boardSender.scan(command.getContents().get(0));
                        EventBus.getDefault().post(new DeviceEvent(1001, 1, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 2) {
                        String val = boardSender.readDoorState(command.getContents().get(0));
                        EventBus.getDefault().post(new DeviceEvent(1001, 2, command.getDeskNo(), command.getBoxNo(), val, command.getCommandId()));
                    }
                } else {
                    EventBus.getDefault().post(new DeviceEvent(1001, action, command.getDeskNo(), command.getBoxNo(), "", command.getCommandId()));
                }

                replyQueue.remove(0);
            } else {
                replyQueue.remove(0);
            }
        }

        /**
         * 控制
         *
         * @throws Exception
         */
        public synchronized void processResponseQueue() throws Exception {
            if (responseQueue.size() <= 0) {
                return;
            }
            // Results are posted with code 1002; lights (8, 9) and action 12 are sent without
            // posting any event.
            BoardCommand command = responseQueue.get(0);
            if (command != null && command.getContents() != null && command.getContents().size() > 0) {
                int action = command.getAction();
                if (boardSender != null) {
                    if (action == 0) {
                        String val = boardSender.openBox(command.getContents().get(0), command.getDeskNo(),  command.getBoxNo());
                        EventBus.getDefault().post(new DeviceEvent(1002, 0, command.getDeskNo(),  command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 1) {
                        String val = boardSender.scan(command.getContents().get(0));
                        EventBus.getDefault().post(new DeviceEvent(1002, 1, command.getDeskNo(),  command.getBoxNo(), val, command.getCommandId()));
                    } else if (action == 2) {
                        String val = boardSender.readDoorState(command.getContents().get(0));
                        EventBus.getDefault().post(new DeviceEvent(1002, 2, command.getDeskNo(),  command.getBoxNo(), val, command.getCommandId()));
                    } else if (action != 8 && action != 9) {
                        if (action == 11) {
                            String val = boardSender.controlDoor(command.getContents().get(0));
                            EventBus.getDefault().post(new DeviceEvent(1002, 2, command.getDeskNo(),  command.getBoxNo(), val, command.getCommandId()));
                        } else if (action == 12) {
                            boardSender.controlDoor(command.getContents().get(0));
                        }
                    } else {
                        // 照明灯开关
                        boardSender.switchLight(command.getContents().get(0));
                    }
                } else {
                    EventBus.getDefault().post(new DeviceEvent(1002, action, command.getDeskNo(),  command.getBoxNo(), "-3", command.getCommandId()));
                }

                responseQueue.remove(0);
            } else {
                responseQueue.remove(0);
            }
        }

    }

    /**
     * 打开灯
     *
     * @param mainAction
     */
    public void turnLightOn(String mainAction) {
        // The light_control setting is either all, giving one command for every light, or a
        // comma-separated list of integers, giving one command per entry; e.g. 1,3 queues two
        // commands, for 1 and for 3. A missing or empty setting queues nothing.
        String str_lightcontrol = SettingsStore.getSetting(context, context.getString(R.string.light_control));
        //未读取到
        if (str_lightcontrol == null || "".equals(str_lightcontrol)) return;
        if (str_lightcontrol.equals("all")) {
            commandThread.enqueueResponse(BoardCommandFactory.createAllLights(true, mainAction));
        } else {
            String[] lightcontrols = str_lightcontrol.split(",");
            for (int i = 0; i < lightcontrols.length; i++) {
                // Integer.parseInt throws NumberFormatException on any entry that is not a bare
                // integer, such as 2 with a space before it, and the entries before it stay
                // queued.
                commandThread.enqueueResponse(BoardCommandFactory.createLight(true, Integer.parseInt(lightcontrols[i]), mainAction));
            }
        }
    }

    /**
     * 关闭灯
     *
     * @param mainAction 事务
     */
    public void turnLightOff(String mainAction) {
        // Mirrors turnLightOn with the on flag false, reading the same setting.
        String str_lightcontrol = SettingsStore.getSetting(context, context.getString(R.string.light_control));
        if (str_lightcontrol == null || "".equals(str_lightcontrol)) return;

        if ("all".equals(str_lightcontrol)) {
            commandThread.enqueueResponse(BoardCommandFactory.createAllLights(false, mainAction));
        } else {
            String[] lightcontrols = str_lightcontrol.split(",");
            for (int i = 0; i < lightcontrols.length; i++) {
                commandThread.enqueueResponse(BoardCommandFactory.createLight(false, Integer.parseInt(lightcontrols[i]), mainAction));
            }
        }
    }

}

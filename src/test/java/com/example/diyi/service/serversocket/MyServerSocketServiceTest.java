/*
 * Runs DeviceControlService, BoardDriveService and MyServerSocketService under Robolectric against
 * LockBoardStandIn, then talks to the socket server over a local TCP connection and checks its
 * JSON answers. The send helper runs the blocking socket exchange on a background thread while the
 * test thread keeps idling the paused main looper. Setup order matters: the board port setting,
 * serial number, box row and closed door are in place before any service is created, and the drive
 * service is built from the intent that the control service queued while starting.
 */
package com.example.diyi.service.serversocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.dao.SysSettingDao;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.service.boarddrive.BoardDriveService;
import com.example.diyi.service.control.DeviceControlService;
import com.solbelix.devices.serialport.LockBoardStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** A client on this machine sends the kiosk's TCP server (port 51866) a command line and reads the answer. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyServerSocketServiceTest {

    /** Sends one line, keeping the main looper running (board results come through it) until the answer. */
    private static JSONObject send(String line) throws Exception {
        // supplyAsync runs on the common pool, so the blocking connect and readLine never stall
        // the test thread that must keep draining the looper.
        CompletableFuture<String> answer = CompletableFuture.supplyAsync(() -> {
            // Retries cover a server that is not listening yet after create(); attempts 0 to 50
            // each sleep 100 ms, so the 52nd failed try gives up after about five seconds.
            for (int attempt = 0; ; attempt++) {
                try (Socket socket = new Socket("127.0.0.1", 51866)) {
                    Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    // The command goes out as one CRLF-terminated line and only the first reply
                    // line is read, so the whole JSON answer must come back on one line.
                    out.write(line + "\r\n");
                    out.flush();
                    return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                } catch (Exception e) {
                    if (attempt > 50) {
                        // The Supplier cannot throw checked exceptions, so the failure is wrapped;
                        // it then surfaces from answer.get as an ExecutionException.
                        throw new IllegalStateException(e);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        });
        // Without idling the main looper here, work that the server's answer depends on would
        // never run and this loop could spin forever.
        while (!answer.isDone()) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The future is already done at this point, so the one-second timeout only bounds the
        // retrieval.
        return new JSONObject(answer.get(1, TimeUnit.SECONDS));
    }

    @Test
    public void statusAndOpenCommandsAreAnswered() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Saved before the services are created so the lock board path is already in place when
        // they start.
        new SysSettingDao(app).saveSetting(app.getString(R.string.com_main_board), LockBoardStandIn.PATH, "");
        BaseApplication.getInstance().setDeviceSn("SN0002");
        BoxFacade.addBox(7, "", 0, 7, 1, 2, 2, 1, 0, 0, 0, 0);
        // The door starts closed, so the final isOpen check can only pass because the open command
        // opened it.
        LockBoardStandIn.INSTANCE.closeDoor(2, 7);
        ServiceController<DeviceControlService> control = Robolectric.buildService(DeviceControlService.class).create().startCommand(0, 1);
        // Built with the next intent the application recorded as started, which the control
        // service queued during its create or start command.
        ServiceController<BoardDriveService> drive = Robolectric.buildService(BoardDriveService.class,
                Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Only create() is called on the server; send keeps retrying until its port accepts a
        // connection.
        ServiceController<MyServerSocketService> server = Robolectric.buildService(MyServerSocketService.class).create();
        try {
            JSONObject status = send("*1000#");
            assertEquals("200", status.getString("Code"));
            assertEquals("SN0002", status.getString("Sn"));
            // Board 2, cell 7 are the same numbers as the box added and the door closed above.
            JSONObject open = send("*1003,2,7,,tester#");
            assertEquals("200", open.getString("Code"));
            assertTrue(LockBoardStandIn.INSTANCE.isOpen(2, 7));
        } finally {
            server.destroy();
            control.destroy();
            drive.destroy();
        }
    }
}

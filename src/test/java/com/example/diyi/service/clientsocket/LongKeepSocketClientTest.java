/*
 * Exercises LongKeepSocketClient over a local socket to LongLinkStandIn, with commands carried out
 * on LockBoardStandIn.INSTANCE. Setup saves the socket host, the port and the board path, sets the
 * device SN and password, and adds cells 5 and 6. It then starts the services in the app's order:
 * DeviceControlService, then the BoardDriveService it starts, then DataUploagingService, whose
 * started intents are searched for the long link's. Each test sends frames as the server and reads
 * the kiosk's answer with the same domain and method through reply.
 */
package com.example.diyi.service.clientsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.TestBackend;
import com.example.diyi.dao.SysSettingDao;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.mac.activity.front.LoginActivity;
import com.example.diyi.service.boarddrive.BoardDriveService;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.service.data.DataUploagingService;
import com.example.diyi.standin.LongLinkStandIn;
import com.solbelix.devices.serialport.LockBoardStandIn;
import com.solbelix.protobufmodule.RequestOuterClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendStandIn;

/** The long link, started by the data service, against the stand-in server, down to the stand-in lock board. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LongKeepSocketClientTest {
    private LongLinkStandIn server;
    private ServiceController<DeviceControlService> control;
    private ServiceController<BoardDriveService> drive;
    private ServiceController<LongKeepSocketClient> link;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = LongLinkStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        SysSettingDao settings = new SysSettingDao(app);
        // Host and port are saved before any service starts, since the link is started from these
        // settings.
        settings.saveSetting(app.getString(R.string.socket_host), "127.0.0.1", "");
        settings.saveSetting(app.getString(R.string.socket_port), String.valueOf(server.getPort()), "");
        settings.saveSetting(app.getString(R.string.com_main_board), LockBoardStandIn.PATH, "");
        // Every command frame below carries this same DeviceSn.
        BaseApplication.getInstance().setDeviceSn("SN0005");
        BaseApplication.getInstance().setDevicePassword("device-key");
        // Cells 5 and 6 are the ones the OpenCell frames name; the assertions find their locks on
        // board 3.
        BoxFacade.addBox(5, "", 0, 5, 1, 3, 3, 1, 0, 0, 0, 0);
        BoxFacade.addBox(6, "", 0, 6, 1, 3, 3, 1, 0, 0, 0, 0);
        // The board is shared across tests, so cell 5 starts shut and its opening can be seen.
        LockBoardStandIn.INSTANCE.closeDoor(3, 5);
        control = Robolectric.buildService(DeviceControlService.class).create().startCommand(0, 1);
        drive = Robolectric.buildService(BoardDriveService.class,
                Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The data service starts the long link, its host being set.
        Robolectric.buildService(DataUploagingService.class).create().destroy();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        // Other services may have been started first, so intents are taken in turn until the
        // LongKeepSocketClient one turns up.
        while (!started.getComponent().getClassName().endsWith(".LongKeepSocketClient")) {
            started = Shadows.shadowOf(app).getNextStartedService();
        }
        link = Robolectric.buildService(LongKeepSocketClient.class, started).create().startCommand(0, 1);
        // A test begins only after the server has seen the kiosk connect, waiting at most 10 s.
        assertTrue(server.awaitClient(10000));
    }

    @After
    public void stop() throws Exception {
        // Shut down in the reverse of start order, with the server last, so the link closes before
        // its peer goes away.
        link.destroy();
        drive.destroy();
        control.destroy();
        server.stop();
    }

    /** The content of the kiosk's next reply of this domain and method. */
    private JSONObject reply(String domain, String method) throws Exception {
        // Runs up to 100 rounds of idling the main looper and then waiting 100 ms on the server,
        // about 10 s in all. The content of the first matching reply is parsed as JSON.
        RequestOuterClass.Request reply = null;
        for (int i = 0; i < 100 && reply == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            reply = server.await(domain, method, 100);
        }
        return new JSONObject(reply.getContent());
    }

    @Test
    public void openCellCommandOpensTheCellAndIsAnswered() throws Exception {
        server.send("Base", "OpenCell", new JSONObject().put("DeviceSn", "SN0005").put("CellNo", 5).toString());
        assertEquals(200, reply("Base", "OpenCell").getInt("Code"));
        assertTrue(LockBoardStandIn.INSTANCE.isOpen(3, 5));
    }

    @Test
    public void openCellCommandLongerThanOneReadIsAnswered() throws Exception {
        // A frame over 2048 bytes (a long remark the kiosk ignores) is read whole and carried out.
        server.send("Base", "OpenCell", new JSONObject().put("DeviceSn", "SN0005").put("CellNo", 5)
                .put("Remark", "x".repeat(3000)).toString());
        assertEquals(200, reply("Base", "OpenCell").getInt("Code"));
        assertTrue(LockBoardStandIn.INSTANCE.isOpen(3, 5));
    }

    @Test
    public void openCellCommandsInARowAreEachAnsweredWithTheirOwnCell() throws Exception {
        // Jamming cell 6 gives it a different reply code from cell 5, so replies that were swapped
        // or mixed up would show.
        LockBoardStandIn.INSTANCE.setJammed(3, 6, true);
        server.send("Base", "OpenCell", new JSONObject().put("DeviceSn", "SN0005").put("CellNo", 5).toString());
        server.send("Base", "OpenCell", new JSONObject().put("DeviceSn", "SN0005").put("CellNo", 6).toString());
        JSONObject first = reply("Base", "OpenCell");
        JSONObject second = reply("Base", "OpenCell");
        // The jam is cleared before the asserts, so a failed assert still leaves the shared board
        // unjammed.
        LockBoardStandIn.INSTANCE.setJammed(3, 6, false);
        // The replies must keep their order and each name its own cell: cell 5 opened with 200,
        // cell 6 jammed with 400.
        assertEquals("5:200", first.getInt("CellNo") + ":" + first.getInt("Code"));
        assertEquals("6:400", second.getInt("CellNo") + ":" + second.getInt("Code"));
    }

    @Test
    public void storageLoginIsAnsweredWithTheLoginsOutcome() throws Exception {
        BackendStandIn backend = TestBackend.start(RuntimeEnvironment.getApplication());
        // Registers the courier whose account and password the StorageLogin frames use.
        backend.addCourier("13700000000", "123456");
        BaseApplication.getInstance().setDeviceModel("key");
        Robolectric.buildActivity(LoginActivity.class).setup();
        JSONObject login = new JSONObject().put("DeviceSn", "SN0005").put("UserAccount", "13700000000");
        // JSONObject.put replaces UserPassword on the same object, so one login object serves both
        // frames: the wrong password is answered 400, the right one 200.
        server.send("Storage", "StorageLogin", login.put("UserPassword", "wrong").toString());
        assertEquals(400, reply("Storage", "StorageLogin").getInt("Code"));
        server.send("Storage", "StorageLogin", login.put("UserPassword", "123456").toString());
        assertEquals(200, reply("Storage", "StorageLogin").getInt("Code"));
        backend.stop();
    }
}

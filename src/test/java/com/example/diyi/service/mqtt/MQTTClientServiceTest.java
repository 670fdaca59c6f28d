/*
 * Runs MQTTClientService against MqttServerStandIn, with lock commands carried out on
 * LockBoardStandIn.INSTANCE through DeviceControlService and BoardDriveService. Setup saves the
 * broker URI, the board path and the install status, sets SN0001 and the password the server was
 * started with, adds cells 3 and 4, and starts the services. It then runs 3 s of main-looper time,
 * waits for the SmartPreInit message, and waits until the device model holds
 * MqttServerStandIn.TOKEN. Each test sends commands as the server and reads the kiosk's replies.
 * Replies are published on a topic made of the sender's Cid or AppClientId and the command's
 * domain.
 */
package com.example.diyi.service.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.TestBackend;
import com.example.diyi.dao.SysSettingDao;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.mac.activity.front.LoginActivity;
import com.example.diyi.service.boarddrive.BoardDriveService;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.standin.MqttServerStandIn;
import com.solbelix.devices.serialport.LockBoardStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.BackendStandIn;

/** The kiosk's MQTT service against the stand-in server and a real broker, down to the stand-in lock board. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MQTTClientServiceTest {
    private static final String SN = "SN0001";
    private MqttServerStandIn server;
    private ServiceController<DeviceControlService> control;
    private ServiceController<BoardDriveService> drive;
    private ServiceController<MQTTClientService> mqtt;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The key given to the server here is the one set as the device password below, so both
        // sides use the same key.
        server = MqttServerStandIn.start("device-key");
        Application app = RuntimeEnvironment.getApplication();
        SysSettingDao settings = new SysSettingDao(app);
        settings.saveSetting(app.getString(R.string.mqtt_server_uri), server.getUri(), "");
        settings.saveSetting(app.getString(R.string.com_main_board), LockBoardStandIn.PATH, "");
        settings.saveSetting(app.getString(R.string.device_install_status), "true", "");
        BaseApplication.getInstance().setDeviceSn(SN);
        BaseApplication.getInstance().setDevicePassword("device-key");
        // Cells 3 and 4 are the ones the commands name; their locks are checked on board 1.
        BoxFacade.addBox(3, "", 0, 3, 1, 1, 1, 1, 0, 0, 0, 0);
        BoxFacade.addBox(4, "", 0, 4, 1, 1, 1, 1, 0, 0, 0, 0);
        control = Robolectric.buildService(DeviceControlService.class).create().startCommand(0, 1);
        drive = Robolectric.buildService(BoardDriveService.class, Shadows.shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        mqtt = Robolectric.buildService(MQTTClientService.class).create().startCommand(0, 1);
        // The first heartbeat connects; the server's pre-init answers give the command key.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Setup fails at once if the pre-init message has not arrived within 10 s.
        assertNotNull(server.await("0002/SmartPreInit", "SmartInit", 10000));
        // Waits up to 100 × 50 ms, about 5 s, for the server's answer to be stored as the device
        // model; setup goes on even if it never is.
        for (int i = 0; i < 100 && !MqttServerStandIn.TOKEN.equals(BaseApplication.getInstance().getDeviceModel()); i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void stop() {
        // The MQTT service is stopped first, before the services that carry its board commands.
        mqtt.destroy();
        control.destroy();
        drive.destroy();
    }

    /** Waits for the kiosk's message, running the main looper, which carries the lock-board commands. */
    private JSONObject await(String topic, String met) throws Exception {
        // Runs up to 100 rounds of idling the main looper and then waiting 100 ms on the server,
        // about 10 s in all, and returns null if no message arrives.
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            JSONObject message = server.await(topic, met, 100);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void twoOpenCellCommandsInARowOpenTheirCellsAndAreBothAnswered() throws Exception {
        // Both cells start shut, since the board is shared across tests, so their opening proves
        // the commands ran.
        LockBoardStandIn.INSTANCE.closeDoor(1, 3);
        LockBoardStandIn.INSTANCE.closeDoor(1, 4);
        server.send(SN, "SmartDeviceBase", "OpenCell", new JSONObject().put("Cid", "server1").put("CellSN", 3));
        server.send(SN, "SmartDeviceBase", "OpenCell", new JSONObject().put("Cid", "server1").put("CellSN", 4));
        // The two replies share one topic and method, so each await takes the next one; both must
        // carry Code 200.
        assertEquals(200, await("server1/SmartDeviceBase", "OpenCell").getJSONObject("Con").getInt("Code"));
        assertEquals(200, await("server1/SmartDeviceBase", "OpenCell").getJSONObject("Con").getInt("Code"));
        assertTrue(LockBoardStandIn.INSTANCE.isOpen(1, 3));
        assertTrue(LockBoardStandIn.INSTANCE.isOpen(1, 4));
    }

    @Test
    public void scanLoginOnTheLoginScreenLogsInAndIsAnswered() throws Exception {
        BackendStandIn backend = TestBackend.start(RuntimeEnvironment.getApplication());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The password field: the SN's first 3 characters, the phone's last 6, then the password, in Base64.
        String password = Base64.encodeToString(("SN0" + "000000" + "123456").getBytes(), Base64.NO_WRAP);
        server.send(SN, "SmartSweepCode", "Login", new JSONObject().put("Cid", "app1").put("AccountId", "A1")
                .put("UserPhone", "13700000000").put("UserPassword", password));
        // The reply is taken before cleanup, and cleanup runs before the assert, so a wrong code
        // still leaves the activity and the backend stopped.
        JSONObject reply = await("app1/SmartSweepCode", "Login");
        login.destroy();
        backend.stop();
        assertEquals(200, reply.getJSONObject("Con").getInt("Code"));
    }

    @Test
    public void bulkDepositOpensTheBoxesAndIsAnswered() throws Exception {
        LockBoardStandIn.INSTANCE.closeDoor(1, 4);
        server.send(SN, "AppOnlineStorage", "StartOpenAllBox", new JSONObject().put("AppClientId", "app2")
                .put("DeskNo", 1).put("BoxList", new JSONArray().put(new JSONObject().put("BoxNo", 4))));
        // The reply can arrive before the lock has opened, so the loop below waits up to 100 × 50
        // ms, idling the main looper, for box 4 to show open.
        JSONObject reply = await("app2/AppOnlineStorage", "StartOpenAllBox");
        assertEquals(200, reply.getJSONObject("Con").getInt("Code"));
        for (int i = 0; i < 100 && !LockBoardStandIn.INSTANCE.isOpen(1, 4); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(LockBoardStandIn.INSTANCE.isOpen(1, 4));
        // Ends the bulk deposit; the test only requires that an answer arrives.
        server.send(SN, "AppOnlineStorage", "ExitInStorage", new JSONObject().put("AppClientId", "app2"));
        assertNotNull(await("app2/AppOnlineStorage", "ExitInStorage"));
    }

    @Test
    public void reopenWithoutBoxListIsAnswered() throws Exception {
        // Reopening (OperateType 1) in a bulk deposit, no BoxList given, is still answered.
        LockBoardStandIn.INSTANCE.closeDoor(1, 4);
        // This bulk deposit, under the same AppClientId as the reopen below, only has to be
        // answered before the reopen is sent.
        server.send(SN, "StartOpenAllBox", new JSONObject().put("AppClientId", "app3")
                .put("DeskNo", 1).put("BoxList", new JSONArray().put(new JSONObject().put("BoxNo", 4))));
        assertNotNull(await("app3/AppOnlineStorage", "StartOpenAllBox"));
        // OperateType 1 is sent with no BoxList, and the reply must still carry Code 200.
        server.send(SN, "ReOpenClosedBox", new JSONObject().put("AppClientId", "app3").put("OperateType", 1));
        JSONObject reply = await("app3/AppOnlineStorage", "ReOpenClosedBox");
        assertEquals(200, reply.getJSONObject("Con").getInt("Code"));
    }

    @Test
    public void heartbeatPublishesStatusAndDeviceInfo() throws Exception {
        // 30 s of main-looper time runs the heartbeat schedule. Then a status message with SN0001
        // in Con.Sn and a real-status message must each arrive within 10 s.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        JSONObject status = server.await("SmartDeviceBase", "UpOnLineStatus", 10000);
        assertEquals(SN, status.getJSONObject("Con").getString("Sn"));
        assertNotNull(server.await("SmartDeviceBase", "UpRealStatus", 10000));
    }
}

package com.example.diyi.service.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.dao.SysSettingDao;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.service.boarddrive.BoardDriveService;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.service.mqtt.event.LoginRetryEvent;
import com.example.diyi.standin.MqttServerStandIn;
import com.example.diyi.util.app.ActivityStack;
import com.solbelix.devices.serialport.LockBoardStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The kiosk's MQTT service against the stand-in server and a real broker, down to the stand-in lock board. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MQTTClientServiceTest {
    private static final String SN = "SN0001";
    private final LinkedBlockingQueue<LoginRetryEvent> logins = new LinkedBlockingQueue<>();
    private MqttServerStandIn server;
    private ServiceController<DeviceControlService> control;
    private ServiceController<BoardDriveService> drive;
    private ServiceController<MQTTClientService> mqtt;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = MqttServerStandIn.start("device-key");
        Application app = RuntimeEnvironment.getApplication();
        SysSettingDao settings = new SysSettingDao(app);
        settings.saveSetting(app.getString(R.string.mqtt_server_uri), server.getUri(), "");
        settings.saveSetting(app.getString(R.string.com_main_board), LockBoardStandIn.PATH, "");
        settings.saveSetting(app.getString(R.string.device_install_status), "true", "");
        BaseApplication.getInstance().setDeviceSn(SN);
        BaseApplication.getInstance().setDevicePassword("device-key");
        BoxFacade.addBox(3, "", 0, 3, 1, 1, 1, 1, 0, 0, 0, 0);
        BoxFacade.addBox(4, "", 0, 4, 1, 1, 1, 1, 0, 0, 0, 0);
        control = Robolectric.buildService(DeviceControlService.class).create().startCommand(0, 1);
        drive = Robolectric.buildService(BoardDriveService.class, Shadows.shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        mqtt = Robolectric.buildService(MQTTClientService.class).create().startCommand(0, 1);
        EventBus.getDefault().register(this);
        // The first heartbeat connects; the server's pre-init answers give the command key.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(server.await("0002/SmartPreInit", "SmartInit", 10000));
        for (int i = 0; i < 100 && !MqttServerStandIn.TOKEN.equals(BaseApplication.getInstance().getDeviceModel()); i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        mqtt.destroy();
        control.destroy();
        drive.destroy();
    }

    /** Waits for the kiosk's message, running the main looper, which carries the lock-board commands. */
    private JSONObject await(String topic, String met) throws Exception {
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            JSONObject message = server.await(topic, met, 100);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    @Subscribe
    public void onEvent(LoginRetryEvent event) {
        logins.add(event);
    }

    @Test
    public void openCellCommandOpensTheCellAndIsAnswered() throws Exception {
        LockBoardStandIn.INSTANCE.closeDoor(1, 3);
        server.send(SN, "SmartDeviceBase", "OpenCell", new JSONObject().put("Cid", "server1").put("CellSN", 3));
        JSONObject reply = await("server1/SmartDeviceBase", "OpenCell");
        assertEquals(200, reply.getJSONObject("Con").getInt("Code"));
        assertTrue(LockBoardStandIn.INSTANCE.isOpen(1, 3));
    }

    @Test
    public void scanLoginOnTheLoginScreenLogsIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        ActivityStack.getInstance().pushActivity(login);
        String password = Base64.encodeToString(("SN0" + "001234" + "pw123").getBytes(), Base64.NO_WRAP);
        server.send(SN, "SmartSweepCode", "Login", new JSONObject().put("Cid", "app1").put("AccountId", "A1")
                .put("UserPhone", "13800001234").put("UserPassword", password));
        LoginRetryEvent event = logins.poll(10, TimeUnit.SECONDS);
        ActivityStack.getInstance().removeActivity(login);
        assertEquals("13800001234", event.account);
        assertEquals("pw123", event.password);
    }

    @Test
    public void bulkDepositOpensTheBoxesAndIsAnswered() throws Exception {
        LockBoardStandIn.INSTANCE.closeDoor(1, 4);
        server.send(SN, "AppOnlineStorage", "StartOpenAllBox", new JSONObject().put("AppClientId", "app2")
                .put("DeskNo", 1).put("BoxList", new JSONArray().put(new JSONObject().put("BoxNo", 4))));
        JSONObject reply = await("app2/AppOnlineStorage", "StartOpenAllBox");
        assertEquals(200, reply.getJSONObject("Con").getInt("Code"));
        for (int i = 0; i < 100 && !LockBoardStandIn.INSTANCE.isOpen(1, 4); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(LockBoardStandIn.INSTANCE.isOpen(1, 4));
        server.send(SN, "AppOnlineStorage", "ExitInStorage", new JSONObject().put("AppClientId", "app2"));
        assertNotNull(await("app2/AppOnlineStorage", "ExitInStorage"));
    }

    @Test
    public void heartbeatPublishesStatusAndDeviceInfo() throws Exception {
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        JSONObject status = server.await("SmartDeviceBase", "UpOnLineStatus", 10000);
        assertEquals(SN, status.getJSONObject("Con").getString("Sn"));
        assertNotNull(server.await("SmartDeviceBase", "UpRealStatus", 10000));
    }

    /** A screen whose name the scan-login job takes for the login screen. */
    public static class LoginActivity extends Activity {
    }
}

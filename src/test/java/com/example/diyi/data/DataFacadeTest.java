package com.example.diyi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.domain.DeskInfo;
import com.example.diyi.domain.Log;
import com.example.diyi.domain.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The local database as the screens use it, through the facades.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DataFacadeTest {
    private Context app;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeDatabase() {
        SmartBoxDbHelper.getInstance(app).releaseInstance();
    }

    @Test
    public void orderStoredAtDeliveryIsFoundByPasswordAndMovedToFinishedAtPickup() {
        // Delivery without network: the order keeps the temporary pickup password "00".
        OrderFacade.saveOrder(app, "JD001", "13800000001", "13900000002", 7, 2, "5", 0, 21, 1, 0L);
        Order order = OrderFacade.getOrder(app, "00");
        assertEquals("JD001", order.getPackageID());
        assertEquals(7, order.getBoxNo());

        // Pickup, as PickupPresenter2 does it.
        OrderFacade.saveOrderEvent(app, 301, 6, 0, "13900000002", "JD001");
        OrderStoreFacade.saveOrderStore(app, order);
        OrderFacade.deleteOrder(app, order);

        assertNull(OrderFacade.getOrder(app, "00"));
        List<Order> all = OrderFacade.getOrdersByStatus(app, "JD001", "");
        assertEquals(1, all.size());
        assertEquals("13900000002", all.get(0).getRcvNumber());
    }

    @Test
    public void logsArePagedAndCounted() {
        for (int i = 0; i < 12; i++) {
            LogFacade.updateLog(app, "派件日志", "包裹投柜", "单号:" + i);
        }
        LogFacade.updateLog(app, "后台日志", "编码测试", "other");
        LogFacade.saveLog(app, "派件日志", "接口", "interface log, not an operation log");
        String begin = "0";
        String end = String.valueOf(System.currentTimeMillis() / 1000 + 1);

        assertEquals(12, LogFacade.countLogs(app, "派件日志", begin, end));
        assertEquals(13, LogFacade.countLogs(app, "", begin, end));
        assertEquals(10, LogFacade.getLogs(app, "派件日志", begin, end, 1).size());
        assertEquals(2, LogFacade.getLogs(app, "派件日志", begin, end, 2).size());

        // Uploaded operation logs move to the record table and are still listed.
        ArrayList<Log> uploaded = LogFacade.getLogsByRange(app, 0, 5);
        LogFacade.deleteLogs(app, uploaded);
        LogRecordFacade.saveLogRecords(app, uploaded);
        assertEquals(8, LogFacade.getLogsByRange(app, 0, 100).size());
        assertEquals(13, LogFacade.countLogs(app, "", begin, end));
    }

    @Test
    public void settingsAreReadBack() {
        SettingsStore.saveSetting(app, "ComScan", "/dev/ttyS1", "扫描仪串口号");
        assertEquals("/dev/ttyS1", SettingsStore.getSetting(app, "ComScan"));
        SettingsStore.saveSetting(app, "ComScan", "/dev/ttyS3", "扫描仪串口号");
        assertEquals("/dev/ttyS3", SettingsStore.getSetting(app, "ComScan"));
        assertEquals("", SettingsStore.getSetting(app, "NoSuchKey"));
    }

    @Test
    public void deskAndBoxRowsAreBuiltFromDeskConfig() {
        // The seeded cabinet model 6代19格 becomes desk 1, the main cabinet.
        DeskInfo model = DeskInfoFacade.getDeskInfos(app).get(2);
        DeskConfigFacade.saveDeskConfig(app, new DeskConfig(0, model.getDeskType(), model.getDeskName(),
                model.getTotalbox(), 1, "", 2, model.getBoxsize(), model.getScreenBehind(), 4, 1));
        DeskConfig desk = DeskConfigFacade.getDeskConfigs(app).get(0);
        assertEquals("6代19格", desk.getDeskName());
        assertEquals(1, desk.getDeskNo());
        assertEquals(1, DeskConfigFacade.getDeskConfigValue(app, 2));

        // One box per size digit, columns separated by ';'.
        int boxNo = 0;
        for (String column : desk.getBoxsize().split(";")) {
            for (char size : column.toCharArray()) {
                boxNo++;
                BoxFacade.addBox(boxNo, String.valueOf(size), desk.getDeskAB(), boxNo, boxNo, desk.getDeskNo(),
                        desk.getDeskNo(), 0, 0, desk.getDeskType(), 0, desk.getScreenBehind());
            }
        }

        assertEquals(desk.getBoxNum(), BoxFacade.getBoxesByDesk(app, 1).size());
        assertEquals(1, BoxFacade.getBoxGroups(app).size());
        Box ninth = BoxFacade.findBoxByPosition(app, 1, 9);
        assertEquals(9, ninth.getBoxNo());
        assertEquals(3, ninth.getBoxType());
        assertEquals(9, BoxFacade.countBoxes(app, 1, 9));
    }
}

package com.example.diyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirafen.jd.R;
import com.example.diyi.TestBackend;
import com.example.diyi.BaseApplication;
import com.example.diyi.activity.compile.BackEnd_CompileLoginActivity;
import com.example.diyi.activity.compile.BackEnd_CompileSelectActivity;
import com.example.diyi.activity.compile.BackEnd_CompileSeniorActivity;
import com.example.diyi.dao.SysSettingDao;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.activity.front.LoginActivity;
import com.example.diyi.service.boarddrive.BoardDriveService;
import com.example.diyi.service.control.ControllerService;
import com.example.diyi.service.control.DeviceControlService;
import com.solbelix.devices.serialport.IdCardReaderStandIn;
import com.solbelix.devices.serialport.LockBoardStandIn;
import com.solbelix.devices.serialport.ScannerStandIn;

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
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/** The administrator's jobs, from the login screen on, against the backend, lock board and device stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdminJobsTest {
    private final List<ActivityController<?>> shown = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final LockBoardStandIn board = LockBoardStandIn.INSTANCE;
    private BackendStandIn backend;
    private Application app;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start(app);
        BaseApplication.getInstance().setDeviceSn("SN1");
        BaseApplication.getInstance().setDeviceModel("key");
        SysSettingDao settings = new SysSettingDao(app);
        settings.saveSetting(app.getString(R.string.com_main_board), LockBoardStandIn.PATH, "");
        settings.saveSetting(app.getString(R.string.com_scan), ScannerStandIn.PATH, "");
        settings.saveSetting(app.getString(R.string.com_idcard), IdCardReaderStandIn.PATH, "");
        for (int cell = 1; cell <= 32; cell++) {
            board.closeDoor(1, cell);
        }
        // The launcher starts the device control service, which starts the board and peripheral services.
        services.add(Robolectric.buildService(DeviceControlService.class).create().startCommand(0, 1));
        services.add(Robolectric.buildService(BoardDriveService.class, Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1));
        services.add(Robolectric.buildService(ControllerService.class, Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1));
        BoardDriveService drive = (BoardDriveService) services.get(1).get();
        for (int i = 0; i < 100 && drive.boardSender == null; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void stop() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).pause().stop().destroy();
        }
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        backend.stop();
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The screen the activity starts next, shown. */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return show(expected, started[0]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapItem(Activity activity, int listId, int position) {
        AbsListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** One sub-cabinet of the first model (21 cells), set up on the desk type screen. */
    private void setUpCabinet() {
        BackEnd_SystemSetDeskTypeActivity types = show(BackEnd_SystemSetDeskTypeActivity.class,
                new Intent(app, BackEnd_SystemSetDeskTypeActivity.class).putExtra("type", "reset"));
        tap(types, R.id.btn_add);
        tap(types, R.id.confBtn);
        assertTrue(types.isFinishing());
    }

    @Test
    public void adminLogsInBothWays_wrongPasswordIsRefused() {
        LoginActivity login = show(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.passwordEditText)).setText("1");
        tap(login, R.id.confirm);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.l_admin_pwd_wrong), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString());
        assertEquals(null, Shadows.shadowOf(login).peekNextStartedActivity());
        ((TextView) login.findViewById(R.id.passwordEditText)).setText("122016");
        tap(login, R.id.confirm);
        Admin_MainActivity home = next(login, Admin_MainActivity.class);
        assertTrue(text(home, R.id.tv_title).endsWith(app.getString(R.string.cabinet_management_system_backstage)));

        LoginActivity backs = show(LoginActivity.class, new Intent());
        backs.onBackPressed();
        backs.onBackPressed();
        backs.onBackPressed();
        next(backs, Admin_MainActivity.class);
    }

    @Test
    public void systemSettingsAreReadAndSaved() {
        SettingsStore.saveSetting(app, app.getString(R.string.operate_mode), "本地模式", "");
        Admin_MainActivity home = show(Admin_MainActivity.class, new Intent());
        tap(home, R.id.ll_system_set);
        BackEnd_SystemSetActivity set = next(home, BackEnd_SystemSetActivity.class);
        assertEquals("SN1", text(set, R.id.devId));
        assertEquals("五型机", ((Spinner) set.findViewById(R.id.devType)).getSelectedItem());
        assertEquals(1, ((Spinner) set.findViewById(R.id.operateMode)).getSelectedItemPosition());

        tap(set, R.id.setDevIdBtn);
        BackEnd_SystemSetDevManagementActivity device = next(set, BackEnd_SystemSetDevManagementActivity.class);
        ((TextView) device.findViewById(R.id.et_device_sn)).setText("SN2");
        tap(device, R.id.confBtn);
        assertTrue(device.isFinishing());
        shown.get(shown.size() - 2).pause().resume();
        assertEquals("SN2", text(set, R.id.devId));

        ((Spinner) set.findViewById(R.id.devType)).setSelection(1);
        ((Spinner) set.findViewById(R.id.operateMode)).setSelection(0);
        tap(set, R.id.confBtn);
        assertTrue(set.isFinishing());
        assertEquals("二型机", SettingsStore.getSetting(app, app.getString(R.string.device_type)));
        assertEquals("联网模式", SettingsStore.getSetting(app, app.getString(R.string.operate_mode)));
        assertEquals("SN2", SettingsStore.getSetting(app, app.getString(R.string.device_sn)));
    }

    @Test
    public void serialPortsAreSetAndEachDeviceIsTested() throws Exception {
        Admin_MainActivity home = show(Admin_MainActivity.class, new Intent());
        tap(home, R.id.ll_dev_debug);
        BackEnd_DeviceDebugActivity debug = next(home, BackEnd_DeviceDebugActivity.class);
        assertEquals(LockBoardStandIn.PATH, ((Spinner) debug.findViewById(R.id.boardCom)).getSelectedItem());
        ((Spinner) debug.findViewById(R.id.printCom)).setSelection(1);
        tap(debug, R.id.printBtn);
        assertEquals(ScannerStandIn.PATH, SettingsStore.getSetting(app, app.getString(R.string.com_print)));
        next(debug, BackEnd_DeviceDebugPrintActivity.class);

        tap(debug, R.id.boardTestBtn);
        BackEnd_DeviceDebugTestBoardActivitySec boardTest = next(debug, BackEnd_DeviceDebugTestBoardActivitySec.class);
        tap(boardTest, R.id.btn_board_test);
        until(() -> text(boardTest, R.id.tv_result).contains("成功32个"));
        assertTrue(board.isOpen(1, 32));

        tap(debug, R.id.scannerTestBtn);
        BackEnd_DeviceDebugTestScannerActivity scanner = next(debug, BackEnd_DeviceDebugTestScannerActivity.class);
        ScannerStandIn.INSTANCE.scan("JD0001");
        until(() -> text(scanner, R.id.tv_codes).contains("JD0001"));

        IdCardReaderStandIn.INSTANCE.putCard("张三", "男", "汉", "19900101", "北京", "110101199001011234", "公安局", "20200101", "20300101");
        tap(debug, R.id.idcardBtn);
        BackEnd_DeviceTestIdcardActivity idcard = next(debug, BackEnd_DeviceTestIdcardActivity.class);
        until(() -> text(idcard, R.id.tv_name).equals("张三"));
        assertEquals("110101199001011234", text(idcard, R.id.tv_idcard));

        tap(debug, R.id.camTestBtn);
        BackEnd_DeviceDebugTestCamActivity cam = next(debug, BackEnd_DeviceDebugTestCamActivity.class);
        tap(cam, R.id.takePhotoBtn);
        until(() -> ((ImageView) cam.findViewById(R.id.iv_photo)).getDrawable() != null);

        setUpCabinet();
        tap(debug, R.id.bt_test_light);
        BackEnd_Device_Test_Light_Activity light = next(debug, BackEnd_Device_Test_Light_Activity.class);
        tap(light, R.id.btn_light_all);
        tap(light, R.id.btn_save_lights);
        assertEquals("all", SettingsStore.getSetting(app, app.getString(R.string.light_control)));
    }

    /**
     * Sets a cabinet up and shows its map on the box-open screen, drawn once as on a screen:
     * drawing lays out the cells that a touch is measured against.
     */
    private View cabinetMap() {
        setUpCabinet();
        FrontEnd_DelivererManagementActivity management = show(FrontEnd_DelivererManagementActivity.class, new Intent());
        tap(management, R.id.ll_unbox_management);
        BackEnd_BoxOpenManageActivity open = next(management, BackEnd_BoxOpenManageActivity.class);
        ViewGroup page = open.findViewById(R.id.ll_show_box);
        View device = ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        until(() -> device.getWidth() > 0);
        device.draw(new Canvas(Bitmap.createBitmap(device.getWidth(), device.getHeight(), Bitmap.Config.ARGB_8888)));
        return device;
    }

    /** Touches the map low in its right-hand column, on cell 21, held for heldMillis of real time. */
    private static void press(View device, long heldMillis) throws InterruptedException {
        float x = device.getWidth() * 3 / 4f;
        float y = device.getHeight() - 20;
        long now = SystemClock.uptimeMillis();
        device.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(heldMillis); // the view times a press with the wall clock
        device.dispatchTouchEvent(MotionEvent.obtain(now, now + heldMillis, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void cellIsOpenedByHandFromTheCouriersManagementScreen() throws InterruptedException {
        press(cabinetMap(), 50);
        until(() -> {
            for (int cell = 1; cell <= 21; cell++) {
                if (board.isOpen(1, cell)) return true;
            }
            return false;
        });
    }

    // A cell held longer than 800 ms on the cabinet map still opens it.
    @Test
    public void cellHeldDownOnTheCabinetMapIsOpened() throws InterruptedException {
        press(cabinetMap(), 900);
        until(() -> board.isOpen(1, 21));
    }

    // After the screen is left and shown again, its door polling resumes: a door closed on the board shows closed.
    @Test
    public void openManageScreenFollowsTheDoorsAgainAfterComingBack() throws InterruptedException {
        View device = cabinetMap();
        press(device, 50);
        // Cell 21 opens and is drawn in the open-door colour.
        Bitmap shot = Bitmap.createBitmap(device.getWidth(), device.getHeight(), Bitmap.Config.ARGB_8888);
        int openColour = app.getColor(R.color.greens);
        BooleanSupplier shownOpen = () -> {
            shot.eraseColor(0);
            device.draw(new Canvas(shot));
            return shot.getPixel(device.getWidth() * 3 / 4, device.getHeight() - 20) == openColour;
        };
        until(() -> board.isOpen(1, 21) && shownOpen.getAsBoolean());
        shown.get(shown.size() - 1).pause().resume();
        board.closeDoor(1, 21);
        until(() -> !shownOpen.getAsBoolean());
    }

    @Test
    public void cabinetLayoutIsCompiled() {
        setUpCabinet();
        Admin_MainActivity home = show(Admin_MainActivity.class, new Intent());
        tap(home, R.id.ll_repair);
        BackEnd_CompileLoginActivity login = next(home, BackEnd_CompileLoginActivity.class);
        ((TextView) login.findViewById(R.id.et)).setText("1");
        tap(login, R.id.confirm);
        assertEquals(app.getString(R.string.input_pw_fail), ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.et)).setText("122016");
        tap(login, R.id.confirm);
        BackEnd_CompileSelectActivity select = next(login, BackEnd_CompileSelectActivity.class);
        tap(select, R.id.select_desk);
        BackEnd_CompileSeniorActivity senior = next(select, BackEnd_CompileSeniorActivity.class);
        board.setLocks(1, 21);
        tap(senior, R.id.btn_start);
        // The board's input state comes back and the first sub-cabinet's coding is asked for.
        RecyclerView cabinets = senior.findViewById(R.id.rv_content);
        until(() -> cabinets.getChildCount() == 1
                && "编译中".equals(((TextView) cabinets.getChildAt(0).findViewById(R.id.tv_compile_status)).getText().toString()));
        // The board reports its 21 locks, which match the sub-cabinet's 21 cells.
        until(() -> "匹配成功".equals(((TextView) cabinets.getChildAt(0).findViewById(R.id.tv_compile_status)).getText().toString()));
    }

    @Test
    public void compileLoginTakesTheAdminPasswordTheServerSet() {
        // As RemoteSyncManager.downloadUpdate stores a new password once the server took it.
        SettingsStore.saveSetting(app, app.getString(R.string.admin_password), "654321", "后台管理密码");
        BackEnd_CompileLoginActivity login = show(BackEnd_CompileLoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.et)).setText("654321");
        tap(login, R.id.confirm);
        assertTrue(login.isFinishing());
    }

    @Test
    public void deliveryLogReturnsAParcel_collectLogLists() throws Exception {
        TestBackend.deliver(backend, 1, "SF1", "13800000000");
        Admin_MainActivity home = show(Admin_MainActivity.class, new Intent());
        tap(home, R.id.ll_order);
        BackEnd_DeliveryLog delivery = next(home, BackEnd_DeliveryLog.class);
        AbsListView rows = delivery.findViewById(R.id.listView1);
        until(() -> rows.getAdapter() != null);
        // Today as the first and the last day, each taken with the picker's confirm button, still lists today's parcel.
        Calendar today = Calendar.getInstance();
        for (int field : new int[]{R.id.startDate, R.id.endDate}) {
            tap(delivery, field);
            View popup = Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
            ((DatePicker) popup.findViewById(R.id.datePicker1)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            popup.findViewById(R.id.dateConf).performClick();
        }
        tap(delivery, R.id.query);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1/1", text(delivery, R.id.infoPage));
        tap(home, R.id.ll_mail);
        BackEnd_CollectLog collect = next(home, BackEnd_CollectLog.class);
        until(() -> ((AbsListView) collect.findViewById(R.id.listView1)).getAdapter() != null);
    }

    @Test
    public void boxAttributesAreListedAndModified() {
        setUpCabinet();
        Admin_MainActivity home = show(Admin_MainActivity.class, new Intent());
        tap(home, R.id.ll_box);
        BackEnd_BoxAtrributeActivity list = next(home, BackEnd_BoxAtrributeActivity.class);
        until(() -> ((AbsListView) list.findViewById(R.id.listView1)).getAdapter() != null);
        tapItem(list, R.id.listView1, 2);
        tap(list, R.id.modifyBtn);
        BackEnd_BoxAtrributeModifyActivity modify = next(list, BackEnd_BoxAtrributeModifyActivity.class);
        assertEquals("3", text(modify, R.id.boxNum));
        tap(modify, R.id.boxFault);
        tap(modify, R.id.confBtn);
        until(modify::isFinishing);
    }

    @Test
    public void deskTypesAreSetAndTheOperationLogPages() {
        Admin_MainActivity home = show(Admin_MainActivity.class, new Intent());
        tap(home, R.id.ll_desk_type);
        BackEnd_SystemSetDeskTypeActivity types = next(home, BackEnd_SystemSetDeskTypeActivity.class);
        tap(types, R.id.btn_add);
        tap(types, R.id.btn_add);
        assertEquals(app.getString(R.string.desk_type_total, 2, 42), text(types, R.id.tv_total_box));
        tap(types, R.id.confBtn);
        assertEquals(2, DeskConfigFacade.countDeskConfigsAll(app));
        assertEquals(42, BoxFacade.getBoxes(app).size());
        Box last = BoxFacade.getBox(app, 42);
        assertEquals(2, last.getDeskNo());
        assertEquals(21, last.getDeskBoxNum());

        for (int i = 0; i < 12; i++) {
            LogFacade.updateLog(app, "派件日志", "测试", "第" + i + "条");
        }
        tap(home, R.id.ll_log);
        BackEnd_OperationLogActivity log = next(home, BackEnd_OperationLogActivity.class);
        assertEquals("1/2", text(log, R.id.infoPage));
        tap(log, R.id.nextPage);
        assertEquals("2/2", text(log, R.id.infoPage));
    }

    @Test
    public void systemInfoShowsTheDevice() {
        Admin_MainActivity home = show(Admin_MainActivity.class, new Intent());
        tap(home, R.id.ll_system_info);
        BackEnd_SystemInfoActivity info = next(home, BackEnd_SystemInfoActivity.class);
        assertEquals("SN1", text(info, R.id.device_sn));
        assertTrue(text(info, R.id.version).startsWith("Version_"));
    }

    @Test
    public void adminReturnsToTheFrontEnd_andExitsTheApp() {
        Admin_MainActivity home = show(Admin_MainActivity.class, new Intent());
        tap(home, R.id.toFrontEnd);
        assertTrue(home.isFinishing());

        Admin_MainActivity again = show(Admin_MainActivity.class, new Intent());
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            tap(again, R.id.ll_exit_system);
        } finally {
            System.setSecurityManager(system);
        }
        assertTrue(again.isFinishing());
        Intent exit = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("exit", exit.getStringExtra("content"));
    }
}

package com.example.diyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirafen.jd.R;
import com.example.diyi.TestBackend;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.j.fragment.MenuFragment;
import com.example.diyi.j.fragment.PhoneTakeListFragment;
import com.example.diyi.j.fragment.PwdTakeFragment;
import com.example.diyi.mac.activity.front.ForbidDeliverySettingActivity;
import com.example.diyi.mac.activity.front.RealNameActivity;
import com.example.diyi.mac.activity.front.RealNameResultActivity;
import com.example.diyi.mac.activity.mail.MailHomeActivity;
import com.example.diyi.mac.activity.pickup.FrontEnd_ShowPayQRCodeDialog;
import com.example.diyi.mac.activity.pickup.PicUpFailedDialog;
import com.example.diyi.mac.activity.pickup.PicUpSuccessDialog;
import com.example.diyi.net.QiniuUploader;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;
import com.example.diyi.presenter.PickupPresenter;
import com.example.diyi.view.dialog.ResultDialog;
import com.google.gson.Gson;
import com.solbelix.devices.serialport.IdCardReaderStandIn;
import com.solbelix.devices.serialport.LockBoardStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/** The customer's jobs on the kiosk, walked from the launcher against the backend and lock-board stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FrontEnd_MainActivityTest {
    private static BackendStandIn backend;
    private static int deliveries;
    private final LockBoardStandIn board = LockBoardStandIn.INSTANCE;
    private final List<ActivityController<?>> shown = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private Application app;
    private FrontEnd_MainActivity main;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        if (backend == null) {
            backend = BackendStandIn.start(0);
        }
        setting(R.string.server_url, backend.url());
        setting(R.string.com_main_board, LockBoardStandIn.PATH);
        setting(R.string.com_idcard, IdCardReaderStandIn.PATH);
        setting(R.string.device_install_status, "true");
        for (int box = 1; box <= 12; box++) {
            BoxFacade.addBox(box, "", 1, box, box, 1, 1, 1, 0, 0, 0, 0);
        }
        main = show(FrontEnd_MainActivity.class, new Intent());
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            // The lock board's services, as the launcher starts them; the others talk to outside hosts.
            String name = service.getComponent().getClassName();
            if (name.contains(".control.") || name.contains(".boarddrive.")) {
                services.add(Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create().startCommand(0, 1));
            }
        }
        Thread.sleep(300);
    }

    @After
    public void tearDown() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).get().isDestroyed()) {
                shown.get(i).pause().stop().destroy();
            }
        }
        for (ServiceController<?> s : services) {
            s.destroy();
        }
    }

    private void setting(int key, String value) {
        SettingsStore.saveSetting(app, app.getString(key), value, "");
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        intent.setClass(app, type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        settle(0);
        return controller.get();
    }

    /** Lets the clock run on for millis and the app's network replies and board answers come in. */
    private static void settle(long millis) {
        for (long t = 0; t <= millis; t += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis == 0 ? 0 : 500));
            try {
                Thread.sleep(millis == 0 ? 50 : 20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    private static View tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle(0);
        return view;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private Intent nextStarted(Activity from, Class<?> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A courier delivers a parcel; the password and the cell are what the receiver's SMS says. */
    private String[] deliver(String expressNo, String mobile) throws Exception {
        Map<?, ?> cell = TestBackend.deliver(backend, 1 + deliveries++ % 3, expressNo, mobile);
        return new String[]{backend.pickupPassword(expressNo), (String) cell.get("CellSn")};
    }

    private void openPwdTake() {
        tap(main, R.id.iv_qujian);
        assertTrue(screen() instanceof PwdTakeFragment);
    }

    private PicUpSuccessDialog pickUpByCode(String password) {
        openPwdTake();
        type(main, R.id.edit_passsword, password);
        tap(main, R.id.btn_take);
        return show(PicUpSuccessDialog.class, nextStarted(main, PicUpSuccessDialog.class));
    }

    @Test
    public void job1_pickupCodeOpensTheCellAndAWrongCodeShowsTheServersMessage() throws Exception {
        String[] parcel = deliver("SF1001", "13800000001");
        PicUpSuccessDialog success = pickUpByCode(parcel[0]);
        assertTrue(board.isOpen(1, Integer.parseInt(parcel[1])));
        assertEquals(parcel[1], ((TextView) success.findViewById(R.id.tv_boxno)).getText().toString());

        // A code from the scanner goes the same way; a wrong one gets the server's refusal.
        EventBus.getDefault().post(new CodeEvent(1000, "999999"));
        await(() -> "取件码错误或包裹已取出".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void job2_phoneAndSmsCodeListTheParcelsAndOneIsTakenOut() throws Exception {
        String phone = "13800000002";
        String[] first = deliver("SF2001", phone);
        deliver("SF2002", phone);
        openPwdTake();
        tap(main, R.id.tv_forget_pwd);
        type(main, R.id.edit_phone, phone);
        tap(main, R.id.btn_get_vcode);
        await(() -> backend.smsCode(phone) != null);
        type(main, R.id.edit_vcode, backend.smsCode(phone));
        tap(main, R.id.btn_take);
        await(() -> screen() instanceof PhoneTakeListFragment && ((ListView) main.findViewById(R.id.list_view)).getAdapter() != null);
        ListView list = main.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_take_out).performClick();
        show(PicUpSuccessDialog.class, nextStarted(main, PicUpSuccessDialog.class));
        assertTrue(board.isOpen(1, Integer.parseInt(first[1])));
    }

    @Test
    public void job3_anOverdueParcelShowsThePayCodesAndOpensOnlyOncePaid() throws Exception {
        String[] parcel = deliver("SF3001", "13800000003");
        ApplyExpressOutByPasswordEntity overdue = new Gson().fromJson("{\"IsApplySuccess\":true,\"IsNeedPay\":true,\"CellSn\":\""
                + parcel[1] + "\",\"ExpressNo\":\"SF3001\",\"PayOrderNo\":\"PAY3001\",\"PayDescription\":\"超期费 2.00 元\","
                + "\"AliQrCodeUrl\":\"https://pay.example/ali/PAY3001\",\"WxQrCodeUrl\":\"https://pay.example/wx/PAY3001\"}",
                ApplyExpressOutByPasswordEntity.class);
        ((PickupPresenter) main.getPresenter()).handleApplyResult(parcel[0], overdue);
        Intent payIntent = nextStarted(main, FrontEnd_ShowPayQRCodeDialog.class);

        FrontEnd_ShowPayQRCodeDialog unpaid = show(FrontEnd_ShowPayQRCodeDialog.class, new Intent(payIntent));
        assertTrue(((ImageView) unpaid.findViewById(R.id.img_show_alipay_code)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) unpaid.findViewById(R.id.img_show_wchatpay_code)).getDrawable() instanceof BitmapDrawable);
        settle(61000);
        assertTrue(unpaid.isFinishing());
        assertFalse(board.isOpen(1, Integer.parseInt(parcel[1])));

        FrontEnd_ShowPayQRCodeDialog pay = show(FrontEnd_ShowPayQRCodeDialog.class, new Intent(payIntent));
        backend.markPaid("PAY3001");
        settle(25000);
        assertTrue(pay.isFinishing());
        assertEquals(100, shadowOf(pay).getResultCode());
        shadowOf(main).receiveResult(payIntent, 100, shadowOf(pay).getResultIntent());
        show(PicUpSuccessDialog.class, nextStarted(main, PicUpSuccessDialog.class));
        assertTrue(board.isOpen(1, Integer.parseInt(parcel[1])));
    }

    @Test
    public void job3b_anOverdueParcelInACellThisKioskLacksShowsTheCellErrorAndNoPayCodes() throws Exception {
        // The server's cell is not among the kiosk's boxes: the cell error shows before anything is paid.
        String[] parcel = deliver("SF3101", "13800003101");
        backend.setDeliveryTime("SF3101", new Date(System.currentTimeMillis() - 3 * 86400000L));
        BoxFacade.deleteBoxes(app);
        for (int box = 1; box <= 12; box++) {
            if (box != Integer.parseInt(parcel[1])) {
                BoxFacade.addBox(box, "", 1, box, box, 1, 1, 1, 0, 0, 0, 0);
            }
        }
        openPwdTake();
        type(main, R.id.edit_passsword, parcel[0]);
        tap(main, R.id.btn_take);
        await(() -> app.getString(R.string.p_code_box_exp).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void job4_theCellReopensAfterPickupAndASecondPickupOpensByCode() throws Exception {
        String[] parcel = deliver("SF4001", "13800000004");
        int cell = Integer.parseInt(parcel[1]);
        PicUpSuccessDialog success = pickUpByCode(parcel[0]);
        board.closeDoor(1, cell);
        success.reopenBox(null);
        await(() -> board.isOpen(1, cell));

        success.resumeTake(null);
        settle(1000);
        board.closeDoor(1, cell);
        tap(main, R.id.tv_take_help);
        tap(main, R.id.btn_reopen);
        type(main, R.id.edit_pickup, parcel[0]);
        tap(main, R.id.btn_take);
        await(() -> board.isOpen(1, cell));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(R.id.tv_alert).contains(" " + cell + " 号格口"));
        board.closeDoor(1, cell);
    }

    @Test
    public void job5_aParcelIsFoundByPhoneAndItsSmsResent() throws Exception {
        deliver("SF5001", "13800000005");
        openPwdTake();
        tap(main, R.id.tv_take_help);
        tap(main, R.id.btn_query);
        type(main, R.id.queryEt, "13800000005");
        tap(main, R.id.queryBtn);
        ListView list = main.findViewById(R.id.listView1);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("SF5001", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.packageId)).getText().toString());
        SystemClock.sleep(1000);
        settle(1000);
        list.performItemClick(null, 0, 0);
        tap(main, R.id.resentMsmBtn);
        settle(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job5b_aNewQueryClearsTheChosenRowSoResendAsksForAnOrder() throws Exception {
        // A row chosen in a longer result is not carried over to a shorter one: resend asks to choose.
        deliver("SF5101", "13811115101");
        deliver("SF5102", "13811115102");
        openPwdTake();
        tap(main, R.id.tv_take_help);
        tap(main, R.id.btn_query);
        type(main, R.id.queryEt, "1381111510");
        tap(main, R.id.queryBtn);
        ListView list = main.findViewById(R.id.listView1);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        settle(1000);
        type(main, R.id.queryEt, "13811115101");
        tap(main, R.id.queryBtn);
        await(() -> list.getAdapter().getCount() == 1);
        settle(1000);
        tap(main, R.id.resentMsmBtn);
        assertEquals(app.getString(R.string.please_check_one_order), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job6_aCellThatDoesNotOpenOffersRetriesAndThePickupIsConfirmed() throws Exception {
        String[] parcel = deliver("SF6001", "13800000006");
        int cell = Integer.parseInt(parcel[1]);
        board.setJammed(1, cell, true);
        openPwdTake();
        type(main, R.id.edit_passsword, parcel[0]);
        tap(main, R.id.btn_take);
        PicUpFailedDialog failed = show(PicUpFailedDialog.class, nextStarted(main, PicUpFailedDialog.class));
        tap(failed, R.id.btn_unopen);
        await(() -> ((TextView) failed.findViewById(R.id.btn_unopen)).getText().toString().contains("1"));
        board.setJammed(1, cell, false);
        settle(1000);
        tap(failed, R.id.btn_unopen);
        await(() -> board.isOpen(1, cell));
        settle(1000);
        tap(failed, R.id.btn_opened);
        await(failed::isFinishing);
    }

    @Test
    public void job7_theCustomerForbidsDeliveriesToThisLocker() throws Exception {
        setting(R.string.open_forbid_use_smartbox, "true");
        String[] parcel = deliver("SF7001", "13800000007");
        PicUpSuccessDialog success = pickUpByCode(parcel[0]);
        board.closeDoor(1, Integer.parseInt(parcel[1]));
        View forbid = success.findViewById(R.id.btn_forbid);
        for (int i = 0; i < 20 && forbid.getVisibility() != View.VISIBLE; i++) {
            settle(500);
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, forbid.getVisibility());
        forbid.performClick();
        Intent intent = nextStarted(success, ForbidDeliverySettingActivity.class);
        assertEquals("13800000007", intent.getStringExtra("operator"));
        ForbidDeliverySettingActivity setting = show(ForbidDeliverySettingActivity.class, intent);
        tap(setting, R.id.btn_forbid_delivery);
        await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.p_forbid_done), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void job8_realNameReadsTheIdCardTakesAPhotoAndGoesOnToTheUpload() throws Exception {
        BaseApplication.getInstance().updateSessionStart(true);
        main.getSupportFragmentManager().beginTransaction().remove(screen()).commitNow();
        main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        RealNameActivity realName = show(RealNameActivity.class, nextStarted(main, RealNameActivity.class));
        IdCardReaderStandIn.INSTANCE.putCard("张三", "男", "汉", "19900101", "北京市", "110101199001011234");
        await(() -> realName.findViewById(R.id.camera_view).getVisibility() == View.VISIBLE);
        settle(6000);
        Intent result = nextStarted(realName, RealNameResultActivity.class);
        assertEquals("张三", result.getStringExtra("IDCardName"));
        assertEquals("110101199001011234", result.getStringExtra("IDCardNo"));
        assertTrue(result.getStringExtra("PhotoHeadImg").endsWith(".jpg"));
        // The result screen uploads both pictures (to the stand-in's Qiniu host) and the check; success keeps the card's number.
        setting(R.string.qiniu_upload_url, backend.url());
        QiniuUploader.instance = null;
        show(RealNameResultActivity.class, result);
        await(() -> "110101199001011234".equals(BaseApplication.getInstance().getStatusText()));
    }

    @Test
    public void job9_theMenuFollowsItsSwitchesAndAnIdleScreenGoesBackToIt() throws Exception {
        setting(R.string.device_install_status, "false");
        tap(main, R.id.iv_qujian);
        assertTrue(screen() instanceof MenuFragment);
        assertEquals(app.getString(R.string.sn_uninstall), dialogText(R.id.tv_alert));

        setting(R.string.device_install_status, "true");
        settle(1000);
        ShadowDialog.getLatestDialog().dismiss();
        tap(main, R.id.iv_jijian);
        assertEquals(app.getString(R.string.pm_no_post), dialogText(R.id.tv_alert));
        setting(R.string.is_open_mail, "true");
        settle(1000);
        tap(main, R.id.iv_jijian);
        nextStarted(main, MailHomeActivity.class);

        main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        settle(1000);
        openPwdTake();
        settle(61000);
        assertNull(screen());
        main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        settle(0);
        assertTrue(screen() instanceof MenuFragment);
    }
}

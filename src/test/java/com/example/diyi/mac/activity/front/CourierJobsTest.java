/*
 * Drives the courier screens end to end under Robolectric's paused looper, with a backend from
 * TestBackend and LockBoardStandIn standing for the lock doors. start() builds a 12-cell cabinet,
 * points the main-board setting at the board's path and starts DeviceControlService, then
 * BoardDriveService from the intent that DeviceControlService started. The helpers then walk the
 * screens: show builds an activity, next waits for the activity it launches, closes finished
 * screens and shows the new one, and until polls while letting the looper and request threads run.
 * All activities shown go into one list, which next prunes and stop tears down newest first.
 */
package com.example.diyi.mac.activity.front;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.TestBackend;
import com.example.diyi.BaseApplication;
import com.example.diyi.activity.Admin_MainActivity;
import com.example.diyi.activity.FrontEnd_DelivererManagementActivity;
import com.example.diyi.activity.FrontEnd_FinishDeliveryActivity;
import com.example.diyi.activity.FrontEnd_PersonCenterActivity;
import com.example.diyi.dao.SysSettingDao;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.net.util.AesUtil;
import com.example.diyi.service.boarddrive.BoardDriveService;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.service.mqtt.event.LoginRetryEvent;
import com.solbelix.devices.serialport.LockBoardStandIn;

import org.greenrobot.eventbus.EventBus;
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
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/** The courier's jobs, from the login screen on, against the backend stand-in and the stand-in lock board. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CourierJobsTest {
    /**
     * The account registered at the backend with password 123456. Parcels are addressed to a
     * different phone, so it is not their receiver.
     */
    private static final String COURIER = "13700000000";
    /**
     * Every activity built by show, oldest first. next removes the ones that finished, and stop
     * destroys the rest.
     */
    private final List<ActivityController<?>> shown = new ArrayList<>();
    /**
     * The board is a single shared INSTANCE, so jammed or open doors would carry across tests;
     * start clears each cell before use.
     */
    private final LockBoardStandIn board = LockBoardStandIn.INSTANCE;
    private BackendStandIn backend;
    private ServiceController<?> control;
    private ServiceController<?> drive;
    private Application app;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start(app);
        backend.addCourier(COURIER, "123456");
        BaseApplication.getInstance().setDeviceSn("SN1");
        BaseApplication.getInstance().setDeviceModel("key");
        // One cabinet of 12 cells, the stand-in's sizes, on the stand-in lock board.
        for (int cell = 1; cell <= 12; cell++) {
            // Worked out for 12 cells: cells 1–4 get size 1, 5–8 size 2, 9–11 size 3 and cell 12
            // size 4. That gives the 4, 4, 3, 1 free counts the centre test expects.
            int size = cell <= 4 ? 1 : cell <= 8 ? 2 : cell <= 11 ? 3 : 4;
            BoxFacade.addBox(cell, String.valueOf(size), 1, cell, cell, 1, 1, 0, 0, 0, 0, 0);
            // Unjams and closes every door, so each test begins with all cells shut and working.
            board.setJammed(1, cell, false);
            board.closeDoor(1, cell);
        }
        // The board path is saved before either service is created, so the setting is already in
        // place when they start.
        new SysSettingDao(app).saveSetting(app.getString(R.string.com_main_board), LockBoardStandIn.PATH, "");
        control = Robolectric.buildService(DeviceControlService.class).create().startCommand(0, 1);
        // DeviceControlService must start first: the service intent it starts is consumed here to
        // build BoardDriveService with that same intent.
        drive = Robolectric.buildService(BoardDriveService.class, Shadows.shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    @After
    public void stop() {
        // Screens are torn down newest first, so a launched screen goes before the one that
        // launched it; the services and backend follow.
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).pause().stop().destroy();
        }
        control.destroy();
        drive.destroy();
        backend.stop();
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume. The controller is kept so
        // the lifecycle can be finished at teardown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    /** Lets the main looper and the request threads run until the condition holds. */
    private static void until(BooleanSupplier condition) {
        // Up to 500 rounds of idle plus a 20 ms sleep, about ten seconds, before the test fails.
        // The sleep gives background request threads time to post their results back to the main
        // looper.
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // until declares no checked exceptions, so an interrupt is turned into a test
                // failure.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The screen the activity starts next, shown; screens that finished are closed, as Android does. */
    private Activity next(Activity from, Class<?> expected) {
        // A one-element array lets the lambda store the intent it polls for.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each intent is seen once and
        // the poll ends on the first launch.
        until(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // Activities that called finish are destroyed and dropped from the list, so stop never
        // destroys them twice.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).get().isFinishing()) shown.remove(i).pause().stop().destroy();
        }
        // The started intent is passed on, so its extras reach the new screen.
        return show(expected.asSubclass(Activity.class), started[0]);
    }

    /** The text of the message dialog on top, which is then closed. */
    private static String message() {
        // A dismissed dialog may still be the latest one, so the wait also requires that it be
        // showing. Since message dismisses it, the next call waits for a fresh dialog.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.tv_alert)).getText().toString();
        dialog.dismiss();
        return text;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        // performClick runs the listener at once, but any backend reply arrives later, which is
        // why callers follow taps with next or until.
        activity.findViewById(id).performClick();
    }

    private FrontEnd_PersonCenterActivity loginCourier() {
        LoginActivity login = show(LoginActivity.class, new Intent());
        type(login, R.id.accountEditText, COURIER);
        type(login, R.id.passwordEditText, "123456");
        tap(login, R.id.confirm);
        // After the password login the person centre is the next screen.
        return (FrontEnd_PersonCenterActivity) next(login, FrontEnd_PersonCenterActivity.class);
    }

    /** Logs in and puts a parcel into a small cell: the screen that asks to confirm it, with the cell open. */
    private Activity deliver(String waybill) {
        FrontEnd_PersonCenterActivity centre = loginCourier();
        tap(centre, R.id.btn_toujian);
        return put(next(centre, CreateOrderOneStepActivity.class), waybill);
    }

    private Activity put(Activity step, String waybill) {
        // The small-cell option is chosen only once it has become enabled.
        until(() -> step.findViewById(R.id.rl_gekou_xiao).isEnabled());
        tap(step, R.id.rl_gekou_xiao);
        type(step, R.id.order_number_et, waybill);
        // The receiver's phone, not the courier's account.
        type(step, R.id.phone_et, "13800000000");
        tap(step, R.id.confirm);
        // Confirming opens a small cell and moves to the confirm screen. With cells 1–4 free, the
        // first delivery takes cell 1.
        return next(step, CreateOrderActivity.class);
    }

    @Test
    public void courierLogsInByPasswordQrCodeAndRemoteLogin_andAdminGetsIn() {
        LoginActivity login = show(LoginActivity.class, new Intent());
        type(login, R.id.accountEditText, COURIER);
        // With no password typed, the screen reports l_pw_not.
        tap(login, R.id.confirm);
        assertEquals(app.getString(R.string.l_pw_not), message());
        type(login, R.id.passwordEditText, "wrong");
        tap(login, R.id.confirm);
        // This text comes back from the backend for the wrong password.
        assertEquals("账号或密码错误", message());
        type(login, R.id.passwordEditText, "123456");
        tap(login, R.id.confirm);
        next(login, FrontEnd_PersonCenterActivity.class);

        LoginActivity scan = show(LoginActivity.class, new Intent());
        // The payload carries code 101, the current Unix time in seconds and the courier's id and
        // password.
        String qr = "{\"code\":\"101\",\"time\":" + System.currentTimeMillis() / 1000 + ",\"data\":{\"id\":\"" + COURIER + "\",\"pwd\":\"123456\"}}";
        // The payload is encrypted with AesUtil under the given key, wrapped between dy$ and $dy,
        // and posted on the default EventBus. The login screen then logs in just as if the details
        // were typed.
        EventBus.getDefault().post(new CodeEvent(1000, "dy$" + AesUtil.encrypt("1234567890", qr) + "$dy"));
        next(scan, FrontEnd_PersonCenterActivity.class);

        LoginActivity remote = show(LoginActivity.class, new Intent());
        // A LoginRetryEvent carrying the account and password also ends on the person centre.
        EventBus.getDefault().post(new LoginRetryEvent(5000, COURIER, "123456"));
        next(remote, FrontEnd_PersonCenterActivity.class);

        // No account is typed here: a password alone goes down the admin path.
        LoginActivity admin = show(LoginActivity.class, new Intent());
        type(admin, R.id.passwordEditText, "1");
        tap(admin, R.id.confirm);
        assertEquals(app.getString(R.string.l_admin_pwd_wrong), message());
        type(admin, R.id.passwordEditText, "122016");
        tap(admin, R.id.confirm);
        // This is read without polling, because the admin launch happens during the tap itself.
        assertEquals(Admin_MainActivity.class.getName(), Shadows.shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
        LoginActivity backs = show(LoginActivity.class, new Intent());
        // Three back presses on the login screen also open the admin screen.
        backs.onBackPressed();
        backs.onBackPressed();
        backs.onBackPressed();
        assertEquals(Admin_MainActivity.class.getName(), Shadows.shadowOf(backs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void centreShowsTheFreeCellsAndTheCourier() {
        FrontEnd_PersonCenterActivity centre = loginCourier();
        // The counts load asynchronously, so the test waits on the small count first and reads the
        // others after it.
        until(() -> text(centre, R.id.tv_small).endsWith("4"));
        assertEquals(app.getString(R.string.pm_box_middle2) + 4, text(centre, R.id.tv_middle));
        assertEquals(app.getString(R.string.pm_box_large2) + 3, text(centre, R.id.tv_big));
        assertEquals(app.getString(R.string.l_p_sup_large2) + 1, text(centre, R.id.tv_huge));
        assertEquals(app.getString(R.string.l_p_account) + COURIER, text(centre, R.id.tv_account_phone));
    }

    @Test
    public void deliveredParcelIsStoredAndItsPickupCodeIsIssued_cancelReselectAndOpenFailure() {
        Activity confirm = deliver("SF1000000001");
        // The first small delivery opens cell 1.
        assertTrue(board.isOpen(1, 1));
        board.closeDoor(1, 1);
        // Closing the door is what brings up the finish controls in ll_right.
        until(() -> confirm.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE);
        tap(confirm, R.id.finish_delivery);
        Activity finish = next(confirm, FrontEnd_FinishDeliveryActivity.class);
        // Finishing the delivery makes the backend issue a pickup password for the waybill.
        assertNotNull(backend.pickupPassword("SF1000000001"));

        // Reselect: the parcel is taken back out, the order cancelled and the cell size chosen again.
        ((FrontEnd_FinishDeliveryActivity) finish).continueDeliver(null);
        // Cell 1 is taken, so the second small parcel goes into cell 2, whose door is closed next.
        Activity reselect = put(next(finish, CreateOrderOneStepActivity.class), "SF1000000002");
        board.closeDoor(1, 2);
        until(() -> reselect.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE);
        // What the reselect dialog's yes does.
        CreateOrderActivity order = (CreateOrderActivity) reselect;
        // The presenter is called directly with the current order and time, as the reselect
        // dialog's yes would. This goes back to the cell-choice screen with the waybill still
        // filled in.
        order.getPresenter().showOrderTime(order.getCurrentOrder(), order.getTimeMillis());
        Activity again = next(reselect, CreateOrderOneStepActivity.class);
        assertEquals("SF1000000002", text(again, R.id.order_number_et));

        // A cell that does not open shows the open-failed dialog.
        board.setJammed(1, 3, true);
        until(() -> again.findViewById(R.id.rl_gekou_xiao).isEnabled());
        tap(again, R.id.rl_gekou_xiao);
        tap(again, R.id.confirm);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_desk_box_no) != null);
        assertEquals("3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desk_box_no)).getText().toString());
    }

    @Test
    public void deliveryScreenNamesTheCellLeftOpen() {
        // Saves a DeskConfig with the values given here before the delivery.
        DeskConfigFacade.saveDeskConfig(app, new DeskConfig(0, 1, "A", 12, 1, "", 1, "", 0, 0, 1));
        deliver("SF1000000003");
        // Cell 1 was never closed after this delivery. Showing the cell-choice screen again toasts
        // two 1s around the sub-cabinet word, followed by the open-door alert.
        show(CreateOrderOneStepActivity.class, new Intent());
        until(() -> ("1" + app.getString(R.string.m_sub_cabinet) + 1 + app.getString(R.string.box_opened_alert))
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownAndOverdueParcelsAreTakenBack() {
        Activity confirm = deliver("SF2000000001");
        board.closeDoor(1, 1);
        until(() -> confirm.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE);
        tap(confirm, R.id.finish_delivery);
        Activity finish = next(confirm, FrontEnd_FinishDeliveryActivity.class);
        ((FrontEnd_FinishDeliveryActivity) finish).continueDeliver(null);
        // Two parcels now sit in cells 1 and 2, both finished.
        Activity second = put(next(finish, CreateOrderOneStepActivity.class), "SF2000000002");
        board.closeDoor(1, 2);
        until(() -> second.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE);
        tap(second, R.id.finish_delivery);
        next(second, FrontEnd_FinishDeliveryActivity.class);

        // The courier's own parcels: the first one's cell does not open, so the failure dialog comes up.
        JDOrderHistoryActivity own = show(JDOrderHistoryActivity.class, new Intent().putExtra("type", 2));
        ListView rows = own.findViewById(R.id.tab_list);
        until(() -> rows.getAdapter().getCount() == 2);
        // The row view is built through the adapter, and its choice control is clicked to select
        // the first parcel.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_choice).performClick();
        // Jamming cell 1 before the take-back makes it fail, and the take-back failure screen is
        // launched.
        board.setJammed(1, 1, true);
        tap(own, R.id.reject_item);
        next(own, TakeBackFailedDialog.class);

        // Two days on, the next login finds the other parcel retained: delivering starts with taking it back.
        backend.later(48);
        FrontEnd_PersonCenterActivity centre = loginCourier();
        tap(centre, R.id.btn_toujian);
        // The delivery button now leads to the expired-order screen instead of cell choice.
        Activity expired = next(centre, ExpiredOrderActivity.class);
        ListView list = expired.findViewById(R.id.expiredlist_lv);
        until(() -> list.getAdapter().getCount() == 1);
        ((ExpiredOrderActivity) expired).recyclePackage(null);
        until(() -> board.isOpen(1, 2));
        board.closeDoor(1, 2);
        until(() -> expired.findViewById(R.id.confirm_btn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRecycleWhoseParcelIsGoneShowsTheErrorAndTheNextRecycleGoesOn() throws Exception {
        // The first retained parcel was taken out meanwhile: its recycle fails with a message, and recycling again opens the second.
        Activity confirm = deliver("SF4000000001");
        board.closeDoor(1, 1);
        until(() -> confirm.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE);
        tap(confirm, R.id.finish_delivery);
        Activity finish = next(confirm, FrontEnd_FinishDeliveryActivity.class);
        ((FrontEnd_FinishDeliveryActivity) finish).continueDeliver(null);
        Activity second = put(next(finish, CreateOrderOneStepActivity.class), "SF4000000002");
        board.closeDoor(1, 2);
        until(() -> second.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE);
        tap(second, R.id.finish_delivery);
        next(second, FrontEnd_FinishDeliveryActivity.class);
        backend.later(48);
        FrontEnd_PersonCenterActivity centre = loginCourier();
        tap(centre, R.id.btn_toujian);
        ExpiredOrderActivity expired = (ExpiredOrderActivity) next(centre, ExpiredOrderActivity.class);
        // Both parcels are retained here, so the list holds two rows before one is removed at the
        // server.
        until(() -> ((ListView) expired.findViewById(R.id.expiredlist_lv)).getAdapter().getCount() == 2);
        takenOutByReceiver("SF4000000001");

        expired.recyclePackage(null);
        // The first recycle fails with the get_data_exp toast.
        until(() -> app.getString(R.string.get_data_exp).equals(ShadowToast.getTextOfLatestToast()));
        // Recycling again moves on to the second parcel: cell 2 opens and cell 1 stays shut.
        expired.recyclePackage(null);
        until(() -> board.isOpen(1, 2));
        assertFalse(board.isOpen(1, 1));
    }

    /** The receiver takes a parcel out with its pickup code, at the server. */
    private void takenOutByReceiver(String waybill) throws Exception {
        // Taking a parcel out at the server is two steps: apply with the pickup password, with the
        // overdue check off, then confirm with the returned PreSendOrderId.
        Map<?, ?> out = TestBackend.post(backend, "SendOrder/ApplyExpressOutByPassword", "{\"Password\":\"" + backend.pickupPassword(waybill) + "\",\"IsCheckOverdue\":\"0\"}");
        // The id is read as a Number, so it works whatever numeric type the parsed map holds.
        TestBackend.post(backend, "SendOrder/ConfirmExpressOutByPassword", "{\"PreSendOrderId\":" + ((Number) out.get("PreSendOrderId")).longValue() + "}");
    }

    @Test
    public void registrationAndPasswordResetShowTheServersQrCode() {
        RegisterProcessActivity register = show(RegisterProcessActivity.class, new Intent());
        // Each screen's QR image becomes a BitmapDrawable only once the server's code has arrived.
        until(() -> ((ImageView) register.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);
        ForgetPwdActivity forget = show(ForgetPwdActivity.class, new Intent());
        until(() -> ((ImageView) forget.findViewById(R.id.img_show)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void historyAndQueryReadTheLocalOrders() throws InterruptedException {
        // The order below is saved under COURIER, the same account set here.
        BaseApplication.getInstance().setAccount(COURIER);
        // Stored the way a delivery without network stores it; the history lists orders older than this second.
        OrderFacade.saveOrder(app, "SF3000000001", COURIER, "13900000000", 3, 1, "1", 0, 30, 1, 0L);
        // Sleeping past a full second puts the saved order's second strictly in the past, so the
        // history includes it.
        Thread.sleep(1100);
        Activity manage = show(FrontEnd_DelivererManagementActivity.class, new Intent());
        tap(manage, R.id.ll_piece_record);
        Activity history = next(manage, OrderHistoryActivity.class);
        until(() -> ((ListView) history.findViewById(R.id.tab_list)).getAdapter().getCount() == 1);

        // Exit launches the management screen again, and the query is started from that new
        // instance.
        tap(history, R.id.exit_btn);
        Activity back = next(history, FrontEnd_DelivererManagementActivity.class);
        tap(back, R.id.ll_pies_query);
        Activity query = next(back, OrderHistoryQueryActivity.class);
        // Querying by the receiver's phone shows the stored waybill.
        type(query, R.id.expressno, "13900000000");
        tap(query, R.id.queryBtn);
        assertEquals("SF3000000001", text(query, R.id.tv_expressno));
    }
}

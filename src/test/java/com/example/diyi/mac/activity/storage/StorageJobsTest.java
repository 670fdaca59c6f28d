package com.example.diyi.mac.activity.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirafen.jd.R;
import com.example.diyi.TestBackend;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mac.activity.storage.pick.StoragePickFailedDialog;
import com.example.diyi.mac.activity.storage.pick.StoragePickFinalSuccessActivity;
import com.example.diyi.mac.activity.storage.pick.StoragePickHomeActivity;
import com.example.diyi.mac.activity.storage.pick.StoragePickListActivity;
import com.example.diyi.mac.activity.storage.pick.StoragePickOpenSuccessActivity;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.service.boarddrive.BoardDriveService;
import com.google.gson.Gson;
import com.solbelix.devices.serialport.LockBoardStandIn;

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

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/** The storage jobs, each walked from its screen against the backend and lock-board stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StorageJobsTest {
    /**
     * Static so the static helpers data() and freeCells() can reach it; reassigned by every
     * start().
     */
    private static BackendStandIn backend;
    private final LockBoardStandIn board = LockBoardStandIn.INSTANCE;
    private final List<ActivityController<?>> shown = new ArrayList<>();
    private ServiceController<BoardDriveService> drive;
    private Application app;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start(app);
        SettingsStore.saveSetting(app, app.getString(R.string.com_main_board), LockBoardStandIn.PATH, "");
        // Storage is switched on before any screen is shown; the main-board setting above must
        // also precede the drive service.
        SettingsStore.saveSetting(app, app.getString(R.string.device_open_storage), "true", "");
        for (int cell = 1; cell <= 12; cell++) {
            // Every cell gets the same arguments apart from its number.
            BoxFacade.addBox(cell, "1", 2, cell, cell, 1, 1, 1, 0, 1, 0, 0);
        }
        drive = Robolectric.buildService(BoardDriveService.class).create().startCommand(0, 1);
        // Tests begin only once the drive service has its sender; an open asked for earlier might
        // not reach the board.
        waitFor(() -> drive.get().boardSender != null);
    }

    @After
    public void stop() {
        for (ActivityController<?> c : shown) {
            // Only screens not yet destroyed are taken down; activities the app finished
            // themselves may already be gone.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        drive.destroy();
        backend.stop();
    }

    /** Job 1: the home and the size screens show the free cells and the hourly prices. */
    @Test
    public void cellCountsAndPricesAreShown() throws Exception {
        Activity home = show(StorageHomeActivity.class, null);
        waitFor(() -> !"-".equals(text(home, R.id.tv_small)));
        assertEquals("4", text(home, R.id.tv_small));
        assertEquals("3", text(home, R.id.tv_large));
        // Hourly prices of 1.0, 2.0 and 3.0 for the small, middle and large sizes; the fees
        // asserted later follow from them.
        assertEquals("收费 1.0 元", text(home, R.id.tv_small_price));
        assertEquals("收费 2.0 元", text(home, R.id.tv_middle_price));
        assertEquals("收费 3.0 元", text(home, R.id.tv_large_price));

        Activity select = show(StorageSelectBoxActivity.class, extras("Mobile", "13800000001"));
        waitFor(() -> text(select, R.id.tv_pay_money).contains("￥"));
        // Small for one hour by default: 1.0 × 1 = 1.00; picking large gives 3.0 × 1 = 3.00.
        assertEquals("存物费用：￥1.00元", text(select, R.id.tv_pay_money));
        tap(select, R.id.rl_large);
        assertEquals("存物费用：￥3.00元", text(select, R.id.tv_pay_money));
    }

    /** Job 2: the SMS code lets a depositor choose a cell, and a picker with one item open it. */
    @Test
    public void smsCodeVerifiesDepositAndPhonePickup() throws Exception {
        tap(show(StorageHomeActivity.class, null), R.id.ll_storage);
        // verify() returns the intent the verification screen starts, so its class and phone extra
        // can be checked without showing it.
        Intent next = verify(next(StorageVerificationActivity.class), "13800000002");
        assertEquals(StorageSelectBoxActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000002", next.getStringExtra("Mobile"));

        // A type 2 item stored for another phone; with just one item, phone pickup skips the list
        // and opens that cell at once.
        int cell = cellOf(store("13800000003", 2));
        tap(show(StorageHomeActivity.class, null), R.id.ll_pickup);
        tap(next(StoragePickHomeActivity.class), R.id.ll_phone_pick);
        next = verify(next(StorageVerificationActivity.class), "13800000003");
        assertEquals(StoragePickOpenSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cell, next.getIntExtra("BoxNum", 0));
        assertTrue(board.isOpen(1, cell));
    }

    /** Job 3: choose size and hours, pay once the test pays, put the item in, then cancel; a free user skips paying. */
    @Test
    public void depositPaysOpensConfirmsAndCancels() throws Exception {
        Activity select = show(StorageSelectBoxActivity.class, extras("Mobile", "13800000004"));
        waitFor(() -> text(select, R.id.tv_pay_money).contains("￥"));
        tap(select, R.id.rl_small);
        tap(select, R.id.rl_select_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView hours = find(picker.getWindow().getDecorView(), ListView.class);
        // Position 2 of the hour list is the third entry, which shows as 3 hours; small at 1.0 per
        // hour then costs 3.00 on the pay screen.
        hours.performItemClick(null, 2, 2);
        picker.findViewById(R.id.tv_finish).performClick();
        assertEquals("3小时", text(select, R.id.tv_storage_time));
        tap(select, R.id.btn_confirm_order);

        Activity pay = next(StoragePayActivity.class);
        DepositPayEntity order = pay.getIntent().getParcelableExtra("PayAndBoxInfo");
        assertEquals("￥3.00", text(pay, R.id.tv_pay_money));
        int cell = Integer.parseInt(order.getCellSn());
        // The cell is closed and seven seconds of clock pass unpaid; it stays closed, so the pay
        // screen does not open before payment.
        board.closeDoor(1, cell);
        idle(7000);
        assertFalse(board.isOpen(1, cell));
        backend.markPaid(order.getPreDepositOrderId());
        Activity opened = next(StorageOpenSuccessActivity.class);
        assertTrue(board.isOpen(1, cell));

        // Closing the door brings up the confirm screen and finishes the open screen.
        board.closeDoor(1, cell);
        Activity confirm = next(StorageConfirmActivity.class);
        assertTrue(opened.isFinishing());
        assertEquals("已存放", text(confirm, R.id.tv_storage_state));
        tap(confirm, R.id.tv_cancel_deposit);
        // The dialog's btn_error button is the one that carries out the cancel in this dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_error).performClick();
        waitFor(() -> "已取消".equals(text(confirm, R.id.tv_storage_state)));

        // A free user goes from the size screen straight to the open screen with no pay screen.
        backend.markFreeUser("13800000005");
        Activity free = show(StorageSelectBoxActivity.class, extras("Mobile", "13800000005"));
        waitFor(() -> text(free, R.id.tv_pay_money).contains("￥"));
        tap(free, R.id.rl_small);
        tap(free, R.id.btn_confirm_order);
        assertTrue(board.isOpen(1, next(StorageOpenSuccessActivity.class).getIntent().getIntExtra("BoxNum", 0)));
    }

    /** Job 4: the password opens the cell and closing the door confirms the pickup; an overdue fee is paid first. */
    @Test
    public void pickupByPasswordOpensAndConfirms() throws Exception {
        Map<?, ?> stored = store("13800000006", 3);
        // The free count of type 3 is taken after storing; picking the item up must raise it by
        // exactly one.
        int free = freeCells(3);
        Activity home = show(StoragePickHomeActivity.class, null);
        ((TextView) home.findViewById(R.id.et_pick_code)).setText((String) stored.get("Password"));
        tap(home, R.id.btn_confirm);
        Activity opened = next(StoragePickOpenSuccessActivity.class);
        int cell = cellOf(stored);
        assertTrue(board.isOpen(1, cell));

        board.closeDoor(1, cell);
        Activity done = next(StoragePickFinalSuccessActivity.class);
        assertTrue(opened.isFinishing());
        waitFor(() -> freeCells(3) == free + 1);
        tap(done, R.id.btn_continue_pick);
        // Continuing returns to the pick home screen; only the started intent is checked.
        assertEquals(StoragePickHomeActivity.class.getName(), nextIntent().getComponent().getClassName());

        // An overdue item: the fee is paid on the pay screen before its cell opens.
        Map<?, ?> overdue = store("13800000006", 3);
        // The deposit time is set five hours back, on an item stored for one hour.
        backend.setDepositTime((Long) overdue.get("PreDepositOrderId"), new Date(System.currentTimeMillis() - 5 * 3600000L));
        home = show(StoragePickHomeActivity.class, null);
        ((TextView) home.findViewById(R.id.et_pick_code)).setText((String) overdue.get("Password"));
        tap(home, R.id.btn_confirm);
        Activity pay = next(StoragePayActivity.class);
        assertEquals("5", text(pay, R.id.tv_expire_hour));
        // Five hours at the type 3 price of 3.0 from job 1: 5 × 3.0 = 15.00.
        assertEquals("￥15.00", text(pay, R.id.tv_pay_money));
        idle(7000);
        assertFalse(board.isOpen(1, cellOf(overdue)));
        // The fee order to mark paid is the one the pay screen carries in its intent.
        long feeId = pay.getIntent().<DepositPayEntity>getParcelableExtra("PayAndBoxInfo").getPreDepositOrderId();
        backend.markPaid(feeId);
        next(StoragePickOpenSuccessActivity.class);
        assertTrue(board.isOpen(1, cellOf(overdue)));
    }

    /** Job 5: with several items the phone pickup lists them, and a row opens its cell. */
    @Test
    public void phonePickupListsSeveralItems() throws Exception {
        store("13800000007", 2);
        // Two items for the same phone; the second one's cell is kept because its row, index 1, is
        // tapped below.
        int cell = cellOf(store("13800000007", 2));
        Bundle pickup = new Bundle();
        // LoginType 2 opens the verification screen for pickup rather than deposit.
        pickup.putInt("LoginType", 2);
        Intent next = verify(show(StorageVerificationActivity.class, pickup), "13800000007");
        assertEquals(StoragePickListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = open(next);
        RecyclerView rows = list.findViewById(R.id.rv_order);
        // The RecyclerView is measured and laid out by hand so it creates its row views; without
        // this getChildAt would find no rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getChildAt(1).findViewById(R.id.btn_pick).performClick();
        Activity opened = next(StoragePickOpenSuccessActivity.class);
        assertEquals(cell, opened.getIntent().getIntExtra("BoxNum", 0));
        // The open screen is told how many items the phone has, here 2.
        assertEquals(2, opened.getIntent().getIntExtra("ListNum", 0));
    }

    /** Job 6: a cell that does not open gives the failed dialog; the final screen reopens the cell. */
    @Test
    public void failedOpenAndFinalScreen() throws Exception {
        Map<?, ?> stored = store("13800000008", 3);
        int cell = cellOf(stored);
        // The jam makes the open fail, so the failed screen, itself an activity, is shown instead
        // of the open screen.
        board.setJammed(1, cell, true);
        Activity home = show(StoragePickHomeActivity.class, null);
        ((TextView) home.findViewById(R.id.et_pick_code)).setText((String) stored.get("Password"));
        tap(home, R.id.btn_confirm);
        Activity failed = next(StoragePickFailedDialog.class);
        // The jam is cleared before btn_opened is tapped, and the failed screen then finishes.
        board.setJammed(1, cell, false);
        assertEquals(String.valueOf(cell), text(failed, R.id.tv_boxno));
        tap(failed, R.id.btn_opened);
        waitFor(failed::isFinishing);

        Bundle extras = extras("Mobile", "13800000008");
        // The final screen is given the stored cell's Box; closing the door then lets the reopen
        // tap show it opening again.
        extras.putParcelable("Box", BoxFacade.getBox(app, cell));
        Activity done = show(StoragePickFinalSuccessActivity.class, extras);
        board.closeDoor(1, cell);
        tap(done, R.id.ll_box_reopen);
        // The reopen row hides once the cell has been opened again.
        waitFor(() -> done.findViewById(R.id.ll_box_reopen).getVisibility() == View.GONE);
        assertTrue(board.isOpen(1, cell));
    }

    /** A box number that matches no cell leaves the open screen standing when its timed open fires. */
    @Test
    public void unknownCellSurvivesTheTimedOpen() {
        Bundle extras = extras("Mobile", "13800000009");
        // 99 matches none of the twelve seeded cells.
        extras.putInt("BoxNum", 99);
        Activity opened = show(StorageOpenSuccessActivity.class, extras);
        // 1.5 s of clock lets the screen's timed open fire before the check.
        idle(1500);
        assertFalse(opened.isFinishing());
    }

    // ---- helpers ----

    /** Types the phone, asks for the code, types the code the stand-in sent and confirms; returns the next screen's intent. */
    private Intent verify(Activity screen, String mobile) throws Exception {
        ((TextView) screen.findViewById(R.id.et_mobile)).setText(mobile);
        tap(screen, R.id.btn_get_code);
        waitFor(() -> backend.smsCode(mobile) != null);
        idle(1000);
        ((TextView) screen.findViewById(R.id.et_ver_code)).setText(backend.smsCode(mobile));
        tap(screen, R.id.btn_confirm);
        return nextIntent();
    }

    /** An item stored through the stand-in server: the created order and its password. */
    private Map<?, ?> store(String mobile, int cellType) throws Exception {
        // Copied into a mutable map so the id and password can be put back in.
        Map<Object, Object> order = new java.util.HashMap<>(post("CreatePreDepositOrder",
                "{\"Mobile\":\"" + mobile + "\",\"CellType\":" + cellType + ",\"DepositHour\":1}"));
        // Gson parses JSON numbers as Double, so the id is read as a Number and stored back as a
        // Long; callers cast it with (Long).
        long preId = ((Number) order.get("PreDepositOrderId")).longValue();
        backend.markPaid(preId);
        order.put("PreDepositOrderId", preId);
        // The password comes from confirming the deposit, after the order is marked paid.
        order.put("Password", post("ConfirmDeposit", "{\"PreDepositOrderId\":" + preId + "}").get("Password"));
        return order;
    }

    /** Free cells of a type, as the stand-in server counts them. */
    private static int freeCells(int type) {
        for (Object count : (List<?>) data("GetStorageCellCount", "{}")) {
            if (((Number) ((Map<?, ?>) count).get("CellType")).intValue() == type) {
                return ((Number) ((Map<?, ?>) count).get("CellAvailableCount")).intValue();
            }
        }
        return -1;
    }

    private static int cellOf(Map<?, ?> order) {
        // CellSn comes back as a string, so it is parsed to the cell number.
        return Integer.parseInt((String) order.get("CellSn"));
    }

    private static Object data(String method, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/Deposit/" + method).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            Map<?, ?> env = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class);
            return env.get("Data");
        } catch (java.io.IOException e) {
            // Failures become AssertionErrors so callers declare no checked exception.
            throw new AssertionError(e);
        }
    }

    private static Map<?, ?> post(String method, String json) {
        return (Map<?, ?>) data(method, json);
    }

    private static Bundle extras(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    private Activity show(Class<? extends Activity> type, Bundle extras) {
        // An explicit intent; open() finds the class to build again from its component name.
        Intent intent = new Intent(app, type);
        if (extras != null) intent.putExtras(extras);
        return open(intent);
    }

    private Activity open(Intent intent) {
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            shown.add(c);
            // 100 ms of clock after setup lets work the screen posts while starting run before the
            // test looks at it.
            idle(100);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start its next screen, checks which one and shows it. */
    private Activity next(Class<? extends Activity> type) throws Exception {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private Intent nextIntent() throws Exception {
        Intent[] next = new Intent[1];
        // Takes any activity started anywhere in the app, not just from one screen; each started
        // intent is handed out once.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // The 100 ms idle after the click runs what the click posted to the main looper.
        idle(100);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, returning the first view of the type, the given view itself included; null
        // if none matches.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper for this much clock time. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the clock, the main looper and the stand-ins' threads run until done holds (at most some 20 s of clock). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checked before any idling, so a condition already true costs no clock; otherwise up to
        // 400 rounds of 50 ms of clock (20 s) and 10 ms of real sleep (4 s).
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 400 && !held; i++) {
            idle(50);
            Thread.sleep(10);
            held = done.getAsBoolean();
        }
        // A condition still false after the last round fails the test here.
        assertTrue(held);
    }
}

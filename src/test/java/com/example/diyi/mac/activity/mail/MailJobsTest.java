package com.example.diyi.mac.activity.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.TestBackend;
import com.example.diyi.BaseApplication;
import com.example.diyi.dao.SysSettingDao;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.service.boarddrive.BoardDriveService;
import com.example.diyi.service.control.DeviceControlService;
import com.solbelix.devices.serialport.LockBoardStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/** The mail jobs, each from its first screen, against the backend stand-in and the stand-in lock board (cells 1-12 on board 1). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailJobsTest {
    private final List<ActivityController<?>> shown = new ArrayList<>();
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
        BaseApplication.getInstance().setDeviceSn("SN1");
        BaseApplication.getInstance().setDeviceModel("key");
        BaseApplication.getInstance().setAccount("courier");
        for (int cell = 1; cell <= 12; cell++) {
            int size = cell <= 4 ? 1 : cell <= 8 ? 2 : cell <= 11 ? 3 : 4;
            BoxFacade.addBox(cell, String.valueOf(size), 1, cell, cell, 1, 1, 0, 0, 0, 0, 0);
            board.setJammed(1, cell, false);
            board.closeDoor(1, cell);
        }
        new SysSettingDao(app).saveSetting(app.getString(R.string.com_main_board), LockBoardStandIn.PATH, "");
        control = Robolectric.buildService(DeviceControlService.class).create().startCommand(0, 1);
        drive = Robolectric.buildService(BoardDriveService.class, Shadows.shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    @After
    public void stop() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).pause().stop().destroy();
        }
        control.destroy();
        drive.destroy();
        backend.stop();
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    /** Lets the clock, the main looper and the request threads run until the condition holds. */
    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
    private Activity next(Activity from, Class<?> expected) {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return show(expected.asSubclass(Activity.class), started[0]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** A request to the backend stand-in as another device would send it. */
    private void call(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/PostOrder/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    /** A mail order whose parcel a customer has put into small cell 1; its PostOrderId. */
    private String posted(String waybill) throws Exception {
        String id = backend.addMailOrder(waybill, "13800001234", "13900005678");
        call("ConfirmPayOpt", "{\"PostOrderId\":\"" + id + "\",\"CellType\":1}");
        call("UpdatePostOrderStatus", "{\"PostOrderId\":\"" + id + "\",\"Status\":\"2\"}");
        return id;
    }

    private static Intent mail(String waybill, String id) {
        return new Intent().putExtra("ExpressNumber", waybill).putExtra("PostOrderId", id).putExtra("OpenBox", "1");
    }

    @Test
    public void customerSendsAParcel() {
        String id = backend.addMailOrder("JD0001", "13800001234", "13900005678");
        MailHomeActivity home = show(MailHomeActivity.class, new Intent());
        tap(home, R.id.tv_agree);
        type(home, R.id.et_jijiancode, "JD0001");
        tap(home, R.id.iv_confirm);
        Activity realName = next(home, MailRealNameActivity.class);
        type(realName, R.id.edit_cardno, "1101051949123100");
        tap(realName, R.id.btn_take);
        assertEquals(app.getString(R.string.pm_post_wrong_id), ShadowToast.getTextOfLatestToast());
        type(realName, R.id.edit_cardno, "11010519491231002X");
        tap(realName, R.id.btn_take);
        Activity choice = next(realName, MailBoxChoiceActivity.class);
        until(() -> text(choice, R.id.tv_small_pay).length() > 0);
        tap(choice, R.id.rl_small);
        tap(choice, R.id.btn_confirm);
        Activity pay = next(choice, MailShowPayActivity.class);
        assertEquals("运费：¥12.00", text(pay, R.id.tv_pay_num));
        backend.markPaid(id);
        tap(pay, R.id.tv_check_paystate);
        Activity opened = next(pay, MailBoxOpenedActivity.class);
        assertTrue(board.isOpen(1, 1));
        board.closeDoor(1, 1);
        until(() -> ((MailBoxOpenedActivity) opened).getPresenter().isMailActionEnabled());
        tap(opened, R.id.tv_box_close_confirm_post);
        Activity done = next(opened, MailCompleteActivity.class);
        assertEquals("运单号：JD0001", text(done, R.id.tv_jdorder));
    }

    @Test
    public void aMailOrderChosenInTheListGoesToTheBoxChoice() {
        backend.addMailOrder("JD0009", "13800001234", "13900005678");
        Activity list = show(MailListActivity.class, new Intent().putExtra("account", "JD0009"));
        ListView rows = list.findViewById(R.id.list_view);
        until(() -> rows.getAdapter() != null && rows.getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Activity choice = next(list, MailBoxChoiceActivity.class);
        until(() -> "京东快递 JD0009".equals(text(choice, R.id.tv_jd_expressNumber)));
    }

    @Test
    public void senderCancelsAfterPosting_withTheLastFourDigits() throws Exception {
        String id = posted("JD0002");
        Activity done = show(MailCompleteActivity.class, mail("JD0002", id));
        tap(done, R.id.ll_back);
        Activity check = next(done, MailCancelCheckActivity.class);
        type(check, R.id.edt_phone, "0000");
        tap(check, R.id.btn_confirm);
        until(() -> "手机号后四位不正确".equals(ShadowToast.getTextOfLatestToast()));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(check, R.id.edt_phone, "1234");
        tap(check, R.id.btn_confirm);
        Activity cancelled = next(check, MailCancelSuccessActivity.class);
        assertEquals(app.getString(R.string.pm_cancel_success_title), text(cancelled, R.id.tv_cancel_title));
        until(() -> board.isOpen(1, 1));
    }

    /** A cancel whose first open fails is confirmed to the server once the retry opens the cell. */
    @Test
    public void aRetriedOpenConfirmsTheCancel() throws Exception {
        String id = posted("JD0011");
        board.setJammed(1, 1, true);
        show(MailCancelSuccessActivity.class, mail("JD0011", id).putExtra("CancelType", 1));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog failed = ShadowDialog.getLatestDialog();
        board.setJammed(1, 1, false);
        failed.findViewById(R.id.btn_back).performClick();
        // The confirmation shows its loading dialog until the server has answered.
        until(() -> ShadowDialog.getLatestDialog() != failed && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(board.isOpen(1, 1));
        Activity list = show(CollectListActivity.class, new Intent());
        until(() -> list.findViewById(R.id.ll_list).getVisibility() == View.GONE);
    }

    /** A size row tapped while no cell info has come (the waybill has no order) leaves the screen standing and nothing chosen. */
    @Test
    public void aSizeTappedWithoutTheCellInfoIsIgnored() {
        Activity choice = show(MailBoxChoiceActivity.class, new Intent().putExtra("ExpressNumber", "JD0010"));
        until(() -> "未找到寄件订单".equals(ShadowToast.getTextOfLatestToast()));
        tap(choice, R.id.rl_small);
        assertFalse(choice.isFinishing());
        assertEquals(View.GONE, choice.findViewById(R.id.iv_small).getVisibility());
    }

    @Test
    public void senderTakesTheParcelBackWithItsCode() throws Exception {
        String id = posted("JD0003");
        MailHomeActivity home = show(MailHomeActivity.class, new Intent());
        tap(home, R.id.tv_agree);
        tap(home, R.id.btn_right);
        type(home, R.id.et_jijiancode, backend.mailPickPassword(id));
        Activity taken = next(home, PostPickUpSuccessActivity.class);
        assertTrue(board.isOpen(1, 1));
        assertEquals("1", text(taken, R.id.tv_desk_box_no));
    }

    @Test
    public void agreementOpensFromHomeAndGoesBack() {
        MailHomeActivity home = show(MailHomeActivity.class, new Intent());
        tap(home, R.id.tv_agreement);
        Activity agreement = next(home, PostAgreementActivity.class);
        WebView page = agreement.findViewById(R.id.web_view);
        assertEquals("https://static.lockers.example/express/v1/Explain.html", Shadows.shadowOf(page).getLastLoadedUrl());
        tap(agreement, R.id.ll_back);
        next(agreement, MailHomeActivity.class);
    }

    /** Taps the list's row as the courier does. */
    private static void tapRow(Activity activity, int listId, int rowId) {
        ListView list = activity.findViewById(listId);
        list.getAdapter().getView(0, null, list).findViewById(rowId).performClick();
    }

    @Test
    public void courierCollectsAPostedParcel() throws Exception {
        posted("JD0005");
        Activity list = show(CollectListActivity.class, new Intent());
        until(() -> "1".equals(text(list, R.id.tv_mail_num)));
        tapRow(list, R.id.list_view, R.id.ll_root);
        Activity opened = next(list, CollectBoxOpenedActivity.class);
        assertTrue(board.isOpen(1, 1));
        tap(opened, R.id.ml_confirm);
        Activity done = next(opened, CollectConfirmActivity.class);
        assertEquals(app.getString(R.string.ml_collect_success), text(done, R.id.tv_alert));
    }

    @Test
    public void courierRefusesAParcelWithAReason() throws Exception {
        String id = posted("JD0006");
        Activity opened = show(CollectBoxOpenedActivity.class,
                new Intent().putExtra("postOrderId", id).putExtra("expressNumber", "JD0006").putExtra("boxNo", 1));
        tap(opened, R.id.ml_refuse);
        Activity refused = next(opened, CollectRefusedActivity.class);
        until(() -> ((android.widget.GridView) refused.findViewById(R.id.gv_reason)).getAdapter().getCount() == 1);
        tap(refused, R.id.ml_confirm);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Activity done = next(refused, CollectConfirmActivity.class);
        assertEquals(app.getString(R.string.post_reject_success), text(done, R.id.tv_alert));
    }

    @Test
    public void courierSeesTheRefusedParcels() throws Exception {
        String id = posted("JD0007");
        call("UpdatePostOrderStatus", "{\"PostOrderId\":\"" + id + "\",\"Status\":\"4\",\"ResonId\":\"1\",\"RasonTxt\":\"物品不符\"}");
        Activity list = show(RejectListActivity.class, new Intent());
        until(() -> "1".equals(text(list, R.id.tv_mail_num)));
        ListView rows = list.findViewById(R.id.list_view);
        assertEquals("JD0007", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_order_no)).getText().toString());
        // The board's reply to a cell the collect list opened arrives after the courier switched lists.
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        EventBus.getDefault().post(new DeviceEvent(1000, 0, 1, 1, "0", "collOpen"));
        EventBus.getDefault().unregister(failures);
        assertEquals(new ArrayList<Throwable>(), failures.thrown);
    }

    /** What the screens' event handlers threw, which EventBus only logs. */
    public static class Failures {
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void onEvent(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    @Test
    public void courierTakesBackLingeringParcels() throws Exception {
        posted("JD0008");
        backend.later(48);
        Activity expired = show(ExpiredCollectOrderActivity.class, new Intent());
        ListView rows = expired.findViewById(R.id.lv_expired);
        until(() -> rows.getAdapter().getCount() == 1);
        tap(expired, R.id.ml_recycle);
        until(() -> board.isOpen(1, 1));
        board.closeDoor(1, 1);
        until(() -> expired.findViewById(R.id.confirm_btn).getVisibility() == View.VISIBLE);
        assertEquals(com.example.diyi.util.OrderState.EXPIRED_RECYLE.getMean(),
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.order_state)).getText().toString());
        tap(expired, R.id.confirm_btn);
        next(expired, CollectListActivity.class);
    }
}

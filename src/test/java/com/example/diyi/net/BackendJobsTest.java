package com.example.diyi.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.brirafen.jd.R;
import com.example.diyi.TestBackend;
import com.example.diyi.api.pickup.PickupModel;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import standin.BackendStandIn;

/** The network layer's pickup payment and photo upload against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackendJobsTest {
    private Application app;
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start(app);
        SettingsStore.saveSetting(app, app.getString(R.string.qiniu_upload_url), backend.url(), "");
        QiniuUploader.instance = null;
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static RequestBody body(Map<String, ?> params) {
        return RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
    }

    /** Runs the main looper, where answers arrive, until done. */
    private static <T> T await(CompletableFuture<T> done) throws Exception {
        for (int i = 0; i < 250 && !done.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.get(1, TimeUnit.SECONDS);
    }

    private ApplyExpressOutByPasswordEntity pickUp(String password) throws Exception {
        CompletableFuture<ApplyExpressOutByPasswordEntity> done = new CompletableFuture<>();
        new PickupModel(app).applyPickupByCode("1", password, "", new com.example.diyi.contract.PickupModel.Callback2<ApplyExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ApplyExpressOutByPasswordEntity data) {
                done.complete(data);
            }

            @Override
            public void onFailure(String msg) {
                done.completeExceptionally(new AssertionError(msg));
            }
        });
        return await(done);
    }

    private int payStatus(String payOrderNo) {
        Map<String, String> params = RequestBuilder.createParams("SN1");
        params.put("PayOrderNo", payOrderNo);
        return ApiManager.getInstance().getBoxUserApi().getExpiredPayResult(body(params)).blockingFirst().getData().getPayStatus();
    }

    @Test
    public void anOverdueParcelNeedsItsFeePaidUntilThePayOrderIsPaid() throws Exception {
        Map<String, Object> in = RequestBuilder.createObjectParams("SN1");
        in.put("AccountId", 1);
        in.put("CellType", 1);
        in.put("ExpressNo", "SF9001");
        in.put("ReceiverMobile", "13800000009");
        in.put("PreSendOrderId", ApiManager.getInstance().getBoxDeviceApi().applyExpressIn(body(in)).blockingFirst().getData().getPreSendOrderId());
        ApiManager.getInstance().getBoxDeviceApi().confirmExpressIn(body(in)).blockingFirst();
        String password = backend.pickupPassword("SF9001");
        assertFalse(pickUp(password).isNeedPay());

        // Three days in the cell: the first is free, the 48 hours and more after it begin three fee days.
        backend.setDeliveryTime("SF9001", new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        ApplyExpressOutByPasswordEntity due = pickUp(password);
        assertTrue(due.isNeedPay());
        assertEquals("超期费 3.00 元", due.getPayDescription());
        assertTrue(due.getAliQrCodeUrl().startsWith(backend.url()) && due.getWxQrCodeUrl().startsWith(backend.url()));
        assertEquals(0, payStatus(due.getPayOrderNo()));
        assertEquals(due.getPayOrderNo(), pickUp(password).getPayOrderNo());

        backend.markPaid(due.getPayOrderNo());
        assertEquals(1, payStatus(due.getPayOrderNo()));
        assertFalse(pickUp(password).isNeedPay());
    }

    @Test
    public void aPhotoUploadReachesTheServer() throws Exception {
        File photo = new File(app.getCacheDir(), "face.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 13, 10, 0, 7});
        Map<String, String> params = RequestBuilder.createParams("SN1");
        params.put("FileKey", "face.jpg");
        QiniuTokenEntity token = ApiManager.getInstance().getBoxUserApi().getQiniuToken(body(params)).blockingFirst().getData();
        CompletableFuture<String> done = new CompletableFuture<>();
        QiniuUploader.getInstance().uploadFile(photo, token, "face.jpg", new QiniuUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                done.complete(url);
            }

            @Override
            public void onFailure(String msg) {
                done.completeExceptionally(new AssertionError(msg));
            }
        });
        assertEquals(backend.url() + "/files/standin/face.jpg", await(done));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.uploaded("standin/face.jpg"));
    }
}

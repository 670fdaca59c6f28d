/*
 * Uploads a small file through QiniuUploader to the local backend that TestBackend starts, and
 * checks the result end to end. Setup saves that backend's URL as the upload URL and drops any
 * uploader kept from an earlier test. The test fetches an upload token synchronously through
 * ApiManager, then hands the token and the file to the uploader. It waits on the main looper for
 * the callback, then checks the returned URL and the bytes the backend stored.
 */
package com.example.diyi.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.brirafen.jd.R;
import com.example.diyi.TestBackend;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.response.QiniuTokenEntity;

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
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import standin.BackendStandIn;

/** The network layer's photo upload against the backend stand-in. */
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
        // The upload URL has to be in the settings before the uploader is built, so it is saved
        // ahead of every test.
        SettingsStore.saveSetting(app, app.getString(R.string.qiniu_upload_url), backend.url(), "");
        // Clearing the singleton means getInstance cannot hand back an uploader set up against an
        // earlier test's backend URL.
        QiniuUploader.instance = null;
    }

    @After
    public void stop() {
        // Every test starts its own backend in setup, so every test stops it here.
        backend.stop();
    }

    /**
     * Turns the parameter map into JSON and then into a request body, the form the token call
     * takes.
     */
    private static RequestBody body(Map<String, ?> params) {
        return RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
    }

    /** Runs the main looper, where answers arrive, until done. */
    private static <T> T await(CompletableFuture<T> done) throws Exception {
        // Runs at most 250 rounds of 20 ms, about 5 s, idling the main looper each round so
        // callbacks posted there can run. The final get waits one more second. It throws if the
        // future is still open, and it rethrows the AssertionError from onFailure.
        for (int i = 0; i < 250 && !done.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void aPhotoUploadReachesTheServer() throws Exception {
        File photo = new File(app.getCacheDir(), "face.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 13, 10, 0, 7});
        Map<String, String> params = RequestBuilder.createParams("SN1");
        params.put("FileKey", "face.jpg");
        // blockingFirst waits for the token on this thread, so the upload always starts with a
        // token in hand.
        QiniuTokenEntity token = ApiManager.getInstance().getBoxUserApi().getQiniuToken(body(params)).blockingFirst().getData();
        CompletableFuture<String> done = new CompletableFuture<>();
        QiniuUploader.getInstance().uploadFile(photo, token, "face.jpg", new QiniuUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                done.complete(url);
            }

            @Override
            public void onFailure(String msg) {
                // A failure message becomes the future's exception, so await fails with that
                // message.
                done.completeExceptionally(new AssertionError(msg));
            }
        });
        assertEquals(backend.url() + "/files/standin/face.jpg", await(done));
        // The backend's stored copy must match the bytes written to the file exactly.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.uploaded("standin/face.jpg"));
    }
}

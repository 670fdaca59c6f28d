package com.example.diyi.service.data.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.brirafen.jd.R;
import com.example.diyi.TestBackend;
import com.example.diyi.dao.LogDao;
import com.example.diyi.dao.SysSettingDao;
import com.example.diyi.data.AdvDao;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.standin.NtpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.BackendStandIn;

/** The scheduled sync steps against the backend and time-server stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RemoteSyncManagerTest {
    private Application app;
    private BackendStandIn backend;
    private RemoteSyncManager sync;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start(app);
        sync = new RemoteSyncManager(app);
        sync.uploadOrder("SN0003", "sign-key", "111111");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Runs one step and the main looper (where answers arrive) until its callback; the callback's data. */
    private String run(java.util.function.Consumer<SyncTask.SyncCallback<String>> step) throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        step.accept(new SyncTask.SyncCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                done.complete(data);
            }

            @Override
            public void onResult(int code, String message) {
                done.complete(message);
            }
        });
        for (int i = 0; i < 500 && !done.isDone(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void logsAreUploadedAndThoseNotTakenAreMarked() throws Exception {
        LogFacade.saveLog(app, "接口日志", "test", "uploaded");
        run(sync::fetchConfig);
        assertEquals(0, new LogDao(app).findByUpflag(LogDao.ALARM, 0, 10).size());
        assertEquals(0, new LogDao(app).findByUpflag(LogDao.ALARM, 10, 10).size());
        backend.stop();
        LogFacade.saveLog(app, "接口日志", "test", "not taken");
        run(sync::fetchConfig);
        assertEquals(1, new LogDao(app).findByUpflag(LogDao.ALARM, 10, 10).size());
    }

    @Test
    public void aSyncDownloadsTheAds() throws Exception {
        backend.addAd("ad1.png", new byte[]{1, 2, 3});
        // As TimeTaskJobService runs it: the ad check, then the download steps, until the ad's file is there.
        SyncService service = new SyncServiceImpl(app);
        service.loadConfig();
        service.uploadOrder("SN0003", "sign-key", "111111");
        List<ZiYuan> ads = AdvDao.findBySiteOne(app);
        for (int i = 0; i < 300 && (ads.isEmpty() || TextUtils.isEmpty(ads.get(0).localPath)); i++) {
            service.checkFlag();
            service.runDownloadStep();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            ads = AdvDao.findBySiteOne(app);
        }
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(Paths.get(ads.get(0).localPath)));
    }

    @Test
    public void firstPasswordUpdateKeepsTheKiosksAdminPassword() throws Exception {
        // As SyncServiceImpl.checkDailyUpdate asks for it before any update time is known.
        run(done -> {
            try {
                sync.downloadUpdate(false, done);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("122016", SettingsStore.getSetting(app, app.getString(R.string.admin_password)));
    }

    @Test
    public void timeIsSynchronisedWithTheTimeServer() throws Exception {
        NtpStandIn ntp = NtpStandIn.start();
        new SysSettingDao(app).saveSetting(app.getString(R.string.ntp_server), "127.0.0.1", "");
        int before = ntp.requests();
        run(sync::fetchMetadata);
        assertTrue(ntp.requests() > before);
    }
}

/*
 * Drives periodic sync through one SyncServiceImpl on a private HandlerThread: tick() runs 5 s
 * after creation and then 10 s after each previous tick ends. The config is loaded and the
 * EventBus subscription made before the first tick, and DataUploagingService is started alongside.
 * EventBus codes 1003 and 1101 reach the same SyncService, on the posting thread under EventBus's
 * default mode.
 */
package com.example.diyi.service.data;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.example.diyi.BaseApplication;
import com.example.diyi.service.data.remote.MessageEvent;
import com.example.diyi.service.data.remote.SyncService;
import com.example.diyi.service.data.remote.SyncServiceImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Scheduled work, started by the launcher: every 10 s it registers the device with the server
 * when it has no key yet, otherwise uploads the logs and fetches the user list (once), checks the
 * ads, runs one download step (time, ad files, the daily admin password), fetches the shadow
 * data, sends the IoT heartbeat and sets the volume; it runs the light schedule, and once a day
 * clears old data and asks the 4G router for its SIM card. It also starts DataUploagingService.
 */
public class TimeTaskJobService extends Service {
    private SyncService syncService;
    private HandlerThread thread;
    private Handler handler;
    /** Next light switch (s); -1 before it is read, 0 when none is set. */
    private long nextLightTime = -1;
    /**
     * Day number since the epoch (seconds / 86400) of the last daily run; because it starts at 0,
     * the first tick always runs the daily steps.
     */
    private long lastDailyDay = 0;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            tick();
            handler.postDelayed(this, 10000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        syncService = new SyncServiceImpl(this);
        syncService.loadConfig();
        EventBus.getDefault().register(this);
        thread = new HandlerThread("timeTaskJob");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.postDelayed(task, 5000);
        startService(new Intent(this, DataUploagingService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        thread.quit();
    }

    void tick() {
        BaseApplication app = BaseApplication.getInstance();
        syncService.uploadOrder(app.getDeviceSn(), app.getDeviceModel(), app.getDevicePassword());
        // Until a device model is stored, only uploadPair runs, and the rest of the tick is
        // skipped.
        if ("".equals(app.getDeviceModel())) {
            syncService.uploadPair(app.getDeviceSn(), app.getDevicePassword());
            return;
        }
        // Once a model exists, these steps run on every tick in this order, with flush last.
        syncService.syncEvents();
        syncService.checkFlag();
        syncService.runDownloadStep();
        syncService.reportStatus();
        syncService.downloadData();
        syncService.flush();
        long now = System.currentTimeMillis() / 1000;
        // On the first tick, -1 is replaced by the last download time. Later, a positive time that
        // has been reached is replaced by the last sync time: for example 1000 with now 1005
        // becomes getLastSyncTime(). A value of 0 is never replaced.
        if (nextLightTime < 0) {
            nextLightTime = syncService.getLastDownloadTime();
        } else if (nextLightTime > 0 && now >= nextLightTime) {
            nextLightTime = syncService.getLastSyncTime();
        }
        // Day boundaries are UTC midnights because now is in epoch seconds; for example, now
        // 172800 gives day 2, so the steps run once each time the day number changes.
        if (now / 86400 != lastDailyDay) {
            lastDailyDay = now / 86400;
            syncService.stopSync();
            syncService.cancel();
            syncService.resume();
        }
    }

    /**
     * 1003: a screen asks for fresh shadow data. 1101: the router's answer "code,router type,
     * ICCID,text": 200 reports the SIM card to the server, 201 (no SIM card read) makes the first
     * router type apply its serial settings and reboot.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        if (event.getCode() == 1003) {
            syncService.syncStatus();
        } else if (event.getCode() == 1101) {
            // For example, "200,2,X" calls submitRecord(2, "X"). A non-numeric second field throws
            // NumberFormatException from the handler, and messages with fewer fields than required
            // are ignored.
            String[] parts = event.getMessage().split(",");
            if (parts.length >= 3 && "200".equals(parts[0])) {
                syncService.submitRecord(Integer.parseInt(parts[1]), parts[2]);
            } else if (parts.length >= 2 && "201".equals(parts[0]) && "1".equals(parts[1])) {
                syncService.pause();
            }
        }
    }
}

/*
 * Runs a self-rescheduling upload task on its own HandlerThread, first 5 s after creation and then
 * 10 s after each run finishes, so runs never overlap. Creation also starts the socket server
 * service and, only when the socket host is non-empty, a client service named by a class string.
 */
package com.example.diyi.service.data;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.example.diyi.BaseApplication;
import com.example.diyi.service.data.remote.SyncService;
import com.example.diyi.service.data.remote.SyncServiceImpl;
import com.example.diyi.service.serversocket.MyServerSocketService;
import com.example.diyi.util.StoragePaths;

/**
 * The data support service (started by TimeTaskJobService, restarted by the MQTT watchdog): every
 * 10 s it runs one upload step (site settings, operation logs, order results, sign photos), and it
 * starts the kiosk's TCP server and, when a long-link host is set, the long-link client.
 */
public class DataUploagingService extends Service {
    private SyncService syncService;
    private HandlerThread thread;
    private Handler handler;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // The device SN, model and password are read afresh on each run, so changes in
            // BaseApplication take effect at the next tick.
            BaseApplication app = BaseApplication.getInstance();
            syncService.uploadOrder(app.getDeviceSn(), app.getDeviceModel(), app.getDevicePassword());
            syncService.runUploadStep();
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
        thread = new HandlerThread("dataUploading");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.postDelayed(task, 5000);
        startService(new Intent(this, MyServerSocketService.class));
        if (!"".equals(StoragePaths.socketHost())) {
            // The component is given as a class-name string, so the compiler does not check that
            // the class exists.
            startService(new Intent().setClassName(this, "com.example.diyi.service.clientsocket.LongKeepSocketClient"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending runs are removed before the looper quits; a run that is already executing
        // finishes first.
        handler.removeCallbacksAndMessages(null);
        thread.quit();
    }
}

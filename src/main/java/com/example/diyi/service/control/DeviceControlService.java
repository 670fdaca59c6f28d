/*
 * Android service that only fans out: each start command starts BoardDriveService and
 * ControllerService, and its destruction stops both.
 */
package com.example.diyi.service.control;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.diyi.service.boarddrive.BoardDriveService;

/**
 * 设备控制服务: 启动主板驱动服务（BoxCommandEvent 进，DeviceEvent 出）与外设控制服务（摄像头、扫描器、身份证阅读器）；
 * 再次启动时（如主板串口设置改变后）主板驱动重新打开串口
 */
public class DeviceControlService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service startable but not bindable.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service that is already running gets onStartCommand again rather than a new instance,
        // which is how a repeat start reaches it.
        startService(new Intent(this, BoardDriveService.class));
        startService(new Intent(this, ControllerService.class));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, BoardDriveService.class));
        stopService(new Intent(this, ControllerService.class));
    }
}

/*
 * Background Android service that owns the camera, the barcode scanner and the ID card reader
 * while the service lives. onCreate opens the camera and scanner and registers with EventBus, and
 * onDestroy closes them and unregisters. Events delivered on the main thread either reopen the
 * scanner (code 1000) or take a pickup photo and write the result into the order record (code
 * 1002). Bound clients reach the same device objects through ControllerBinder, so they share state
 * with the event handlers.
 */
package com.example.diyi.service.control;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.example.diyi.listener.OnCameraOpenListener;
import com.example.diyi.listener.OnDeviceOpenListener;
import com.example.diyi.service.scanner.ScannerManager;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.data.PhotoFacade;
import com.solbelix.devices.camera.CameraPeripheral;
import com.solbelix.devices.camera.util.OnGetPictureListener;
import com.brameza.idcard.CardReadManager;
import com.brameza.idcard.OnIdentityCardReadListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 控制器管理服务，后台类
 */
public class ControllerService extends Service {

    public CameraPeripheral camera = new CameraPeripheral();
    public ScannerManager scanner = new ScannerManager();
    public CardReadManager cardReader;

    /**
     * Created in the constructor and returned unchanged by every onBind call, so all bound clients
     * use the same binder.
     */
    public ControllerBinder binder;

    public ControllerService() {
        // The card reader is built in the constructor rather than in onCreate and is never
        // reassigned, so every card reader call on the binder uses this one instance.
        cardReader = new CardReadManager(this);
        binder = new ControllerBinder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The devices are requested before registering with EventBus, so events handled afterwards
        // find both device objects already in place.
        startCamera();
        setScannerEnabled(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCamera();
        setScannerEnabled(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 开启摄像头
     */
    public void startCamera() {
        // The open result is ignored here; a failed open is neither logged nor retried.
        camera.openCamera(new OnCameraOpenListener() {
            @Override
            public void onOpenResult(boolean isSuccess) {

            }
        });
    }

    /**
     * 关闭摄像头
     */
    public void stopCamera() {
        if (camera != null) {
            camera.closeCameraDevice();
        }
        // camera becomes null even if it already was, so later users must null-check it or build a
        // new instance, as takePhotoAndReport does.
        camera = null;
    }

    /**
     * 开启或关闭扫描器
     */
    public void setScannerEnabled(boolean enabled) {
        if (enabled) {
            if (scanner == null) {
                scanner = new ScannerManager();
            }
            // Opening is asynchronous: scanning starts only from the callback after a successful
            // open, and a failure is written to the log instead.
            scanner.open(new OnDeviceOpenListener() {
                @Override
                public void onOpenResult(boolean isSuccess) {
                    if (isSuccess) {
                        scanner.start();
                    } else {
                        LogFacade.saveLog(ControllerService.this,
                                "通知", "扫描器开启异常", "扫描器打开失败，影响扫码功能");
                    }
                }
            });
        } else {
            if (scanner != null) {
                // The scanner object is kept after closing, so a later enable reuses it instead of
                // building a new one.
                scanner.close();
            }
        }
    }

    /**
     * 收到代码为 1000 的事件时重新打开扫描器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ControlCode event) {
        // Unlike setScannerEnabled, a failed reopen here is not logged.
        if (event != null && event.getCode() == 1000) {
            if (scanner == null) {
                scanner = new ScannerManager();
            }
            scanner.open(new OnDeviceOpenListener() {
                @Override
                public void onOpenResult(boolean isSuccess) {
                    if (isSuccess) {
                        scanner.start();
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ControlCommand event) {
        // 1002：执行抓拍并记录结果
        if (event.getCode() == 1002) {
            // The first element of the returned array is passed on as orderNo to both the camera
            // and the order update.
            String[] info = PhotoFacade.createPhotoFile(this, "", event.getOrderId(), event.getPhoneNum(),
                    event.getOperator(), event.getStartTime(), event.getType(), "");
            takePhotoAndReport(event.getOrderId(), info[0], event.getPickRealName(),
                    event.getPickIdCard(), event.getPickPicUrl(), event.getRemark());
        }
    }

    /**
     * 执行抓拍，然后记录结果
     */
    private void takePhotoAndReport(final String orderId, final String orderNo, final String pickRealName,
                                    final String pickIdCard, final String pickPicUrl, final String remark) {
        if (camera == null) {
            camera = new CameraPeripheral();
        }
        // The order record is updated whenever the camera reports back. An empty filePath counts
        // as a failed capture and gets the photo-failure suffix, so a remark "door open" is stored
        // as "door open(拍照失败)".
        camera.startTakePhoto(orderNo, new OnGetPictureListener() {
            @Override
            public void bitmapCreated(String filePath) {
                if (!"".equals(filePath)) {
                    OrderFacade.updatePickupInfo(ControllerService.this, orderId, orderNo, "",
                            pickRealName, pickIdCard, pickPicUrl, remark);
                } else {
                    OrderFacade.updatePickupInfo(ControllerService.this, orderId, orderNo, "",
                            pickRealName, pickIdCard, pickPicUrl, remark + "(拍照失败)");
                }
            }
        });
    }

    /**
     * Gives bound clients direct access to the service's devices; the preview and scanner calls do
     * nothing or return false when their device object is null.
     */
    public class ControllerBinder extends Binder {

        public CameraPeripheral getCamera() {
            return camera;
        }

        public void startPreview() {
            if (camera != null) {
                camera.startRefreshView();
            }
        }

        public void stopPreview() {
            if (camera != null) {
                camera.stopRefreshView();
            }
        }

        public boolean savePhoto(String filePath) {
            return camera.saveCurrentPhoto(filePath);
        }

        public boolean enableScanner(boolean enable) {
            if (scanner != null) {
                return scanner.setEnabled(enable);
            }
            return false;
        }

        public void openIdCardReader(OnDeviceOpenListener openResult) {
            cardReader.openReadDevice(openResult);
        }

        public void closeIdCardReader() {
            cardReader.closeDevices();
        }

        public boolean isIdCardReaderOpened() {
            return cardReader.isDeviceOpened();
        }

        public void startRead(OnIdentityCardReadListener listener) {
            cardReader.startIDCardReadTask(listener);
        }
    }
}

// Stand-in for the device SDK's DeviceManager (device.core.api), which cannot be had here: the ID-card reader and the camera of the real-name check, driven through CardReadIO and CameraPeripheral.
package device.core.api.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brameza.idcard.CardReadIO;
import com.brameza.idcard.IDCard;
import com.brameza.idcard.WltDecoder;
import com.example.diyi.util.AppPaths;
import com.solbelix.devices.camera.CameraPeripheral;

import device.core.api.callback.IdCardReadListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 设备管理（实名认证用）: 身份证阅读器与摄像头
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final IdCardReader idCardReader = new IdCardReader();
    private final Camera camera = new Camera();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public IdCardReader getIdCardReader() {
        return idCardReader;
    }

    public Camera getCamera() {
        return camera;
    }

    public static class IdCardReader {
        private CardReadIO port;

        /**
         * 打开阅读器串口: 0 成功，-1 失败
         */
        public synchronized int open(String path) {
            if (port != null) {
                port.closeDevice();
            }
            try {
                port = new CardReadIO(new File(path), 115200, 0, 8, 1, 78);
                port.setMaxRFByte((byte) 80);
                return 0;
            } catch (Exception e) {
                port = null;
                return -1;
            }
        }

        /**
         * 在 timeout 毫秒内读卡；读到后把证件照存到 AppPaths.imageDir，在读卡线程回调
         */
        public void startRead(final IdCardReadListener listener, final long timeout) {
            final CardReadIO reading = port;
            if (reading == null) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    long end = System.currentTimeMillis() + timeout;
                    IDCard card;
                    while ((card = reading.getIDCard()) == null && System.currentTimeMillis() < end) {
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (card == null) {
                        return;
                    }
                    byte[] bmp = WltDecoder.decode(card.getWlt());
                    Bitmap head = bmp == null ? null : BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
                    String fileName = "last_login_id" + System.currentTimeMillis() + ".jpg";
                    try (FileOutputStream out = new FileOutputStream(new File(AppPaths.imageDir, fileName))) {
                        head.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (Exception e) {
                        fileName = "";
                    }
                    listener.onIdCardRead(card.getName(), card.getIDCardNo(), head, fileName);
                }
            }.start();
        }
    }

    public static class Camera {
        private final CameraPeripheral camera = new CameraPeripheral();

        public interface PictureCallback {
            void onPictureTaken(boolean success);
        }

        /**
         * 拍照存为 path + ".jpg"
         */
        public void takePicture(String path, final PictureCallback callback) {
            camera.openCamera(success -> {
            });
            camera.startTakePhoto(path + ".jpg", filePath -> callback.onPictureTaken(!"".equals(filePath)));
        }
    }
}

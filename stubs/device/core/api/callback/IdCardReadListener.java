// Stand-in for the device SDK's IdCardReadListener (device.core.api), which cannot be had here: told what DeviceManager's ID-card reader read.
package device.core.api.callback;

import android.graphics.Bitmap;

/**
 * 身份证读取结果: 姓名、身份证号、证件照及其文件名（在 AppPaths.imageDir 下）
 */
public interface IdCardReadListener {
    void onIdCardRead(String name, String idcard, Bitmap bitmap, String idcardImgPath);
}

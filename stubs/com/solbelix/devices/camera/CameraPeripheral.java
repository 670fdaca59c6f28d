package com.solbelix.devices.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.example.diyi.listener.OnCameraOpenListener;
import com.solbelix.devices.camera.util.OnGetPictureListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the device SDK's cabinet camera, which cannot be had here. It opens at once; a photo
 * is a small grey JPEG written at the given path. It has no live picture to preview.
 */
public class CameraPeripheral {
    private boolean opened;

    public void openCamera(OnCameraOpenListener listener) {
        opened = true;
        listener.onOpenResult(true);
    }

    public void closeCameraDevice() {
        opened = false;
    }

    public void startRefreshView() {
    }

    public void stopRefreshView() {
    }

    public boolean saveCurrentPhoto(String filePath) {
        return opened && write(new File(filePath));
    }

    /** Takes a photo into the file at path and gives the path to the listener, "" when none was taken. */
    public void startTakePhoto(String path, OnGetPictureListener listener) {
        listener.bitmapCreated(opened && write(new File(path)) ? path : "");
    }

    private static boolean write(File file) {
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }
}

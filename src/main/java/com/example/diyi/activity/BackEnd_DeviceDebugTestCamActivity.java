/*
 * Runs a camera check. Each tap asks DeviceManager's camera to take a picture to a new timestamped
 * path. The result callback sets the status text and shows the image, or clears it on failure.
 */
package com.example.diyi.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.AppPaths;

import device.core.api.manager.DeviceManager;

/**
 * Camera test: takes a photo into the image folder and shows it.
 */
public class BackEnd_DeviceDebugTestCamActivity extends BaseAdminActivity {

    private TextView statusView;
    private ImageView photoView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_back_end_device_debug_test_cam;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        statusView = (TextView) findViewById(R.id.tv_status);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        findViewById(R.id.takePhotoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void takePhoto() {
        // The path has no extension, and the picture is read back from it with .jpg added; the
        // timestamp keeps each try separate.
        final String path = AppPaths.imageDir + "/cam_test" + System.currentTimeMillis();
        DeviceManager.getInstance().getCamera().takePicture(path, new DeviceManager.Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final boolean success) {
                // Views are updated only on the UI thread, whichever thread the camera calls back
                // on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusView.setText(success ? R.string.cam_photo_ok : R.string.cam_photo_failed);
                        // decodeFile gives null when the file is missing or unreadable, which also
                        // leaves the view empty.
                        photoView.setImageBitmap(success ? BitmapFactory.decodeFile(path + ".jpg") : null);
                    }
                });
            }
        });
    }
}

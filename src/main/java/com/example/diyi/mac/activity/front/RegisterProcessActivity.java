/*
 * Shows a registration QR code. The code last saved in settings is drawn at once, and a different
 * one delivered through showTagValue replaces it and is saved. onCreate binds the image and text
 * views in updateServicePhones before loadSavedQrCode draws into them, then calls the presenter's
 * showDataEmpty. onDestroy cancels the presenter.
 */
package com.example.diyi.mac.activity.front;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.contract.DataEmptyView;
import com.example.diyi.contract.TagView;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.presenter.QrScanPresenter;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.util.QrCodeUtil;
import com.google.zxing.WriterException;

public class RegisterProcessActivity extends BaseTimeClockActivity<TagView, DataEmptyView<TagView>> implements TagView {

    private TextView qrcodeTextView;
    private ImageView qrcodeImageView;
    private String qrcodeContent = "";

    private void showQrCode(String url) {
        try {
            // Encodes the text as a QR bitmap with size argument 250. On WriterException the
            // previous image and caption stay as they were.
            Bitmap bitmap = QrCodeUtil.createQrCode(url, 250);
            qrcodeImageView.setImageBitmap(bitmap);
            qrcodeTextView.setText(getString(R.string.jd_app));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void loadSavedQrCode() {
        this.qrcodeContent = SettingsStore.getSetting(context,getString(R.string.reg_qrcode));
        // An empty saved value draws nothing and leaves the image blank until the presenter
        // supplies a code.
        if (!TextUtils.isEmpty(qrcodeContent)) {
            showQrCode(qrcodeContent);
        }
    }

    //------------------- TagView  ------------------

    @Override
    public void showTagValue(String key, String value) {
        // Only a non-empty key that differs from the value loaded at start is saved and redrawn,
        // so repeating the saved code does nothing.
        if (!TextUtils.isEmpty(key) && !qrcodeContent.equals(key)) {
            SettingsStore.saveSetting(context,getString(R.string.reg_qrcode), key, "注册二维码");
            showQrCode(key);
        }
    }

    //------------------- event ------------------

    public void goBack(View view) {
        finish();
    }

    //------------------- life ------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_register_process);

        // Binds the views first, because loadSavedQrCode draws into them.
        updateServicePhones();
        loadSavedQrCode();
        getPresenter().showDataEmpty();        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter after destruction, so it stops delivering values to this page.
        getPresenter().cancel();
    }

    //------------------- functions  ------------------

    public void updateServicePhones() {
        // Despite its name, this only looks up the QR image and caption views.
        qrcodeImageView = (ImageView) findViewById(R.id.iv_qrcode);
        qrcodeTextView = (TextView) findViewById(R.id.tv_qrcode_register);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    public QrScanPresenter createPresenter() {
        return new QrScanPresenter(context);
    }

}

/*
 * Serves a QR-code hint screen: clearPreview fetches a message from the model and shows its text
 * as a receipt, and showPreview has the model load the hint image into a given ImageView.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.example.diyi.api.pickup.QrCodePickupApi;
import com.example.diyi.contract.ImageListView;
import com.example.diyi.contract.ImageModel;
import com.example.diyi.contract.ReceiptView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;

/**
 * 二维码示意图代理类
 */
public class ShowMessagePresenter extends BasePresenter<ReceiptView, ImageModel> implements ImageListView<ReceiptView> {

    public ShowMessagePresenter(Context context) {
        super(context);
    }

    /**
     * Returns the concrete QrCodePickupApi type, which still satisfies the ImageModel model type.
     */
    @Override
    public QrCodePickupApi createModel() {
        return new QrCodePickupApi(context);
    }

    /**
     * 请求提示信息并显示
     */
    @Override
    public void clearPreview() {
        if (hasModel()) {
            getModel().uploadImage(new ImageModel.Callback2<BaseEntity>() {
                @Override
                public void onSuccess(int what, BaseEntity entity) {
                    if (isViewAttached()) {
                        // Only the entity's message text is shown; its result flag is not checked.
                        getView().showReceipt(entity.getExcuteMsg());
                    }
                }

                // Failures are ignored, so the view shows nothing when the message request fails.
                @Override
                public void onFailure(int what, String msg) {

                }
            });

        }
    }

    /**
     * 加载图片到控件
     */
    @Override
    public void showPreview(ImageView imageView) {
        if (hasModel()) {
            getModel().loadImage(imageView);
        }
    }

}

/*
 * Model contract for a mail image: upload it as a String, load it into an ImageView, or save it
 * with width, height and path. Upload results arrive through this interface's Callback2 with an
 * int code.
 */
package com.example.diyi.contract.mail;

import android.widget.ImageView;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface ImageMailModel extends BaseModel {

    interface Callback2<T> {
        void onSuccess(int code, T data);
        void onError(int code, String msg);
    }

    void uploadMailImage(String mailImage, Callback2<BaseEntity> callback2);

    void loadMailImage(ImageView imageView);

    /**
     * Width and height come before the path, unlike PhotoModel.saveImage, which takes area and
     * index there.
     */
    void saveMailImage(int width, int height, String path);
}

/*
 * Model that uploads an image and loads one into an ImageView; the upload callback carries an
 * order number with the response or the error.
 */
package com.example.diyi.contract;

import android.widget.ImageView;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface ImageModel extends BaseModel {


    void uploadImage(Callback2<BaseEntity> stringCallback);

    void loadImage(ImageView img);



    interface Callback2<T> {
        void onSuccess(int orderNo, T data);

        void onFailure(int orderNo, String msg);
    }
}

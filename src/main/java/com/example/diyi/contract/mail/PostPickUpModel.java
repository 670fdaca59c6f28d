/*
 * Post pick-up model contract: cancel, confirm or query a pick-up by order number, verify a code
 * against an order, and fetch a QR code entity. Each answers through this interface's Callback2,
 * which passes an int code on both branches.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.mail.MailQrCodeEntity;
import com.example.diyi.net.response.mail.PostPickUpEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface PostPickUpModel extends BaseModel {

    interface Callback2<T> {
        void onSuccess(int code, T data);
        void onError(int code, String msg);
    }

    void cancelPickUp(String orderNo, Callback2<BaseEntity> callback);

    void confirmPickUp(String orderNo, Callback2<BaseEntity> callback);

    /**
     * The code comes before the order number, both Strings, so reversing them still compiles.
     */
    void verifyPickUpCode(String code,String orderNo,  Callback2<String> callback);

    void fetchQrCode(Callback2<MailQrCodeEntity> callback);

    void queryPickUp(String order, Callback2<PostPickUpEntity> callback);
}

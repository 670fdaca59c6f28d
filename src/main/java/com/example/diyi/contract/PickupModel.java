/*
 * Model behind parcel pickup. It sends SMS codes, applies for release by password or by code,
 * confirms release, and posts a pickup for a phone. It reads and updates boxes and works with
 * ZiYuan entries and phone lists. It also plays sound through a MediaPlayer the caller supplies.
 */
package com.example.diyi.contract;

import android.media.MediaPlayer;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.mail.PostPickUpEntity;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.pickup.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

public interface PickupModel extends BaseModel {
    void playSound(MediaPlayer mediaPlayer, String content, int pauseTime);

    String getBoxName(int boxNo);

    void sendCode(String phone, Callback2<BaseEntity> callback2);

    void applyPickup(String oldPhone, String newPhone, String boxNo,Callback2<ApplyExpressOutByPasswordEntity> callback2);

    /**
     * Confirms with two codes and returns a confirm entity rather than the apply entity.
     */
    void confirmPickup(String dCode, String pCode, Callback2<ConfirmExpressOutByPasswordEntity> callback2);

    Box getBox(int boxNo);

    void updateBox(Box box, String pCode);

    boolean isZiYuanInvalid(ZiYuan ziYuan);

    /**
     * Returns an index into the given ZiYuan list for a box number.
     */
    int findBoxIndex(int boxNo, List<ZiYuan> ziYuanList);

    void postPickUp(String phone, Callback2<PostPickUpEntity> callback2);

    List<String> getZiYuanNames(ZiYuan ziYuan);

    List<String> getPhoneList();

    /**
     * Same parameters and response type as applyPickup.
     */
    void applyPickupByCode(String oldPhone, String newPhone, String boxNo,Callback2<ApplyExpressOutByPasswordEntity> callback2);


    interface Callback2<T> {
        void onSuccess(T data);

        void onFailure(String msg);
    }
}

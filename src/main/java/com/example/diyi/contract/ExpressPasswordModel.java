/*
 * Model contract that applies for express release by password, answering through its own Callback2
 * with the ApplyExpressOutByPasswordEntity or an error message.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface ExpressPasswordModel extends BaseModel {

    void applyExpressOut(String pwd, Callback2<ApplyExpressOutByPasswordEntity> callback);

    /**
     * Both branches receive an int code, so a caller can check it on success as well as on error.
     */
    interface Callback2<T> {
        void onSuccess(int code, T applyEntity);
        void onError(int code, String msg);
    }
}

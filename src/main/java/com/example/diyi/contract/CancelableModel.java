/*
 * Model for a request that can be cancelled; its callback reports success or failure along with a
 * box number.
 */
package com.example.diyi.contract;

import com.example.diyi.presenter.base.BaseModel;

public interface CancelableModel extends BaseModel {

    void startRequest(Callback2<String> callback2);

    void cancel();

    interface Callback2<T> {
        void onSuccess(int boxNo, T data);

        void onFailure(int boxNo, String msg);
    }
}

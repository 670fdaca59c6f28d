/*
 * Account model contract: fetchAccountInfo answers asynchronously through its own Callback2,
 * giving a String on success or a message on error.
 */
package com.example.diyi.contract;

import com.example.diyi.presenter.base.BaseModel;

public interface AccountModel extends BaseModel {

    void fetchAccountInfo(Callback2<String> callback);

    void clearSession();

    interface Callback2<T> {
        void onSuccess(T t);

        void onError(String msg);
    }
}

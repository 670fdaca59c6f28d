/*
 * Model contract for opening a box by order or by box number and for showing express info. Both
 * open calls report a result or an error message through Callback2.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseModel;

public interface ExpressView extends BaseModel {

    void openBoxOrder(long expressId, Box box, String field, int type, boolean isTemp, Callback2<String> callback2);

    void openExpress(int boxNo, String field, String phone, int type,  Callback2<String> callback2);

    void showExpressInfo(Box box, String phone);

    void showExpress(Box box, String field, String phone);

    interface Callback2<T> {
        void onSuccess(T data);

        void onFailure(String msg);
    }
}

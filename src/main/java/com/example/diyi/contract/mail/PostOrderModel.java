/*
 * Post order model contract: remove or check a post order by box number, or send data with an
 * order number, each answering through this interface's code-carrying Callback2.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface PostOrderModel extends BaseModel {

    interface Callback2<T> {
        void onSuccess(int code, T data);
        void onError(int code, String msg);
    }

    void removePostOrder(String boxNo, Callback2<BaseEntity> callback);

    void sendPostOrder(String data, String orderNo, Callback2<String> callback);

    void checkPostOrder(String boxNo, Callback2<BaseEntity> callback);
}

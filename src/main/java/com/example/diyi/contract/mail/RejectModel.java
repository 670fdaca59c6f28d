/*
 * Reject model contract: clear a cache, or fetch rejection orders by phone through a code-carrying
 * Callback2.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.net.response.mail.RejectionOrderEntity;
import com.example.diyi.presenter.base.BaseModel;

import java.util.List;

public interface RejectModel extends BaseModel {

    interface Callback2<T> {
        void onSuccess(int code, T data);
        void onError(int code, String msg);
    }

    void clearRejectCache();

    void fetchRejections(String phone, Callback2<List<RejectionOrderEntity>> callback2);

}

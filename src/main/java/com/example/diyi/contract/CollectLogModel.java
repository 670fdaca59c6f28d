/*
 * Model that fetches one page of collect-log entries filtered by order number, phone, keyword,
 * time range and status, and reports the entity or an error message through LogCallback.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.mail.CollectLogEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface CollectLogModel extends BaseModel {

    void requestCollectLog(String orderNo,
                           String phone,
                           String keyword,
                           long startTime,
                           long endTime,
                           int pageNo,
                           int pageSize,
                           int status,
                           LogCallback<CollectLogEntity> logCallback);

    /**
     * The callback is generic, but requestCollectLog fixes it to CollectLogEntity.
     */
    interface LogCallback<T> {
        void onSuccess(T data);

        void onFailure(String msg);
    }
}

/*
 * Cell fault model contract: submit a fault by box number and reason, or fetch one by fault
 * number, each through this interface's code-carrying Callback2.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.presenter.base.BaseModel;

public interface SetCellFaultModel extends BaseModel {
    void submitCellFault(String boxNo, String reason, Callback2<SetCellFaultEntity> callback);

    void fetchCellFault(String cellFaultNo, Callback2<BaseEntity> callback);

    interface Callback2<T> {
        void onSuccess(int code, T data);

        void onError(int code, String msg);
    }
}

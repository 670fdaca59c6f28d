/*
 * Model contract that loads the deposit agreement and returns it through AgreementCallback, typed
 * to DepositAgreementEntity.
 */
package com.example.diyi.deposit.v1;

import com.example.diyi.net.response.storage.DepositAgreementEntity;
import com.example.diyi.presenter.base.BaseModel;

/**
 * 协议的model
 */
public interface AgreementModel extends BaseModel {

    /**
     * 加载协议
     */
    void loadAgreement(AgreementCallback<DepositAgreementEntity> agreementCallback);


    /**
     * 协议的监听
     *
     * @param <T>
     */
    interface AgreementCallback<T> {
        void onSuccess(int index, T t);

        /**
         * On failure only an index and a message are passed, with no entity.
         */
        void onFailure(int index, String msg);
    }

}

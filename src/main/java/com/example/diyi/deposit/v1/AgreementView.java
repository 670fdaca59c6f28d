package com.example.diyi.deposit.v1;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.storage.DepositAgreementEntity;

/**
 * 协议的显示
 */
public interface AgreementView extends BaseView {

    /**
     * 显示协议
     *
     * @param depositAgreementEntity
     */
    void showAgreement(DepositAgreementEntity depositAgreementEntity);
}

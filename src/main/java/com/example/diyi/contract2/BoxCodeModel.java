package com.example.diyi.contract2;

import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.presenter.base.BaseModel;

/**
 * 开箱码相关 Model
 */
public interface BoxCodeModel extends BaseModel {

    /**
     * 通过开箱码获取快递信息
     *
     * @param boxCode  开箱码
     * @param callback 回调
     */
    void fetchExpressOut(String boxCode, ExpressOutCallback<DepositApplyExpressOutByPasswordEntity> callback);

    /**
     * 开箱相关的回调监听
     *
     * @param <T>
     */
    interface ExpressOutCallback<T> {
        /**
         * The first argument is named boxId here, where the sibling callbacks call it index.
         */
        void onSuccess(int boxId, T t);

        /**
         * Failure carries the same int as success.
         */
        void onFailure(int boxId, String msg);
    }
}

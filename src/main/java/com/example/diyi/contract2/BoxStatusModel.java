package com.example.diyi.contract2;

import com.example.diyi.presenter.base.BaseModel;

// 查询箱子状态相关 Model
public interface BoxStatusModel extends BaseModel {
    /**
     * 查询箱子状态
     * @param phoneNumber 手机号
     * @param caseId 箱子 ID
     * @param callback 回调
     */
    void queryBoxStatus(String phoneNumber, long id,long caseId, BoxStatusCallback<String> callback);

    /**
     * 箱子状态回调接口
     * @param <T> 数据类型泛型
     */
    interface BoxStatusCallback<T> {
        /**
         * BoxModel.fetchBoxCode also reports a String through this callback.
         */
        void onSuccess(int index, T t);
        void onFailure(int index, String msg);
    }
}

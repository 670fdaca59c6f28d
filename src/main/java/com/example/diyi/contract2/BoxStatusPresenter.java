package com.example.diyi.contract2;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

// 查询箱子状态相关 Presenter
public interface BoxStatusPresenter<V extends BaseView> extends MvpPresenter<V> {
    /**
     * 查询箱子状态调用流程
     * @param phoneNumber 手机号
     * @param caseId 箱子 ID
     */
    void queryBoxStatus(String phoneNumber, long id,long caseId);
}

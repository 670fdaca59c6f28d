/*
 * Presenter contract that shows service, bind and unbind information, each with a size value, and
 * hides the service information.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface ServiceView<V extends BaseView> extends MvpPresenter<V> {
    //显示服务信息
    void showServiceInfo(String msg, String qaUrl, int size, String url1);
    //显示绑定信息
    void showBindInfo(String name1, String name2, int size);
    //显示解绑信息
    void showUnbindInfo(String url, String name1, int size);
    void hideServiceInfo();
}

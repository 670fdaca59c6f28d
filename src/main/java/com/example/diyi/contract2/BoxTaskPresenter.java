package com.example.diyi.contract2;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

//定时查询操作的Presenter
public interface BoxTaskPresenter<V extends BaseView> extends MvpPresenter<V> {

}

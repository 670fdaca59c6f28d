package com.example.diyi.contract2;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

//订单辅助 Presenter
public interface BoxHelperPresenter<V extends BaseView> extends MvpPresenter<V> {

}

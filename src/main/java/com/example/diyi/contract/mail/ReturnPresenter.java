package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

/**
 * Presenter for the return list.
 */
public interface ReturnPresenter<V extends BaseView> extends MvpPresenter<V> {


    void setReturnChecked(boolean b);

    void loadReturn();

    void searchReturn(String trim);

    void bindReturnAdapter(b.c.a.c.e adapter);
}

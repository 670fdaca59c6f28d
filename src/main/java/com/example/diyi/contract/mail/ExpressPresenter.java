/*
 * Presenter contract for express records: load a page, scroll to top, set a status, and show,
 * copy, query or search by parcel number.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface ExpressPresenter<V extends BaseView> extends MvpPresenter<V> {


    void showExpressDetail(String parcelNo);

    void loadExpressPage();

    void scrollToTop();

    void copyExpressNo(String parcelNo);

    void setExpressStatus(int status);

    void queryExpress(String parcel);

    void searchExpress(String parcel);
}

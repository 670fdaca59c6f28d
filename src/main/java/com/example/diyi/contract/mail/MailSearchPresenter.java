/*
 * Presenter contract for mail search: search by phone, filter by text, select by order number or
 * clear.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface MailSearchPresenter<V extends BaseView> extends MvpPresenter<V> {
    void searchMail(String phone);

    void filterMail(String s);

    void selectMail(String orderNo);

    void clearMailSearch();
}

/*
 * Presenter contract that resets the mail check or verifies from an int and three strings.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface MailCheckPresenter<V extends BaseView> extends MvpPresenter<V> {

    void resetMailCheck();

    void verifyMailCode(int i, String string, String string1, String string2);

}

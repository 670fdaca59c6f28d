/*
 * Presenter contract for mail boxes: select by position within the current page, open by box
 * number, then submit, confirm or request using order and box numbers. submitMailBox passes its
 * mode as a String.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface BoxMailPresenter<V extends BaseView> extends MvpPresenter<V> {

    void selectMailBox(int positionInPage);

    void openMailBox(String boxNo);

    void submitMailBox(String orderNo, String boxNo, String mode, Box box);

    void confirmMailBox(String orderNo, String boxNo);

    void requestMailBox(String boxNo, String requestId);


}

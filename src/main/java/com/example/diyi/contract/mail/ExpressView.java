/*
 * View contract with two calls: show an empty state, hide the list.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;

public interface ExpressView extends BaseView {


    void showExpressEmpty();

    void hideExpressList();
}

/*
 * View contract that shows empty or loading states and reports count and current index.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;

public interface MailActionView extends BaseView {


    void showMailActionEmpty();

    void showMailActionLoading();

    void hideMailActionEmpty();

    int getMailActionCount();

    int getMailActionIndex();
}

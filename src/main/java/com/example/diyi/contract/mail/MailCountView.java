/*
 * View contract with one call that shows a mail count.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;

public interface MailCountView extends BaseView {

    void showMailCount(int mailCount);

}

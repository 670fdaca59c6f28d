/*
 * View contract to refresh, hide loading, scroll to top or show an error message.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;

public interface WaitSendView extends BaseView {
    void refreshWaitSend();
    void hideWaitSendLoading();
    void scrollWaitSendTop();
    void showWaitSendError(String message);
}

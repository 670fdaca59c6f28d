/*
 * Marker interface that adds nothing to BaseView.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;

public interface MailBaseView extends BaseView {


}

/*
 * View contract for pick-up: show a notice, a success flag with message, or a PostPickUpEntity.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.mail.PostPickUpEntity;

public interface PostPickUpView extends BaseView {

    void showPickUpNotice(String message);

    void showPickUpResult(boolean success, String message);

    void showPickUpInfo(PostPickUpEntity info);
}

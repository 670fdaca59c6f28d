/*
 * View contract for post info: show box info, order info or a payment option entity, show an error
 * string, and hide the loading state.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.mail.ConfirmPayOptEntity;
import com.example.diyi.net.response.mail.PostBoxInfoEntity;
import com.example.diyi.net.response.mail.PostOrderInfoEntity;

public interface PostInfoView extends BaseView {
    void showPostBoxInfo(PostBoxInfoEntity infoEntity);

    void showPostError(String s);

    void showPostOrderInfo(PostOrderInfoEntity data);

    void showPayOpt(ConfirmPayOptEntity data);

    void hidePostLoading();
}

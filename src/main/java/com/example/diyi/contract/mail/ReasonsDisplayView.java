/*
 * View contract showing or hiding a reasons loading state and a list of ReasonsBean entries.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.mail.ReasonsEntity;

import java.util.List;

public interface ReasonsDisplayView extends BaseView {

    void showReasonsLoading();

    void hideReasonsLoading();

    void showReasonsList(List<ReasonsEntity.ReasonsBean> list);

    /**
     * Lets the caller read back the Box the view holds.
     */
    Box getBox();
}

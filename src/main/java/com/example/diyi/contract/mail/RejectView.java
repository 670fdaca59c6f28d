/*
 * View contract showing a rejection list, an empty state, or a result with an address and
 * position.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.mail.RejectionOrderEntity;

import java.util.List;

public interface RejectView extends BaseView {

    void showRejectList(List<RejectionOrderEntity> orders);

    void showRejectResult(String address, int position);

    void showRejectEmpty();
}

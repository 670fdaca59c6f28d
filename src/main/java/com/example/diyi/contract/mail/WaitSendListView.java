/*
 * View contract setting the maximum page, showing a wait-send list, and removing one item by
 * index.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.mail.WaitSendOrderEntity;

import java.util.List;

public interface WaitSendListView extends BaseView {
    void showWaitSendPage(int maxPage);
    void showWaitSendList(List<WaitSendOrderEntity> list);
    void removeWaitSendItem(int idx);
}

/*
 * View contract for linger orders: show the list or an empty state, hide or refresh the list, show
 * a Box, and update one row's state.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.mail.LingerOrderEntity;
import com.example.diyi.util.OrderState;

import java.util.List;

public interface LingerView extends BaseView {


    void showLingerList(List<LingerOrderEntity> records);

    void showLingerEmpty();

    void hideLingerList();

    void refreshLinger();

    void showLingerBox(Box boxInfo);

    /**
     * Sets the row at index i to the given OrderState.
     */
    void updateLingerState(int i, OrderState lockStatus);
}

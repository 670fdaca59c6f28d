/*
 * View contract showing an empty state or message, hiding the reasons, and reporting index and
 * count.
 */
package com.example.diyi.contract.mail;

import com.example.diyi.mac.base.BaseView;

public interface ReasonsView extends BaseView {

    void showReasonsEmpty();

    void showReasonsMessage(String s);

    int getReasonsIndex();

    int getReasonsCount();

    void hideReasons();
}

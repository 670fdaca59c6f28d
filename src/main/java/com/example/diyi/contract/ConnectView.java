/*
 * View notified of connect and disconnect events and of a message describing each.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface ConnectView extends BaseView {

    void onConnect();

    void onDisconnect();

    void showConnectMsg(String msg);

    void showDisconnectMsg(String msg);
}
